/*
 * OK handler of the Facebook removal error alert; it only closes the alert, and the task reference
 * is not read.
 */
package com.aldavel;

import android.content.DialogInterface;

class DeleteFacebookErrorListener implements DialogInterface.OnClickListener
{
    final DeleteFacebookUserTask task;

    DeleteFacebookErrorListener(DeleteFacebookUserTask task)
    {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
