/*
 * Registration screen of the wizard that collects a phone prefix and number, an operator and
 * acceptance of the terms. Both submit buttons run the same checks and start RegisterUserTask with
 * prefix and number joined, and paypalSelected notes whether the "paypal" button was the one
 * pressed. RegisterResponseListener gets the reply, and each of its paths leads to
 * goToActivateSuccess. onActivityResult handles request 993 using the result codes ActivatePayPal
 * sets, and closes this screen when request 991 returns RESULT_OK.
 */
package com.aldavel.wizard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldavel.OperatorList;
import com.aldavel.R;
import com.aldavel.Utils;
import com.aldavel.callback.ResultCallback;
import com.aldavel.entity.AppState;
import com.aldavel.network.ServiceHost;

public class Register extends Base implements View.OnClickListener {
    /**
     * Starts as the device carrier code and then follows the spinner; OperatorList.operators[3]
     * counts as not chosen and blocks submit.
     */
    String operator = "";
    String generatedPassword = "";
    /**
     * Set again on every submit from the tag of the button that was pressed.
     */
    boolean paypalSelected = false;
    ResultCallback responseHandler = new RegisterResponseListener(this);
    TextView infoText;
    EditText phonePrefixField;
    EditText phoneNumberField;
    CheckBox termsCheckBox;
    Button submitButton;
    Button submitPayPalButton;
    WebView rulesWebView;
    ProgressDialog progressDialog;
    Spinner operatorSpinner;

    /**
     * source is never read; callers pass "paypal" or null.
     */
    public void goToActivateSuccess(String source) {
        Intent intent = new Intent(this, ActivateSuccess.class);
        intent.putExtra("operator", this.operator);
        startActivity(intent);
        // Register finishes after starting the next screen, so back from there does not return
        // here.
        finish();
    }

    /**
     * onCreate calls this once; a second call would attach a second pair of watchers.
     */
    public void addPhoneTextWatchers() {
        phonePrefixField.addTextChangedListener(new PhonePrefixTextWatcher(this));
        this.phoneNumberField.addTextChangedListener(new PhoneTextWatcher(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String message = "";
        if(requestCode == 993){
            if (resultCode == RESULT_OK) {
                goToActivateSuccess("paypal");
                return;
            }
            else {
                if (resultCode == RESULT_CANCELED)
                    message = getString(R.string.wizard_activate_paypal_user_cancel);
                else if (resultCode == 1)
                    message = data.getExtras().getString("errorMessage",getString(R.string.error_occured));
                AlertDialog alert = (new AlertDialog.Builder(Register.this)).setTitle("").setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, null).create();
                alert.show();
            }
        }else if(requestCode == 991){
            // For 991 this screen closes only when the child returned RESULT_OK.
            if(resultCode == RESULT_OK)
                finish();
        }

        // Every case reaches this line except a successful 993, which returns early.
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onClick(View view) {
        Button button = (Button) view;
        // Only a button tagged "paypal" sets this to true; any other tag sets it to false.
        paypalSelected = button.getTag().toString().equals("paypal");
        button.setEnabled(false);
        this.progressDialog.show();
        String errorMessage = "";
        String prefix = this.phonePrefixField.getText().toString().trim();
        String phoneNumber = this.phoneNumberField.getText().toString().trim();
        // Operator entry 3 is treated like an empty field here and produces the fill-all message.
        if (prefix.length() <= 0 || phoneNumber.length() <= 0 || this.operator.equals(OperatorList.operators[3])) {
            errorMessage = getString(R.string.wizard_register_error_fill_all) + "\n";
        } else {
            // The prefix must be three characters starting with 5: "532" passes, while "432" and
            // "53" fail.
            if (!prefix.startsWith("5") || prefix.length() != 3) {
                errorMessage = getString(R.string.wizard_activate_error_prefix) + "\n";
            }
            // The number must be exactly seven characters, the same length at which
            // PhoneTextWatcher closes the keyboard.
            if (phoneNumber.length() != 7) {
                errorMessage = errorMessage + getString(R.string.wizard_activate_error_phone_length) + "\n";
            }
            if (this.operator.equals(OperatorList.operators[3])) {
                errorMessage = errorMessage + getString(R.string.wizard_activate_error_operator) + "\n";
            }
            // Each failed check adds its own line, so the toast can list several problems at once.
            if (!this.termsCheckBox.isChecked()) {
                errorMessage = errorMessage + getString(R.string.wizard_register_error_must_accept_aggrement) + "\n";
            }
        }
        if (errorMessage.length() > 0) {
            // Drops the trailing newline of the last message.
            Toast.makeText(view.getContext(), errorMessage.substring(0, errorMessage.length() - 1), Toast.LENGTH_LONG).show();
            this.progressDialog.hide();
        } else {
            // Prefix and number are sent as one string, so "532" and "1234567" become
            // "5321234567".
            new RegisterUserTask(this).execute(new String[]{prefix + phoneNumber});
        }
        // The button is enabled again straight away on both paths, whether validation failed or
        // the task started.
        button.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wizard_register);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getString(R.string.loading));
        // The dialog is not cancelable, so the back key cannot dismiss it.
        this.progressDialog.setCancelable(false);
        this.infoText = (TextView) findViewById(R.id.register_info_1);
        this.phonePrefixField = (EditText) findViewById(R.id.phonePrefix);
        this.phoneNumberField = (EditText) findViewById(R.id.phoneNumber);
        this.operatorSpinner = (Spinner) findViewById(R.id.operator);
        this.termsCheckBox = (CheckBox) findViewById(R.id.registerAcceptTerms);
        this.submitButton = (Button) findViewById(R.id.submit);
        this.submitPayPalButton = (Button) findViewById(R.id.submitPayPal);
        this.rulesWebView = (WebView) findViewById(R.id.smsRulesDetails);

        this.infoText.setText(Html.fromHtml(AppState.wizActivateInfo));
        this.submitButton.setText(AppState.wizActivateSubmit);
        this.submitButton.setOnClickListener(this);
        this.submitPayPalButton.setText(AppState.wizActivatePayPal);
        this.submitPayPalButton.setOnClickListener(this);
        // The time parameter makes every load a new address, so a cached copy of the rules page is
        // not reused.
        this.rulesWebView.loadUrl(ServiceHost.url("https://static.cinema-host.example/android/operator_details.html?v=" + System.currentTimeMillis()));

        // A device code that matches none of entries 0 to 3 makes the spinner select position 2
        // below.
        this.operator = new Utils().getCarrierCode(this);
        // Only entries 0 to 2 are offered, so a spinner position equals the OperatorList index
        // that OperatorSelectedListener reads.
        String[] strArray = new String[]{OperatorList.operators[0], OperatorList.operators[1], OperatorList.operators[2]};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_operator_light, strArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.operatorSpinner.setAdapter(adapter);
        // The listener is attached before setSelection, so the selection made below reaches
        // operator through it.
        this.operatorSpinner.setOnItemSelectedListener(new OperatorSelectedListener(this));
        // For entry 3 no selection is forced.
        if (!this.operator.equals(OperatorList.operators[3])) {
            this.operatorSpinner.setSelection(this.operator.equals(OperatorList.operators[0]) ? 0 : this.operator.equals(OperatorList.operators[1]) ? 1 : 2);
        }
        addPhoneTextWatchers();
        // The terms listener opens the privacy page only when a tap leaves the box checked.
        this.termsCheckBox.setOnClickListener(new TermsClickListener(this));
        // The keyboard stays closed when the screen opens.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

}
