/*
 * Receives a resend result for ActivateSuccess: it hides that screen's progress dialog and shows
 * the message in a dialog that cannot be cancelled, so OK, which closes the screen, is the only
 * way out.
 */
package com.aldavel.wizard;

import android.app.AlertDialog;

import com.aldavel.R;
import com.aldavel.callback.ResultCallback;

class ActivateSuccessResponseListener implements ResultCallback {
    final ActivateSuccess activity;

    ActivateSuccessResponseListener(ActivateSuccess activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultNo, String msg) {
        activity.progressDialog.dismiss();
        new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok),
                new ActivateSuccessDialogListener(this)).create().show();
    }
}
