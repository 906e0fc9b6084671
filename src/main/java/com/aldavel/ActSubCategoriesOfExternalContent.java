/*
 * Shows the items of one subcategory in a grid and pages them in 15 at a time from the list
 * already held in cParameters.SharedSelectedSubCategoriesVidivodo. onCreate reads the channel and
 * category from the intent extras and starts the first page. After that, the scroll listener
 * starts a new page when the last item is visible after a user scroll. Each page is copied on a
 * worker thread by loadMoreListItems into nextPage, then appended on the UI thread by returnRes,
 * and loadingMore keeps loads from overlapping. Back clears the shared list and reopens
 * ActCategoriesOfExternalContent with the channel extras.
 */
package com.aldavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class ActSubCategoriesOfExternalContent extends Activity{
	ImageView actproductlist_back, actproductlist_search;
	TextView actproductlist_txt;
	GridView actproductlist_list; 
	LinearLayout actproductlist_ln,linearLayoutSearch; 
	/**
	 * Page size; returnRes also uses it to compute the position it scrolls to after adding a page.
	 */
	int itemsPerPage = 15; 
	private String categoryName;private String categoryId;private int channelId;private String channelName;
	/**
	 * iScrollState stays -1 until the user scrolls and is reset to -1 after each page, so a new
	 * page loads only after a fresh scroll.
	 */
	int iScrollState = -1; boolean loadingMore = false;
	ArrayList<cProduct> myListItems = new ArrayList<cProduct>();
	// The page a worker copies; returnRes adds it to myListItems on the UI thread.
	ArrayList<cProduct> nextPage;
	/**
	 * Snapshots taken in onScroll, which returnRes uses to reposition the grid.
	 */
	int listSize = 0, visibleItemCountOnList = 0;
	AdapterSubCategoriesOfExternalContent adapterSubCategoriesOfExternalContent;
	/**
	 * Lets returnRes skip repositioning after the first page.
	 */
	Boolean isFirstLoad = true;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);
		try{

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.act_productlist);

			myListItems = new ArrayList<cProduct>();
			channelName = "";
			categoryName = "";
			channelId = 0;
			categoryId = "";
			// Without extras the defaults above stay, so the title is built from empty strings and
			// the channel is 0.
			Bundle b = getIntent().getExtras();
			if (b != null) { 
				channelName = b.getString("kanaltip");
				categoryName = b.getString("CategoryName");
				channelId = b.getInt("kanalid"); 
				categoryId = b.getString("CategoryId");
			}

			actproductlist_back = (ImageView) findViewById(R.id.actproductlist_back);
			actproductlist_txt = (TextView) findViewById(R.id.actproductlist_txt); 
			actproductlist_list = (GridView) findViewById(R.id.actproductlist_list);
			actproductlist_ln = (LinearLayout) findViewById(R.id.actproductlist_ln); 
			// Upper-casing with the Turkish locale maps i to İ, as Turkish spelling expects.
			actproductlist_txt.setText(channelName.toUpperCase(new Locale("tr")) + " -> "+categoryName);
			
			actproductlist_search = (ImageView)findViewById(R.id.actproductlist_btnSearch); 
			// The search button shows only when channelId is 0; the search bar starts hidden
			// either way.
			actproductlist_search.setVisibility((channelId == 0)?View.VISIBLE:View.GONE);
			 
			linearLayoutSearch = (LinearLayout)findViewById(R.id.actproductlist_linearara);
			linearLayoutSearch.setVisibility(View.GONE);
			 

			// Loading indicator, hidden until a later page loads.
			actproductlist_ln.setVisibility(View.GONE);

			actproductlist_txt.setOnClickListener(new OnClickListener() { 
				public void onClick(View v) { 
					 onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			});
			actproductlist_back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) { 
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			});   


			adapterSubCategoriesOfExternalContent = new AdapterSubCategoriesOfExternalContent(ActSubCategoriesOfExternalContent.this, 0, myListItems); 
			actproductlist_list.setAdapter(adapterSubCategoriesOfExternalContent);

			actproductlist_list.setOnScrollListener(new OnScrollListener() { 
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					iScrollState = scrollState;
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) { 
					// lastInScreen equals totalItemCount only when the last item is on screen; for
					// example, first visible 6 plus 9 visible gives 15, which matches a 15-item
					// grid.
					int lastInScreen = firstVisibleItem + visibleItemCount;
					visibleItemCountOnList = visibleItemCount;
					listSize = myListItems.size();
					// Load the next page once the end of the list is visible after a user scroll
					if ((lastInScreen == totalItemCount) && (!loadingMore) && (iScrollState != -1) && (cParameters.SharedSelectedSubCategoriesVidivodo.size() > myListItems.size())) {
						actproductlist_ln.setVisibility(View.VISIBLE);
						// Set before the worker starts, so the next scroll callback starts no second one.
						loadingMore = true;
						Thread thread = new Thread(null, loadMoreListItems);
						thread.start();
					}
				}
			});

			// The first page starts at once, with no scroll needed; loadingMore is set so an early
			// onScroll callback cannot start a second worker.
			loadingMore = true;
			Thread thread = new Thread(null, loadMoreListItems);
			thread.start();

		}catch(Exception e){
			Utils.handleActivityError(ActSubCategoriesOfExternalContent.this, e);
		}
	}
	/**
	 * Copies up to itemsPerPage items that follow the ones already shown. The index is
	 * myListItems.size() plus nextPage.size(), so each pass takes the next unused item. For
	 * example, with 40 shared items and 30 shown, it adds items 30 to 39 and then stops at the
	 * bound, leaving 10 in nextPage.
	 */
	private Runnable loadMoreListItems = new Runnable() {
		public void run() {
			try{
				nextPage = new ArrayList<cProduct>();
				for (int i = 0; i < itemsPerPage; i++) {
					try{
						if(cParameters.SharedSelectedSubCategoriesVidivodo.size() > myListItems.size() + nextPage.size())
							nextPage.add(
									cParameters.SharedSelectedSubCategoriesVidivodo.get(myListItems.size() + nextPage.size())
									);
					}catch(Exception e){
						Utils.handleActivityError(ActSubCategoriesOfExternalContent.this, e);
					}
				}
				// The list and the grid are changed only on the UI thread.
				runOnUiThread(returnRes);
			}catch(Exception e){
				Utils.handleActivityError(ActSubCategoriesOfExternalContent.this, e);
			}
		};
	};

	/**
	 * Appends the page, binds a new adapter to the grid, and copies the channel and category into
	 * the adapter's static fields before notifying it.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
			try { 
				myListItems.addAll(nextPage);
				adapterSubCategoriesOfExternalContent = new AdapterSubCategoriesOfExternalContent(ActSubCategoriesOfExternalContent.this, 0, myListItems);
				actproductlist_list.setAdapter(adapterSubCategoriesOfExternalContent);
				AdapterSubCategoriesOfExternalContent.channelName = channelName;
				AdapterSubCategoriesOfExternalContent.channelId = channelId;
				AdapterSubCategoriesOfExternalContent.categoryName = categoryName; 
				adapterSubCategoriesOfExternalContent.notifyDataSetChanged();
				// A new scroll gesture is needed before the next page can load.
				iScrollState = -1;
				// After later pages the grid jumps to itemsPerPage * (listSize / itemsPerPage - 1)
				// - visibleItemCountOnList, where listSize is the count before this page was
				// added; for example, listSize 30 with 9 visible gives 15 * 1 - 9 = 6.
				if (isFirstLoad) {
					isFirstLoad = false;
				} else
					actproductlist_list.setSelection((itemsPerPage * ((listSize / itemsPerPage) - 1))
							- visibleItemCountOnList);
				Log.d("mua", listSize + " : " + itemsPerPage + " : " + visibleItemCountOnList);
				actproductlist_ln.setVisibility(View.GONE);
				// Cleared last, after the grid is updated, so the next scroll can trigger a load.
				loadingMore = false;
			} catch (Exception e) { 
				Utils.handleActivityError(ActSubCategoriesOfExternalContent.this, e);
			}
		}
	};

	/**
	 * Back clears the shared list and drops the adapter. It then reopens the category screen with
	 * the same kanaltip and kanalid extras instead of going back through the back stack.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 
			cParameters.SharedSelectedSubCategoriesVidivodo = null;
			adapterSubCategoriesOfExternalContent = null;
			Intent intent = new Intent(ActSubCategoriesOfExternalContent.this, ActCategoriesOfExternalContent.class);
			intent.putExtra("kanaltip", channelName);
			intent.putExtra("kanalid", channelId);
			startActivity(intent);
			finish();	
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
