package com.garrilor.android.helper;

/**
 * 系统上下文
 *
 */
public class SystemCall {
	
	/**
	 * 表名字
	 */
	static final public String TAB_NAME = "user";
	
	/**
	 * 数据库名字
	 */
	static final public String DATA_NAME = "user";
	
	/**
	 * 数据库版本号
	 */
	static final public int varsion = 1;
}
