/*
 * Builds a market: intent for this app's own package and checks whether any installed activity can
 * handle it.
 */
package com.garrilor.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/*
 * 去应用市场评分
 */
public class GetUri {
	
	public static Intent getIntent(Activity activity){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	/*
	 * 没有能打开的应用市场时为true
	 */
	public static boolean judge(Activity activity, Intent intent){
		// Check this before startActivity, which throws when no activity handles the intent.
		return activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

}
