/*
 * Wizard screen where the user types a new password twice. On submit it disables the button, shows
 * progress and checks that both fields are filled, that they match and that the password has at
 * least six characters. Any failure hides the progress, re-enables the button and lists every
 * message in a dialog. A valid entry starts PasswordChangeTask with the current password from the
 * intent and the new one. That task hides the progress, re-enables the button and, on success,
 * moves to ActivateSuccess with the operator passed along.
 */
package com.aldavel.wizard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldavel.R;
import com.aldavel.entity.AppState;

public class Password extends Base implements View.OnClickListener {
    EditText confirmPasswordField;
    /**
     * Filled from the "currentPassword" extra; the change request sends it next to the new
     * password.
     */
    String currentPassword = "";
    EditText passwordField;
    ProgressDialog progressDialog;
    /**
     * This screen only carries this value, handing it to ActivateSuccess after a successful
     * change.
     */
    String operator = "";

    @Override
    public void onClick(View view) {
        Button button = (Button) view;
        // The button is disabled before validation so a double tap cannot start two tasks. The
        // error path below and PasswordChangeTask turn it back on.
        button.setEnabled(false);
        this.progressDialog.show();
        if (button.getTag().equals("submit")) {
            String errorMessage = "";
            String password = this.passwordField.getText().toString();
            String confirmPassword = this.confirmPasswordField.getText().toString();
            // Empty fields produce only the fill-all message; the match and length checks run only
            // when both fields have text.
            if (password.length() <= 0 || confirmPassword.length() <= 0) {
                errorMessage = getString(R.string.wizard_register_error_fill_all) + "\n";
            } else {
                if (!password.equals(confirmPassword)) {
                    errorMessage = getString(R.string.wizard_register_error_passwords_not_match) + "\n";
                }
                // Only the first field's length is checked. For example, "abc12" typed twice gives
                // just the length message, while "abc12" and "abc123" give both the mismatch and
                // the length message.
                if (password.length() < 6) {
                    errorMessage = errorMessage + getString(R.string.wizard_register_error_password_length) + "\n";
                }
            }
            if (errorMessage.length() > 0) {
                this.progressDialog.hide();
                button.setEnabled(true);
                // The dialog is cancelable and its button only dismisses it, leaving the user on
                // this screen to try again.
                new AlertDialog.Builder(this).setMessage(errorMessage).setCancelable(true).setPositiveButton(getString(R.string.ok), new PasswordDialogListener(this)).create().show();
                return;
            }
            new PasswordChangeTask(this).execute(new String[]{this.currentPassword, password});
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.confirmPasswordField.getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wizard_password);
        TextView registerInfo1 = (TextView) findViewById(R.id.textviewPasswordInfo);
        Button submitButton = (Button) findViewById(R.id.buttonSubmit);
        registerInfo1.setText(Html.fromHtml(AppState.wizPasswordInfo));
        submitButton.setOnClickListener(this);
        submitButton.setText(AppState.wizPasswordSubmit);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getString(R.string.loading));
        this.passwordField = (EditText) findViewById(R.id.editTextPassword);
        this.confirmPasswordField = (EditText) findViewById(R.id.editTextPasswordAgain);
        this.currentPassword = getIntent().getStringExtra("currentPassword");
        this.operator = getIntent().getStringExtra("operator");
    }
}
