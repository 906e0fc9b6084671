package com.aldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aldavel.entity.Settings2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** The older home, ActMain, started by its intent against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OlderHomeTest extends StandInTestBase {

	/** A session of the stand-in's (user 7): the home opens without the first-run wizard. */
	static void freshHome() {
		Settings2.userId = "7";
	}

	/** No user of either generation is left signed in. */
	static void signOut() {
		Settings2.userId = null;
	}

	static Activity home(AppRunner runner) throws Exception {
		return runner.start(new Intent(RuntimeEnvironment.getApplication(), ActMain.class));
	}

	/** Opens the older home, swipes to a tab and taps a tile there: the screen that it opens. */
	static Activity tile(AppRunner runner, int tab, int tile) throws Exception {
		Activity home = home(runner);
		((android.support.v4.view.ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(tab);
		runner.settle();
		AppRunner.click(home.findViewById(tile));
		return runner.settle();
	}

	/** Types into a shown search box as a user does; its drop-down lists the suggestions. */
	static void type(View box, String text) {
		AppRunner.tappable(box);
		box.requestFocus();
		((android.widget.TextView) box).setText(text);
	}

	/**
	 * Taps a suggestion in the search box's drop-down list. Robolectric never marks a window visible
	 * to its app, so the box does not open the list by itself as on a device once its filter is done.
	 */
	static void clickSuggestion(AppRunner runner, View box, int position) throws Exception {
		((android.widget.AutoCompleteTextView) box).showDropDown();
		runner.settle();
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
		AppRunner.click(list.getChildAt(position).findViewById(R.id.AutoCompleteAdapter_ln1));
	}

	static List<String> names(ListAdapter adapter) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((cCategories) adapter.getItem(i)).CategoryName);
		}
		return out;
	}

	@Test
	public void tabsShowTheServiceCategoriesAndShowroomAndASuggestionOpensItsFilm() throws Exception {
		OlderSettingsTest.signIn(service).devices.add(new String[] { "1", "42", "Tablet", "Cep Telefonu" });
		Activity home = home(runner);
		assertEquals("Tablet", cParameters.SharedActiveDevice.get(0).DeviceModel);
		assertEquals(Arrays.asList("Kategoriler", "Vitrin", "Hemen İzle", "Öde İzle", "Kanallar"),
				AppRunner.texts(home.findViewById(R.id.swipeytabs)));
		ListView categories = (ListView) home.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("Hemen İzle", "Diziler", "Yeni Filmler", "Kiralık Filmler", "Türler", "Kanallar",
				"Kanallar - vidivodo", "Kanallar - trt"), names(categories.getAdapter()));
		assertEquals("Dağın Ardı şimdi ücretsiz", AppRunner.texts(home.findViewById(R.id.textView1)).get(0));

		AppRunner.click(home.findViewById(R.id.actmain_btnSearch));
		runner.settle();
		AutoCompleteAdapter suggestions = (AutoCompleteAdapter) ((android.widget.AutoCompleteTextView) home
				.findViewById(R.id.actmain_txtara)).getAdapter();
		assertEquals(View.VISIBLE, home.findViewById(R.id.actmain_linearara).getVisibility());
		// Typed in capitals, the Turkish I of "Rüzgârı" still finds it.
		type(home.findViewById(R.id.actmain_txtara), "RÜZGÂRI");
		runner.settle();
		assertEquals(1, suggestions.getCount());
		type(home.findViewById(R.id.actmain_txtara), "kuzey");
		runner.settle();
		assertEquals(1, suggestions.getCount());
		clickSuggestion(runner, home.findViewById(R.id.actmain_txtara), 0);
		assertTrue(runner.settle().getClass().getSimpleName().equals("ActProductDetail"));
		assertEquals("Kuzey Rüzgârı", cParameters.objProductDetail.TitleOriginal);

		AppRunner.click(home(runner).findViewById(R.id.imageView1));
		assertEquals("ActProductDetail", runner.settle().getClass().getSimpleName());
		assertEquals("Dağın Ardı", cParameters.objProductDetail.TitleOriginal);
	}

	@Test
	public void withoutTheServiceASuggestionOrTileLeavesTheHomeOnScreen() throws Exception {
		freshHome();
		Activity home = home(runner);
		AppRunner.click(home.findViewById(R.id.actmain_btnSearch));
		runner.settle();
		type(home.findViewById(R.id.actmain_txtara), "kuzey");
		runner.settle();
		service.stop();
		clickSuggestion(runner, home.findViewById(R.id.actmain_txtara), 0);
		assertEquals(home, runner.settle());
		int[][] tiles = { { 2, R.id.fragment_hemenizle_ImageView02 }, { 2, R.id.fragment_hemenizle_ImageView03 }, { 4, R.id.fragment_kanallar_ImageView03 } };
		for (int[] tile : tiles) {
			((android.support.v4.view.ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(tile[0]);
			runner.settle();
			AppRunner.click(home.findViewById(tile[1]));
			assertEquals(home, runner.settle());
		}
	}

	@Test
	public void afterTheScreenTurnsAShowroomFilmOpensFromTheNewHome() throws Exception {
		freshHome();
		home(runner).recreate();
		runner.settle();
		// The home that the host made anew (ActMain keeps its search bar in a static field).
		Activity turned = (Activity) ActMain._sActmain_linearara.getContext();
		AppRunner.click(turned.findViewById(R.id.imageView1));
		assertEquals("ActProductDetail", runner.settle().getClass().getSimpleName());
		assertTrue(turned.isFinishing());
	}

	@Test
	public void aGuestGetsTheWizardAndSettingsBackClosesTheSearchThenAsksAndTheCampaignShowsOnce() throws Exception {
		// The start registers a device of the campaign's model, with its free-film days and the campaign's text.
		ShadowBuild.setModel("GT-I9300");
		new AppRunner().launch();
		assertEquals("Welcome", home(runner).getClass().getSimpleName());
		Activity home = runner.started.get(0);
		AlertDialog campaign = ShadowAlertDialog.getLatestAlertDialog();
		String text = "Bu cihaza özel 30 gün ücretsiz film izleme hakkınız var.";
		assertEquals(text, shadowOf(campaign).getMessage().toString());
		AppRunner.click(campaign.getButton(AlertDialog.BUTTON_NEGATIVE));
		runner.settle();

		AppRunner.click(home.findViewById(R.id.actmain_btnSettings));
		assertEquals(ActSettings.class, runner.settle().getClass());
		assertFalse(home.isFinishing());

		AppRunner.click(home.findViewById(R.id.actmain_btnSearch));
		runner.settle();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(View.GONE, home.findViewById(R.id.actmain_linearara).getVisibility());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Çıkmak istediğinize emin misiniz?", shadowOf(exit).getMessage().toString());
		AppRunner.click(exit.getButton(AlertDialog.BUTTON_POSITIVE));
		runner.settle();
		assertTrue(home.isFinishing());

		home(new AppRunner());
		int campaigns = 0;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			campaigns += d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)
					&& text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())) ? 1 : 0;
		}
		assertEquals(1, campaigns);
	}
}
