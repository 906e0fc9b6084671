/*
 * On an alert's button, asks an open Facebook session for the user_friends and email read
 * permissions. With no session, or a closed one, it clicks ActivityLogin's Facebook login button
 * instead.
 */
package com.aldavel;

import android.content.DialogInterface;

import com.facebook.Session;

class FacebookLoginPermissionListener implements DialogInterface.OnClickListener {
    final ActivityLogin activity;

    FacebookLoginPermissionListener(ActivityLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final Session session = Session.getActiveSession();

        if (session != null && !session.isClosed())
            session.requestNewReadPermissions(new Session.NewPermissionsRequest(activity, "user_friends", "email"));
        else
            activity.facebookLoginButton.performClick();

        // The alert is dismissed on both paths.
        dialog.dismiss();
    }
}
