/*
 * Returns a new one-entry list holding the clear-cache label with a fixed size text, replacing the
 * static field on each call.
 */
package com.garrilor.android.utils;

import com.garrilor.android.vo.Ziliao;

import java.util.ArrayList;

/*
 * 静态列表数据集合类
 */

public class SetUtil {
	
	private static ArrayList<Ziliao> list;
	
	public static ArrayList<Ziliao> getAll(){
		
		list = new ArrayList<Ziliao>();

		Ziliao b2 = new Ziliao("清除缓存","1.3M");
		
		list.add(b2);
		
		return list;
	}

}
