/*
 * OK handler for the registration reply dialog: it dismisses the dialog and moves Register on to
 * ActivateSuccess with no source.
 */
package com.aldavel.wizard;

import android.content.DialogInterface;

class RegisterDialogListener implements DialogInterface.OnClickListener {
    final RegisterResponseListener responseListener;

    RegisterDialogListener(RegisterResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.responseListener.register.goToActivateSuccess(null);
    }
}
