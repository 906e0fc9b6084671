package com.aldavel;

import android.content.DialogInterface;

/**
 * No answer on the sign out confirmation: closes the dialog and leaves the user signed in.
 */
class LogoffCancelListener implements DialogInterface.OnClickListener
{
    final DrawerGroupClickListener owner;

    LogoffCancelListener(DrawerGroupClickListener owner)
    {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
