package com.aldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aldavel.entity.DeviceInfo;
import com.aldavel.entity.Product;
import com.aldavel.entity.Settings2;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import stubserver.SigninApi;

/** The program's detail screen: details and comments, the pre-roll ad, play and its rules. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends StandInTestBase {

	@Before
	public void start() {
		// The device as the start fills it; the device playing any stream it is given.
		DeviceInfo device = DeviceInfo.getInstance();
		device.imei = "350000000000001";
		device.modelName = device.modelNo = "robolectric";
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/** Signs a user of the service in as UserLoginTask stores the service's reply. */
	private SigninApi.User signIn(String name, boolean activated) {
		SigninApi.User user = service.signin.addUser(name + "@example.com", "gizli1", name, "", "");
		user.phoneActivated = activated;
		Settings2.userId = user.id;
		Settings2.name = name;
		return user;
	}

	/** Starts the app from its launcher as a push of a film does, with the film's id as the payload. */
	private ActivityProductDetail launch(String id) throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.aldavel");
		return (ActivityProductDetail) runner.start(intent.putExtra("payload", id));
	}

	/** Opens a film's detail screen as a poster does, with the film as the "Product" extra. */
	private ActivityProductDetail open(String id) throws Exception {
		Product film = new Product();
		film.setProductId(id);
		film.setName("film " + id);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductDetail.class).putExtra("Product", film);
		int n = runner.started.size();
		runner.start(intent);
		return (ActivityProductDetail) runner.started.get(n);
	}

	@Test
	public void aPushPayloadOpensTheFilmWithItsDetailsAndComments() throws Exception {
		// Another user commented on the film three hours ago.
		service.legacy.comments.add(new String[] { "1", "7", "101", "Görüntüler çok güzel.", "Mehmet", String.valueOf(System.currentTimeMillis() - 180 * 60000) });
		List<String> texts = AppRunner.texts(launch("101").viewPager);
		assertTrue(texts.toString(), texts.contains("Kuzey Rüzgârı"));
		assertTrue(texts.toString(), texts.toString().contains("Yönetmen: Selim Aydın"));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Görüntüler çok güzel.", "Mehmet", "3 saat önce.")));
	}

	@Test
	public void aFilmTheServiceNoLongerHasOpensWithoutDetails() throws Exception {
		ActivityProductDetail detail = open("999");
		assertEquals(detail, runner.current());
		assertEquals(View.GONE, detail.loadingIndicator.getVisibility());
	}

	@Test
	public void aSignedInUsersCommentShowsInTheListAndOnTheService() throws Exception {
		String id = signIn("Ayşe", true).id;
		ActivityProductDetail detail = open("201");
		EditText input = (EditText) detail.findViewById(R.id.editTextComment);
		// A comment of blanks, which the service refuses, is not shown.
		input.setText("  ");
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		runner.settle();
		input.setText("Çok sürükleyici.");
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		runner.settle();
		List<String> texts = AppRunner.texts(FragmentProductComments.commentGrid);
		assertEquals(Arrays.asList("Çok sürükleyici.", "Ayşe", "0 dk önce."), texts);
		String[] stored = service.legacy.comments.get(service.legacy.comments.size() - 1);
		assertEquals(Arrays.asList(id, "201", "Çok sürükleyici.", "Ayşe"), Arrays.asList(stored).subList(1, 5));
		assertEquals("", input.getText().toString());
	}

	@Test
	public void theAdOfAFreeFilmPlaysAndItsStatusIsReported() throws Exception {
		signIn("Ayşe", true);
		open("102");
		ActivityAdvertisement ad = (ActivityAdvertisement) runner.current();
		assertEquals("http://" + service.address() + "/media/ad_9001.mp4", ((ShadowVideoView) shadowOf(ad.videoView)).getVideoURIString());
		// Leaving before the skip time reports the ad as skipped early (status 3).
		ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ad.isFinishing());
		runner.settle();
		assertEquals(Arrays.asList("5001", "0", "3"), Arrays.asList(service.detailApi.adLogs.get(0)));
	}

	@Test
	public void aTapOnThePlayingAdOpensItsPageOnce() throws Exception {
		signIn("Ayşe", true);
		open("102");
		ActivityAdvertisement ad = (ActivityAdvertisement) runner.current();
		android.media.MediaPlayer adPlayer = new android.media.MediaPlayer();
		adPlayer.setDataSource(ad.advertisement.getContentUrl());
		adPlayer.prepare();
		// The ad is a 640x360 video.
		org.robolectric.util.ReflectionHelpers.setField(shadowOf(adPlayer), "videoWidth", 640);
		org.robolectric.util.ReflectionHelpers.setField(shadowOf(adPlayer), "videoHeight", 360);
		((ShadowVideoView) shadowOf(ad.videoView)).getOnPreparedListener().onPrepared(adPlayer);
		ad.videoView.start();
		ad.videoView.seekTo(2000);
		runner.await(() -> ad.secondsWatched > 0);
		// The finger goes down on the video, moves a little and comes up.
		AppRunner.tappable(ad.videoView);
		for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP }) {
			ad.videoView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10f, 10f, 0));
		}
		assertEquals("http://" + service.address() + "/ads/9001", shadowOf(ad).getNextStartedActivity().getDataString());
		assertNull(shadowOf(ad).getNextStartedActivity());
	}

	@Test
	public void aPaidFilmPlaysOnADeviceOfTheCampaignsModelInEitherLanguage() throws Exception {
		ShadowBuild.setModel("GT-I9300");
		signIn("Ayşe", true);
		ActivityProductDetail detail = launch("201");
		assertEquals(30, DeviceInfo.getInstance().filmRemainingDays);
		AppRunner.click(detail.playButton);
		waitUntilPlaying(detail);
		assertEquals(DataSource.toDataSource("http://" + service.address() + "/media/201_1.mp4"), shadowOf(detail.mediaPlayer).getDataSource());
		AppRunner.click(detail.surfaceView);
		assertEquals(View.VISIBLE, detail.videoOptionsLayout.getVisibility());
		AppRunner.click(detail.videoOptionsLayout.getChildAt(1));
		waitUntilPlaying(detail);
		assertEquals(DataSource.toDataSource("http://" + service.address() + "/media/201_2.mp4"), shadowOf(detail.mediaPlayer).getDataSource());
	}

	@Test
	public void aFilmLeftWhileItsStreamStillOpensPlaysOnReturn() throws Exception {
		ShadowBuild.setModel("GT-I9300");
		signIn("Ayşe", true);
		ActivityProductDetail detail = launch("201");
		// A stream that has not opened yet when the user leaves the screen.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, -1));
		AppRunner.click(detail.playButton);
		runner.await(() -> detail.mediaPlayer != null);
		// The device's player refuses a pause before the stream is open.
		shadowOf(detail.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
		waitUntilPlaying(detail);
	}

	/** Runs the app until the film plays (the player ticks on, so the screen never settles). */
	private void waitUntilPlaying(ActivityProductDetail detail) throws Exception {
		runner.await(() -> detail.mediaPlayer != null && detail.mediaPlayer.isPlaying());
	}

	@Test
	public void playNeedsASignedInActivatedUserAndAFreeFilmOrFreeDays() throws Exception {
		// A guest is sent to sign in.
		ActivityProductDetail detail = open("104");
		AppRunner.click(detail.playButton);
		assertEquals(ActivityLogin.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// A user whose phone is not activated is asked to activate it; yes goes to the account.
		signIn("Can", false);
		detail = open("104");
		AppRunner.click(detail.playButton);
		runner.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.account_must_be_activated), shadowOf(dialog).getMessage().toString());
		AppRunner.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, shadowOf(detail).getResultCode());
		assertNull(detail.mediaPlayer);

		// A paid film does not play on a device that no campaign names, as the start command's.
		signIn("Ayşe", true);
		detail = launch("203");
		assertEquals(0, DeviceInfo.getInstance().filmRemainingDays);
		AppRunner.click(detail.playButton);
		runner.settle();
		assertEquals(detail.getString(R.string.detail_film_not_free), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(detail.mediaPlayer);
	}
}
