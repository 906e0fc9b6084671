package com.aldavel;

import android.content.DialogInterface;

class UpdatePhoneAlertListener implements DialogInterface.OnClickListener
{
    final FragmentAccountSettings settings;

    UpdatePhoneAlertListener(FragmentAccountSettings settings)
    {
        this.settings = settings;
    }

    /**
     * OK on the invalid phone number alert of the update: closes the dialog without changing any
     * account settings.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
