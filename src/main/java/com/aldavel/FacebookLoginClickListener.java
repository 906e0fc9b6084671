/*
 * Handles the Facebook sign-in button on ActivityLogin by marking the login as a Facebook one.
 * With no known Facebook id ("0" counts as none), it starts the Facebook login; otherwise
 * UserLoginTask signs in with this device's id.
 */
package com.aldavel;

import android.view.View;

import com.aldavel.entity.AppState;

class FacebookLoginClickListener implements View.OnClickListener {
    final ActivityLogin activity;

    FacebookLoginClickListener(ActivityLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isFacebookLogin = true;
        if (activity.facebookId == null || activity.facebookId.equals("0"))
            activity.facebookLoginButton.performClick();
        else
            new UserLoginTask(activity).execute(new String[]{"android.724", null, null, String.valueOf(AppState.getDeviceInfo().deviceId)});
    }
}
