/*
 * Checks Register's phone number field after every edit. At seven characters, the length the
 * submit check requires, it closes the keyboard; when the field is cleared, focus moves back to
 * the prefix field. The other two hooks do nothing.
 */
package com.aldavel.wizard;

import android.text.Editable;
import android.content.Context;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

class PhoneTextWatcher implements TextWatcher {
    final Register register;

    PhoneTextWatcher(Register register) {
        this.register = register;
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void afterTextChanged(Editable editable) {
        if (register.phoneNumberField.getText().toString().length() == 7) {
            ((InputMethodManager) register.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(register.phoneNumberField.getWindowToken(), 0);
        } else if (register.phoneNumberField.getText().toString().length() == 0) {
            register.phonePrefixField.requestFocus();
        }
    }
}
