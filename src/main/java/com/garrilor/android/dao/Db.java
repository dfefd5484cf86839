/*
 * Stores search history rows of name and uid in the SystemCall.TAB_NAME table through
 * DatabaseHelper. Each method opens the database, performs one operation and closes it.
 */
package com.garrilor.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrilor.android.helper.SystemCall;
import com.garrilor.android.utils.DatabaseHelper;
import com.garrilor.android.vo.SQLite_Vo;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索历史的增删查
 */
public class Db {
	
	private DatabaseHelper helper;
	
	public Db(Context context) {
		helper = new DatabaseHelper(context);
	}
	
	public void insert(SQLite_Vo vo){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", vo.getName());
		values.put("uid", vo.getUid());
		db.insert(SystemCall.TAB_NAME, null, values);
		db.close();
	}
	
	/*
	 * 全部记录,最近的在前
	 */
	public List<SQLite_Vo> selectall(){
		List<SQLite_Vo> list = new ArrayList<SQLite_Vo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Column indexes 0 to 2 below follow this projection order; sorting by id descending puts
		// the most recently inserted row first.
		Cursor cursor = db.query(SystemCall.TAB_NAME, new String[] { "id", "name", "uid" }, null, null, null, null, "id desc");
		while (cursor.moveToNext()) {
			list.add(new SQLite_Vo(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/*
	 * 删除某用户的记录
	 */
	public void delete(String uid){
		SQLiteDatabase db = helper.getWritableDatabase();
		// The uid is passed as a bound argument, and every row for that user is removed.
		db.delete(SystemCall.TAB_NAME, "uid=?", new String[] { uid });
		db.close();
	}

}
