/*
 * Lets a user link a Facebook login from a dialog-styled activity. A UiLifecycleHelper built in
 * onCreate receives every lifecycle call and activity result. It reports session changes through
 * statusCallback to onSessionStateChanged, which records an opened session in facebookId or
 * prompts a retry when permissions are refused. The complete button either starts FacebookLinkTask
 * or, lacking a usable facebookId, presses the login button to begin login; cancel finishes the
 * activity.
 */
package com.aldavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;

public class Dialog_FacebookAccountMerge extends Activity implements View.OnClickListener {
	// Facebook
	UiLifecycleHelper uiLifecycleHelper;
	GraphUser user;
	String facebookId = null; // set to "0" once the Facebook session opens

	LinearLayout facebookContent;
	Button cancelButton, completeButton;
	ProgressBar progressBar;
	LoginButton loginButton;

	/**
	 * Both callbacks are field initializers, so they exist before onCreate gives statusCallback to
	 * the UiLifecycleHelper and onActivityResult passes dialogCallback.
	 */
	private Session.StatusCallback statusCallback = new FacebookMergeSessionCallback(this);
	private FacebookDialog.Callback dialogCallback = new FacebookMergeDialogCallback(this);

	/**
	 * A canceled or refused login, or an open session with any declined permission, shows the
	 * retry or cancel prompt. Only an error-free open state sets facebookId to "0".
	 */
	final void onSessionStateChanged(final Session session, final SessionState state, final Exception exception) {
		if (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException
				|| (session != null && session.isOpened() && (session.getDeclinedPermissions().size() > 0))) {
			new AlertDialog.Builder(Dialog_FacebookAccountMerge.this).setMessage(R.string.facebook_permission_not_granted)
					.setPositiveButton(R.string.tryAgain, new FacebookMergePermissionListener(this)).setNegativeButton(R.string.cancel, new FacebookMergeLogoutListener(this)).show();
		} else if (state.isOpened()) {
			facebookId = "0";
			Log.d("mua", "Session OPENED");
		} else {
			Log.d("mua", "Session NOT opened");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The helper needs each result, together with dialogCallback, to finish a login or dialog
		// flow started from this activity; super runs first.
		uiLifecycleHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();

		if (tag != null) {
			if (tag.equals("cancel")) {
				finish();
			} else if (tag.equals("complete")) {
				// Null and "0" both send the user back into login; only another value starts
				// FacebookLinkTask, which receives an empty string argument.
				if (facebookId != null && !facebookId.equals("0")) {
					new FacebookLinkTask(this).execute("");
				} else {
					loginButton.performClick();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_facebook_account_merge);

		// The helper must exist and see onCreate before onResume, onPause, onSaveInstanceState and
		// onDestroy forward to it, since each of those calls it directly.
		uiLifecycleHelper = new UiLifecycleHelper(this, statusCallback);
		uiLifecycleHelper.onCreate(savedInstanceState);

		facebookContent = (LinearLayout) findViewById(R.id.layoutForFacebookContent);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		completeButton = (Button) findViewById(R.id.button_complete);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		loginButton = (LoginButton) findViewById(R.id.button_facebook_merge);

		// Asks for user_friends and email; declining either gives an open session with declined
		// permissions, which onSessionStateChanged answers with the retry prompt.
		loginButton.setReadPermissions("user_friends", "email");
		loginButton.setUserInfoChangedCallback(new FacebookMergeUserInfoCallback(this));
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

		// Deactivation here pairs with activateApp in onResume, so app events are counted only
		// while this screen is in front.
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
