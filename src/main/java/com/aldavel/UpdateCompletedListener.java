package com.aldavel;

import android.content.DialogInterface;

class UpdateCompletedListener implements DialogInterface.OnClickListener
{
    final UpdateUserTask2 task;

    UpdateCompletedListener(UpdateUserTask2 task)
    {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Rebuilds the drawer menu after closing; the host activity must be a Drawer.
        dialog.dismiss();
        ((Drawer) task.settings.getActivity()).setupDrawerMenu();
    }
}
