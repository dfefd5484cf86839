package com.garrilor.android.cachehelp;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class CacheUtils {
	
	private static final String OBJECT_CACHE_FOLDER_NAME = "myobject";
	private static final String IMAGE_CACHE_FOLDER_NAME = "image";
	
	public static final float IMAGE_CACHE_MEM_PERCENT = 0.05f; // 图片内存占用空间为赠占用的比例是多少
	public static final float OBJECT_CACHE_MEM_PERCENT = 0.05f; // JSON对象内存占用空间为总占用的比例是多少
	
	private static String sCacheFolderPath;
	private static ObjectCache sObjectCache;
	
	public static void init(Context context){
		try {
			sCacheFolderPath = getCachePath(context);// 获得缓存路径
			sObjectCache = ObjectCache.open(OBJECT_CACHE_MEM_PERCENT,
					getObjectCacheFolderPath());
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("CacheUtils init error !");
		}
	}
	
	public static ObjectCache getObjectCache() {
		return sObjectCache;
	}
	
	public static String getObjectCacheFolderPath(){
		return sCacheFolderPath + File.separator + OBJECT_CACHE_FOLDER_NAME;
	}
	
	/**
	 * 
	 * @param context
	 *            The context to use
	 * @return The external cache dir if external storage mounted, or else
	 *         returns the internal cache dir.
	 */
	public static String getCachePath(Context context) {
		File file = null;
		// 如果SDcard可用则得到 SDcard的/Android/data/package_name/cache文件夹,否则得到项目包下的Cache文件夹
		if (isExternalStorageWritable()) {
			file = getExternalCacheDir(context);
		}

		if (file != null) {
			return file.getAbsolutePath();
		} else {
			//返回当前应用程序的Cache目录路径
			return context.getCacheDir().getAbsolutePath();
		}
	}
	
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		//Environment.MEDIA_MOUNTED 表示外部存储可用
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Get the external app cache directory.
	 * 
	 * @param context
	 *            The context to use
	 * @return The external cache dir
	 */
	@SuppressWarnings("deprecation")
	public static File getExternalCacheDir(Context context) {
		File file = null;
		if (hasFroyo()) {
			// 获得SDCard/Android/data/packagename/cache
			file = context.getExternalCacheDir();
		}

		if (file == null) {
			String folderName = "/Android/data/" + context.getPackageName()
					+ "/cache/";
			
			// 获得 /Android/data/packagename/cache/
			file = new File(Environment.getExternalStorageDirectory()
					.getPath() + folderName);
		}
		// 创建目录
		file.mkdirs();
		if (file.isDirectory()) {
			return file;
		}

		return null;
	}
	
	/**
	 * Check if OS version has built-in external cache dir method.
	 * 
	 * @return
	 */
	public static boolean hasFroyo() {
		// Can use static final constants like FROYO, declared in later versions
		// of the OS since they are inlined at compile time. This is guaranteed
		// behavior.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO; // Android
																	// 2.2 “Froyo”
																	// SDK
																	// version
																	// 8
	}
}
