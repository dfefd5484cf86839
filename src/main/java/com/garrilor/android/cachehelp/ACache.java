/*
 * Caches strings in files under the app cache directory, one file per key, named by the key's
 * hashCode. put writes an expiry timestamp line followed by the value. getAsString reads it back,
 * deleting the file and returning null once it has expired. One instance is shared through get.
 */
package com.garrilor.android.cachehelp;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * 文件缓存:每个key一个文件,首行为过期时间(毫秒),其后为内容
 */
public class ACache {
	
	/**
	 * Durations are in seconds: TIME_HOUR is 3600 and TIME_DAY is 86400, matching put's saveTime.
	 */
	public static final int TIME_HOUR = 60 * 60;
	public static final int TIME_DAY = TIME_HOUR * 24;
	
	private static ACache instance;
	private File cacheDir;
	
	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		cacheDir.mkdirs();
	}
	
	public static synchronized ACache get(Context context){
		if (instance == null) {
			instance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return instance;
	}
	
	/*
	 * @param saveTime 保存秒数
	 */
	public void put(String key, String value, int saveTime){
		// Multiplying by 1000L keeps the product in long arithmetic; TIME_DAY gives now +
		// 86,400,000 ms.
		long deadline = System.currentTimeMillis() + saveTime * 1000L;
		try {
			OutputStream out = new FileOutputStream(file(key));
			out.write((deadline + "\n" + value).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * @return 没有或已过期时为null
	 */
	public String getAsString(String key){
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				n += in.read(data, n, data.length - n);
			}
			in.close();
			String text = new String(data, "UTF-8");
			int line = text.indexOf('\n');
			// The text before the first newline is the deadline; everything after it, including
			// any further newlines, is the value.
			if (System.currentTimeMillis() > Long.parseLong(text.substring(0, line))) {
				file.delete();
				return null;
			}
			return text.substring(line + 1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private File file(String key){
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

}
