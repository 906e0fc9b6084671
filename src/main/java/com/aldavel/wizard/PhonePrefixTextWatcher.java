package com.aldavel.wizard;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches Register's three-digit prefix field: once the prefix is complete, focus moves on to the
 * number field.
 */
class PhonePrefixTextWatcher implements TextWatcher {
    final Register register;

    PhonePrefixTextWatcher(Register register) {
        this.register = register;
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void afterTextChanged(Editable editable) {
        if (register.phonePrefixField.getText().toString().length() == 3) {
            register.phoneNumberField.requestFocus();
        }
    }
}
