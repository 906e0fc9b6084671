/*
 * These tests register the app with the stub push server before each test, then send pushes
 * through that server and tap the notification each push produces. setUp installs the Google
 * services framework for the app and starts registration with PushActivity as the screen that
 * notifications open. It then waits until the push API holds a registration, which every test
 * relies on. tap sends one JSON push and fires either the notification's content intent or one
 * action button's intent. It returns the intent of the activity started, which the tests feed to
 * PushActivity or inspect directly. The last test follows the tags sent by
 * Utils.registerObsalioPush as Settings2.phoneActivated changes.
 */
package com.aldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.aldavel.entity.AppState;
import com.aldavel.entity.Settings2;
import com.obsalio.mobile.ActivityConfig;
import com.obsalio.mobile.PushManager;
import com.obsalio.mobile.PushTest;
import com.obsalio.mobile.SdkClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PushApi;

/**
 * A signed-in user's push registration (Utils.registerObsalioPush), and tapping a push's
 * notification: PushActivity shows a rich push's page, or opens the start screen with its payload.
 */
@RunWith(RobolectricTestRunner.class)
public class PushScreenTest extends StandInTestBase {

	/**
	 * The push server's side of the service, taken in setUp once the service exists.
	 */
	PushApi push;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		push = PushApi.of(service);
		PushTest.installGoogleServicesFramework(app);
		PushManager.startRegistration(new ActivityConfig(app, "YOUR_GCM_SENDER_ID", PushActivity.class));
		// Registration finishes later, so setUp polls until at least one registration is recorded;
		// without it, send would have no device to reach.
		runner.await(() -> !push.registrations.isEmpty());
	}

	/** Sends the push, waits for its notification and taps it (or a button): the intent of the screen it opens. */
	Intent tap(String push, int button) throws Exception {
		// The field is named because the parameter push hides it.
		this.push.send(new JSONObject(push));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The wait asks for exactly one notification, so each test sends a single push through
		// tap; a second notification would keep the wait going.
		runner.await(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		(button < 0 ? n.contentIntent : n.actions[button].actionIntent).send();
		// The main looper is run so that the started activity is recorded before
		// getNextStartedActivity reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aRichPushOpensItsPage() throws Exception {
		Intent opened = tap("{pushType:'RICH', title:'Tonight', message:'A new film', richPushHtml:'<p>Half price</p>'}", -1);
		PushActivity screen = Robolectric.buildActivity(PushActivity.class, opened).setup().get();
		// Besides the HTML reaching the web view, both the read event and the clicked event must
		// have been reported back to the push server.
		runner.await(() -> shadowOf(screen.webView).getLastLoadDataWithBaseURL() != null
				&& !push.events("nm:PushReadEvent").isEmpty() && !push.events("nm:PushClickedEvent").isEmpty());
		assertEquals("<p>Half price</p>", shadowOf(screen.webView).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void aStandardPushOpensTheStartScreenWithItsPayload() throws Exception {
		Intent opened = tap("{message:'A new film', extras:{payload:'42'}}", -1);
		// A push without pushType and with a payload extra does not show a page: PushActivity
		// starts ActStart and passes on payload "42".
		Robolectric.buildActivity(PushActivity.class, opened).setup();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ActStart.class.getName(), next.getComponent().getClassName());
		assertEquals("42", next.getStringExtra("payload"));
	}

	@Test
	public void anActionButtonOpensItsActivityWithThePush() throws Exception {
		// Index 0 fires the first action button. Its intent already targets PushActivity and
		// carries the payload, so no activity has to be built.
		Intent opened = tap("{pushType:'INTERACTIVE', message:'A new film', extras:{category:'film', payload:'42'}}", 0);
		assertEquals(PushActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("42", opened.getStringExtra("payload"));
	}

	@Test
	public void anActivatedUsersRegistrationSwapsItsTags() throws Exception {
		// The registration reached the push server under the installation's id, and the app keeps its id.
		String id = push.registrations.keySet().iterator().next();
		// The single registration's key is the registration id. The server saw the SDK's
		// installation id, and the app reports the same registration id back.
		assertEquals(SdkClient.getInstallationId(), push.registrations.get(id).iid);
		assertEquals(id, PushManager.getRegistrationId(app));
		Settings2.phoneActivated = 1;
		Utils.registerObsalioPush();
		// With phoneActivated at 1, re-registering must add the "UserActivated" tag next to the
		// operator name tag.
		runner.await(() -> push.registrations.get(id).tags.contains("UserActivated"));
		assertTrue(push.registrations.get(id).tags.contains(AppState.operatorName));
		// The old tag goes, the new one comes and the language stays.
		Settings2.phoneActivated = 0;
		Utils.registerObsalioPush();
		// After phoneActivated drops to 0, the wait ends only once "UserNotActivated" is present,
		// "UserActivated" is gone and the operator name tag is still there.
		runner.await(() -> push.registrations.get(id).tags.contains("UserNotActivated")
				&& !push.registrations.get(id).tags.contains("UserActivated") && push.registrations.get(id).tags.contains(AppState.operatorName));
	}
}
