/*
 * Logs out of Weibo by wiping every key in the preferences file that AccessTokenKeeper writes,
 * using the Context given at construction.
 */
package com.garrilor.android.sina;

import android.content.Context;

/*
 * 微博退出:清除保存的授权信息
 */
public class SinaUtil {
	
	private Context context;
	
	public SinaUtil(Context context) {
		this.context = context;
	}
	
	public void weiboLogout(){
		context.getSharedPreferences(AccessTokenKeeper.PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

}
