/*
 * Shows the products held in a shared cParameters list in a grid and loads them fifteen at a time.
 * A worker runs loadMoreListItems to fill nextPage. returnRes then appends that page on the UI
 * thread, binds a new adapter carrying channelName and channelId, and clears loadingMore. The
 * intent extras set the channel and category fields, which feed the title and the screen opened on
 * leaving. When channelId is 0, the user can toggle a search panel that starts a search task from
 * Utils. Back first closes that panel; otherwise it clears the shared list and opens the category
 * or subcategory screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class ActProductListOfExternalContent extends Activity{

	/**
	 * Holds this activity for the search listener, because inside the listener this refers to the
	 * listener.
	 */
	Activity activity;
	
    ImageView actproductlist_back;
    ImageView actproductlist_search;
    TextView actproductlist_txt;
    GridView actproductlist_list;
    LinearLayout actproductlist_ln;
    AdapterProductsOfExternalContent adapterProductsOfExternalContent;

    LinearLayout linearLayoutSearch;
    EditText editTextKeyword;
    Button buttonSearch;
    
    /**
     * itemsPerPage is the page size. iScrollState holds the last state the listener reported, and
     * -1 means none has been seen since the last bind.
     */
    int itemsPerPage = 15, iScrollState = -1;
    /**
     * Set while a worker's page is pending, which blocks further loads from the scroll listener.
     */
    boolean loadingMore = false;
    ArrayList<cProduct> myListItems = new ArrayList<cProduct>(); 
    // The page a worker copies; returnRes adds it to myListItems on the UI thread.
    ArrayList<cProduct> nextPage;
    
    /**
     * These are static, so every instance reads the values the last created instance stored.
     */
    public static String channelName;
    public static String categoryName;
    public static String parentCategoryId;
    public static String parentCategoryName;
    public static int channelId;
	/**
	 * The scroll listener captures these before a load, and returnRes uses them to place the
	 * selection.
	 */
	int listSize = 0, visibleItemCountOnList = 0;
	
	/**
	 * The first page is bound without any setSelection call. Only later pages move the selection.
	 */
	Boolean isFirstLoad = true;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Utils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        activity = this;
    	 try{
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        setContentView(R.layout.act_productlist);
	        
	        myListItems = new ArrayList<cProduct>();
	        channelName = "vidivodo";
	        channelId = 0;

	        // Without extras, the defaults above remain. The category fields then keep whatever an
	        // earlier instance left in them, because they are static.
	        Bundle bundle = getIntent().getExtras();
	        if(bundle != null)
	        {
	            channelName = bundle.getString("kanaltip");
	            channelId = bundle.getInt("kanalid");
	            categoryName = bundle.getString("CategoryName");
	            parentCategoryId = bundle.getString("ParentCategoryId");
	            parentCategoryName = bundle.getString("ParentCategoryName");
	            
	        }
	
	        actproductlist_back = (ImageView) findViewById(R.id.actproductlist_back);
	        actproductlist_txt = (TextView) findViewById(R.id.actproductlist_txt);
	        actproductlist_list = (GridView) findViewById(R.id.actproductlist_list);
	        actproductlist_ln = (LinearLayout) findViewById(R.id.actproductlist_ln);
			
	        
	        // The title is the channel name upper-cased with Turkish casing rules. It is followed
	        // by " -> " and the parent name, then " -> " and the category name, each only when
	        // non-empty. For example, parent A and category B give "X -> A -> B".
	        actproductlist_txt.setText(channelName.toUpperCase(new Locale("tr")) + 
        						(parentCategoryName != null && parentCategoryName.length() > 0 ? (" -> " + parentCategoryName) : "") + 
        						(categoryName != null && categoryName.length() > 0 ? (" -> " + categoryName) : ""));
	        
	        
	        
	        
	        actproductlist_search = (ImageView) findViewById(R.id.actproductlist_btnSearch);
	        // Search is offered only when channelId is 0.
	        actproductlist_search.setVisibility(channelId == 0 ? View.VISIBLE : View.GONE);
	        actproductlist_search.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the search panel. The back key also closes it when it is open.
					linearLayoutSearch.setVisibility(linearLayoutSearch.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
				}
			});

	        
	        
	        
	        linearLayoutSearch = (LinearLayout)findViewById(R.id.actproductlist_linearara);
	        linearLayoutSearch.setVisibility(View.GONE);
	        editTextKeyword = (EditText)findViewById(R.id.keyword);
	        buttonSearch = (Button)findViewById(R.id.submitSearch);
	        
	        buttonSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					String s = editTextKeyword.getText().toString();
					// An empty keyword shows a toast instead of starting a search.
					if(s != null && s.length() > 0)
					{
						// Kept in the static progressDialog and passed to the search task together
						// with activity.
						progressDialog = ProgressDialog.show(v.getContext(), "", getResources().getString(R.string.loading));
						progressDialog.setCancelable(true);
						
						new Utils.asyncVidivodoSearch(activity, progressDialog).execute(editTextKeyword.getText().toString());
					}
					else
					{
						Toast.makeText(getApplicationContext(), getString(R.string.search_keyword_nothing), Toast.LENGTH_SHORT).show();
					}
				}
			});

	        actproductlist_ln.setVisibility(View.GONE);
	        
	        actproductlist_txt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // The title acts as back, the same as the back image.
					 onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
				}
			});
	        
	        actproductlist_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//back
					onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
				}
			});
	
	        adapterProductsOfExternalContent = new AdapterProductsOfExternalContent(this, 0, 
					myListItems
	        			);
	        
	        actproductlist_list = (GridView) findViewById(R.id.actproductlist_list);
	        actproductlist_list.setAdapter(adapterProductsOfExternalContent);
	        
	        actproductlist_list.setOnScrollListener(new AbsListView.OnScrollListener(){
				public void onScrollStateChanged(AbsListView view, int scrollState){
					iScrollState = scrollState;
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				    // load the next page once the last item is on screen
					int lastInScreen = firstVisibleItem + visibleItemCount; 
					
					visibleItemCountOnList = visibleItemCount;
					listSize = myListItems.size();
					// The same trigger as the other list screens: the last cell is visible, no
					// load is running, and a scroll-state change has been seen since the last
					// bind.
					if(lastInScreen == totalItemCount && loadingMore == false)
					{
						if(iScrollState != -1)
						{
							// Stops paging once every shared item is listed.
							if(cParameters.SharedSelectedProductVidivodo.size() > myListItems.size())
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
    
			// Loads the first page directly, since iScrollState is -1 and the listener would not
			// start one.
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
     * stopped and the copy stops once the shared list is used up. A failing item is logged and the loop goes on.
     */
    private Runnable loadMoreListItems = new Runnable() {
		@Override
		public void run() {
			try{
					
				// A fresh list on each run, so returnRes never adds the previous page a second
				// time.
				nextPage = new ArrayList<cProduct>();
				for(int i = 0; i < itemsPerPage; i++){
					try{
						// With 40 shared and 30 listed, indices 30 to 39 are copied and the last
						// five passes add nothing.
						if(cParameters.SharedSelectedProductVidivodo.size() > myListItems.size() + nextPage.size())
						{
							nextPage.add(cParameters.SharedSelectedProductVidivodo.get(myListItems.size() + nextPage.size()));
						}
					}catch(Exception ex)
					{
						Utils.handleActivityError(ActProductListOfExternalContent.this,ex);
					}
				}
				
				// Adapters and views may only be changed on the UI thread, so returnRes does that
				// work.
				runOnUiThread(returnRes);
			}catch(Exception ex)
			{
				Utils.handleActivityError(ActProductListOfExternalContent.this,ex);
			}
		}
	};  
	
	/**
	 * Runs on the UI thread after a page is copied: adds the page to the list, and clears
	 * loadingMore last so the next page can load.
	 */
	private Runnable returnRes = new Runnable() {
	 	@Override
		public void run() {
	 		try{
				
	 			myListItems.addAll(nextPage);
	 			adapterProductsOfExternalContent = new AdapterProductsOfExternalContent(ActProductListOfExternalContent.this, 0, 
							myListItems
	            			);

	 			// Each page builds a new adapter object, so the channel has to be given to it
	 			// again before binding.
	 			adapterProductsOfExternalContent.channelName = channelName;
	 			adapterProductsOfExternalContent.channelId = channelId;
	            
				actproductlist_list.setAdapter(adapterProductsOfExternalContent);
	            // Binding can fire onScroll. With -1 stored, no load starts until the user changes
	            // the scroll state again.
	            iScrollState = -1;
	            
	            // After later pages the selection moves to itemsPerPage*(listSize/itemsPerPage -
	            // 1) - visibleItemCountOnList. For example, 30 listed before the load and 6
	            // visible gives 15*(2-1)-6 = 9. Integer division drops a partial page, so 35
	            // listed also gives 9.
	            if(isFirstLoad)
	            {
	            	isFirstLoad = false;
	            }
	            else
	            	actproductlist_list.setSelection(itemsPerPage*(listSize / itemsPerPage - 1) - visibleItemCountOnList);
	             
	            actproductlist_ln.setVisibility(View.GONE);
	            // Cleared last, after the page and adapter are in place, which lets the scroll
	            // listener start loads again.
	            loadingMore = false;
	            
				
	 		}catch(Exception ex)
			{
				Utils.handleActivityError(ActProductListOfExternalContent.this,ex);
			}
		}
	};
	
	/**
	 * Static, so all instances share it. It is replaced each time a search starts.
	 */
	static ProgressDialog progressDialog;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK){
			
			// Back with the search panel open only closes the panel and stays on this screen.
			if(linearLayoutSearch.getVisibility() == View.VISIBLE)
			{
				linearLayoutSearch.setVisibility(View.GONE);
			}
			else
			{
				// Clears the shared list and the adapter before leaving.
				cParameters.SharedSelectedProductVidivodo = null;
				adapterProductsOfExternalContent = null;
				Intent intent = null;
				// When channelId is 0, this returns to the category screen with only the channel
				// extras. Other channels return to the subcategory screen for parentCategoryId and
				// parentCategoryName.
				if(channelId == 0)//categories
				{
					intent = new Intent(ActProductListOfExternalContent.this, ActCategoriesOfExternalContent.class);
					intent.putExtra("kanaltip", channelName);
					intent.putExtra("kanalid", channelId);
				}
				else//sub categories
				{
					intent = new Intent(ActProductListOfExternalContent.this, ActSubCategoriesOfExternalContent.class);
					intent.putExtra("kanaltip", channelName);
					intent.putExtra("kanalid", channelId);
					intent.putExtra("CategoryId", parentCategoryId);
		            intent.putExtra("CategoryName", parentCategoryName);
				}
					
				
				startActivity(intent);
				// Finishes after starting the next screen, so this one leaves the back stack.
				ActProductListOfExternalContent.this.finish();
			}
			
			// Back is always consumed here, whether it closed the panel or left the screen.
			returnValue = true;
		}
		else
		{
			returnValue = super.onKeyDown(keyCode, event);
		}
		
		return returnValue;
	}
    
        
}
