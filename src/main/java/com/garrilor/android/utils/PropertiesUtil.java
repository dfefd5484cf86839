/*
 * Reads config.properties from the context class loader's resources and returns one value from it:
 * the address, source or weixin.api key. Each call loads the file again, and a missing key gives
 * null.
 */
package com.garrilor.android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/*
 * 加载properties文件,获取properties文件中的服务器地址
 */
public class PropertiesUtil {
	
	
	public static String getServerAddress(){
		
		Properties pro = new Properties();
		InputStream path = Thread.currentThread().getContextClassLoader().getResourceAsStream("config.properties");
		
		try {
			// An IOException is only printed, leaving pro empty so the lookup below returns null.
			pro.load(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String address = (String) pro.get("address");
		
		return address;
	}
	
	/*
	 * 从properties文件里获取app的来源
	 */
	public static String getAppSource(){
		
		Properties pro = new Properties();
		InputStream path = Thread.currentThread().getContextClassLoader().getResourceAsStream("config.properties");
		
		try {
			pro.load(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String address = (String) pro.get("source");
		
		return address;
	}

	/*
	 * 从properties文件里获取微信接口的地址
	 */
	public static String getWeixinApi(){
		Properties pro = new Properties();
		try {
			pro.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("config.properties"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (String) pro.get("weixin.api");
	}

}
