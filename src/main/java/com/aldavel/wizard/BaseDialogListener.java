/*
 * Dialog button handler that finishes the Base activity it was given, whichever button was
 * pressed.
 */
package com.aldavel.wizard;

import android.content.DialogInterface;

class BaseDialogListener implements DialogInterface.OnClickListener {
    final Base base;

    BaseDialogListener(Base base) {
        this.base = base;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        base.finish();
    }
}
