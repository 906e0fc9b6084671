package com.aldavel;

import android.content.DialogInterface;

class SmsPhoneAlertListener implements DialogInterface.OnClickListener
{
    final FragmentAccountSettings settings;

    SmsPhoneAlertListener(FragmentAccountSettings settings)
    {
        this.settings = settings;
    }

    /**
     * OK on the invalid phone number alert of the SMS activation: closes the dialog; the account
     * settings screen itself stays open.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
