/*
 * Clears the contents of the app's files, cache and, where supported, external cache directories,
 * leaving the directories themselves in place.
 */
package com.garrilor.android.common;

import android.app.Activity;

import com.garrilor.android.base.BaseApplication;

import java.io.File;

/*
 * 界面相关的操作
 */
public class UIHelper {
	
	/*
	 * 清除缓存:files、cache和外部cache目录下的文件
	 */
	public static void clearAppCache(Activity activity){
		clearDir(activity.getFilesDir());
		clearDir(activity.getCacheDir());
		if (BaseApplication.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			clearDir(MethodsCompat.getExternalCacheDir(activity));
		}
	}
	
	private static void clearDir(File dir){
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File file : dir.listFiles()) {
			// Children are emptied first because File.delete fails on a non-empty directory.
			clearDir(file);
			file.delete();
		}
	}

}
