/*
 * Shows the entries of cParameters.SharedSelectedCategoriesVidivodo in a grid, one page of
 * itemsPerPage at a time. onCreate starts a worker thread running loadMoreListItems. That worker
 * copies the next slice into nextPage and posts returnRes to the UI thread, which appends the
 * slice to myListItems, rebuilds the adapter and clears loadingMore. The scroll listener starts
 * the next load when the last cell is on screen, no load is running and the shared list still has
 * unshown entries. A search panel, offered only when channelId is 0, passes the keyword to
 * Utils.asyncVidivodoSearch, and Back either hides that panel or returns to ActMain.
 */
package com.aldavel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class ActCategoriesOfExternalContent extends Activity {

	Button buttonSearch;

	AdapterCategoriesOfExternalContent adbProductsOfExternalContent;
	static ProgressDialog progressDialog;
	Activity activity;

	ImageView actproductlist_search;
	LinearLayout actproductlist_ln;
	TextView actproductlist_txt;
	ImageView actproductlist_back;
	EditText editTextKeyword;
	LinearLayout linearLayoutSearch;
	/**
	 * Page size of each worker run and the bound of its copy loop, so one run adds at most 100
	 * entries.
	 */
	int itemsPerPage = 100;
	GridView actproductlist_list;

	/**
	 * -1 means no scroll state change has been seen since the last page was shown. onScroll starts
	 * no load while it holds, so each further page needs a real user scroll. returnRes resets it
	 * to -1.
	 */
	int iScrollState = -1;
	boolean loadingMore = false;
	ArrayList<cProduct> myListItems = new ArrayList<cProduct>();
	// The page a worker copies; returnRes adds it to myListItems on the UI thread.
	ArrayList<cProduct> nextPage;
	/**
	 * Set by onScroll to the count of rows loaded so far. returnRes reads it with
	 * visibleItemCountOnList to put the grid back where the user was.
	 */
	int listSize = 0;
	int visibleItemCountOnList = 0;
	/**
	 * True until the first page is shown, so that page leaves the grid at the top instead of
	 * calling setSelection.
	 */
	Boolean isFirstLoad = true;
	private int channelId;
	private String channelName;

	/**
	 * Runs on a worker thread. Each pass copies the shared entry at index myListItems.size() +
	 * nextPage.size() into nextPage, so every run continues where the last one stopped and stops
	 * adding once the shared list is used up. With 250 shared items, runs end at 100, 200 and 250.
	 */
	private Runnable loadMoreListItems = new Runnable() {
		@Override
		public void run() {
			try {

				nextPage = new ArrayList<cProduct>();

				for (int i = 0; i < itemsPerPage; i++) {
					try {
						// Once the shared list has no entry at the next index, the pass adds
						// nothing, so the loop ends with a short or empty page rather than reading
						// past the end.
						if (cParameters.SharedSelectedCategoriesVidivodo.size() > myListItems.size() + nextPage.size()) {
							nextPage.add(cParameters.SharedSelectedCategoriesVidivodo.get(myListItems.size() + nextPage.size()));
						}
					} catch (Exception e) {
						Utils.handleActivityError(ActCategoriesOfExternalContent.this, e);
					}
				}

				// The adapter and views are touched only on the UI thread, so the page is handed
				// over here instead of being added to myListItems.
				runOnUiThread(returnRes);

			} catch (Exception e) {
				Utils.handleActivityError(ActCategoriesOfExternalContent.this, e);
			}
		}
	};

	private Runnable returnRes = new Runnable() {
		@Override
		public void run() {
			try {
				myListItems.addAll(nextPage);
				// A new adapter is built over the whole accumulated list on every page, which is
				// why the grid is repositioned below.
				adbProductsOfExternalContent = new AdapterCategoriesOfExternalContent(ActCategoriesOfExternalContent.this, 0,
						myListItems);
				actproductlist_list.setAdapter(adbProductsOfExternalContent);

				// The channel is stored in static fields of the adapter class, so it is shared by
				// every instance of that adapter.
				AdapterCategoriesOfExternalContent.channelName = channelName;
				AdapterCategoriesOfExternalContent.channelId = channelId;

				adbProductsOfExternalContent.notifyDataSetChanged();

				iScrollState = -1;
				if (isFirstLoad) {
					isFirstLoad = false;
				} else {
					// Moves the grid back to the end of the rows loaded before this page: listSize
					// - visibleItemCountOnList, for example 200 - 6 = 194 after the third page.
					actproductlist_list.setSelection(listSize - visibleItemCountOnList);
				}

				// Hides the loading row that onScroll showed when it started this page.
				actproductlist_ln.setVisibility(View.GONE);

				loadingMore = false;

			} catch (Exception e) {
				Utils.handleActivityError(ActCategoriesOfExternalContent.this, e);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);
		activity = this;
		try {

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.act_productlist);
			// Starts empty so the first worker run copies from index 0 of the shared list.
			myListItems = new ArrayList<cProduct>();

			// Defaults used when the starting Intent carries no extras.
			channelName = "vidivodo";
			channelId = 0;

			@SuppressWarnings("static-access")
			Bundle intentExtras = this.getIntent().getExtras();
			if (intentExtras != null) {
				channelName = intentExtras.getString("kanaltip");
				channelId = intentExtras.getInt("kanalid");
			}

			actproductlist_back = (ImageView) findViewById(R.id.actproductlist_back);
			actproductlist_txt = (TextView) findViewById(R.id.actproductlist_txt);
			actproductlist_list = (GridView) findViewById(R.id.actproductlist_list);
			actproductlist_ln = (LinearLayout) findViewById(R.id.actproductlist_ln);

			// Upper-cased with a Turkish locale, so the letter i is mapped by that locale's rules.
			actproductlist_txt.setText(channelName.toUpperCase(new Locale("tr")));
			
			actproductlist_search = (ImageView) findViewById(R.id.actproductlist_btnSearch);
			// Search is offered only for channel 0.
			actproductlist_search.setVisibility(channelId == 0 ? View.VISIBLE : View.GONE);
			actproductlist_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View vv) {

					linearLayoutSearch.setVisibility(linearLayoutSearch.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

				}
			});

			linearLayoutSearch = (LinearLayout) findViewById(R.id.actproductlist_linearara);
			linearLayoutSearch.setVisibility(View.GONE);
			editTextKeyword = (EditText) findViewById(R.id.keyword);
			buttonSearch = (Button) findViewById(R.id.submitSearch);
			buttonSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String keyword = editTextKeyword.getText().toString();
					// An empty keyword shows a toast instead of starting the search task.
					if (keyword != null && keyword.length() > 0) {
						progressDialog = ProgressDialog.show(v.getContext(), "", getResources().getString(R.string.loading));
						progressDialog.setCancelable(true);
						new Utils.asyncVidivodoSearch(activity, progressDialog).execute(editTextKeyword.getText().toString());
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.search_keyword_nothing), Toast.LENGTH_SHORT).show();
					}

				}
			});

			actproductlist_ln.setVisibility(View.GONE);

			actproductlist_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View vv) {
					// The title and the back image both route through onKeyDown, so they behave
					// exactly like the Back key.
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			});
			actproductlist_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View vv) {
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			});

			adbProductsOfExternalContent = new AdapterCategoriesOfExternalContent(this, 0, myListItems);
			actproductlist_list.setAdapter(adbProductsOfExternalContent);
			actproductlist_list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					iScrollState = scrollState;
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					int lastInScreen = firstVisibleItem + visibleItemCount;
					visibleItemCountOnList = visibleItemCount;
					listSize = myListItems.size();
					// Example: firstVisibleItem 94 + visibleItemCount 6 = 100 equals
					// totalItemCount 100. With no load running, a scroll seen and more than 100
					// shared entries, the next page starts.
					if ((lastInScreen == totalItemCount) && (!(loadingMore)) && iScrollState != -1 && cParameters.SharedSelectedCategoriesVidivodo.size() > myListItems.size()) {
						actproductlist_ln.setVisibility(View.VISIBLE);
						// Set before the worker starts, so onScroll starts no second loader while
						// this one runs. returnRes clears it.
						loadingMore = true;
						Thread thread = new Thread(null, loadMoreListItems);
						thread.start();
					}
				}
			});

			// First page load. loadingMore is set first so that scroll callbacks fired during
			// layout start no second loader.
			loadingMore = true;
			Thread thread = new Thread(null, loadMoreListItems);
			thread.start();
		} catch (Exception e) {
			Utils.handleActivityError(this, e);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open search panel and stays on this screen.
			if(linearLayoutSearch.getVisibility() == View.VISIBLE){
				linearLayoutSearch.setVisibility(View.GONE);
			}
			else{
				// Clears the shared selected product and drops the adapter before leaving for
				// ActMain.
				cParameters.SharedSelectedProductVidivodo = null;

				adbProductsOfExternalContent = null;
				
				Intent mainIntent = new Intent(ActCategoriesOfExternalContent.this, ActMain.class);
				startActivity(mainIntent);
				finish();
			}
			handled = true;
			break;
		}

		// Only Back is consumed here; other keys fall through to the default handling.
		if (handled) {
			return handled;
		}

		return super.onKeyDown(keyCode, event);
	}
	
}
