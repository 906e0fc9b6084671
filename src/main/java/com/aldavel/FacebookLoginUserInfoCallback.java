/*
 * Stores the Facebook user on ActivityLogin when its info arrives. A null user clears the Facebook
 * id; otherwise the id is kept and UserLoginTask signs in with this device's id.
 */
package com.aldavel;

import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.aldavel.entity.AppState;

class FacebookLoginUserInfoCallback implements LoginButton.UserInfoChangedCallback {
    final ActivityLogin activity;

    FacebookLoginUserInfoCallback(ActivityLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onUserInfoFetched(final GraphUser user) {
        // Set before the null check, so a logout also clears graphUser.
        activity.graphUser = user;
        if (user == null) {
            activity.facebookId = null;
        } else {
            activity.facebookId = user.getId();
            new UserLoginTask(activity).execute(new String[]{"android.724", null, null, String.valueOf(AppState.getDeviceInfo().deviceId)});
        }
    }
}
