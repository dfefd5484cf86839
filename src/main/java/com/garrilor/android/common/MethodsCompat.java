/*
 * Wraps Context.getExternalCacheDir, which is available from API level 8 (FROYO).
 */
package com.garrilor.android.common;

import android.content.Context;

import java.io.File;

/*
 * 不同API版本的方法(2.2以上)
 */
public class MethodsCompat {
	
	public static File getExternalCacheDir(Context context){
		return context.getExternalCacheDir();
	}

}
