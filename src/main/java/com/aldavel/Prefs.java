package com.aldavel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Uygulama genelinde saklanacak verilerin yönetildiği sınıf
 */
public class Prefs {

    /**
     * long veri kaydetme işlemi yapar
     */
    public static void saveLong(String key, long value) {
        // Every value shares the "wtmfn" file.
        SharedPreferences preferences = UILApplication.applicationContext.getSharedPreferences("wtmfn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        // commit() writes synchronously and blocks the calling thread until the write ends.
        editor.commit();
    }

    /**
     * boolean veri kaydetme işlemi yapar
     */
    public static void saveBoolean(String key, boolean value) {
        SharedPreferences preferences = UILApplication.applicationContext.getSharedPreferences("wtmfn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * long veri okuma işlemi yapar
     */
    public static long loadLong(String key, long defValue) {
        // A missing key returns defValue; a key stored with another type throws
        // ClassCastException.
        return UILApplication.applicationContext.getSharedPreferences("wtmfn", Context.MODE_PRIVATE).getLong(key, defValue);
    }

    /**
     * boolean veri okuma işlemi yapar
     */
    public static boolean loadBoolean(String key, boolean defValue) {
        return UILApplication.applicationContext.getSharedPreferences("wtmfn", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
