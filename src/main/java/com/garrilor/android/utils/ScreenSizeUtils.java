/*
 * Reads the screen width and height in pixels from the display metrics and converts pixels to dp.
 */
package com.garrilor.android.utils;

import android.content.Context;

/*
 * 屏幕尺寸
 */
public class ScreenSizeUtils {
	
	public static int getScreenWidth(Context context){
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int getScreenHeight(Context context){
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	/*
	 * px 转 dip
	 */
	public static int px2dip(Context context, float px){
		// Adding 0.5 before truncating rounds to the nearest value; 75px at density 2 gives 37.5 +
		// 0.5, which truncates to 38.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

}
