/*
 * Tests the external channel screens reached from the older home's channels tab: category grids,
 * sub-categories, video lists, keyword search, page-by-page loading, video detail, handing videos
 * to the device's player, and back navigation. Each test starts from OlderHomeTest.freshHome and
 * reaches screens by clicking tiles and rows through AppRunner; runner.settle() returns the screen
 * left in front. names reads a grid's items as text, grid, tap and subCategories are shared steps,
 * and viewed takes the next intent the app sent outside. Some tests stop the service partway to
 * check that a failed load leaves the current screen unchanged.
 */
package com.aldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The external channels, from the older home's channels tab, against the stand-in's channel data. */
@RunWith(RobolectricTestRunner.class)
public class OlderChannelsTest extends StandInTestBase {

	@Before
	public void start() {
		// Every test starts from a fresh older home.
		OlderHomeTest.freshHome();
	}

	/**
	 * Category items carry only a category name and videos a product name, so category grids and
	 * video grids both read as plain lists.
	 */
	static List<String> names(ListAdapter adapter) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			cProduct p = (cProduct) adapter.getItem(i);
			out.add(p.ProductName != null ? p.ProductName : p.ProductCategoryName);
		}
		return out;
	}

	@Test
	public void theVidivodoTileListsItsCategoriesAndASearchItsVideosAndBackReturnsToTheChannelsTab() throws Exception {
		Activity home = OlderHomeTest.home(runner);
		// Child 4 of the tab strip is the channels tab; the test later checks that back returns to
		// page 4 with that tab selected.
		AppRunner.click(((ViewGroup) home.findViewById(R.id.swipeytabs)).getChildAt(4));
		runner.settle();
		AppRunner.click(home.findViewById(R.id.fragment_kanallar_ImageView03));
		Activity channel = runner.settle();
		assertEquals(ActCategoriesOfExternalContent.class, channel.getClass());
		assertEquals(Arrays.asList("Komik Anlar", "Doğa"), names(((GridView) channel.findViewById(R.id.actproductlist_list)).getAdapter()));

		// The header row holds the back label and the channel's title.
		assertEquals(Arrays.asList("Geri", "VİDİVODO"), AppRunner.texts((View) channel.findViewById(R.id.actproductlist_txt).getParent()));
		View search = channel.findViewById(R.id.actproductlist_btnSearch);
		// The search button must pass the unworded check and be visible before it is used.
		assertEquals(Arrays.asList(), OlderAccountTest.unworded(search));
		assertEquals(true, search.isShown());
		AppRunner.click(search);
		// An empty keyword is refused on the screen with a toast and no screen change.
		AppRunner.click(channel.findViewById(R.id.submitSearch));
		assertEquals("Lütfen aranacak bir kelime girin.", ShadowToast.getTextOfLatestToast());
		((EditText) channel.findViewById(R.id.keyword)).setText("KARTAL");
		AppRunner.click(channel.findViewById(R.id.submitSearch));
		Activity found = runner.settle();
		assertEquals(ActProductListOfExternalContent.class, found.getClass());
		assertEquals(Arrays.asList("Kartalın Uçuşu"), names(((GridView) found.findViewById(R.id.actproductlist_list)).getAdapter()));

		// The first back leaves the results for the channel screen, and the second back leaves the
		// channel screen for the home.
		found.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		runner.settle().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Activity back = runner.settle();
		assertEquals(ActMain.class, back.getClass());
		assertEquals(4, ((ViewPager) back.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(true, ((ViewGroup) back.findViewById(R.id.swipeytabs)).getChildAt(4).isSelected());
	}

	@Test
	public void aLongCategoryListLoadsOnePageAtEachScrollToItsEndAndStaysWhereTheUserScrolled() throws Exception {
		// Adds 248 categories to channel 0 in the service's seed data; with its 2 existing
		// categories the channel has 250.
		org.w3c.dom.Element catalog = stubserver.State.first(service.state.seed, "catalog");
		for (int i = 0; i < 248; i++) {
			org.w3c.dom.Element c = service.state.seed.getOwnerDocument().createElement("channelcategory");
			c.setAttribute("channel", "0");
			c.setAttribute("id", String.valueOf(1000 + i));
			c.setAttribute("name", "Kategori " + i);
			catalog.appendChild(c);
		}
		GridView grid = grid(OlderHomeTest.tile(runner, 4, R.id.fragment_kanallar_ImageView03));
		// Pages hold 100 items: 100 at first, 200 after one scroll to the end, then the remaining
		// 50 for 250.
		assertEquals(100, grid.getAdapter().getCount());
		OlderListsTest.scrollToEnd(grid);
		runner.settle();
		assertEquals(200, grid.getAdapter().getCount());
		OlderListsTest.scrollToEnd(grid);
		runner.settle();
		assertEquals(250, grid.getAdapter().getCount());
		// Index 199 is "Kategori 197" because the two original categories come first: 199 - 2 =
		// 197.
		assertEquals("Kategori 197", ((cProduct) grid.getAdapter().getItem(199)).ProductCategoryName);
		// The grid shows the last rows of the page before, where the user had scrolled to.
		assertTrue(grid.getFirstVisiblePosition() > 190 && grid.getFirstVisiblePosition() < 200);
	}

	@Test
	public void aCategoryThatFailsToLoadLeavesItsListAsItWas() throws Exception {
		// Stops the service on the sub-category screen, then taps its only item.
		Activity sub = subCategories();
		service.stop();
		tap(grid(sub), 0);
		// The failed load opens no screen and leaves the grid's content as it was.
		assertEquals(sub, runner.settle());
		assertEquals(Arrays.asList("Kuşlar"), names(grid(sub).getAdapter()));

		// The same holds one level up, on the channel's category grid.
		sub.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Activity channel = runner.settle();
		tap(grid(channel), 0);
		assertEquals(channel, runner.settle());
		assertEquals(Arrays.asList("Komik Anlar", "Doğa"), names(grid(channel).getAdapter()));
	}

	@Test
	public void aCategoryOpensItsSubCategoriesOrItsVideos() throws Exception {
		Activity sub = subCategories();
		GridView grid = (GridView) sub.findViewById(R.id.actproductlist_list);
		assertEquals(Arrays.asList("Kuşlar"), names(grid.getAdapter()));
		// The sub-category's item opens its videos.
		AppRunner.click(AppRunner.row(grid, 0).findViewById(R.id.productvidivodo_lnr));
		Activity videos = runner.settle();
		assertEquals(ActProductListOfExternalContent.class, videos.getClass());
		assertEquals(Arrays.asList("Kartalın Uçuşu"), names(((GridView) videos.findViewById(R.id.actproductlist_list)).getAdapter()));

		videos.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		grid = (GridView) runner.settle().findViewById(R.id.actproductlist_list);
		// On the channel grid, tapping a row's productvidivodo_lnr opens the category's videos
		// directly, while productvidivodo_lnr2 in the same row (used by subCategories) opens its
		// sub-categories.
		AppRunner.click(AppRunner.row(grid, 0).findViewById(R.id.productvidivodo_lnr));
		Activity funny = runner.settle();
		assertEquals(ActProductListOfExternalContent.class, funny.getClass());
		assertEquals(Arrays.asList("Kedi ve Kutu", "Kaykaycının Düşüşü"), names(((GridView) funny.findViewById(R.id.actproductlist_list)).getAdapter()));
	}

	@Test
	public void aVidivodoVideoOpensItsDetailWithSimilarVideosPlaysInTheDevicesPlayerAndBackLeadsToTheList() throws Exception {
		// Playing needs a user who passes the sign-in, device and phone checks.
		OlderDetailTest.allowedUser(service);
		cParameters.getDevice().deviceId = 55;
		GridView grid = grid(OlderHomeTest.tile(runner, 4, R.id.fragment_kanallar_ImageView03));
		AppRunner.click(AppRunner.row(grid, 0).findViewById(R.id.productvidivodo_lnr));
		Activity videos = runner.settle();
		grid = (GridView) videos.findViewById(R.id.actproductlist_list);
		AppRunner.click(AppRunner.row(grid, 0).findViewById(R.id.productvidivodo_lnr));
		Activity detail = runner.settle();
		assertEquals(ActProductDetail.class, detail.getClass());
		assertEquals("Kedi ve Kutu", cParameters.objProductDetail.TitleOriginal);
		// The texts under the title's parent are the title, the duration and the category joined
		// with the duration.
		assertEquals(Arrays.asList("Kedi ve Kutu", "2:10 saniye", "Komik Anlar - 2:10"), AppRunner.texts((View) detail.findViewById(R.id.fragment_productdetails_detay_Title).getParent()));
		assertEquals("http://" + service.address() + "/media/video_7001.mp4", cParameters.objProductDetail.Files.get(0).VirtualPath);
		// The similar list holds one video, the category's other one.
		assertEquals("Kaykaycının Düşüşü", cParameters.SharedSelectedProducts.get(0).ProductName);
		assertEquals(1, cParameters.SharedSelectedProducts.size());

		// The original-language button hands the file to the device's player instead of playing it
		// in the screen.
		AppRunner.click(detail.findViewById(R.id.btnOrjinal));
		assertEquals("http://" + service.address() + "/media/video_7001.mp4", viewed());

		// Back returns to the same video-list screen instance.
		detail.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(videos, runner.settle());
	}

	/** The video that the app hands to the device's player next (ACTION_VIEW of a video), waiting for it. */
	String viewed() throws Exception {
		// Waits until the app has sent an intent outside, then removes the oldest one so that the
		// next call sees the next intent.
		runner.await(() -> !runner.outside.isEmpty());
		android.content.Intent view = runner.outside.remove(0);
		assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/*", view.getType());
		return view.getDataString();
	}

	/** Opens vidivodo's channel from the older home and taps its first category: its sub-categories. */
	private Activity subCategories() throws Exception {
		// Opens the first channel tile from the home's channels tab.
		GridView grid = grid(OlderHomeTest.tile(runner, 4, R.id.fragment_kanallar_ImageView03));
		AppRunner.click(AppRunner.row(grid, 0).findViewById(R.id.productvidivodo_lnr2));
		Activity sub = runner.settle();
		assertEquals(ActSubCategoriesOfExternalContent.class, sub.getClass());
		return sub;
	}

	/**
	 * Every external-content screen uses the same grid id, so one lookup serves all levels.
	 */
	static GridView grid(Activity screen) {
		return (GridView) screen.findViewById(R.id.actproductlist_list);
	}

	/**
	 * Taps the row's productvidivodo_lnr, which opens the item itself, as opposed to its
	 * sub-categories.
	 */
	static void tap(GridView grid, int row) {
		AppRunner.click(AppRunner.row(grid, row).findViewById(R.id.productvidivodo_lnr));
	}

	@Test
	public void theTrtRowListsItsArchiveWhoseVideosPlayInTheDevicesPlayerAndBackLeadsUpToTheHome() throws Exception {
		// Reaches the channel through a category row of the home list rather than through the
		// channels tab.
		Activity home = OlderHomeTest.home(runner);
		android.widget.ListView categories = (android.widget.ListView) home.findViewById(R.id.listView1);
		// The TRT row lies below the screen's end: the user scrolls it into view.
		categories.setSelection(7);
		// settle() lets the list lay out row 7 before the row is looked up.
		runner.settle();
		AppRunner.click(AppRunner.row(categories, 7).findViewById(R.id.lnrCategoryName));
		Activity channel = runner.settle();
		assertEquals(ActCategoriesOfExternalContent.class, channel.getClass());
		assertEquals(Arrays.asList("TRT Belgesel", "TRT Dizi", "Kapadokya Belgeseli"), names(grid(channel).getAdapter()));

		// A category opens its sub-categories, a sub-category its videos, and a video plays its file.
		tap(grid(channel), 0);
		Activity sub = runner.settle();
		assertEquals(ActSubCategoriesOfExternalContent.class, sub.getClass());
		assertEquals(Arrays.asList("Doğa"), names(grid(sub).getAdapter()));
		// The older screens load each picture from the address the service gives: its image resizer's.
		com.nostra13.universalimageloader.cache.memory.MemoryCache images = cParameters.ImageLoader.getMemoryCache();
		// Pictures go through the service's resizer with the source path as its src parameter.
		String resizer = "http://" + service.address() + "/ImageResizer.aspx?src=";
		// A cache key must continue with "&" after the path, which shows the address carries
		// further parameters after the source path.
		runner.await(() -> images.keys().stream().anyMatch(k -> k.startsWith(resizer + "channels/612.jpg&")));
		tap(grid(sub), 0);
		Activity videos = runner.settle();
		assertEquals(ActProductListOfExternalContent.class, videos.getClass());
		assertEquals(Arrays.asList("Boğazın Kuşları"), names(grid(videos).getAdapter()));
		runner.await(() -> images.keys().stream().anyMatch(k -> k.startsWith(resizer + "videos/7102.jpg&")));
		tap(grid(videos), 0);
		assertEquals("http://" + service.address() + "/media/video_7102.mp4", viewed());

		videos.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		sub = runner.settle();
		assertEquals(ActSubCategoriesOfExternalContent.class, sub.getClass());
		assertEquals(Arrays.asList("Doğa"), names(grid(sub).getAdapter()));
		sub.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		channel = runner.settle();
		assertEquals(ActCategoriesOfExternalContent.class, channel.getClass());

		// A category's video that its list gives without a file asks the service for its file first.
		tap(grid(channel), 1);
		videos = runner.settle();
		// This category's list has a video without a file, so the tap must first ask the service
		// for the file before handing it to the player.
		assertEquals(Arrays.asList("Köy Hikâyeleri - 1. Bölüm"), names(grid(videos).getAdapter()));
		tap(grid(videos), 0);
		assertEquals("http://" + service.address() + "/media/video_7103.mp4", viewed());

		// Back leads up through the channel's screens (a video list's back is its sub-categories screen) to the home.
		videos.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		sub = runner.settle();
		assertEquals(ActSubCategoriesOfExternalContent.class, sub.getClass());
		sub.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		channel = runner.settle();
		assertEquals(Arrays.asList("TRT Belgesel", "TRT Dizi", "Kapadokya Belgeseli"), names(grid(channel).getAdapter()));
		channel.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		// The third back leaves the channel screen for the home.
		assertEquals(ActMain.class, runner.settle().getClass());
	}
}
