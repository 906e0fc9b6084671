package com.aldavel;

import android.app.Activity;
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

public class ActProductList extends Activity{

    ImageView actproductlist_back;
    TextView actproductlist_txt;
    GridView actproductlist_list;
    LinearLayout actproductlist_ln;
    AdapterProducts adbProducts; 

    int itemsPerPage = 15, iScrollState = -1;
    boolean loadingMore = false;
    ArrayList<cProduct> myListItems = new ArrayList<cProduct>(); 
    // The page a worker copies; returnRes adds it to myListItems on the UI thread.
    ArrayList<cProduct> nextPage;
    
    public static String channelName;
    public static int channelId;
	int listSize = 0, visibleItemCountOnList = 0, totalItemCountOnList = 0;
	
	Boolean isFirstLoad = true;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The theme is applied before super.onCreate so that views inflated afterwards pick it up.
    	Utils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        try{
	        // requestWindowFeature must run before setContentView, because Android rejects window
	        // features requested after content is set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        setContentView(R.layout.act_productlist);
	        
	        myListItems = new ArrayList<cProduct>();
	        channelName = "vidivodo";
	        channelId = 0;
	
	        actproductlist_back = (ImageView) findViewById(R.id.actproductlist_back);
	        actproductlist_txt = (TextView) findViewById(R.id.actproductlist_txt);
	        actproductlist_list = (GridView) findViewById(R.id.actproductlist_list);
	        actproductlist_ln = (LinearLayout) findViewById(R.id.actproductlist_ln);
			
	        actproductlist_txt.setText("");
	        actproductlist_ln.setVisibility(View.GONE);
	        
	        actproductlist_txt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						
					Intent intent = new Intent(ActProductList.this, ActMain.class);
					startActivity(intent);
				}
			});
	        
	        actproductlist_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//back
					onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
				}
			});
	
	        adbProducts = new AdapterProducts(this, 0, 
					myListItems
	        			);
	        
	        actproductlist_list.setAdapter(adbProducts);
	        
	        actproductlist_list.setOnScrollListener(new AbsListView.OnScrollListener(){
				public void onScrollStateChanged(AbsListView view, int scrollState){
					// Records the user's scroll state. returnRes resets it to -1, and onScroll
					// starts a load only after this callback sets it again. That keeps the
					// onScroll calls caused by rebinding the adapter from chaining page loads.
					iScrollState = scrollState;
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				    // load the next page once the last item is on screen
					int lastInScreen = firstVisibleItem + visibleItemCount; 
					
					totalItemCountOnList = totalItemCount;
					visibleItemCountOnList = visibleItemCount;
					listSize = myListItems.size();
					// A load starts only when the last row is on screen, no load is running, and
					// the shared list still holds items not yet copied.
					if(lastInScreen == totalItemCount && loadingMore == false)
					{
						if(iScrollState != -1)
						{
							if(cParameters.SharedSelectedProducts.size() > myListItems.size())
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
	        
			// The list is still empty here; returnRes applies the same position again once the
			// first page is bound.
			actproductlist_list.setSelection(cParameters.LastListRowPosition);
    
			loadingMore = true;
			Thread thread =  new Thread(null, loadMoreListItems);
			thread.start();
        }catch(Exception ex)
		{
			Utils.handleActivityError(this,ex);
		}
    }
    
    /**
     * Runs on a worker thread and copies up to itemsPerPage items from the shared list into
     * nextPage. Each item is taken at index myListItems.size() + nextPage.size(), so every page
     * continues where the last one stopped.
     * Once the shared list is used up, the remaining passes add nothing. A failing item is logged
     * and the loop goes on.
     */
    private Runnable loadMoreListItems = new Runnable() {
		@Override
		public void run() {
			try{
					
				nextPage = new ArrayList<cProduct>();
				for(int i = 0; i < itemsPerPage; i++){
					try{
						if(cParameters.SharedSelectedProducts.size() > myListItems.size() + nextPage.size())
						{
							nextPage.add(cParameters.SharedSelectedProducts.get(myListItems.size() + nextPage.size()));
						}
					}catch(Exception ex)
					{
						Utils.handleActivityError(ActProductList.this,ex);
					}
				}
				
				runOnUiThread(returnRes);
				
			}catch(Exception ex)
			{
				Utils.handleActivityError(ActProductList.this,ex);
			}
		}
	};  
	
	/**
	 * Runs on the UI thread after a page is copied. It adds the page to the list, rebuilds the
	 * adapter over it, then clears loadingMore so the next page can load.
	 */
	private Runnable returnRes = new Runnable() {
	 	@Override
		public void run() {
	 		try{
				
				myListItems.addAll(nextPage);
				adbProducts = new AdapterProducts(ActProductList.this, 0, 
							myListItems
	            			);
	            
				actproductlist_list.setAdapter(adbProducts);
	            iScrollState = -1;
	            
	            if(isFirstLoad)
	            {
	            	actproductlist_list.setSelection(cParameters.LastListRowPosition);
	            	isFirstLoad = false;
	            }
	            else
	            	actproductlist_list.setSelection(listSize +  1- itemsPerPage - visibleItemCountOnList);
	             
	            actproductlist_ln.setVisibility(View.GONE);
	            loadingMore = false;
	            
				
	 		}catch(Exception ex)
			{
				Utils.handleActivityError(ActProductList.this,ex);
			}
		}
	};
	   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back image calls this with a null event, and this branch never reads it. The
		// previous screen is started fresh from its class, and this activity finishes.
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK){
			
			Intent intent = null;
			
			if(cParameters.ActivityBeforeProductList == null)
			{
				intent = new Intent(ActProductList.this, ActMain.class);
			}
			else
			{
				intent = new Intent(ActProductList.this, cParameters.ActivityBeforeProductList.getClass());
			}
			
			startActivity(intent);
			ActProductList.this.finish();
			return true;
			
		}
    	return super.onKeyDown(keyCode, event);
	}
    
        
}
