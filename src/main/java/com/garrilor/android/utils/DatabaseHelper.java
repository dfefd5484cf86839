/*
 * Opens the search-history SQLite database; its file name, table name and version all come from
 * SystemCall.
 */
package com.garrilor.android.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrilor.android.helper.SystemCall;

/*
 * 搜索历史数据库
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	public DatabaseHelper(Context context) {
		super(context, SystemCall.DATA_NAME, null, SystemCall.varsion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each row gets an autoincrement id plus name and uid text columns.
		db.execSQL("create table " + SystemCall.TAB_NAME
				+ " (id integer primary key autoincrement, name text, uid text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so stored history is lost on
		// upgrade.
		db.execSQL("drop table if exists " + SystemCall.TAB_NAME);
		onCreate(db);
	}

}
