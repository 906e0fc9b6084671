package com.aldavel;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.aldavel.entity.TreeNode;

/**
 * Handles clicks on top-level drawer entries, telling them apart by their displayed name against
 * string resources.
 */
class DrawerGroupClickListener implements ExpandableListView.OnGroupClickListener
{
    final Drawer drawer;

    DrawerGroupClickListener(Drawer drawer)
    {
        this.drawer = drawer;
    }

    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id)
    {
        String itemName = ((TreeNode) Drawer.menuItems.get(groupPosition)).getName();
        // Categories and help fall through to return false, so the list handles them itself and
        // they expand or collapse.
        if (!itemName.equals(drawer.getString(R.string.drawer_menu_categories)) && !itemName.equals(drawer.getString(R.string.drawer_menu_help)))
        {
            if (itemName.equals(drawer.getString(R.string.drawer_menu_sign_out)))
            {
                // Sign out first asks for confirmation; the logout itself happens in
                // LogoffConfirmListener.
                new AlertDialog.Builder(Drawer.activity).setMessage(R.string.areYouSureToLogoff).setPositiveButton(R.string.yes, new LogoffConfirmListener(this))
                        .setNegativeButton(R.string.no, new LogoffCancelListener(this)).show();
                return false;
            }
            else
            {
                // Other entries are selected directly with child position -1, and returning true
                // consumes the click so the group does not expand.
                Drawer.selectItem(groupPosition, -1);
                return true;
            }
        }
        return false;
    }
}
