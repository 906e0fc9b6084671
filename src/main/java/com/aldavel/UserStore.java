package com.aldavel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The signed-in user kept on the device: one row of SmartSinemaDbHelper's User table per id (the
 * program uses row 0). A row holds, in column order, id, UserID (Settings2.userId), UserName
 * (userName), Password (password), Name (name), Surname (surname), isRemember (rememberMe),
 * FacebookId (facebookId) and PhoneNumber (phoneNumber).
 */
public class UserStore {

	private static final String[] COLUMNS = {"UserID", "UserName", "Password", "Name", "Surname", "isRemember", "FacebookId", "PhoneNumber"};

	private final SmartSinemaDbHelper helper;
	private SQLiteDatabase db;

	public UserStore(Context context) {
		helper = new SmartSinemaDbHelper(this, context);
	}

	private SQLiteDatabase db() {
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		return db;
	}

	/** The row's columns (id first), or an empty list when there is no such row. */
	public ArrayList getLoginInfo(long id) {
		ArrayList row = new ArrayList();
		Cursor cursor = db().query("User", null, "id = ?", new String[] {String.valueOf(id)}, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.add(cursor.getString(i));
				}
			}
		} finally {
			cursor.close();
		}
		return row;
	}

	public void insertUser(long id, String userId, String userName, String password, String name, String surname, String isRemember, String facebookId, String phoneNumber) {
		ContentValues values = values(userId, userName, password, name, surname, isRemember, facebookId, phoneNumber);
		values.put("id", id);
		db().insertWithOnConflict("User", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void updateUser(long id, String userId, String userName, String password, String name, String surname, String isRemember, String facebookId, String phoneNumber) {
		db().update("User", values(userId, userName, password, name, surname, isRemember, facebookId, phoneNumber), "id = ?", new String[] {String.valueOf(id)});
	}

	public void deleteUser(long id) {
		db().delete("User", "id = ?", new String[] {String.valueOf(id)});
	}

	public void deleteLoginInfo(long id) {
		deleteUser(id);
	}

	/**
	 * Sets the user id of the stored row 0. A numeric id marks the row as signed out:
	 * Utils.isUserLoggedIn deletes it instead of restoring the session.
	 */
	public void setUserId(long userId) {
		ContentValues values = new ContentValues();
		values.put("UserID", String.valueOf(userId));
		db().update("User", values, "id = 0", null);
	}

	/** Ends the changes: the database is closed. */
	public void save() {
		close();
	}

	public void close() {
		helper.close();
		db = null;
	}

	private static ContentValues values(String... texts) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			values.put(COLUMNS[i], texts[i]);
		}
		return values;
	}
}
