/*
 * Shows the categories held in cParameters.SharedSelectedCategoriesProduct in a grid and loads
 * them fifteen at a time. onCreate binds an empty adapter and starts a worker that runs
 * loadMoreListItems. That worker copies the next page into nextPage and posts returnRes to the UI
 * thread. returnRes appends the page, binds a new adapter and clears loadingMore. The scroll
 * listener starts the next worker only when four things hold: the last cell is on screen, no load
 * is running, a scroll-state change has been seen, and items remain. The title and both back paths
 * lead to ActMain.
 */
package com.aldavel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ActProductListCategories extends Activity {

	ImageView actproductlist_back;
    TextView actproductlist_txt;
    GridView actproductlist_list;
    LinearLayout actproductlist_ln;
    AdapterCategoriesProducts adbProductscategories;
    
    /**
     * itemsPerPage is the page size. iScrollState holds the last state the listener reported, and
     * -1 means none has been seen since the last page was bound.
     */
    int itemsPerPage = 15, iScrollState = -1;
    /**
     * True from the moment a worker starts until returnRes has bound its page. While it is set,
     * the scroll listener starts no worker.
     */
    boolean loadingMore = false;
    /**
     * Items already shown. Its size is also the index in the shared list where the next page
     * begins.
     */
    ArrayList<cCategories> myListItems = new ArrayList<cCategories>(); 
    // The page a worker copies; returnRes adds it to myListItems on the UI thread.
    ArrayList<cCategories> nextPage;
    /**
     * The scroll listener captures these just before a load, so returnRes can place the selection
     * after it binds the new adapter.
     */
    int listSize = 0, visibleItemCountOnList = 0;
	/**
	 * Makes only the first bound page restore cParameters.LastListRowPosition instead of the
	 * computed position.
	 */
	Boolean isFirstLoad = true;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Utils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        try{
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        setContentView(R.layout.act_productlist);
	        
	        // Starts empty, so the first page copies from index 0 of the shared list.
	        myListItems = new ArrayList<cCategories>();
	        
	        actproductlist_back = (ImageView) findViewById(R.id.actproductlist_back);
	        actproductlist_txt = (TextView) findViewById(R.id.actproductlist_txt);
	        actproductlist_list = (GridView) findViewById(R.id.actproductlist_list);
	        actproductlist_ln = (LinearLayout) findViewById(R.id.actproductlist_ln);
			
	    	actproductlist_txt.setText("");
	        actproductlist_ln.setVisibility(View.GONE);
	        //move to main activity
	        actproductlist_txt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						
					Intent intent = new Intent(ActProductListCategories.this, ActMain.class);
					startActivity(intent);
				}
			});
	        
	        actproductlist_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//back
					ProgressDialog pd = ProgressDialog.show(ActProductListCategories.this, "", "Lütfen bekleyin... ", false);
					pd.setCancelable(true);
					pd.show();
					
					// Opens ActMain without calling finish, unlike the back key, so this activity
					// stays on the back stack.
					Intent intent = new Intent(ActProductListCategories.this, ActMain.class);
					startActivity(intent);
				}
			});
	
	        adbProductscategories = new AdapterCategoriesProducts(this, 0, 
					myListItems
	        			);
	        
	        actproductlist_list.setAdapter(adbProductscategories);
	        
	        // The list is still empty here, so returnRes applies the same position again once the
	        // first page is bound.
	        actproductlist_list.setSelection(cParameters.LastListRowPosition);
			
	        actproductlist_list.setOnScrollListener(new AbsListView.OnScrollListener(){
				public void onScrollStateChanged(AbsListView view, int scrollState){
					// Any real scroll-state change re-arms loading after returnRes has reset this
					// to -1.
					iScrollState = scrollState;
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				    // load the next page once the last item is on screen
					int lastInScreen = firstVisibleItem + visibleItemCount; 
					
					visibleItemCountOnList = visibleItemCount;
					listSize = myListItems.size();
					// lastInScreen equals totalItemCount only when the last cell is visible. For
					// example, first item 24 plus 6 visible equals 30 of 30.
					if(lastInScreen == totalItemCount && loadingMore == false)
					{
						if(iScrollState != -1)
						{
							// Stops paging once every shared item is listed. For example, with 30
							// shared and 30 listed, no worker starts.
							if(cParameters.SharedSelectedCategoriesProduct.size() > myListItems.size())
							{
								actproductlist_ln.setVisibility(View.VISIBLE);
								// Set before the worker starts, so the next scroll callback starts no second one.
								loadingMore = true;
								Thread thread =  new Thread(null, loadMoreListItems);
		    		            thread.start();
							}
						}
					}
				}
			});
	        
	        
	        // Loads the first page directly. iScrollState is still -1 here, so the scroll listener
	        // would not start one.
	        loadingMore = true;
	        Thread thread =  new Thread(null, loadMoreListItems);
			thread.start();
        }catch(Exception ex)
		{
			Utils.handleActivityError(this,ex);
		}
    }
    
    /**
     * Runs on a worker thread and copies up to itemsPerPage items into nextPage. Each item is taken
     * at index myListItems.size() + nextPage.size(), so every page continues where the last one
     * stopped. A failing item is logged and the loop goes on.
     */
    private Runnable loadMoreListItems = new Runnable() {
		@Override
		public void run() {
			try{
				
				// A fresh list on each run, so returnRes never adds the previous page a second
				// time.
				nextPage = new ArrayList<cCategories>();
				
				for(int i = 0; i < itemsPerPage; i++){
					try{
						// With 20 shared and 15 listed, the first five passes copy indices 15 to
						// 19 and the other ten add nothing.
						if(cParameters.SharedSelectedCategoriesProduct.size() > myListItems.size() + nextPage.size())
						{
							nextPage.add(cParameters.SharedSelectedCategoriesProduct.get(myListItems.size() + nextPage.size()));
						}
					}catch(Exception ex)
					{
						Utils.handleActivityError(ActProductListCategories.this,ex);
					}
				}
				
				// Adapters and views may only be changed on the UI thread, so the page is handed
				// over through returnRes.
				runOnUiThread(returnRes); 
				
			}catch(Exception ex)
			{
				Utils.handleActivityError(ActProductListCategories.this,ex);
			}
		}
	};  
	
	/**
	 * Runs on the UI thread after a page is copied. It adds the page to the list, rebinds a new
	 * adapter over it, then clears loadingMore so the next page can load.
	 */
	private Runnable returnRes = new Runnable() {
	 	@Override
		public void run() {
	 		try{
				
				myListItems.addAll(nextPage);
				adbProductscategories = new AdapterCategoriesProducts(ActProductListCategories.this, 0, 
							myListItems
	            			);
	            
				actproductlist_list.setAdapter(adbProductscategories);
	             
				// Binding the adapter can fire onScroll. With -1 stored, no load starts until the
				// user changes the scroll state again.
				iScrollState = -1;
	            
	            // On later pages the selection moves to listSize - (itemsPerPage +
	            // visibleItemCountOnList), using the values captured before the load. For example,
	            // 30 listed and 6 visible gives 9.
	            if(isFirstLoad)
	            {
	            	actproductlist_list.setSelection(cParameters.LastListRowPosition);
	            	isFirstLoad = false;
	            }
	            else
	            	actproductlist_list.setSelection(listSize - (itemsPerPage + visibleItemCountOnList));
	            
	            actproductlist_ln.setVisibility(View.GONE);
	            // Cleared last, after the page and adapter are in place, which lets the scroll
	            // listener start loads again.
	            loadingMore = false;
	            
				
	 		}catch(Exception ex)
			{
				Utils.handleActivityError(ActProductListCategories.this,ex);
			}
		}
	};
	   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here. Other keys return whatever the base class gives.
		boolean returnValue = true;
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK){					
			Intent intent = null;
			
			ProgressDialog pd = ProgressDialog.show(ActProductListCategories.this, "", "Lütfen bekleyin... ", false);
			pd.setCancelable(true);
			pd.show();
			intent = new Intent(ActProductListCategories.this, ActMain.class);
			
			startActivity(intent);
			// Finishes after starting ActMain, so this screen leaves the back stack.
			ActProductListCategories.this.finish();
			
		}
		else
		{
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}
        
}
