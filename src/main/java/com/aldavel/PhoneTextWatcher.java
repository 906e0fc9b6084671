package com.aldavel;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches ActivityLogin's phone-or-e-mail field: digits only mean a phone number (sign-in by SMS
 * code, no password); anything else is an e-mail address, which needs the password field.
 */
class PhoneTextWatcher implements TextWatcher {
    final ActivityLogin activity;

    PhoneTextWatcher(ActivityLogin activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        boolean phone = text.length() > 0 && Utils.isNumeric(text);
        activity.loginType = phone ? LoginMethod.byPhone : LoginMethod.byEmail;
        activity.passwordInput.setVisibility(phone || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
