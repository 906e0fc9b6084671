/*
 * Hosts the main screen: a navigation drawer whose menu follows login state, a search box toggled
 * over the logo, and a content frame that menu choices fill with fragments. Static fields hold
 * this activity and its views so the static selectItem and toggleSearch can be called from the
 * drawer listeners; onCreate must run first. onResume rebuilds the menu, then either opens the
 * login screen or offers at most one external app, capped per day. Results with request 999, or
 * 998 after login, restart the activity. Back closes the drawer, the search box or a fragment, and
 * a second quick press exits.
 */
package com.aldavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldavel.adapter.MenuAdapter;
import com.aldavel.adapter.SearchAdapter;
import com.aldavel.entity.AppState;
import com.aldavel.entity.CategoryTrt;
import com.aldavel.entity.ExternalApp;
import com.aldavel.entity.Settings2;
import com.aldavel.entity.TreeNode;
import com.aldavel.wizard.LoginOrRegister;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Drawer extends BaseFragmentActivity implements View.OnClickListener {
	static Activity activity;
	/**
	 * Filled by buildMenu; its indexes are the group positions that the drawer list and selectItem
	 * use.
	 */
	static List menuItems;
	static DrawerLayout drawerLayout;
	static ExpandableListView drawerList;
	ActionBarDrawerToggle drawerToggle;
	com.aldavel.adapter.MenuAdapter menuAdapter;
	static ImageView logoImage, searchButton;
	static AutoCompleteTextView searchView;
	long lastBackPress = 0;
	/**
	 * Static reference to the latest dialog shown by showMarketAppDialog; null until one is shown.
	 */
	static AlertDialog marketDialog = null;
	
	public static void selectItem(final int p_groupPosition, final int p_childPosition) {
		// Items are matched by displayed name, not by position. A childPosition of 0 or more picks
		// a child of the group, and -1 picks the group itself. For example, child 0 of the help
		// group resolves to its first child's name, which opens FragmentWebView with type "Sss".
		String title = ((TreeNode) menuItems.get(p_groupPosition)).getName();
		
		if (p_childPosition >= 0) {
			title = ((TreeNode) ((TreeNode) menuItems.get(p_groupPosition)).getChildren().get(p_childPosition)).getName();
		}
		
		Fragment fragment = null;
		Bundle args = new Bundle();
		
		if (title.equals(activity.getString(R.string.drawer_menu_homepage))) {
			fragment = new FragmentHome();
		} else if (title.equals(activity.getString(R.string.drawer_menu_movies_international))) {
			fragment = new FragmentProductList();
			args.putString("type", "International");
		} else if (title.equals(activity.getString(R.string.drawer_menu_movies_national))) {
			fragment = new FragmentProductList();
			args.putString("type", "National");
		} else if (title.equals(activity.getString(R.string.drawer_menu_trt))) {
			fragment = new FragmentCategoryListTrt();
			args.putParcelable("Category", new CategoryTrt("1", "", "", "", true));
			args.putString("ParentTitle", "");
		} else if (title.equals(activity.getString(R.string.drawer_menu_sss))) {
			fragment = new FragmentWebView();
			args.putString("type", "Sss");
		} else if (title.equals(activity.getString(R.string.drawer_menu_sales_contract))) {
			fragment = new FragmentWebView();
			args.putString("type", "SalesContract");
		} else if (title.equals(activity.getString(R.string.drawer_menu_contact_us))) {
			fragment = new FragmentWebView();
			args.putString("type", "ContactUs");
		} else if (title.equals(activity.getString(R.string.drawer_menu_open_source_licenses))) {
			fragment = new FragmentOpenSourceLicenses();
		} else if (title.equals(activity.getString(R.string.drawer_menu_about_us))) {
			fragment = new FragmentAboutUs();
		} else if (title.equals(activity.getString(R.string.drawer_menu_account_settings)) || title.equals(String.valueOf(Settings2.name))) {
			fragment = new FragmentAccountSettings();
		} else if (title.equals(activity.getString(R.string.drawer_menu_search))) {
			// Search opens the box through the search button's click instead of a fragment, and
			// returns early so the transaction below is skipped.
			searchButton.performClick();
			drawerList.setItemChecked(p_groupPosition, true);
			drawerLayout.closeDrawer(drawerList);
			return;
		}
		
		// A title matching no branch changes no content but still checks the row and closes the
		// drawer.
		if (fragment != null) {
			fragment.setArguments(args);
			// Each selection is pushed on the back stack under its title, which lets the back
			// handling in onKeyDown pop to the previous screen.
			activity.getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(title).commit();
		}
		
		// mark the selected item, then close the drawer
		drawerList.setItemChecked(p_groupPosition, true);
		drawerLayout.closeDrawer(drawerList);
	}
	
	public static void toggleSearch() {
		// Search needs both internationalProducts and nationalProducts loaded. If either is null or empty, only a
		// toast is shown.
		if (AppState.internationalProducts == null || AppState.internationalProducts.size() <= 0 || AppState.nationalProducts == null || AppState.nationalProducts.size() <= 0) {
			Toast.makeText(activity, R.string.searchEngineNotReady, Toast.LENGTH_LONG).show();
			// Records in AppState that a search was asked for while the product lists were not
			// loaded.
			AppState.searchRequested = true;
		} else {
			// The adapter is created on the first successful toggle and reused after that.
			if (searchView.getAdapter() == null) {
				SearchAdapter searchAdapter = new SearchAdapter(activity);
				searchView.setAdapter(searchAdapter);
			}
			
			Boolean visible = searchView.getVisibility() == View.VISIBLE;
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
			searchView.setVisibility((visible) ? View.GONE : View.VISIBLE);
			// The logo becomes INVISIBLE rather than GONE, so it keeps its space in the layout
			// while the search box shows.
			logoImage.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
			
			// Closing hides the keyboard and clears the text; opening focuses the box and asks for
			// the keyboard.
			if (visible) {
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				searchView.setText("");
			} else {
				searchView.requestFocus();
				imm.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	protected void openAppLink(ExternalApp product, DialogInterface dialog) {
    	// A null release date means the title is a package name. The store app link is tried
    	// first, falling back to the web store page when no activity handles market URIs, and then
    	// the dialog is dismissed. Otherwise the release date is opened as a URI and the dialog
    	// stays up.
    	if (product.getReleaseDate() == null)
    	{			
			String packageName = product.getTitle();
			
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
			}
			
			dialog.dismiss();
    	}
    	else
    	{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(product.getReleaseDate()));
			startActivity(intent);    		
    	}
	}
	
	protected void showMarketAppDialog()
	{
		// Daily counter key is today's date in yyyyMMdd plus "extAppInfCount". It starts at 1 and
		// each shown dialog adds 1. With externalAppInformsPerDay 2, counts 1 and 2 pass and a third showing
		// that day is refused.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		String date = dateFormat.format(new Date((System.currentTimeMillis())));
		long count = Prefs.loadLong(date + "extAppInfCount", 1);
		
		if (count <= AppState.externalAppInformsPerDay) {
			// The loop breaks after the first dialog, so a call shows at most one app.
			for (ExternalApp product : AppState.externalApps) {
				boolean installed = Prefs.loadBoolean(product.getTitle() + "extAppAlrInst", false);
				
				// To enter, a product must not be flagged installed and must be either purchased
				// or not a favorite. Every other product has its installed flag saved in the else
				// branch, so it takes that branch on later calls too.
				if (!installed && (installed || product.isPurchased() || !product.isFavorite())) {
					boolean isLoggedOut = Settings2.userId == null;
					boolean isSignedInNotPaying = !isLoggedOut && !Settings2.isPayingUser;
					boolean isNotFavoriteAndIsNotPurchasedAsGuest = !product.isFavorite() && !product.isPurchased();
					
					// Both sides require a product that is neither favorite nor purchased, with
					// the user either logged out or signed in without paying; a signed-in paying
					// user never gets the dialog.
					if ((isLoggedOut && isNotFavoriteAndIsNotPurchasedAsGuest) || (isSignedInNotPaying && isNotFavoriteAndIsNotPurchasedAsGuest)) { 
						// Product id 7 passes only when the package named here is installed on the
						// device; every other id passes.
						if (product.getId() != 7 || (product.getId() == 7 && Utils.isPackageInstalled(UILApplication.applicationContext.getPackageManager(), "com.boynergrup.hopi"))) {
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle(null);
							builder.setCancelable(false);
							builder.setView(getLayoutInflater().inflate(R.layout.dialog_market_app, null));
							builder.setNegativeButton(R.string.cancel, new DrawerDismissListener(this));
							builder.setPositiveButton(R.string.install_application, new DrawerItemDialogListener(this, product));
							marketDialog = builder.show();
		
							ImageView imageView = (ImageView) marketDialog.findViewById(R.id.imageViewMarketAppBanner);
							imageView.setOnClickListener(new DrawerItemClickListener(this, product));
							AppState.imageLoader.displayImage(product.getTrailerUrl(), imageView);
							// Saves when this app was last offered and bumps today's count. It
							// then marks the product purchased, which fails the check above on
							// later calls while this object lives.
							Prefs.saveLong(product.getTitle() + "extAppInfDate", System.currentTimeMillis());
							Prefs.saveLong(date + "extAppInfCount", count + 1);
							product.setPurchased(true);
							
							// Logs the offer with the product id, the user id (the text "null"
							// when logged out) and "0".
							new InsertExternalUserLogTask().execute("" + product.getId(), "" + Settings2.userId, "0");
							break;
						}
					}
				} else {
					Prefs.saveBoolean(product.getTitle() + "extAppAlrInst", true);
				}
			}
		}
	}
	
	protected ExpandableListView.OnChildClickListener createChildClickListener() {
		return new DrawerChildClickListener(this);
	}

	protected ExpandableListView.OnGroupClickListener createGroupClickListener() {
		return new DrawerGroupClickListener(this);
	}

	/**
	 * Index 0 is the user row and index 1 the homepage; onCreate's selectItem(1, -1) relies on
	 * this. Account settings and sign-out exist only with a user id, so later positions shift
	 * with login state.
	 */
	protected void buildMenu() {
		// Starts a fresh list on each call, since onResume rebuilds the menu on every resume.
		menuItems = new ArrayList();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ExpandableListView) findViewById(R.id.left_drawer);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		
		TreeNode userItem = new TreeNode(true);
		userItem.setName((Settings2.userId == null) ? "" : String.valueOf(Settings2.name));
		menuItems.add(userItem);
		menuItems.add(new TreeNode(getString(R.string.drawer_menu_homepage)));
		menuItems.add(new TreeNode(getString(R.string.drawer_menu_movies_international)));
		menuItems.add(new TreeNode(getString(R.string.drawer_menu_movies_national)));
		menuItems.add(new TreeNode(getString(R.string.drawer_menu_trt)));
		menuItems.add(new TreeNode(getString(R.string.drawer_menu_search)));
		
		if (Settings2.userId != null) {
			menuItems.add(new TreeNode(getString(R.string.drawer_menu_account_settings)));
		}

		TreeNode helpItem = new TreeNode(getString(R.string.drawer_menu_help));
		helpItem.addChild(new TreeNode(getString(R.string.drawer_menu_sss)));
		helpItem.addChild(new TreeNode(getString(R.string.drawer_menu_contact_us)));
		helpItem.addChild(new TreeNode(getString(R.string.drawer_menu_sales_contract)));
		helpItem.addChild(new TreeNode(getString(R.string.drawer_menu_open_source_licenses)));
		helpItem.addChild(new TreeNode(getString(R.string.drawer_menu_about_us)));
		menuItems.add(helpItem);
		
		if (Settings2.userId != null) {
			menuItems.add(new TreeNode(getString(R.string.drawer_menu_sign_out)));
		}
	}
	
	/**
	 * Rebuilds the items, the adapter and both click listeners together, so the listeners see the
	 * same list the adapter shows.
	 */
	public void setupDrawerMenu() {
		buildMenu();
		menuAdapter = new MenuAdapter(this, menuItems);
		drawerList.setAdapter(menuAdapter);
		drawerList.setOnGroupClickListener(createGroupClickListener());
		drawerList.setOnChildClickListener(createChildClickListener());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 999 always, or 998 once a user id exists, restarts this activity so the menu and
		// content are rebuilt for the new login state. Promotions are checked first.
		if (requestCode == 999 || (requestCode == 998 && Settings2.userId != null)) {
			for (ExternalApp product : AppState.externalApps) {
				Utils.checkExtAppPromotion(product, this);
			}
			
			// Uses the static activity, which onCreate set to this instance, and relaunches it
			// with the same intent.
			activity.finish();
			activity.startActivity(getIntent());
		} else {
			// Result code 11 opens account settings on top of the current content; super runs only
			// in this branch.
			if (resultCode == 11) {
				Fragment fragment = new FragmentAccountSettings();
				getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(getString(R.string.drawer_menu_account_settings)).commit();
			}
			
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		
		if (tag == null || tag.length() == 0) {
			return;
		} else if (tag.equals("drawer")) {
			// Reuses the menu-key handling to toggle the drawer; a null event is fine because that
			// branch never reads it.
			onKeyDown(KeyEvent.KEYCODE_MENU, null);
		} else if (tag.equals("search")) {
			toggleSearch();
		} else if (tag.equals("facebook_merge")) {
			// Launched with request 999, so the activity restarts when the merge dialog returns.
			activity.startActivityForResult(new Intent(activity, com.aldavel.Dialog_FacebookAccountMerge.class), 999);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.drawer);
		getActionBar().hide();
		// Must be set before setupDrawerMenu and selectItem, which read the static fields.
		activity = this;
		AppState.initialized = true;
		logoImage = (ImageView) findViewById(R.id.imageView_logo);
		searchButton = (ImageView) findViewById(R.id.imageView_search);
		searchView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
		setupDrawerMenu();
		// Created after setupDrawerMenu because drawerLayout is assigned in buildMenu.
		drawerToggle = new DrawerToggleListener(this, this, drawerLayout, R.drawable.logo, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		
		// Only a fresh start opens the homepage; after a restore, the fragment manager brings back
		// the previous content.
		if (savedInstanceState == null) {
			selectItem(1, -1);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyEventConsumed = true;
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU: {
				if (drawerLayout.isDrawerOpen(Gravity.START)) {
					drawerLayout.closeDrawers();
				} else {
					drawerLayout.openDrawer(Gravity.START);
				}
				
				break;
			}
			
			case KeyEvent.KEYCODE_BACK:
				if (drawerLayout.isDrawerOpen(Gravity.START)) {
					drawerLayout.closeDrawers();
				} else if (searchView.getVisibility() == View.VISIBLE) {
					toggleSearch();
				} else if (getFragmentManager().getBackStackEntryCount() > 1) {
					getFragmentManager().popBackStackImmediate();
					getFragmentManager().beginTransaction().commit();
				} else if (lastBackPress != 0 && System.currentTimeMillis() - lastBackPress <= 2000) {
					finish();
					com.google.android.apps.analytics.GoogleAnalyticsTracker tracker = AppState.tracker;
					
					if (tracker != null) {
						tracker.stopSession();
						tracker.dispatch();
						AppState.tracker = null;
						Log.d("mua", "tracker terminated");
					}
					
					System.exit(0);
				} else {
					lastBackPress = System.currentTimeMillis();
					Toast.makeText(this, getString(R.string.app_name) + "'den çıkmak için tekrar basın.", Toast.LENGTH_SHORT).show();
				}
				
				break;
				
			default:
				keyEventConsumed = super.onKeyDown(keyCode, event);
				break;
		}
		
		return keyEventConsumed;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator with the drawer's restored open or closed state.
		drawerToggle.syncState();
	}
	
	@Override
	protected void onResume() {
		// Rebuilt on each resume, so the user row and account items follow the current login
		// state.
		setupDrawerMenu();
		
		// The login screen opens only when enabled at startup, nobody is logged in and it has not
		// been shown yet; its 999 result restarts this activity.
		if (AppState.showLoginPopupAtStartup && Settings2.userId == null && !Settings2.loginPopupShown) {
			startActivityForResult(new Intent(this, LoginOrRegister.class), 999);
		} else {
			showMarketAppDialog();			
			
			for (ExternalApp product : AppState.externalApps) {
				Utils.checkExtAppPromotion(product, this);
			}
		}
		
		super.onResume();
	}
}
