package com.aldavel;

import android.content.DialogInterface;

class ErrorDialogDismissListener implements DialogInterface.OnClickListener
{
    final AccountSettingsErrorCallback listener;

    ErrorDialogDismissListener(AccountSettingsErrorCallback listener)
    {
        this.listener = listener;
    }

    /**
     * OK on the error alert; closing it is the only effect.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
