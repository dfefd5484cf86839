package com.garrilor.android.utils;

import com.garrilor.android.vo.MySet;

import java.util.ArrayList;

/*
 * 静态列表数据集合类
 */

public class SetUtil {
	
	private static ArrayList<MySet> list;
	
	public static ArrayList<MySet> getAll(){
		
		list = new ArrayList<MySet>();

		MySet b2 = new MySet("清除缓存","1.3M");
		
		list.add(b2);
		
		return list;
	}

}
