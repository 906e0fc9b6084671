package com.aldavel;

import android.app.Activity;

import com.aldavel.custom.entity.Advertisement;
import com.aldavel.entity.DeviceInfo;
import com.aldavel.network.ServiceHost;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The older screens' globals: the service's host and paths, the lists that one screen loads and
 * the next shows, and the hand-offs between screens. The device info is the program's own
 * (DeviceInfo), which the start chain fills.
 */
public class cParameters {
	/** The service's path for the XML calls ("id=..."). */
	public static String URL = "android/sfc.aspx";
	public static String URLForAdvertisement = "AdvertisingService/Default.aspx";

	public static ImageLoader ImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	public static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	public static DisplayImageOptions options2 = options;
	public static GoogleAnalyticsTracker tracker = new GoogleAnalyticsTracker();

	public static ArrayList<cCategories> SharedCategories = new ArrayList<cCategories>();
	public static ArrayList<cShowRoom> SharedShowRoom = new ArrayList<cShowRoom>();
	public static ArrayList<cProductAutoComplate> SharedSelectedProductsAutoComplete = new ArrayList<cProductAutoComplate>();
	public static ArrayList<cProduct> SharedSelectedProducts = new ArrayList<cProduct>();
	public static ArrayList<cCategories> SharedSelectedCategoriesProduct = new ArrayList<cCategories>();
	public static ArrayList<cProduct> SharedSelectedCategoriesVidivodo = new ArrayList<cProduct>();
	public static ArrayList<cProduct> SharedSelectedSubCategoriesVidivodo = new ArrayList<cProduct>();
	public static ArrayList<cProduct> SharedSelectedProductVidivodo = new ArrayList<cProduct>();
	public static ArrayList<cActiveDevice> SharedActiveDevice = new ArrayList<cActiveDevice>();
	public static ArrayList<cBoughtProduct> SharedBoughtProductList = new ArrayList<cBoughtProduct>();
	public static ArrayList<cEmotion> SharedEmotion = new ArrayList<cEmotion>();
	public static ArrayList<cBookmark> SharedBookmark = new ArrayList<cBookmark>();
	public static ArrayList<Advertisement> SharedAdvertisement = new ArrayList<Advertisement>();
	public static String[] SharedMonthNames = { "Ocak", "Şubat", "Mart", "Nisan", "Mayıs", "Haziran", "Temmuz",
			"Ağustos", "Eylül", "Ekim", "Kasım", "Aralık" };

	/** The film that the detail screen shows. */
	public static cProductDetail objProductDetail;
	/** The screens that back leads to from the settings, a product list and the detail. */
	public static Activity ActivityBeforeSetting;
	public static Activity ActivityBeforeProductList;
	public static Activity ActivityBeforeDetail;

	public static int LastListRowPosition = 0;
	public static int lastTabPosition = 0;
	public static int isCampaingShown = 0;
	public static boolean isSubscribe = false;
	public static String BookmarkTime;
	public static String LastVideoPath;
	public static String LastVideoPosition;

	public static cFriendsData userData = new cFriendsData();
	public static boolean isTwitterAuthorized = false;
	public static final String[] PERMISSIONS = { "publish_stream", "email" };
	public static com.demo.facebook.Facebook mFacebook = new com.demo.facebook.Facebook("0");
	public static com.demo.facebook.AsyncFacebookRunner mAsyncRunner = new com.demo.facebook.AsyncFacebookRunner(mFacebook);
	public static com.twitter.android.TwitterApp mTwitter;

	/** The service's host (host[:port]); the service setting (ServiceHost) decides it. */
	public static String root() {
		String url = ServiceHost.url("http://203.0.113.41/");
		return url.substring(url.indexOf("://") + 3, url.length() - 1);
	}

	/** The device info that the program's start chain fills. */
	public static DeviceInfo getDevice() {
		return DeviceInfo.getInstance();
	}
}
