package com.aldavel;

import android.content.DialogInterface;

class AccountSettingsAlertListener implements DialogInterface.OnClickListener
{
    final FragmentAccountSettings settings;

    AccountSettingsAlertListener(FragmentAccountSettings settings)
    {
        this.settings = settings;
    }

    /**
     * Alert acknowledgement: closes the dialog and takes no other action.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
