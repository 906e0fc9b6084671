// Stand-in for the old Facebook Android SDK's Facebook class, which is not served here.
// Sign-in: authorize signs in one local account (LOCAL_USER); "me" returns it, a post returns a new post id.
package com.demo.facebook;

import android.app.Activity;
import android.os.Bundle;

public class Facebook {
	public static final String LOCAL_USER = "{\"id\":\"100001\",\"first_name\":\"Yerel\",\"last_name\":\"Kullanici\","
			+ "\"email\":\"local@facebook.invalid\",\"gender\":\"female\"}";

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private String accessToken;
	private int posts;

	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = "local-" + System.currentTimeMillis();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String request(String graphPath) {
		if (accessToken == null) return "{\"error\":{\"message\":\"not signed in\"}}";
		return "me".equals(graphPath) ? LOCAL_USER : "{}";
	}

	public String request(Bundle parameters) {
		if (accessToken == null) return "{\"error\":{\"message\":\"not signed in\"}}";
		return "{\"id\":\"100001_" + (++posts) + "\"}";
	}
}
