// Stand-in for the TwitterApp helper (Twitter OAuth sign-in and status updates), which is not served here.
// Sign-in: authorize signs in one local account; updateStatus keeps the last status.
package com.twitter.android;

import android.content.Context;

public class TwitterApp {
	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	private TwDialogListener listener;
	private String username;
	public String lastStatus;

	public TwitterApp(Context context, String consumerKey, String consumerSecret) {
	}

	public boolean hasAccessToken() {
		return username != null;
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		username = "yerelkullanici";
		if (listener != null) listener.onComplete("");
	}

	public String getUsername() {
		return username;
	}

	public void updateStatus(String status) throws Exception {
		if (username == null) throw new Exception("not signed in");
		lastStatus = status;
	}
}
