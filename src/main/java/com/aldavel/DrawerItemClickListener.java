package com.aldavel;

import android.view.View;

import com.aldavel.entity.ExternalApp;

/**
 * Opens the link of one external app entry through the drawer, passing the drawer's static market
 * dialog along with the item.
 */
class DrawerItemClickListener implements View.OnClickListener
{
    final Drawer drawer;
    final ExternalApp item;

    DrawerItemClickListener(Drawer drawer, ExternalApp item)
    {
        this.drawer = drawer;
        this.item = item;
    }

    public void onClick(View v)
    {
        drawer.openAppLink(item, Drawer.marketDialog);
    }
}
