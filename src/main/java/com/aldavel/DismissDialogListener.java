/*
 * Dialog button handler that closes the dialog, whichever button was pressed.
 */
package com.aldavel;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final ActivityLoginSms activity;

    DismissDialogListener(ActivityLoginSms activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
