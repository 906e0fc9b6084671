package com.aldavel;

import android.content.DialogInterface;

/**
 * Yes answer on the sign out confirmation: logs out through Utils, closes the open drawers and
 * then dismisses the dialog.
 */
class LogoffConfirmListener implements DialogInterface.OnClickListener
{
    final DrawerGroupClickListener owner;

    LogoffConfirmListener(DrawerGroupClickListener owner)
    {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        Utils.logout(Drawer.activity);
        Drawer.drawerLayout.closeDrawers();
        dialog.dismiss();
    }
}
