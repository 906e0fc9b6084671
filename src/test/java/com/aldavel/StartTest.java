/*
 * Tests of the app's start that configure the service per test (a newer latest version, a failing
 * call, or no service at all), launch the app through an AppRunner and then check the screen
 * reached, the dialogs and toasts shown, and the devices the service registered. StandInTestBase
 * resets the app's static state and starts a new service before each test, so every device id or
 * registration counted here comes from launches within the same test. The update test replaces the
 * JVM's security manager to count System.exit calls and restores it in a finally block.
 */
package com.aldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;

import com.aldavel.entity.AppState;
import com.aldavel.entity.DeviceInfo;

import java.security.Permission;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** The start: ActStart's chain against the service stand-in, the update prompt, no connection. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends StandInTestBase {

	@Test
	public void theChainRegistersTheDeviceWithItsCampaignAndOpensDrawerWhoseMenuOpens() throws Exception {
		// A device of the model that the seed's campaign names.
		ShadowBuild.setModel("GT-I9300");
		AppRunner runner = new AppRunner();
		Activity screen = runner.launch();
		// The chain only reaches Drawer after the version check passes and registration succeeds;
		// the failing cases below stay on ActStart.
		assertTrue(screen instanceof Drawer);
		DeviceInfo device = AppState.getDeviceInfo();
		// The device is registered under its own serial number and IMEI, and keeps the id.
		assertEquals(Arrays.asList(device.deviceId), Arrays.asList(service.startApi.devices.values().toArray()));
		// The service keys each device by its androidId and IMEI joined with a slash; with exactly
		// one registration, the iterator's first key is the only one.
		assertEquals(device.androidId + "/" + device.imei, service.startApi.devices.keySet().iterator().next());
		// The campaign flag and the 30 free-film days only come back because the model set above
		// matches the seed's campaign.
		assertTrue(device.imei.startsWith("35") && device.campaign && device.filmRemainingDays == 30);
		// The texts and the partner apps arrived before.
		assertEquals("Sign in to watch films on all your devices.", AppState.loginInformation);
		assertEquals(2, AppState.externalApps.size());

		// The menu key goes straight to the activity, and settle runs the queued work so the
		// drawer is open before the check.
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		runner.settle();
		assertTrue(Drawer.drawerLayout.isDrawerOpen(Gravity.START));
		// The list must hold exactly these entries, in this order.
		assertEquals(Arrays.asList("Anasayfa", "Yabancı Filmler", "Yerli Filmler", "TRT Arşivi", "Arama", "Yardım"), AppRunner.texts(Drawer.drawerList));

		// A second start of the same device gets the same id.
		int id = device.deviceId;
		// A second launch in the same process, with no reset in between, acts as a restart of the
		// same device.
		assertTrue(new AppRunner().launch() instanceof Drawer);
		assertEquals(id, AppState.getDeviceInfo().deviceId);
		// A single entry proves the service reused the device's id rather than registering it
		// again.
		assertEquals(1, service.startApi.devices.size());
	}

	@Test
	public void anOlderVersionIsAskedToUpdateYesOpensTheStoreAndNoExits() throws Exception {
		// With this latest version the app counts as outdated, so the launch stops on ActStart
		// with the prompt and never registers the device.
		service.startApi.latestVersion = "2.0";
		// A one-element array lets the anonymous security manager count the exits.
		int[] exits = {0};
		SecurityManager before = System.getSecurityManager();
		// checkExit throws so that System.exit does not end the test JVM, and the empty
		// checkPermission overrides let every other check pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				exits[0]++;
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}
		});
		try {
			Activity screen = new AppRunner().launch();
			assertTrue(screen instanceof ActStart);
			AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Uygulamanın yeni bir sürümü var. Şimdi güncellemek ister misiniz?", shadowOf(prompt).getMessage().toString());
			AppRunner.click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
			// Running the main looper carries out what the click queued: the store intent and the
			// exit.
			shadowOf(Looper.getMainLooper()).idle();
			Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("http://" + service.address() + "/store/details?id=com.aldavel", store.getDataString());
			// Yes opens the store and then exits once.
			assertEquals(1, exits[0]);
			// No registration was made.
			assertEquals(0, service.startApi.devices.size());

			new AppRunner().launch();
			AppRunner.click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
			// On No, the SecurityException from checkExit comes out of idle, so it is caught here.
			try {
				shadowOf(Looper.getMainLooper()).idle();
			} catch (SecurityException expected) {
			}
			assertEquals(2, exits[0]);
			// No starts no activity.
			assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void withoutTheServiceTheNoConnectionNoticeEndsTheStart() throws Exception {
		// With the service stopped before the launch, the first call cannot connect.
		service.stop();
		Activity screen = new AppRunner().launch();
		// isFinishing shows that ActStart ended itself rather than moving on.
		assertTrue(screen instanceof ActStart && screen.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aVersionCheckThatFailsOnTheServiceEndsTheStartWithTheNotice() throws Exception {
		// The service fails the call with this name, so the chain stops at the version check; no
		// device is registered.
		service.failing.add("VersionCheck");
		Activity screen = new AppRunner().launch();
		assertTrue(screen instanceof ActStart && screen.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());
		assertEquals(0, service.startApi.devices.size());
	}
}
