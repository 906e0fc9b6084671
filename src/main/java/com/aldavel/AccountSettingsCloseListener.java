package com.aldavel;

import android.content.DialogInterface;

class AccountSettingsCloseListener implements DialogInterface.OnClickListener
{
    final FragmentAccountSettings settings;

    AccountSettingsCloseListener(FragmentAccountSettings settings)
    {
        this.settings = settings;
    }

    /**
     * Closes the dialog; the account settings screen itself stays open.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
