package com.aldavel.entity;

/**
 * Global static settings; facebookId defaults to "0" and userId to null.
 */
public class Settings2 {
	public static Boolean isPayingUser = false;
	public static Boolean loginPopupShown = false;
	public static int phoneActivated;
	public static String rememberMe;
	public static String facebookId = "0";
	public static String phoneNumber;
	public static String password;
	public static String userName;
	public static String surname;
	public static String name;
	public static String userId = null;
}
