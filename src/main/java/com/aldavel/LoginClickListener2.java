package com.aldavel;

import android.view.View;

import com.aldavel.entity.AppState;

class LoginClickListener2 implements View.OnClickListener {
    final ActivityLogin activity;

    LoginClickListener2(ActivityLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isRetry = true;
        if (activity.sessionStatus == null || activity.sessionStatus.equals("0"))
            activity.facebookLoginButton.performClick();
        else
            new UserLoginTask(activity).execute(new String[]{"android.724", null, null, String.valueOf(AppState.getDeviceInfo().deviceId)});
    }
}
