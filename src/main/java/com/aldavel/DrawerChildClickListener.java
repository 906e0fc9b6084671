package com.aldavel;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Forwards a click on a drawer child row to the static Drawer.selectItem with its group and child
 * position; returning false leaves the list's own handling in place.
 */
class DrawerChildClickListener implements ExpandableListView.OnChildClickListener
{
    final Drawer drawer;

    DrawerChildClickListener(Drawer drawer)
    {
        this.drawer = drawer;
    }

    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        Drawer.selectItem(groupPosition, childPosition);
        return false;
    }
}
