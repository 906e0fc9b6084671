package com.aldavel;

import com.aldavel.entity.Settings2;

/**
 * The signed-in user as the older screens name it: the same user that the program's login fills,
 * so each value is read from and written to Settings2. UserID 0 means no one is signed in.
 */
public class cUser {
	public static boolean isWizardShowedOnce = false;
	public static Boolean isActivated;

	public static int getUserID() {
		try {
			return Integer.parseInt(Settings2.userId);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void setUserID(int userID) {
		Settings2.userId = userID == 0 ? null : String.valueOf(userID);
	}

	public static String getUserName() {
		return Settings2.name;
	}

	public static void setUserName(String name) {
		Settings2.name = name;
	}

	public static String getUserSurname() {
		return Settings2.surname;
	}

	public static void setUserSurname(String surname) {
		Settings2.surname = surname;
	}

	public static String getUserEmail() {
		return Settings2.userName;
	}

	public static void setUserEmail(String email) {
		Settings2.userName = email;
	}

	public static String getUserPassword() {
		return Settings2.password;
	}

	public static void setUserPassword(String password) {
		Settings2.password = password;
	}

	public static String getTel() {
		return Settings2.phoneNumber;
	}

	public static void setTel(String tel) {
		Settings2.phoneNumber = tel;
	}

	public static String getIsRemember() {
		return Settings2.rememberMe;
	}

	public static void setIsRemember(String remember) {
		Settings2.rememberMe = remember;
	}

	public static int getIsMSISDNActivated() {
		return Settings2.phoneActivated;
	}

	public static void setIsMSISDNActivated(int activated) {
		Settings2.phoneActivated = activated;
	}
}
