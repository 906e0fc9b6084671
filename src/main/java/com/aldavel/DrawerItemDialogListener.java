package com.aldavel;

import android.content.DialogInterface;

import com.aldavel.entity.ProductDetail2;

class DrawerItemDialogListener implements DialogInterface.OnClickListener
{
    final Drawer drawer;
    final ProductDetail2 item;

    DrawerItemDialogListener(Drawer drawer, ProductDetail2 item)
    {
        this.drawer = drawer;
        this.item = item;
    }

    /**
     * Hands the clicked dialog itself to openAppLink, unlike the view listener, which passes
     * Drawer.marketDialog.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        drawer.openAppLink(item, dialog);
    }
}
