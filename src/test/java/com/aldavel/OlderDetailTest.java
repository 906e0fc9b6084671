/*
 * Takes the older film detail screen through its play gates and extras: sign-in, device
 * authorisation, phone activation, payment by PayPal, card or prepaid card, the pre-roll ad,
 * in-screen playback with pause, seek, language switch and bookmarks, ratings, comments, sharing,
 * similar films, and the full-screen player for old API levels. The @Before step fixes the device
 * id and API level and gives every media source a 10-minute duration, so times and seeks have
 * known values. film opens a film as a user does from the home, and detail starts the screen
 * again. allowedUser prepares an account that passes every gate but payment, and skipTheAd drives
 * the ad screen. Playback is checked by reading the screen's private mMediaPlayer field through
 * reflection.
 */
package com.aldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ServiceStandIn;

/** The older detail's play gates and purchase, from a paid film's detail, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OlderDetailTest extends StandInTestBase {

	@Before
	public void start() {
		// Matches the device id in the device records that the tests add, so the device check can
		// succeed.
		cParameters.getDevice().deviceId = 55;
		// The current API level gets the in-screen player;
		// onAnOldDeviceTheFilmPlaysFullScreenAfterItsAd sets 10 to get the full-screen ActPlayer.
		cParameters.getDevice().apiLevel = android.os.Build.VERSION.SDK_INT;
		// Every source reports 600000 ms (10 minutes) with no preparation delay, which gives
		// "00:10:00" as the duration and 300000 ms at half the seek bar.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/**
	 * The intent carries no extras; the tests call this after film() has opened a film, and go on
	 * with that same film.
	 */
	Activity detail() throws Exception {
		return runner.start(new Intent(RuntimeEnvironment.getApplication(), ActProductDetail.class));
	}

	/** The first film of a category of the older home, opened as a user does. */
	Activity film(int category) throws Exception {
		Activity home = OlderHomeTest.home(runner);
		if (home instanceof com.aldavel.wizard.Welcome) {
			// A guest first meets the first-run wizard and goes on without an account.
			AppRunner.click(home.findViewById(R.id.welcome_later));
			home = runner.settle();
		}
		ListView categories = (ListView) home.findViewById(R.id.listView1);
		// Opens the category row at the given index, then the first film in its grid.
		AppRunner.click(AppRunner.row(categories, category).findViewById(R.id.lnrCategoryName));
		GridView grid = (GridView) runner.settle().findViewById(R.id.actproductlist_list);
		AppRunner.click(AppRunner.row(grid, 0).findViewById(R.id.product_lnr));
		return runner.settle();
	}

	/**
	 * Picks the list item at the given index in the share dialog and confirms; the test uses 1 for
	 * Twitter and 0 for Facebook.
	 */
	void share(Activity film, int channel) throws Exception {
		AppRunner.click(film.findViewById(R.id.actproductdetails_btnSocialShare));
		runner.settle();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		AppRunner.clickItem(choose.getListView(), channel);
		AppRunner.click(choose.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void aFilmIsSharedToTwitterAndFacebookAndAnotherIsFoundBySearch() throws Exception {
		Activity film = film(0);
		share(film, 1);
		runner.settle();
		// The Twitter status starts with the user's handle and the film's title.
		assertTrue(cParameters.mTwitter.lastStatus.startsWith("yerelkullanici Samsung Sinema'da Kuzey Rüzgârı izliyor."));
		assertEquals("Gönderiminiz, Twitter hesanızda başarıyla paylaşıldı.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		share(film, 0);
		runner.settle();
		// Sharing on Facebook fills userData, whose first name is checked here.
		assertEquals("Yerel", cParameters.userData.getFirst_name());
		assertEquals("Gönderiminiz, Facebook duvarınızda başarıyla paylaşıldı.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// The search button shows the search box and hides it again.
		android.view.View box = film.findViewById(R.id.actproductdetails_txtara);
		AppRunner.click(film.findViewById(R.id.actproductdetails_btnSearch));
		runner.settle();
		assertTrue(box.isShown());
		AppRunner.click(film.findViewById(R.id.actproductdetails_btnSearch));
		assertTrue(!box.isShown());
		AppRunner.click(film.findViewById(R.id.actproductdetails_btnSearch));
		runner.settle();
		// The box is shown again before typing, so the suggestion list can open under it.
		OlderHomeTest.type(box, "cold");
		runner.settle();
		OlderHomeTest.clickSuggestion(runner, box, 0);
		runner.settle();
		assertEquals("Cold Harbour", cParameters.objProductDetail.TitleOriginal);
	}

	@Test
	public void aSignedInUserCommentsOnAFilmAndDeletesTheComment() throws Exception {
		// Comments need a signed-in user.
		OlderSettingsTest.signIn(service);
		Activity film = film(0);
		((android.support.v4.view.ViewPager) film.findViewById(R.id.actproductdetails_viewpager)).setCurrentItem(1);
		runner.settle();
		EditText comment = (EditText) film.findViewById(R.id.fragment_comment_txtComment);
		comment.setText("Çok güzel bir film");
		// The done action on the keyboard sends the comment; column 3 of the service's stored
		// comment is its text.
		comment.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		runner.settle();
		assertEquals("Çok güzel bir film", service.legacy.comments.get(0)[3]);
		ListView list = (ListView) film.findViewById(R.id.fragment_comment_list);
		android.view.View row = list.getChildAt(0);
		assertEquals("Ayşe", OlderAccountTest.text(row, R.id.AdapterComment_txtCommentUser));
		// The row's cancel button deletes the comment on the service and empties the list.
		AppRunner.click(row.findViewById(R.id.AdapterComment_btnCommentCancel));
		runner.settle();
		assertTrue(service.legacy.comments.isEmpty());
		assertEquals(0, ((ListView) film.findViewById(R.id.fragment_comment_list)).getAdapter().getCount());
	}

	@Test
	public void aPaidFilmAsksForSignInThenDeviceThenPaymentAndStaysLockedAlsoFromABookmark() throws Exception {
		// Category 2's first film is the paid film whose product id, "201", the payments record.
		Activity film = film(2);
		assertEquals("Cold Harbour", cParameters.objProductDetail.TitleOriginal);

		AppRunner.click(film.findViewById(R.id.btnOrjinal));
		// A guest's play opens the login screen.
		assertEquals(Dialog_Login.class, runner.settle().getClass());

		stubserver.SigninApi.User user = OlderSettingsTest.signIn(service);
		film = detail();
		// Signed in but with no authorised device, play asks first, and the positive answer opens
		// device activation.
		AppRunner.click(film.findViewById(R.id.btnOrjinal));
		AppRunner.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(ActDeviceActivationMain.class, runner.settle().getClass());

		user.devices.add(new String[] { "1", "55", "Galaxy", "Cep Telefonu" });
		// Loads the new device into SharedActiveDevice, which the play check reads.
		new Utils.asynGetActiveDevice().execute(user.number);
		film = detail();
		assertEquals("55", cParameters.SharedActiveDevice.get(0).DeviceId);
		AppRunner.click(film.findViewById(R.id.btnOrjinal));
		Activity buy = runner.settle();
		assertEquals(Dialog_ChooseBuy.class, buy.getClass());
		// Without setPaidForTest the PayPal step is cancelled and the choose screen stays in
		// front.
		AppRunner.click(((ViewGroup) buy.findViewById(R.id.dialogchoosebuy_lnrPaypal)).getChildAt(0));
		assertEquals(buy, runner.settle());
		assertEquals("İşlem iptal edildi.", Dialog_ChooseBuy.resultInfo);

		AppRunner.click(buy.findViewById(R.id.dialogchoosebuy_btnkredikarti));
		Activity card = runner.settle();
		// An empty card form is refused on the screen before any request.
		AppRunner.click(card.findViewById(R.id.dialogcscreen_satinal));
		assertEquals("Lütfen tüm alanları doldurun.", OlderAccountTest.text(card.getWindow().getDecorView(), R.id.dialogcscreen_status));
		AppRunner.click(card.findViewById(R.id.ccchkVisa));
		pay(card);
		// The service records the payment with product "201" in column 1 but refuses it, as pay()
		// asserts.
		assertEquals("201", service.legacy.payments.get(0)[1]);

		card.finish();
		runner.settle();
		// Mobile payment only shows a dialog, which the negative button closes.
		AppRunner.click(buy.findViewById(R.id.dialogchoosebuy_btnmobil));
		assertEquals("Mobil Ödeme seçeneği şu an için kullanılamamaktadır.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		AppRunner.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		AppRunner.click(buy.findViewById(R.id.dialogchoosebuy_btnininall));
		Activity prepaid = runner.settle();
		// The prepaid form hides the card-type choice but is filled the same way.
		assertEquals(android.view.View.GONE, prepaid.findViewById(R.id.ccchkVisa).getVisibility());
		pay(prepaid);
		assertEquals(2, service.legacy.payments.size());
		// Both payments were refused, so the user owns no film.
		assertTrue(user.bought.isEmpty());

		// Play on a bookmark of the film goes through the same gates: the payment again, nothing plays.
		service.legacy.bookmarks.add(new String[] { "1", user.number, "201", "2", "60000" });
		// Closing both payment screens returns to the detail screen; page 3 of its pager is the
		// bookmarks.
		prepaid.finish();
		buy.finish();
		assertEquals(film, runner.settle());
		((android.support.v4.view.ViewPager) film.findViewById(R.id.actproductdetails_viewpager)).setCurrentItem(3);
		runner.settle();
		GridView marks = (GridView) film.findViewById(R.id.fragment_bookmark_grid);
		AppRunner.click(marks.getChildAt(0).findViewById(R.id.AdapterBookmark_Play));
		assertEquals(Dialog_ChooseBuy.class, runner.settle().getClass());
		// No detail screen started during the test has a media player, so nothing ever played.
		for (Activity screen : runner.started) {
			assertTrue(!(screen instanceof ActProductDetail) || ReflectionHelpers.getField(screen, "mMediaPlayer") == null);
		}
	}

	@Test
	public void aPaidFilmBoughtWithPayPalPlaysAndGoesOnFromTheSamePlaceInTheOtherLanguage() throws Exception {
		stubserver.SigninApi.User user = allowedUser(service);
		Activity film = film(2);
		// Makes PayPal report a completed payment.
		com.paypal.android.MEP.PayPal.setPaidForTest(true);
		AppRunner.click(film.findViewById(R.id.btnOrjinal));
		Activity buy = runner.settle();
		// PayPal takes the payment but the service does not register it: the user is told so.
		AppRunner.click(((ViewGroup) buy.findViewById(R.id.dialogchoosebuy_lnrPaypal)).getChildAt(0));
		assertEquals(buy, runner.settle());
		assertEquals("Ödemeniz alınamadı.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// The service now accepts the payment: the choose screen closes with result code 22 and a
		// "payment" extra of "paid".
		service.legacy.paymentsAccepted = true;
		AppRunner.click(((ViewGroup) buy.findViewById(R.id.dialogchoosebuy_lnrPaypal)).getChildAt(0));
		assertEquals(film, runner.settle());
		assertEquals(22, shadowOf(buy).getResultCode());
		assertEquals("paid", shadowOf(buy).getResultIntent().getStringExtra("payment"));
		// The payment taken, the film is the user's for the rental days.
		String until = java.time.LocalDate.now().plusDays(Integer.parseInt(service.state.settings.get("FilmDays")))
				.format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"));
		assertEquals(java.util.Arrays.asList("201", until), java.util.Arrays.asList(user.bought.get(0)));

		// A bought film plays in the screen with no ad step, from the film's HLS playlist.
		AppRunner.click(film.findViewById(R.id.btnOrjinal));
		runner.settle();
		android.media.MediaPlayer player = ReflectionHelpers.getField(film, "mMediaPlayer");
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource("http://" + service.address() + "/media/201_1.mp4/playlist.m3u8"),
				shadowOf(player).getDataSource());
		showControls(film);
		// Half of the 600000 ms duration is 300000 ms.
		touch((android.widget.SeekBar) film.findViewById(R.id.seekBar), 0.5f);
		runner.settle();
		showControls(film);
		// The other-language button loads the second file and must continue from at least 300000
		// ms.
		AppRunner.click(film.findViewById(R.id.btnAltyazili));
		runner.settle();
		player = ReflectionHelpers.getField(film, "mMediaPlayer");
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource("http://" + service.address() + "/media/201_2.mp4/playlist.m3u8"),
				shadowOf(player).getDataSource());
		assertTrue(player.getCurrentPosition() >= 300000);
		// A freshly started detail shows the rental end date.
		assertEquals(until + " kadar izlenebilir..", OlderAccountTest.text(detail().getWindow().getDecorView(), R.id.fragment_productdetails_detay_Gun));
	}

	/** Taps the video while its controls are hidden, as a user does to reach them. */
	static void showControls(Activity film) {
		// Taps at most twice and not at all when the controls are already visible.
		for (int i = 0; i < 2 && film.findViewById(R.id.lnControl).getVisibility() != android.view.View.VISIBLE; i++) {
			AppRunner.click(film.findViewById(R.id.surface));
		}
	}

	@Test
	public void theStartBringsHowManyDaysABoughtFilmCanBeWatched() throws Exception {
		// Launching the program first loads the start data, which brings the number of days shown.
		runner.launch();
		Activity film = film(2);
		assertEquals("2 gün izlenebilir.", OlderAccountTest.text(film.getWindow().getDecorView(), R.id.fragment_productdetails_detay_Gun));
	}

	/** Fills a payment form with a card and sends it; the stand-in refuses the payment. */
	void pay(Activity form) throws Exception {
		// fields and values pair up by index.
		int[] fields = { R.id.dialogcscreen_name, R.id.dialogcscreen_cardno1, R.id.dialogcscreen_cardno2, R.id.dialogcscreen_cardno3,
				R.id.dialogcscreen_cardno4, R.id.dialogcscreen_ccv };
		String[] values = { "AYSE YILMAZ", "4111", "1111", "1111", "1111", "123" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
		((Spinner) form.findViewById(R.id.dialogcscreen_month)).setSelection(3);
		((Spinner) form.findViewById(R.id.dialogcscreen_year)).setSelection(2);
		// Lets the spinner selections (month index 3, year index 2) take effect before the form is
		// sent.
		runner.settle();
		AppRunner.click(form.findViewById(R.id.dialogcscreen_satinal));
		runner.settle();
		// The service refuses the payment, so a failed status is expected every time.
		assertEquals("Ödemeniz alınamadı.", OlderAccountTest.text(form.getWindow().getDecorView(), R.id.dialogcscreen_status));
	}

	/** A touch on the rating bar at the given fraction of its width, as a finger gives it. */
	static void touch(android.widget.AbsSeekBar bar, float fraction) {
		// Used for both the rating bar and the seek bar.
		AppRunner.tappable(bar);
		// The fraction applies to the width inside the padding: width 200 with 10 on each side and
		// 0.8 gives 10 + 0.8 * 180 = 154.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP }) {
			// A down and an up at the same point, halfway down the bar.
			bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
		}
	}

	@Test
	public void aGuestIsSentToSignInAUserRatesAFilmAndSimilarFilmsAreListed() throws Exception {
		// A guest's rating opens the login screen.
		Activity film = film(0);
		touch((android.widget.RatingBar) film.findViewById(R.id.fragment_productdetails_detay_ratingBar), 0.8f);
		assertEquals(Dialog_Login.class, runner.settle().getClass());

		String user = OlderSettingsTest.signIn(service).number;
		film = detail();
		android.widget.RatingBar bar = (android.widget.RatingBar) film.findViewById(R.id.fragment_productdetails_detay_ratingBar);
		// 0.8 of a five-star bar is 4 stars; after the confirmation the service stores 4 for
		// product "101" under the user's number.
		touch(bar, 0.8f);
		AppRunner.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		runner.settle();
		assertEquals(Integer.valueOf(4), service.legacy.ratings.get("101").get(user));
		assertEquals(4f, bar.getRating(), 0f);
		assertEquals("4", OlderAccountTest.text(film.getWindow().getDecorView(), R.id.fragment_productdetails_detay_txtPuan));
		assertEquals("4.0 / 1 kişi puan verdi.", OlderAccountTest.text(film.getWindow().getDecorView(), R.id.fragment_productdetails_detay_txtOrtalama));

		((android.support.v4.view.ViewPager) film.findViewById(R.id.actproductdetails_viewpager)).setCurrentItem(2);
		runner.settle();
		ListView similar = (ListView) film.findViewById(R.id.listView1);
		assertEquals(17, similar.getAdapter().getCount());
		assertEquals("Sahildeki Ev", OlderAccountTest.text(similar.getAdapter().getView(0, null, similar), R.id.product_txtTitle));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneAUserListsPlaysFromAndDeletesABookmark() throws Exception {
		// The bookmark's last column is 243000 ms, shown as 00:04:03 (243 s is 4 min 3 s).
		service.legacy.bookmarks.add(new String[] { "1", allowedUser(service).number, "101", "2", "243000" });
		Activity film = film(0);
		android.view.View pager = film.findViewById(R.id.actproductdetails_viewpager);
		((android.support.v4.view.ViewPager) pager).setCurrentItem(3);
		runner.settle();
		assertTrue(pager.getHeight() > 100 && film.findViewById(R.id.actproductdetails_swipeytabs).isShown());
		GridView marks = (GridView) film.findViewById(R.id.fragment_bookmark_grid);
		assertEquals(1, marks.getAdapter().getCount());
		assertTrue(marks.getChildCount() > 0 && marks.getChildAt(0).isShown());
		android.view.View row = marks.getChildAt(0);
		assertEquals("00:04:03", OlderAccountTest.text(row, R.id.AdapterBookmark_txt));
		AppRunner.click(row.findViewById(R.id.AdapterBookmark_Play));
		// Playing from a bookmark goes through the ad as well.
		skipTheAd();
		android.media.MediaPlayer player = ReflectionHelpers.getField(film, "mMediaPlayer");
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource("http://" + service.address() + "/media/101_1.mp4/playlist.m3u8"),
				shadowOf(player).getDataSource());
		// Playback starts at the bookmark's position or later.
		assertTrue(player.isPlaying() && player.getCurrentPosition() >= 243000);
		android.view.View video = film.findViewById(R.id.surface);
		assertTrue(video.isShown() && video.getHeight() > 100);
		// The row found earlier is still on screen, and its delete empties both the service and
		// the grid.
		AppRunner.click(row.findViewById(R.id.AdapterBookmark_Delete));
		runner.settle();
		assertTrue(service.legacy.bookmarks.isEmpty());
		assertEquals(0, ((GridView) film.findViewById(R.id.fragment_bookmark_grid)).getAdapter().getCount());
	}

	/** A signed-in user on an authorised device whose phone the service knows as activated. */
	static stubserver.SigninApi.User allowedUser(ServiceStandIn service) throws Exception {
		// Column 1 of the device record must match the id set in start.
		stubserver.SigninApi.User user = OlderSettingsTest.signIn(service);
		user.devices.add(new String[] { "1", "55", "Galaxy", "Cep Telefonu" });
		// Loads the device into SharedActiveDevice before the phone is marked activated on the
		// service record.
		new Utils.asynGetActiveDevice().execute(user.number);
		user.phoneActivated = true;
		return user;
	}

	/** Plays the film from its detail: the pre-roll ad runs past its skip time and is skipped. */
	void playAfterTheAd(Activity film) throws Exception {
		AppRunner.click(film.findViewById(R.id.btnOrjinal));
		skipTheAd();
	}

	/** The pre-roll ad that the play starts runs past its skip time and is skipped. */
	void skipTheAd() throws Exception {
		// The ad screen's VideoView does not prepare in Robolectric, so a separate player prepared
		// on the ad's URL (600000 ms long through the provider) is handed to the ad's prepared
		// listener.
		ActAdvertisement ad = (ActAdvertisement) runner.settle();
		assertEquals("http://" + service.address() + "/media/ad_9001.mp4", ((ShadowVideoView) shadowOf(ad.videoView)).getVideoURIString());
		android.media.MediaPlayer adPlayer = new android.media.MediaPlayer();
		adPlayer.setDataSource(ad.advertisement.getContentUrl());
		adPlayer.prepare();
		((ShadowVideoView) shadowOf(ad.videoView)).getOnPreparedListener().onPrepared(adPlayer);
		ad.videoView.start();
		// Seeking to 6000 ms passes the skip time, so the skip button must be enabled.
		ad.videoView.seekTo(6000);
		runner.settle();
		assertTrue(ad.buttonSkip.isEnabled());
		AppRunner.click(ad.buttonSkip);
		runner.settle();
		// The first ad log that the service received must read "5001", "6", "1".
		assertEquals(java.util.Arrays.asList("5001", "6", "1"), java.util.Arrays.asList(service.detailApi.adLogs.get(0)));
	}

	@Test
	public void aFreeFilmAsksToActivateThePhoneThenPlaysAfterItsAdWithPauseSeekAndABookmark() throws Exception {
		stubserver.SigninApi.User user = allowedUser(service);
		// The phone is not activated, so play first asks about activation.
		user.phoneActivated = false;
		Activity film = film(0);
		AppRunner.click(film.findViewById(R.id.btnOrjinal));
		runner.settle();
		// The negative answer leaves the play button enabled for another try.
		AppRunner.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		runner.settle();
		assertTrue(film.findViewById(R.id.btnOrjinal).isEnabled());
		AppRunner.click(film.findViewById(R.id.btnOrjinal));
		runner.settle();
		// The positive answer opens the profile, where the number can be activated.
		AppRunner.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(ActEditUserInfo.class, runner.settle().getClass());

		user.phoneActivated = true;
		// After activation the screen is started again, and play goes through the ad.
		film = detail();
		playAfterTheAd(film);
		android.media.MediaPlayer player = ReflectionHelpers.getField(film, "mMediaPlayer");
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource("http://" + service.address() + "/media/101_1.mp4/playlist.m3u8"),
				shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());

		showControls(film);
		// Pause stops the player and shows the play button, which starts it again.
		AppRunner.click(film.findViewById(R.id.btnPause));
		assertTrue(!player.isPlaying());
		assertEquals(android.view.View.VISIBLE, film.findViewById(R.id.btnPlay).getVisibility());
		AppRunner.click(film.findViewById(R.id.btnPlay));
		assertTrue(player.isPlaying());

		showControls(film);
		touch((android.widget.SeekBar) film.findViewById(R.id.seekBar), 0.5f);
		runner.settle();
		// Half the bar is 300000 ms; only the prefix "00:05:0" is compared, which allows for a few
		// seconds of playback.
		assertTrue(OlderAccountTest.text(film.getWindow().getDecorView(), R.id.txtCurrentTime).startsWith("00:05:0"));
		assertEquals("00:10:00", OlderAccountTest.text(film.getWindow().getDecorView(), R.id.txtDuration));

		showControls(film);
		AppRunner.click(film.findViewById(R.id.actproductdetails_addbookmark));
		Activity emotions = runner.settle();
		GridView grid = (GridView) emotions.findViewById(R.id.dialogbookmark_grid);
		// Item 1 of the emotion grid is the second emotion, whose ID must appear in the stored
		// bookmark.
		AppRunner.clickItem(grid, 1);
		runner.settle();
		String[] mark = service.legacy.bookmarks.get(0);
		// Columns 1 to 3 of the bookmark are the user's number, the product and the emotion ID,
		// and column 4 is a position at or after the seek.
		assertEquals(java.util.Arrays.asList(user.number, "101", String.valueOf(cParameters.SharedEmotion.get(1).ID)), java.util.Arrays.asList(mark).subList(1, 4));
		assertTrue(Integer.parseInt(mark[4]) >= 300000);

		// A second bookmark offers the same three emotions.
		showControls(film);
		AppRunner.click(film.findViewById(R.id.actproductdetails_addbookmark));
		assertEquals(3, ((GridView) runner.settle().findViewById(R.id.dialogbookmark_grid)).getAdapter().getCount());
	}

	@Test
	public void aFilmLeftWhileItsStreamStillOpensStopsAndOffersPlayAgain() throws Exception {
		allowedUser(service);
		// A stream that has not opened yet when the user leaves the screen.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, -1));
		Activity film = film(0);
		playAfterTheAd(film);
		android.media.MediaPlayer player = ReflectionHelpers.getField(film, "mMediaPlayer");
		// The device's player refuses a pause before the stream is open.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(film);
		// After leaving, the play button is offered.
		assertEquals(android.view.View.VISIBLE, film.findViewById(R.id.btnPlay).getVisibility());
	}

	@Test
	public void onAnOldDeviceTheFilmPlaysFullScreenAfterItsAd() throws Exception {
		allowedUser(service);
		// API level 10 sends playback to the full-screen ActPlayer, which gets the plain mp4
		// address rather than the playlist.
		cParameters.getDevice().apiLevel = 10;
		Activity film = film(0);
		playAfterTheAd(film);
		ActPlayer player = (ActPlayer) runner.current();
		assertEquals("http://" + service.address() + "/media/101_1.mp4", ((ShadowVideoView) shadowOf(player.vid)).getVideoURIString());
		// Back from the player returns to the detail screen, which then asks for portrait
		// orientation.
		player.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		runner.settle();
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, film.getRequestedOrientation());
	}
}
