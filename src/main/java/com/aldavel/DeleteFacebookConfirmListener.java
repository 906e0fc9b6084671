package com.aldavel;

import android.content.DialogInterface;

import com.aldavel.entity.Settings2;

class DeleteFacebookConfirmListener implements DialogInterface.OnClickListener
{
    final FragmentAccountSettings settings;

    DeleteFacebookConfirmListener(FragmentAccountSettings settings)
    {
        this.settings = settings;
    }

    /**
     * Sends userId and facebookId as the task's two arguments; the dialog closes at once,
     * without waiting for the result.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        new DeleteFacebookUserTask(settings).execute(new String[] {Settings2.userId, Settings2.facebookId});
        dialog.dismiss();
    }
}
