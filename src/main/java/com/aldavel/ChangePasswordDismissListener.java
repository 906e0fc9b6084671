/*
 * OK handler of the password changed alert: closes that alert, then finishes the password change
 * screen held by the task.
 */
package com.aldavel;

import android.content.DialogInterface;

class ChangePasswordDismissListener implements DialogInterface.OnClickListener
{
    final ChangePasswordTask task;

    ChangePasswordDismissListener(ChangePasswordTask task)
    {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        task.dialog.finish();
    }
}
