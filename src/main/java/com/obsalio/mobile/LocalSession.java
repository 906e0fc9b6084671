/*
 * Stores and reads typed key-value pairs in the app's SharedPreferences files through one shared
 * instance. Every call names a preference file, and a name that isNotBlank rejects falls back to
 * LocalSessionFile. Writes go through put, which picks a typed private writer by the value's
 * runtime class and commits synchronously. Reads call the matching SharedPreferences getter with a
 * default.
 */
package com.obsalio.mobile;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsalio.mobile.util.StringUtils;

public class LocalSession {
	private Context context = null;
	/**
	 * Created by the first getInstance call and then kept. The context passed on that call is used
	 * for all later calls, and contexts passed later are ignored.
	 */
	private static LocalSession instance;
	private final String defaultFileName = "LocalSessionFile";

	private LocalSession(Context context) {
		this.context = context;
	}

	public static LocalSession getInstance(Context context) {
		if (instance != null) {
			return instance;
		} else {
			instance = new LocalSession(context);
			return instance;
		}
	}

	private synchronized boolean putFloat(String _prefFileName, String _key, float _val) {
		SharedPreferences.Editor e = this.getEditor(_prefFileName);
		e.putFloat(_key, _val);
		// commit writes synchronously and returns whether it succeeded, and put hands that result
		// back to the caller.
		return e.commit();
	}

	private synchronized boolean putBoolean(String _prefFileName, String _key, Boolean _val) {
		SharedPreferences.Editor e = this.getEditor(_prefFileName);
		e.putBoolean(_key, _val);
		return e.commit();
	}

	private synchronized boolean putLong(String _prefFileName, String _key, Long _val) {
		SharedPreferences.Editor e = this.getEditor(_prefFileName);
		e.putLong(_key, _val);
		return e.commit();
	}

	private SharedPreferences getPrefs(String _prefFileName) {
		if (StringUtils.isNotBlank(_prefFileName)) {
			return context.getSharedPreferences(_prefFileName, Context.MODE_PRIVATE);
		} else {
			return context.getSharedPreferences(defaultFileName, Context.MODE_PRIVATE);
		}
	}

	private synchronized boolean putInt(String _prefFileName, String _key, int _val) {
		SharedPreferences.Editor e = this.getEditor(_prefFileName);
		e.putInt(_key, _val);
		return e.commit();
	}

	private synchronized boolean putString(String _prefFileName, String _key, String _val) {
		SharedPreferences.Editor e = this.getEditor(_prefFileName);
		e.putString(_key, _val);
		return e.commit();
	}

	private SharedPreferences.Editor getEditor(String _prefFileName) {
		return this.getPrefs(_prefFileName).edit();
	}

	public int getInt(String _prefFileName, String _key, int _defVal) {
		return this.getPrefs(_prefFileName).getInt(_key, _defVal);
	}

	public long getLong(String _prefFileName, String _key, long _defVal) {
		return this.getPrefs(_prefFileName).getLong(_key, _defVal);
	}

	public String getString(String _prefFileName, String _key, String _defVal) {
		return this.getPrefs(_prefFileName).getString(_key, _defVal);
	}

	/**
	 * Removes every key from the named file, or from the default file, in one commit.
	 */
	public boolean clear(String _prefFileName) {
		SharedPreferences.Editor editor = this.getEditor(_prefFileName);
		editor.clear();
		return editor.commit();
	}

	public boolean put(String _prefFileName, String _key, Object _val) {
		Boolean success = false;
		// A blank key or a null value writes nothing and returns false. Types are matched by boxed
		// class: put(f, "k", 1.5f) stores a float, but put(f, "k", 1.5) passes a Double and
		// reaches the exception below.
		if (StringUtils.isNotBlank(_key) && _val != null) {
			if (_val instanceof String) {
				success = this.putString(_prefFileName, _key, (String) _val);
			} else if (_val instanceof Integer) {
				success = this.putInt(_prefFileName, _key, (Integer) _val);
			} else if (_val instanceof Boolean) {
				success = this.putBoolean(_prefFileName, _key, (Boolean) _val);
			} else if (_val instanceof Long) {
				success = this.putLong(_prefFileName, _key, (Long) _val);
			} else if (_val instanceof Float) {
				success = this.putFloat(_prefFileName, _key, (Float) _val);
			} else {
				throw new RuntimeException("" + "Exception in LocalSession.put() method. "
						+ "This type of value can not be put on LocalSession.");
			}
		}
		return success;
	}

	public boolean getBoolean(String _prefFileName, String _key, boolean _defValue) {
		return this.getPrefs(_prefFileName).getBoolean(_key, _defValue);
	}

}
