/*
 * Wraps the app's private preferences file for string values: get returns "" for a missing key,
 * and add writes a whole map in one commit.
 */
package com.garrilor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/*
 * 用户信息等键值的保存和读取
 */
public class SharedPreferencesUtil {
	
	private static final String NAME = "garrilor";
	
	private SharedPreferences preferences;
	
	public SharedPreferencesUtil(Context context){
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
	
	/*
	 * 取值,没有时返回""
	 */
	public String get(String key){
		return preferences.getString(key, "");
	}
	
	/*
	 * 批量保存
	 */
	public void add(Map<String, String> map){
		SharedPreferences.Editor editor = preferences.edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Per the Editor contract, a null value removes the key.
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

}
