package com.garrilor.android.base;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
	
	private static BitmapUtils bitmapUtils;
	
	private BitmapHelp() {}
	
	public static BitmapUtils getBitmapUtils(Context applicationContext,
			String diskCachePath,
			int memoryCacheSize,
            int diskCacheSize) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(
					applicationContext, 
					diskCachePath, 
					memoryCacheSize, 
					diskCacheSize);
		}
		return bitmapUtils;
	}

	public static BitmapUtils getBitmapUtils(Context applicationContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(applicationContext);
		}
		return bitmapUtils;
	}
	
}
