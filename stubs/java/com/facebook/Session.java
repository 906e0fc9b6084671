/* Stand-in (stubs/) for the Facebook Android SDK 3.x, which is not served: the login button signs in the one local account that the service stand-in's Graph "/me" gives. Only the members the app calls. */
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A Facebook session. The login button opens one for the local account; each UiLifecycleHelper hears of it. */
public class Session {

	private static Session active;
	private SessionState state = SessionState.CLOSED;
	private final List<String> declined = new ArrayList<String>();
	private String accessToken;
	static final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final Activity activity;
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, String... permissions) {
			this.activity = activity;
			this.permissions = Arrays.asList(permissions);
		}
	}

	public static Session getActiveSession() {
		return active;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public List<String> getDeclinedPermissions() {
		return declined;
	}

	/** Without the Facebook app nothing grants a permission: the request is declined. */
	public void requestNewReadPermissions(NewPermissionsRequest request) {
		declined.addAll(request.permissions);
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** Opens the active session for the signed-in local account and tells the screens' callbacks. */
	public static Session open(String accessToken) {
		active = new Session();
		active.state = SessionState.OPENED;
		active.accessToken = accessToken;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(active, active.state, null);
		}
		return active;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		if (active == this) {
			active = null;
		}
	}
}
