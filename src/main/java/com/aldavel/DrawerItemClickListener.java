package com.aldavel;

import android.view.View;

import com.aldavel.entity.ProductDetail2;

class DrawerItemClickListener implements View.OnClickListener
{
    final Drawer drawer;
    final ProductDetail2 item;

    DrawerItemClickListener(Drawer drawer, ProductDetail2 item)
    {
        this.drawer = drawer;
        this.item = item;
    }

    /**
     * A plain view click has no dialog, so the shared Drawer.marketDialog is passed.
     */
    public void onClick(View v)
    {
        drawer.openAppLink(item, Drawer.marketDialog);
    }
}
