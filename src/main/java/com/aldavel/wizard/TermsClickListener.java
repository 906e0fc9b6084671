/*
 * Click handler for Register's terms box. Each tap that leaves the box checked opens ActWebView
 * with "islem" set to "signupprivacy"; a tap that unchecks it opens nothing.
 */
package com.aldavel.wizard;

import android.content.Intent;
import android.view.View;

import com.aldavel.ActWebView;

class TermsClickListener implements View.OnClickListener {
    final Register register;

    TermsClickListener(Register register) {
        this.register = register;
    }

    @Override
    public void onClick(View view) {
        if (this.register.termsCheckBox.isChecked()) {
            this.register.startActivity(new Intent(view.getContext(), ActWebView.class).putExtra("islem", "signupprivacy"));
        }
    }
}
