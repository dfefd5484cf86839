/*
 * Keeps the activities that BaseActivity adds on create and removes on destroy, so AppExit can
 * finish them together.
 */
package com.garrilor.android.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/*
 * 打开的Activity(由BaseActivity登记),退出时全部关闭
 */
public class AppManager {
	
	static final List<Activity> activities = new ArrayList<Activity>();
	
	/*
	 * 退出应用
	 */
	public void AppExit(Context context){
		// Iterates over a copy, so removals from activities during the loop cannot disturb it.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

}
