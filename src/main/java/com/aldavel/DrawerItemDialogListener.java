package com.aldavel;

import android.content.DialogInterface;

import com.aldavel.entity.ExternalApp;

/**
 * Dialog button counterpart of the item click listener: opens the bound external app's link and
 * hands the clicked dialog itself to openAppLink.
 */
class DrawerItemDialogListener implements DialogInterface.OnClickListener
{
    final Drawer drawer;
    final ExternalApp item;

    DrawerItemDialogListener(Drawer drawer, ExternalApp item)
    {
        this.drawer = drawer;
        this.item = item;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        drawer.openAppLink(item, dialog);
    }
}
