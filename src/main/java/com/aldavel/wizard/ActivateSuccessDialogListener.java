/*
 * OK handler for the resend reply dialog: it dismisses the dialog, then finishes the
 * ActivateSuccess screen that owns the response listener, which ends the wizard.
 */
package com.aldavel.wizard;

import android.content.DialogInterface;

class ActivateSuccessDialogListener implements DialogInterface.OnClickListener {
    final ActivateSuccessResponseListener resultCallback;

    ActivateSuccessDialogListener(ActivateSuccessResponseListener resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        resultCallback.activity.finish();
    }
}
