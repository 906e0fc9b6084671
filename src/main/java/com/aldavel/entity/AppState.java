package com.aldavel.entity;

import com.a.a.b.d_2;
import com.a.a.b.g_2;
import com.aldavel.ApiConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppState {
	public static String baseUrl;
	public static boolean initialized = false;
	public static boolean loggedIn = false;
	public static String cookie;
	/**
	 * Pages count from 1.
	 */
	public static int currentPage = 1;
	public static List advertisements = null;
	public static List products = null;
	public static List categories = null;
	public static List trailers = null;
	public static List entries;
	public static HashMap productCache = new HashMap();
	public static List history = new ArrayList();
	/**
	 * Defaults to the last language in ApiConstants.languages. An empty array makes class
	 * initialisation fail.
	 */
	public static String currentLanguage = ApiConstants.languages[ApiConstants.languages.length - 1];
	public static Boolean isPremium = false;
	public static String email;
	public static String password;
	public static String nickname;
	public static String region;
	public static String language;
	public static String apiKey;
	public static String apiSecret;
	public static String userToken;
	public static String deviceId;
	public static String appVersion;
	public static g_2 imageLoader;
	public static d_2 displayOptions;
	public static d_2 cacheOptions;
	public static com.google.android.apps.analytics.j tracker;
	/**
	 * Starts empty, not null.
	 */
	public static String pendingSearch = "";
	public static String sessionId;
	
	/**
	 * The device info; the same object as DeviceInfo.getInstance().
	 */
	public static DeviceInfo getBooking() {
		return DeviceInfo.getInstance();
	}
}
