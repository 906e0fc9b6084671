package com.aldavel;

import android.content.DialogInterface;

class AccountSettingsCancelListener implements DialogInterface.OnClickListener
{
    final FragmentAccountSettings settings;

    AccountSettingsCancelListener(FragmentAccountSettings settings)
    {
        this.settings = settings;
    }

    /**
     * Cancel button: closes the dialog without changing any account settings.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
