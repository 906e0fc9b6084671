package com.aldavel;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle tied to the action bar that rebuilds the options menu each time the drawer opens
 * or closes.
 */
class DrawerToggleListener extends ActionBarDrawerToggle
{
    final Drawer drawer;

    DrawerToggleListener(Drawer drawer, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openResId, int closeResId)
    {
        super(activity, drawerLayout, drawerImageRes, openResId, closeResId);
        this.drawer = drawer;
    }

    @Override
    public void onDrawerOpened(View drawerView)
    {
        drawer.invalidateOptionsMenu();
        // If the search view is showing when the drawer opens, it is toggled off so the two are
        // not shown together.
        if (Drawer.searchView.getVisibility() == View.VISIBLE)
            Drawer.toggleSearch();
    }

    @Override
    public void onDrawerClosed(View drawerView)
    {
        drawer.invalidateOptionsMenu();
    }
}
