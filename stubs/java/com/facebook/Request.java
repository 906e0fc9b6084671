/* Stand-in (stubs/) for the Facebook Android SDK 3.x, which is not served: Facebook sign-in is not rebuilt. Only the members the app calls. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** A Graph API request. The Graph API is not served: it completes with an empty data list. */
public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.callback = callback;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onCompleted(new Response("{\"data\":[]}"));
				}
			}
		});
	}
}
