/*
 * Static helpers for network state, the device MAC address, regex checks on user input, and a
 * blocking image download over HTTP.
 */
package com.garrilor.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 网络、输入校验、设备信息
 */
public class ActivityUtil {
	
	/*
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context){
		return Snippet.isNetAvailable(context);
	}
	
	/*
	 * 设备的mac地址,取不到时为""
	 */
	public static String getMacAddress(Context context){
		try {
			// Any exception here, such as a missing Wi-Fi service, yields an empty string, the
			// same as a null address.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}
	
	public static boolean isEmail(String str){
		return str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}
	
	/*
	 * 全是数字
	 */
	public static boolean isNumeric(String str){
		return str.matches("^[0-9]+$");
	}
	
	/*
	 * 手机号
	 */
	public static boolean isMobileNO(String str){
		// Eleven digits that start with 1 and have 3 to 9 as the second digit; 13800000000 passes
		// and 12800000000 fails.
		return str.matches("^1[3-9][0-9]{9}$");
	}
	
	/*
	 * 全是字母(密码须为字母和数字组合)
	 */
	public static boolean checkString(String str){
		// True only for letters, which lets callers reject a password that has no digits.
		return str.matches("^[a-zA-Z]+$");
	}
	
	/*
	 * 用户名只含汉字、字母、数字、下划线
	 */
	public static boolean format(String str){
		return str.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9_]+$");
	}
	
	public static Bitmap getImageFromUrl(String url){
		try {
			// Runs on the calling thread, so callers must keep it off the UI thread; any failure
			// returns null.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
