/*
 * Search history row built from an id, the search text and a user id, with getters for the text
 * and the user id.
 */
package com.garrilor.android.vo;

/**
 * @ClassName: SQLite_Vo
 * @Description: 搜索历史
 * 
 */
public class SQLite_Vo {
	private int id;
	private String name;// 搜索内容
	private String uid;

	public SQLite_Vo(int id, String name, String uid) {
		super();
		this.id = id;
		this.name = name;
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public String getUid() {
		return uid;
	}
}
