/*
 * Handles a registration reply for Register. Result 0 shows the message in a dialog that can only
 * be left through OK, which continues to ActivateSuccess. Any other result shows a generic error
 * toast and moves to ActivateSuccess straight away.
 */
package com.aldavel.wizard;

import android.app.AlertDialog;
import android.widget.Toast;

import com.aldavel.R;
import com.aldavel.callback.ResultCallback;

class RegisterResponseListener implements ResultCallback {
    final Register register;

    RegisterResponseListener(Register register) {
        this.register = register;
    }

    @Override
    public void onResult(int resultNo, String msg) {
        if (resultNo == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(register)
                    .setMessage(msg).setCancelable(false)
                    .setPositiveButton(register.getString(R.string.ok), new RegisterDialogListener(this));
            builder.create().show();
            return;
        }
        Toast.makeText(register, register.getString(R.string.wizard_register_error_unknown), Toast.LENGTH_LONG).show();
        register.goToActivateSuccess(null);
    }
}
