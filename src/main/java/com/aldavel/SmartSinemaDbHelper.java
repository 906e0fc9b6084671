/*
 * Creates the local SQLite database named smartsinema, with a single User table at schema version
 * 1. Every column except the integer primary key is nullable text. onUpgrade is empty, so raising
 * the version number alone leaves an existing table unchanged.
 */
package com.aldavel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SmartSinemaDbHelper extends SQLiteOpenHelper
{
	final UserStore manager;

	public SmartSinemaDbHelper(UserStore manager, Context context)
	{
		super(context, "smartsinema", null, 1);
		this.manager = manager;
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{

		database.execSQL("create table User ("
			+ "id integer primary key not null,"
			+ "UserID text," // Nullable
			+ "UserName text," // Nullable
			+ "Password text," // Nullable
			+ "Name text," // Nullable
			+ "Surname text," // Nullable
			+ "isRemember text," // Nullable
			+ "FacebookId text," // Nullable
			+ "PhoneNumber text" // Nullable
			+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
	}
}
