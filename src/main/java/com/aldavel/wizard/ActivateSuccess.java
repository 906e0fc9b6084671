/*
 * Closing wizard screen that shows the AppState success texts and two buttons, one tagged to end
 * the process and one tagged to resend. A resend shows the progress dialog and starts
 * ActivateTelephoneTask with phone number, operator and user id. The task reports to
 * ActivateSuccessResponseListener, which hides the dialog, shows the reply and closes this screen
 * on OK.
 */
package com.aldavel.wizard;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.aldavel.ActivateTelephoneTask;
import com.aldavel.R;
import com.aldavel.callback.ResultCallback;
import com.aldavel.entity.AppState;
import com.aldavel.entity.Settings2;

public class ActivateSuccess extends Base implements View.OnClickListener {
    ProgressDialog progressDialog;
    /**
     * This holds the "operator" extra from the starting intent; it is null if the caller sent
     * none.
     */
    String operator = "";
    /**
     * The callback is built with the activity, so it exists before any button can be pressed.
     */
    ResultCallback smsCallback = new ActivateSuccessResponseListener(this);

    @Override
    public void onClick(View view) {
        // Buttons are told apart by their layout tag, so every button wired to this listener needs
        // a tag. A tag other than the two below does nothing.
        Button button = (Button) view;
        if (button.getTag().equals("endProcess")) {
            finish();
        } else if (button.getTag().equals("sendSmsAgain")) {
            this.progressDialog.show();
            // Arguments are the phone number, the operator and the user id, in that order, all
            // read at the moment of the click.
            new ActivateTelephoneTask(this.smsCallback).execute(new String[]{Settings2.phoneNumber, this.operator, Settings2.userId});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wizard_activate_success);
        // This dialog is made once and reused for every resend; the response listener dismisses
        // it.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getString(R.string.loading));
        TextView text1 = (TextView) findViewById(R.id.textviewPasswordInfo1);
        TextView text2 = (TextView) findViewById(R.id.textviewPasswordInfo2);
        Button endProcess = (Button) findViewById(R.id.buttonEndProcess);
        Button sendAgain = (Button) findViewById(R.id.buttonSendSmsAgain);
        text1.setText(Html.fromHtml(AppState.wizSuccessInfo1));
        text2.setText(Html.fromHtml(AppState.wizSuccessInfo2));
        endProcess.setText(AppState.wizSuccessEndProcess);
        endProcess.setOnClickListener(this);
        sendAgain.setText(AppState.wizSuccessSendSms);
        sendAgain.setOnClickListener(this);
        this.operator = getIntent().getStringExtra("operator");
    }
}
