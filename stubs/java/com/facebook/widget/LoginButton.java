/* Stand-in (stubs/) for the Facebook Android SDK 3.x, which is not served: a click signs in the one local account that the service stand-in's Graph "/me" gives. Only the members the app calls. */
package com.facebook.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import org.json.JSONObject;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * The Facebook sign-in button. A click reads the local account (Graph "/me"); when there is one,
 * the session opens and the account is reported, otherwise no user is.
 */
public class LoginButton extends Button {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private UserInfoChangedCallback userInfoChangedCallback;

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Facebook");
		super.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AsyncTask<Void, Void, JSONObject>() {
					@Override
					protected JSONObject doInBackground(Void... params) {
						try {
							JSONObject me = new JSONObject(Request.get("/me"));
							return me.has("id") ? me : null;
						} catch (Exception e) {
							return null;
						}
					}

					@Override
					protected void onPostExecute(JSONObject me) {
						if (me != null) {
							Session.open("local-" + me.optString("id"));
						}
						if (userInfoChangedCallback != null) {
							userInfoChangedCallback.onUserInfoFetched(me == null ? null : new User(me));
						}
					}
				}.execute();
			}
		});
	}

	public void setReadPermissions(String... permissions) {
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	/** The signed-in account's Graph fields. */
	static class User implements GraphUser {
		final JSONObject json;

		User(JSONObject json) {
			this.json = json;
		}

		public String getId() {
			return json.optString("id", null);
		}

		public String getName() {
			return json.optString("name", null);
		}

		public String getFirstName() {
			return json.optString("first_name", null);
		}

		public String getLastName() {
			return json.optString("last_name", null);
		}

		public String getLink() {
			return json.optString("link", null);
		}

		public String getUsername() {
			return json.optString("username", null);
		}

		public Object getProperty(String propertyName) {
			return json.opt(propertyName);
		}
	}
}
