/*
 * A dialog button handler that opens ActivityLogin for a result under request code 999 and then
 * closes the dialog; the activity passed in receives that result.
 */
package com.aldavel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Giriş sayfasına yönlendirme yapan sınıf
 */
final class LoginClickListener implements android.content.DialogInterface.OnClickListener {
    final Activity activity;

    LoginClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent myIntent = new Intent(this.activity, ActivityLogin.class);
        this.activity.startActivityForResult(myIntent, 999);
        dialog.dismiss();
    }
}
