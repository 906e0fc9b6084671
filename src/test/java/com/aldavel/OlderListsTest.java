/*
 * Robolectric tests that reach the older film and category grids from ActMain the way a user does,
 * each starting with a user id set so the home opens straight to its tabs. scrollToEnd pulls the
 * grid's private scroll listener out by reflection and feeds it a fling that ends on the last row,
 * which the first test expects to grow the grid from 15 to 18 films. The other tests follow the
 * series tile to its categories and episodes, then stop the service to check that a failed load
 * leaves the current list on screen.
 */
package com.aldavel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older film and category grids, reached from ActMain as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class OlderListsTest extends StandInTestBase {

	@Before
	public void start() {
		OlderHomeTest.freshHome();
	}

	/** Scrolls a grid to its last row as a user's fling does. */
	static void scrollToEnd(GridView grid) throws Exception {
		// The listener is a private field of AbsListView, so reflection lets the grid's own
		// handler run without a real touch scroll; if the framework renames the field,
		// getDeclaredField throws NoSuchFieldException.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) f.get(grid);
		int count = grid.getAdapter().getCount();
		// The fling state is reported before any onScroll call, in the order a real fling produces
		// them.
		listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		// A fling reports each step of its scroll: the end comes more than once.
		listener.onScroll(grid, count - 5, 5, count);
		listener.onScroll(grid, count - 5, 5, count);
	}

	@Test
	public void aCategoryOpensItsFilmsAPageAtATimeAndAFilmOpensItsDetail() throws Exception {
		Activity home = OlderHomeTest.home(runner);
		ListView categories = (ListView) home.findViewById(R.id.listView1);
		AppRunner.click(AppRunner.row(categories, 0).findViewById(R.id.lnrCategoryName));
		Activity list = runner.settle();
		assertEquals(ActProductList.class, list.getClass());
		GridView grid = (GridView) list.findViewById(R.id.actproductlist_list);
		// 15 films make the first page; the end-of-grid scroll is expected to add 3 more, for 18.
		assertEquals(15, grid.getAdapter().getCount());
		scrollToEnd(grid);
		runner.settle();
		// Looked up again after settling, so the count is read from the grid that is on screen
		// once the page has loaded.
		grid = (GridView) list.findViewById(R.id.actproductlist_list);
		assertEquals(18, grid.getAdapter().getCount());
		android.view.View row = AppRunner.row(grid, 2);
		assertEquals(Arrays.asList("Gece Treni"), AppRunner.texts(row));
		assertEquals(10, ((android.view.ViewGroup) row.findViewById(R.id.product_RatingLinearLayout1)).getChildCount());
		AppRunner.click(row.findViewById(R.id.product_lnr));
		assertEquals("ActProductDetail", runner.settle().getClass().getSimpleName());
		assertEquals("Gece Treni", cParameters.objProductDetail.TitleOriginal);
	}

	@Test
	public void theSeriesTileOpensItsCategoriesAndACategoryItsEpisodes() throws Exception {
		// Tab 2 is the third page of the pager, and its ImageView03 tile opens the series
		// categories.
		Activity categories = OlderHomeTest.tile(runner, 2, R.id.fragment_hemenizle_ImageView03);
		assertEquals(ActProductListCategories.class, categories.getClass());
		GridView grid = (GridView) categories.findViewById(R.id.actproductlist_list);
		assertEquals(Arrays.asList("Mahalle", "Sınır Karakolu"),
				Arrays.asList(((cCategories) grid.getAdapter().getItem(0)).CategoryName, ((cCategories) grid.getAdapter().getItem(1)).CategoryName));
		AppRunner.click(AppRunner.row(grid, 0).findViewById(R.id.productvidivodo_lnr));
		Activity episodes = runner.settle();
		assertEquals(ActProductList.class, episodes.getClass());
		grid = (GridView) episodes.findViewById(R.id.actproductlist_list);
		// getView with no recycled view builds row 1 directly, so its texts can be read whether or
		// not the grid has laid that row out.
		assertEquals(Arrays.asList("Mahalle - 2. Bölüm", "Dizi, Komedi", "45 dk"), AppRunner.texts(grid.getAdapter().getView(1, null, grid)));
	}

	@Test
	public void aFilmOrCategoryThatFailsToLoadLeavesItsListOnScreen() throws Exception {
		Activity categories = OlderHomeTest.tile(runner, 2, R.id.fragment_hemenizle_ImageView03);
		AppRunner.click(AppRunner.row((GridView) categories.findViewById(R.id.actproductlist_list), 0).findViewById(R.id.productvidivodo_lnr));
		Activity episodes = runner.settle();
		assertEquals(ActProductList.class, episodes.getClass());
		// The service stops only after the episodes have loaded, so only the next request fails.
		service.stop();
		AppRunner.click(AppRunner.row((GridView) episodes.findViewById(R.id.actproductlist_list), 0).findViewById(R.id.product_lnr));
		assertEquals(episodes, runner.settle());

		// Back closes the episode list and settles on the categories screen, whose own failed load
		// is checked next.
		episodes.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		categories = runner.settle();
		assertEquals(ActProductListCategories.class, categories.getClass());
		AppRunner.click(AppRunner.row((GridView) categories.findViewById(R.id.actproductlist_list), 0).findViewById(R.id.productvidivodo_lnr));
		assertEquals(categories, runner.settle());
	}
}
