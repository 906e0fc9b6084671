/*
 * Screen where the user enters the activation code sent by SMS, while a countdown runs for the
 * code's validity time. On each resume it tries to fill the code from an unread inbox message,
 * first asking for READ_SMS if it has not been granted. If a search of a non-empty inbox finds no
 * code, SmsLoginRunnable is posted one second later. Submit checks the code length and hands the
 * code to SmsCodeCompareTask, while newCode returns result 1 to the caller.
 */
package com.aldavel;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityLoginSms extends BaseFragmentActivity implements View.OnClickListener {

    ProgressDialog progressDialog;
    TextView timerText;
    EditText activationCodeInput;
    Button nextButton;
    boolean smsCodeFound;
    int validitySeconds;
    String phoneNumber;

    /**
     * The query has no projection, so columns are read by position and depend on the SMS
     * provider's column order. A null cursor or any other exception is only logged.
     */
    protected void readSmsCode() {
        try {
            Uri uri = Uri.parse("content://sms/inbox");
            // Query the SMS message
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            String smsBody = null;
            if (cursor.moveToFirst()) {
                do {
                    // Only messages whose column 2 equals one of the two fixed values are checked,
                    // and the search stops at the first match in cursor order.
                    if (cursor.getString(2).equals("1000") || cursor.getString(2).equals("2000")) {
                        if (!cursor.getString(7).equals("1")) { // check that the
                            // message is not
                            // read yet
                            smsBody = cursor.getString(12); // get the message
                            // content
                            if (smsBody != null && smsBody.length() > 10) {
                                smsCodeFound = true;
                                activationCodeInput.setText(smsBody.substring(smsBody.length() - 4));
                                break;
                            }
                        }
                    }
                } while (cursor.moveToNext());
                // This is reached only when the inbox has rows; an empty inbox posts nothing.
                if(!smsCodeFound) {
                    Handler handler = new Handler();
                    handler.postDelayed(new SmsLoginRunnable(this), 1000);
                }
            }
            cursor.close();

        } catch (Exception e) {
            Log.d("mua", "Exception while reading sms messages : " + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        String clickTag = (String) view.getTag();

        if (clickTag != null) {
            if (clickTag.equals("back")) {
                onBackPressed();
            } else if (clickTag.equals("submit")) {
                // The dialog is shown before validation and dismissed here only on an error; on
                // success it stays up while the compare task runs.
                progressDialog.show();
                String inputErrors = "";
                String activationCode = activationCodeInput.getText().toString().trim();
                // Counted after trimming, so " 123 " has length 3 and is rejected.
                if (activationCode.length() < 4) {
                    inputErrors += getString(R.string.emptyInputs) + "\n";
                }

                if (inputErrors.length() > 0) {
                    // The substring drops the trailing newline that the error line ended with.
                    Toast.makeText(view.getContext(), inputErrors.substring(0, inputErrors.length() - 1), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                } else {
                    new SmsCodeCompareTask(this).execute(activationCode);
                }
            } else if (clickTag.equals("newCode")) {
                // Result code 1 is set with no data intent.
                setResult(1);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_sms);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        timerText = (TextView) findViewById(R.id.textViewTimer);
        activationCodeInput = (EditText) findViewById(R.id.editTextActivationCode);
        nextButton = (Button) findViewById(R.id.buttonNext);

        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // Defaults to 180 seconds, which makes a 180000 ms countdown ticking every second.
        validitySeconds = getIntent().getIntExtra("smsCodeValidityInSeconds", 180);

        new SmsCountdownTimer(this, validitySeconds * 1000, 1000).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // For request code 2, the inbox is read only when exactly one result came back and it
            // was granted.
            case 2: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    readSmsCode();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        // Reset so every resume searches the inbox again.
        smsCodeFound = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            readSmsCode();
        } else {
            new AlertDialog.Builder(this).setTitle("").setMessage(R.string.permission_read_sms).setCancelable(false)
                    .setPositiveButton(R.string.ok, new SmsPermissionListener(this))
                    .setNegativeButton(R.string.cancel, new DismissDialogListener(this)).create().show();
        }
        super.onResume();
    }
}
