package com.aldavel;

import android.content.DialogInterface;

/**
 * Dialog button handler from the drawer that only closes its dialog; the drawer reference is not
 * read.
 */
class DrawerDismissListener implements DialogInterface.OnClickListener
{
    final Drawer drawer;

    DrawerDismissListener(Drawer drawer)
    {
        this.drawer = drawer;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
