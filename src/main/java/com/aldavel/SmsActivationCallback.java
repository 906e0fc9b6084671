package com.aldavel;

import android.app.AlertDialog;
import android.view.View;

import com.aldavel.callback.ResultCallback;

class SmsActivationCallback implements ResultCallback
{
    final FragmentAccountSettings settings;

    SmsActivationCallback(FragmentAccountSettings settings)
    {
        this.settings = settings;
    }

    /**
     * Result of the SMS activation request. The result code is ignored; the progress bar is
     * hidden and the message is shown in a non-cancelable alert with one OK button.
     */
    public void onResult(int result, String message)
    {
        settings.progressBar.setVisibility(View.INVISIBLE);
        AlertDialog dialog = new AlertDialog.Builder(settings.getActivity()).setMessage(message).setCancelable(false)
                .setPositiveButton(settings.getString(R.string.ok), new ErrorDialogDismissListener(this)).create();
        dialog.show();
    }
}
