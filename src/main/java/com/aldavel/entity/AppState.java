/*
 * Process-wide state held in static fields, with no synchronization here: cached product lists, a
 * category cache, the partner app list, server-supplied wizard texts and URLs, the image loader
 * setup and the analytics tracker. Only the defaults below are set in this class, so the product
 * lists and most strings stay null until other code assigns them.
 */
package com.aldavel.entity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldavel.OperatorList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppState {
	public static String wizActivateInfo;
	public static boolean initialized = false;
	public static boolean searchRequested = false;
	public static String wizSuccessInfo2;
	/**
	 * How many times a day Drawer may offer the partner apps; 1 until SettingsTask reads it.
	 */
	public static int externalAppInformsPerDay = 1;
	public static List featuredProducts = null;
	public static List topProducts = null;
	public static List internationalProducts = null;
	public static List nationalProducts = null;
	public static List entries;
	/**
	 * Raw HashMap, so keys and values are untyped and readers must cast what they get.
	 */
	public static HashMap categoryCache = new HashMap();
	/**
	 * Starts empty rather than null, unlike the product lists above.
	 */
	public static List<ExternalApp> externalApps = new ArrayList<ExternalApp>();
	/**
	 * The GSM operator (Utils.getCarrierCode); defaults to the last entry of
	 * OperatorList.operators, none or another operator.
	 */
	public static String operatorName = OperatorList.operators[OperatorList.operators.length - 1];
	/**
	 * A Boolean wrapper autoboxed from false, so it is not null at start.
	 */
	public static Boolean showLoginPopupAtStartup = false;
	public static String wizSuccessEndProcess;
	public static String wizSuccessSendSms;
	public static String loginInformation;
	public static String wizPasswordSubmit;
	public static String wizPasswordInfo;
	public static String imageResizerUrl;
	public static String bannerImageUrl;
	public static String bannerLinkUrl;
	public static String wizActivatePayPal;
	public static String wizSuccessInfo1;
	public static ImageLoader imageLoader;
	public static DisplayImageOptions displayOptions;
	public static DisplayImageOptions cacheOptions;
	public static GoogleAnalyticsTracker tracker;
	/**
	 * Empty rather than null, so it can be compared or appended to before any search is stored.
	 */
	public static String pendingSearch = "";
	public static String wizActivateSubmit;
	
	/**
	 * The device info; the same object as DeviceInfo.getInstance().
	 */
	public static DeviceInfo getDeviceInfo() {
		return DeviceInfo.getInstance();
	}
}
