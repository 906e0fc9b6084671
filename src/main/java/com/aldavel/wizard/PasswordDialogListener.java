/*
 * Button handler for the validation dialog in Password: it only dismisses the dialog, so the
 * screen stays open with its fields as typed for another try.
 */
package com.aldavel.wizard;

import android.content.DialogInterface;

class PasswordDialogListener implements DialogInterface.OnClickListener {
    final Password passwordActivity;

    PasswordDialogListener(Password passwordActivity) {
        this.passwordActivity = passwordActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
