/*
 * Login screen offering phone (SMS code), email and password, and Facebook sign-in, each run by
 * background tasks that receive this activity. onClick dispatches on view tags and checks the
 * input. It then starts SendSmsCodeTask for a phone number or UserLoginTask for email and
 * password, depending on loginType. onActivityResult picks up flows returned from other screens
 * under request codes 992 and 993. The Facebook UiLifecycleHelper is passed every lifecycle call,
 * and onSessionStateChanged stores an opened session for the Facebook steps that follow.
 */
package com.aldavel;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;

import com.aldavel.entity.AppState;

public class ActivityLogin extends BaseFragmentActivity implements View.OnClickListener {

    ImageView facebookTriggerButton;
    LoginButton facebookLoginButton;

    EditText phoneOrEmailInput;
    EditText passwordInput;
    CheckBox rememberMeCheckBox;
    UserStore userStore;
    ProgressBar progressBar;
    /**
     * Starts as email; only the byPhone value takes the SMS path in onClick.
     */
    LoginMethod loginType = LoginMethod.byEmail;
    Utils utils = new Utils();
    /**
     * Set to false before each phone or password request.
     */
    Boolean isFacebookLogin = false;
    Session facebookSession = null;
    /**
     * Set to "0" once a Facebook session opens.
     */
    String facebookId = null;
    GraphUser graphUser;
    private UiLifecycleHelper uiLifecycleHelper;
    private Session.StatusCallback statusCallback = new FacebookLoginSessionCallback(this);
    private FacebookDialog.Callback dialogCallback = new FacebookLoginDialogCallback(this);

    final void onSessionStateChanged(Session session, SessionState state, Exception exception) {
        // A cancelled login, a failed authorization, or an open session with any declined
        // permission shows a retry-or-cancel dialog and returns early, so that session is not
        // stored.
        if ((exception instanceof FacebookOperationCanceledException)
                || (exception instanceof FacebookAuthorizationException)
                || (session != null && session.isOpened() && session.getDeclinedPermissions().size() > 0)) {
            new AlertDialog.Builder(this).setMessage(R.string.facebook_permission_not_granted)
                    .setPositiveButton(R.string.tryAgain, new FacebookLoginPermissionListener(this))
                    .setNegativeButton(R.string.cancel, new FacebookLoginLogoutListener(this)).show();
            return;
        }

        if (state.isOpened()) {
            facebookId = "0";
            Log.d("mua", "Session OPENED");
            facebookSession = session;
        } else {
            Log.d("mua", "Session NOT opened");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 992) {
            if (resultCode == RESULT_OK) {
                isFacebookLogin = false;
                // Result OK signs in with empty user and password strings and passes the entered
                // phone number as a fifth argument.
                new UserLoginTask(this).execute("android.724", "", "", String.valueOf(AppState.getDeviceInfo().deviceId),
                        phoneOrEmailInput.getText().toString());
            } else if (resultCode == 1) {
                new SendSmsCodeTask(this).execute(phoneOrEmailInput.getText().toString());
            }
        }

        // The Facebook sign-up (Dialog_Ask_Password) made the account: it takes its Facebook details
        // first, then signs in through Facebook as a linked account does, with the name they gave.
        if (requestCode == 993 && resultCode == RESULT_OK) {
            // An empty array is passed because the task takes its data from the constructor.
            new UpdateFacebookDetailsTask(graphUser, facebookSession).execute(new String[0]);
            new UserLoginTask(this).execute("android.724", null, null, String.valueOf(AppState.getDeviceInfo().deviceId));
        }

        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Facebook helper, so Facebook login results reach the
        // session callbacks.
        uiLifecycleHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}



	@Override
	public void onClick(View v) {
		// Views with no tag, or a tag not listed here, are ignored.
		String clickTag = (String) v.getTag();
		if (clickTag != null) {
            if (clickTag.equals("cancel")) {
				setResult(RESULT_CANCELED, new Intent());
				finish();
			} else if (clickTag.equals("passwordRemind")) {
				startActivity(new Intent(this, Dialog_Password.class));
				finish();
			} else if (clickTag.equals("login")) {
                // A null text is treated as empty, and empty input only shows a toast.
                String phoneInput = phoneOrEmailInput.getText() == null ? "" : phoneOrEmailInput.getText().toString();
                if (phoneInput.equals("")) {
					Toast.makeText(this, R.string.emptyInputs, Toast.LENGTH_LONG).show();
                } else if (loginType.equals(LoginMethod.byPhone)) {
                    // The phone number must be numeric with exactly 10 characters, so a 9-digit
                    // number gets the phone error toast.
                    if (!Utils.isNumeric(phoneInput) || phoneInput.length() != 10) {
                        Toast.makeText(this, R.string.login_input_error_phone, Toast.LENGTH_LONG).show();
                    } else {
                        // isFacebookLogin is reset before each new request.
                        isFacebookLogin = false;
                        // request an sms code for the phone number
                        new SendSmsCodeTask(this).execute(phoneInput);
                    }
                } else if (!passwordInput.getText().toString().equals("")) {
					isFacebookLogin = false;
					// login user
                    new UserLoginTask(this).execute("android.724", phoneInput,
                            passwordInput.getText().toString(),
							String.valueOf(AppState.getDeviceInfo().deviceId));
				} else {
					Toast.makeText(this, R.string.emptyInputs, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The helper is created and given onCreate before the layout, so session changes reach
        // statusCallback from the start.
        uiLifecycleHelper = new UiLifecycleHelper(this, statusCallback);
        uiLifecycleHelper.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

        userStore = new UserStore(this);

		TextView txtLoginInfo = (TextView) findViewById(R.id.textViewLoginInfo);
		// The login information text is shown as HTML.
		txtLoginInfo.setText(Html.fromHtml(AppState.loginInformation));

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		phoneOrEmailInput = (EditText) findViewById(R.id.editTextPhoneOrEmail);
		passwordInput = (EditText) findViewById(R.id.editTextPassword);
        // The password field starts hidden.
        passwordInput.setVisibility(View.GONE);

        phoneOrEmailInput.addTextChangedListener(new PhoneTextWatcher(this));

        facebookLoginButton = (LoginButton) findViewById(R.id.button_facebook_login);
        // Declining either of these permissions leads to the retry dialog in
        // onSessionStateChanged.
        facebookLoginButton.setReadPermissions("user_friends", "email");
        facebookLoginButton.setUserInfoChangedCallback(new FacebookLoginUserInfoCallback(this));

        facebookTriggerButton = (ImageView) findViewById(R.id.button_facebook_trigger);
        facebookTriggerButton.setOnClickListener(new FacebookLoginClickListener(this));

		rememberMeCheckBox = (CheckBox) findViewById(R.id.dialoglogin_Hatirla);

		// The soft keyboard stays hidden when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiLifecycleHelper.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        uiLifecycleHelper.onPause();
        // This pairs with activateApp in onResume.
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiLifecycleHelper.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiLifecycleHelper.onSaveInstanceState(outState);
    }

}
