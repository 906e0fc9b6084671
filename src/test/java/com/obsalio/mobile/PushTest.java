/*
 * Tests of the push SDK against the service's push API, each going through the SDK's public entry
 * points: registration, GCM deliveries, notification action buttons, event sending with retry,
 * popups, crash reports and location. Most steps run in the background, so the tests wait with
 * runner.await on a condition over the registrations and events the service recorded, or over the
 * notifications the NotificationManager shadow holds. Before each test, setUp binds the push API
 * of that test's new service and installs the framework package that registration needs. A test
 * must call register before a push aimed at a tag can reach the device.
 */
package com.obsalio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;

import com.aldavel.StandInTestBase;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PushApi;
import stubserver.ServiceStandIn;

/** A push arriving as GCM's broadcast, its action buttons, events. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends StandInTestBase {

	PushApi push;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Binds to this test's service; a test that restarts the service must bind again.
		push = PushApi.of(service);
		installGoogleServicesFramework(app);
	}

	/** The framework package that GCM registration looks for on the device. */
	public static void installGoogleServicesFramework(Application app) {
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
	}

	/**
	 * The tags are added to the config before registration starts, so they go to the service along
	 * with it. With one registration per test, the first key is this device's registration id.
	 */
	String register(String... tags) throws Exception {
		ActivityConfig config = new ActivityConfig(app, "YOUR_GCM_SENDER_ID", ObsalioActivity.class);
		for (String tag : tags) {
			config.addTag(tag);
		}
		PushManager.startRegistration(config);
		runner.await(() -> !push.registrations.isEmpty());
		return push.registrations.keySet().iterator().next();
	}

	/**
	 * Each call takes a fresh snapshot, so the await conditions re-read the notification list
	 * every time.
	 */
	Notification[] shown() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications().toArray(new Notification[0]);
	}

	@Test
	public void pushBroadcastShowsItsBigPictureAndReportsReceipt() throws Exception {
		register("en");
		// The push is aimed at the tag "en" that this device registered with. The test expects
		// _btct's text as the big title and the image at _bpp as the picture.
		String id = push.send(new JSONObject("{title:'Tonight', message:'A new film', tags:['en'], extras:{drr:'1',"
				+ " _pvt:'nm_BT', _btct:'Tonight only', _bpp:'http://" + service.address() + "/push/media/poster.png'}}"));
		runner.await(() -> shown().length == 1 && !push.events("nm:PushReceivedEvent").isEmpty());
		Notification n = shown()[0];
		assertEquals("Tonight", shadowOf(n).getContentTitle().toString());
		assertEquals("Tonight only", n.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
		assertTrue(n.extras.containsKey(Notification.EXTRA_PICTURE));
		// The receipt event carries the id that send returned as pid.
		assertEquals(id, push.events("nm:PushReceivedEvent").get(0).getJSONObject("data").getString("pid"));
	}

	@Test
	public void actionButtonThatDismissesReportsTheClickAndClosesTheNotification() throws Exception {
		register("en");
		// An INTERACTIVE push with category film gets two action buttons, as checked below.
		push.send(new JSONObject("{pushType:'INTERACTIVE', message:'A new film', extras:{category:'film'}}"));
		runner.await(() -> shown().length == 1);
		Notification n = shown()[0];
		assertEquals(2, n.actions.length);
		assertEquals("Later", n.actions[1].title.toString());
		// Sending the button's PendingIntent stands for the user's tap on Later.
		n.actions[1].actionIntent.send();
		runner.await(() -> shown().length == 0 && !push.events("nm:PushClickedEvent").isEmpty());
		JSONObject click = push.events("nm:PushClickedEvent").get(0).getJSONObject("data");
		// The tap on actions[1] is reported as btn 2, so the buttons are counted from 1.
		assertEquals(2, click.getInt("btn"));
		assertEquals("INTERACTIVE", click.getString("pt"));
	}

	@Test
	public void aRedeliveredPushIsShownOnce() throws Exception {
		String reg = register("en");
		Map<String, String> data = new HashMap<>();
		data.put("obsalio_pushId", "p7");
		data.put("obsalio_push_data", "A new film");
		// Delivery goes straight in as GCM's broadcast with the push id and text, bypassing the
		// service's send.
		GoogleCloudMessaging.deliver(reg, data);
		runner.await(() -> shown().length == 1);
		GoogleCloudMessaging.deliver(reg, data);
		data.put("obsalio_pushId", "p8");
		GoogleCloudMessaging.deliver(reg, data);
		// The service handles the pushes one at a time, in order: once p8 shows, the redelivered p7 was handled.
		runner.await(() -> Arrays.stream(shown()).anyMatch(n -> "p8".equals(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("obsalio_pushId"))));
		// p7 appears once and p8 once, so the redelivered p7 was dropped.
		assertEquals(2, shown().length);
	}

	@Test
	public void anEventThatFailsIsKeptAndSentLaterInBulk() throws Exception {
		ObsalioEvent.sendEvent("nm:OpenAppEvent", new JSONObject("{n:1}"));
		// The SDK's sender, one task at a time, comes to a later task once the first event's reply reached the app.
		boolean[] replied = {false};
		BackgroundTask.execute(new BackgroundTask(null) {
			public Object doInBackground() {
				// Runs only after the sender finished the first event's task; the assignment also
				// gives the autoboxed return value.
				return replied[0] = true;
			}
		});
		runner.await(() -> replied[0] && push.events("nm:OpenAppEvent").size() == 1);
		// With the service down, the second event fails and is kept.
		service.stop();
		ObsalioEvent.sendEvent("nm:OpenAppEvent", new JSONObject("{n:2}"));
		runner.await(() -> ObsalioEvent.getUnsentEvents().length() == 1);
		// The new service starts with no events, and push must be rebound to it because the old
		// PushApi belongs to the stopped service.
		service = ServiceStandIn.start();
		push = PushApi.of(service);
		// Sending n:3 also sends the kept event in bulk, which empties the unsent list.
		ObsalioEvent.sendEvent("nm:OpenAppEvent", new JSONObject("{n:3}"));
		runner.await(() -> push.events("nm:OpenAppEvent").size() == 2 && ObsalioEvent.getUnsentEvents().length() == 0);
		// The kept n:2 arrives after n:3, at index 1.
		assertEquals("{\"n\":2}", push.events("nm:OpenAppEvent").get(1).getJSONObject("data").toString());
	}

	@Test
	public void popupsAreFetchedCachedAndShownForTheirEvent() throws Exception {
		// The popup is sent before the SDK fetches popups, so the fetch below finds it.
		push.send(new JSONObject("{pushType:'POPUP', title:'Half price tonight', eventType:'FilmWatched',"
				+ " richPushHtml:'<b>Half price</b>', autoTriggerOption:'NOW'}"));
		final List<Object> shown = new ArrayList<>();
		PopupService.listener = new PopupListener() {
			public void onPopupsUpdated(List popups, String eventType) {
				shown.addAll(popups);
			}

			public void onRefreshed() {
			}
		};
		PopupService.enable();
		PopupService.requestPopups(new PopupLoadCallback());
		// needsRefresh goes false once the fetch has finished and the popups are cached.
		runner.await(() -> !PopupService.needsRefresh);
		ObsalioEvent.sendEvent("FilmWatched", null);
		// No await is used here, so the listener must be called from within sendEvent for the
		// matching event type.
		assertEquals(1, shown.size());
		assertEquals("FilmWatched", ((PopupItem) shown.get(0)).getEventType());
	}

	@Test
	public void aCrashIsReportedToTheServer() throws Exception {
		// On a device in Istanbul's time zone: the report's time is in UTC, as its "Z" says.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
		// The thread's uncaught exception is expected to reach the server as nm:AppExceptionEvent.
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		try {
			t.start();
			t.join();
		} finally {
			// The zone is restored even if join fails, since TimeZone's default is shared by the
			// whole JVM.
			TimeZone.setDefault(zone);
		}
		runner.await(() -> !push.events("nm:AppExceptionEvent").isEmpty());
		JSONObject report = push.events("nm:AppExceptionEvent").get(0).getJSONObject("data");
		assertEquals("boom", report.getString("em"));
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The date must parse as UTC and fall within 60000 ms (one minute) of now; a local
		// Istanbul time labelled Z would miss by the zone's offset. The date is the failure
		// message.
		assertTrue(report.getString("date"), Math.abs(System.currentTimeMillis() - utc.parse(report.getString("date")).getTime()) < 60000);
	}

	@Test
	public void locationTrackingReportsWhereTheDeviceIs() throws Exception {
		// Tracking needs the Google Play services package on the device.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(gms);
		LocationTracker.startTracking(new LocationRequestOptions().setInterval(60), app);
		// The runner records services by class name once the SDK starts LocationService.
		runner.await(() -> runner.services.containsKey(LocationService.class.getName()));
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(41.0);
		here.setLongitude(29.0);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		runner.await(() -> !push.events("nm:UserLocationChangedEvent").isEmpty());
		// Latitude and longitude are sent as one string, in that order, separated by a comma.
		assertEquals("41.0,29.0", push.events("nm:UserLocationChangedEvent").get(0).getJSONObject("data").getString("uloc"));
		LocationTracker.stopTracking();
	}
}
