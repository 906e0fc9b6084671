/*
 * OK handler of the profile update alert: closes the alert, then rebuilds the drawer menu of the
 * hosting Drawer activity.
 */
package com.aldavel;

import android.content.DialogInterface;

class UpdateCompletedListener implements DialogInterface.OnClickListener
{
    final ProfileUpdateTask task;

    UpdateCompletedListener(ProfileUpdateTask task)
    {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        ((Drawer) task.settings.getActivity()).setupDrawerMenu();
    }
}
