package com.aldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.aldavel.entity.AppState;
import com.aldavel.entity.Product;
import com.aldavel.entity.Settings2;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's pages, each opened from Drawer's menu against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends StandInTestBase {

	/** Opens the menu and taps the row with this title, as a user would. */
	private void choose(String title) throws Exception {
		Drawer.drawerLayout.openDrawer(android.view.Gravity.START);
		idle();
		for (int turn = 0; turn < 2; turn++) {
			for (int i = 0; i < Drawer.drawerList.getChildCount(); i++) {
				View row = Drawer.drawerList.getChildAt(i);
				if (AppRunner.texts(row).contains(title)) {
					android.app.Fragment before = page();
					int position = Drawer.drawerList.getFirstVisiblePosition() + i;
					AppRunner.clickItem(Drawer.drawerList, position);
					idle();
					if (page() instanceof FragmentWebView) {
						// The page ends loading, as a browser's would.
						WebView web = ((FragmentWebView) page()).webView;
						shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
					}
					if (page() != before) {
						runner.settle();
					}
					return;
				}
			}
			// The rows below the screen's end are scrolled into view.
			Drawer.drawerList.setSelection(Drawer.drawerList.getCount() - 1);
			idle();
		}
		throw new AssertionError(title + " not in " + AppRunner.texts(Drawer.drawerList));
	}

	/** Lets the menu's slide and layout run to their end; a drawn frame moves the slide on. */
	private void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		runner.frame();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	private android.app.Fragment page() {
		return Drawer.activity.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The film ids of a row of posters. */
	private static List<String> ids(ViewGroup posters) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < posters.getChildCount(); i++) {
			ids.add(((Product) posters.getChildAt(i).getTag()).getProductId());
		}
		return ids;
	}

	private static Intent assertOpensDetailOf(String id, View poster) {
		AppRunner.click(poster);
		Intent detail = started();
		assertEquals(ActivityProductDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, ((Product) detail.getParcelableExtra("Product")).getProductId());
		return detail;
	}

	private String fetch(String url) throws Exception {
		// As a browser does, the address's non-ASCII letters are sent percent-encoded.
		try (InputStream in = new URL(new java.net.URI(url).toASCIIString()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void homeShowsTheNewestAndBestRatedFilmsAndTheBannerAndAPosterOpensItsDetail() throws Exception {
		runner.launch();
		choose("Anasayfa");
		FragmentHome home = (FragmentHome) page();
		assertEquals(Arrays.asList("106", "112", "117", "201", "204", "303", "104", "110"), ids(home.newAddedList));
		assertEquals(Arrays.asList("401", "106", "201", "101", "303", "117", "109", "114"), ids(home.mostWatchedList));
		assertTrue(((ImageView) home.mostWatchedList.getChildAt(0)).getDrawable() != null);
		Intent detail = assertOpensDetailOf("401", home.mostWatchedList.getChildAt(0));

		assertTrue(home.bannerImage.getDrawable() != null);
		AppRunner.click(home.bannerImage);
		assertEquals(service.pages.bannerLink, started().getDataString());
		// A banner for a partner app that is not installed links to the app's store page.
		service.pages.bannerApp = "5";
		choose("Anasayfa");
		AppRunner.click(((FragmentHome) page()).bannerImage);
		assertEquals("https://play.google.com/store/apps/details?id=com.example.news", started().getDataString());
		// Home once more, left with back while its banner call waits (on the stand-in's account table): the late banner stops nothing.
		synchronized (service.signin) {
			choose("Anasayfa");
			Drawer.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		runner.settle();
		assertTrue(page() instanceof FragmentHome && !Drawer.activity.isFinishing());

		// The detail screen's page view reaches the analytics stand-in.
		runner.start(detail);
		assertTrue(ShadowLog.getLogsForTag("mua").stream().anyMatch(l -> l.msg.equals("analytics hit: pageview /Anadolu'nun Kuşları")));
	}

	@Test
	public void theFilmGridsShowTheirCategoryAndAPosterOpensItsDetail() throws Exception {
		// A fresh start while the service has no national film: that grid is empty until the films are there.
		AppState.nationalProducts = null;
		national("213", "-213");
		runner.launch();
		choose("Yerli Filmler");
		assertTrue(page() instanceof FragmentProductList);
		assertEquals(0, FragmentProductList.productGrid.getAdapter().getCount());
		national("-213", "213");
		choose("Yerli Filmler");
		assertEquals(Arrays.asList("101", "104", "109", "114"), ids(FragmentProductList.productGrid));
		choose("Yabancı Filmler");
		assertEquals(18, FragmentProductList.productGrid.getAdapter().getCount());
		assertOpensDetailOf("101", FragmentProductList.productGrid.getChildAt(0));
	}

	/** Renames the national category (213) in the stand-in's films. */
	private void national(String from, String to) {
		NodeList films = service.state.seed.getElementsByTagName("film");
		for (int i = 0; i < films.getLength(); i++) {
			Element film = (Element) films.item(i);
			film.setAttribute("categories", film.getAttribute("categories").replace(from, to));
		}
	}

	@Test
	public void theTrtArchiveOpensSubCategoriesAndPlaysAFilm() throws Exception {
		runner.launch();
		choose("TRT Arşivi");
		assertEquals(Arrays.asList("TRT Arşivi", "TRT Belgesel", "TRT Dizi", "Kapadokya Belgeseli"), AppRunner.texts(page().getView()));
		AppRunner.click(((FragmentCategoryListTrt) page()).categoryGrid.getChildAt(0));
		runner.settle();
		AppRunner.click(((FragmentCategoryListTrt) page()).categoryGrid.getChildAt(0));
		runner.settle();
		assertTrue(AppRunner.texts(page().getView()).contains("Boğazın Kuşları"));
		// A sub-level's pictures are asked of the image resizer by their paths, as the top level's.
		com.nostra13.universalimageloader.cache.memory.MemoryCache images = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache();
		runner.await(() -> images.keys().stream().anyMatch(k -> k.contains("/ImageResizer.aspx?src=videos/7102.jpg&")));
		assertTrue(images.keys().toString(), images.keys().stream().noneMatch(k -> k.contains("src=http") && k.contains("videos/7102")));
		AppRunner.click(((FragmentCategoryListTrt) page()).categoryGrid.getChildAt(0));
		assertEquals("http://" + service.address() + "/media/video_7102.mp4", started().getDataString());
	}

	@Test
	public void helpPagesComeFromTheServiceAndTheContactPageCarriesTheUser() throws Exception {
		Settings2.userId = "77";
		Settings2.userName = "ayse@example.com";
		Settings2.name = "Ayşe";
		runner.launch();
		choose("Yardım");
		choose("Sıkça Sorulan Sorular");
		WebView web = ((FragmentWebView) page()).webView;
		assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("Menüden bir film seçin"));
		choose("Bize Ulaşın");
		String contact = fetch(shadowOf(((FragmentWebView) page()).webView).getLastLoadedUrl());
		assertTrue(contact, contact.contains("value=\"77\"") && contact.contains("value=\"ayse@example.com\"") && contact.contains("value=\"Ayşe\""));
		choose("Hakkımızda");
		assertTrue(AppRunner.texts(page().getView()).toString(), AppRunner.texts(page().getView()).get(1).contains("1.0"));
		choose("Açık Kaynak Lisansları");
		assertTrue(AppRunner.texts(page().getView()).toString().contains("Universal Image Loader"));
	}

	@Test
	public void searchWaitsForBothListsThenChoosingAFilmOpensItsDetail() throws Exception {
		runner.launch();
		// Before the two film lists are in, search only says so.
		AppState.internationalProducts = null;
		AppState.nationalProducts = null;
		choose("Arama");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.searchEngineNotReady), ShadowToast.getTextOfLatestToast());
		assertTrue(Drawer.searchView.getVisibility() != View.VISIBLE);
		choose("Yabancı Filmler");
		assertTrue(Drawer.searchView.getVisibility() != View.VISIBLE);
		// The second list opens the search box by itself.
		choose("Yerli Filmler");
		assertTrue(Drawer.searchView.getVisibility() == View.VISIBLE);
		Drawer.searchView.setText("Kar");
		ListAdapter suggestions = Drawer.searchView.getAdapter();
		// The filter runs on its own thread (the box's blinking cursor never lets the app settle).
		runner.await(() -> suggestions.getCount() > 0);
		assertEquals(1, suggestions.getCount());
		// Robolectric never marks a window visible to its app, so the box does not open its drop-down by itself.
		Drawer.searchView.showDropDown();
		idle();
		assertOpensDetailOf("113", shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView().getChildAt(0));
	}

	@Test
	public void signingOutAsksFirstThenTheMenuShowsTheSignedOutItems() throws Exception {
		Settings2.userId = "77";
		Settings2.name = "Ayşe";
		runner.launch();
		choose("Çıkış");
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		AppRunner.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		runner.settle();
		assertEquals(null, Settings2.userId);
		Drawer.drawerLayout.openDrawer(android.view.Gravity.START);
		runner.settle();
		assertEquals(Arrays.asList("Anasayfa", "Yabancı Filmler", "Yerli Filmler", "TRT Arşivi", "Arama", "Yardım"), AppRunner.texts(Drawer.drawerList));
	}

	@Test
	public void thePartnerAppPopupShowsAtMostTheDailyCountAndItsInstallIsLogged() throws Exception {
		runner.launch();
		String device = "" + AppState.getDeviceInfo().deviceId;
		AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((ImageView) popup.findViewById(R.id.imageViewMarketAppBanner)).getDrawable() != null);
		assertEquals(Arrays.asList("3", "null", device, "0"), Arrays.asList(service.pages.userLogs.get(0)));
		AppRunner.click(popup.getButton(DialogInterface.BUTTON_POSITIVE));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.example.weather", started().getDataString());

		// Once the app is installed, the next start congratulates and logs the install; the other app is offered.
		android.content.pm.PackageInfo weather = new android.content.pm.PackageInfo();
		weather.packageName = "com.example.weather";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weather);
		new AppRunner().launch();
		assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Tebrikler, Hava Durumu"));
		assertEquals(Arrays.asList("3", device), Arrays.asList(service.pages.deviceLogs.get(0)));
		assertEquals(Arrays.asList("5", "3"), Arrays.asList(service.pages.userLogs.get(1)[0], service.pages.userLogs.get(2)[0]));
		assertEquals("1", service.pages.userLogs.get(2)[3]);

		// The daily count (2) is reached: the third start offers nothing.
		ShadowAlertDialog.reset();
		new AppRunner().launch();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, service.pages.userLogs.size());
	}
}
