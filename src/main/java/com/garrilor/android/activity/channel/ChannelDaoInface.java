/*
 * Declares add, delete, update, single-view and list operations on cached channel items, most
 * selected by an SQL-style where clause whose placeholders are filled from the argument array.
 */
package com.garrilor.android.activity.channel;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {

	public boolean addCache(ChannelItem item);

	public boolean deleteCache(String whereClause, String[] whereArgs);

	public boolean updateCache(ContentValues values, String whereClause,
			String[] whereArgs);

	public Map<String, String> viewCache(String whereClause, String[] whereArgs);

	public List<Map<String, String>> listCache(String whereClause,
			String[] whereArgs);

	/**
	 * Takes no where clause, unlike the other filtering operations.
	 */
	public void clearFeedTable();
}
