/* Stand-in (stubs/) for the Facebook Android SDK 3.x, which is not served: Facebook sign-in is not rebuilt. Only the members the app calls. */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.model.GraphUser;

/** The Facebook sign-in button. No Facebook user signs in here: a click reports no user. */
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
				if (userInfoChangedCallback != null) {
					userInfoChangedCallback.onUserInfoFetched(null);
				}
			}
		});
	}

	public void setReadPermissions(String... permissions) {
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}
}
