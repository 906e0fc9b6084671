/*
 * A dialog button handler that opens the Register wizard for a result under request code 998,
 * distinct from the login listener's 999, and then closes the dialog.
 */
package com.aldavel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.aldavel.wizard.Register;

/**
 * Üye olmak için kayıt sayfasına yönlendirme yapan sınıf
 */
final class RegisterClickListener implements android.content.DialogInterface.OnClickListener {
    final Activity activity;

    RegisterClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent myIntent = new Intent(this.activity, Register.class);
        this.activity.startActivityForResult(myIntent, 998);
        dialog.dismiss();
    }
}
