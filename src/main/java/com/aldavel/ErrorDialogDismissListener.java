package com.aldavel;

import android.content.DialogInterface;

/**
 * OK handler of the SMS activation result alert; it closes the alert, and the stored callback is
 * not read.
 */
class ErrorDialogDismissListener implements DialogInterface.OnClickListener
{
    final SmsActivationCallback listener;

    ErrorDialogDismissListener(SmsActivationCallback listener)
    {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
