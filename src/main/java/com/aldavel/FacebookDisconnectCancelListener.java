package com.aldavel;

import android.content.DialogInterface;

class FacebookDisconnectCancelListener implements DialogInterface.OnClickListener
{
    final FragmentAccountSettings settings;

    FacebookDisconnectCancelListener(FragmentAccountSettings settings)
    {
        this.settings = settings;
    }

    /**
     * Cancel on the Facebook disconnect confirmation: closes the dialog and takes no other action.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
