package com.garrilor.android.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.garrilor.android.cachehelp.CacheUtils;
import com.garrilor.android.utils.PropertiesUtil;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStream;

/*
 * 应用入口:保存全局context,提供请求公共参数和图片加载
 */
public class BaseApplication extends Application {
	
	private static Context context;
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		CacheUtils.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
	
	/*
	 * 请求参数versionCode:应用的版本号
	 */
	public static String getAppVersionName(){
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
	
	/*
	 * 请求参数source:应用来源
	 */
	public static String getAppSource(){
		return PropertiesUtil.getAppSource();
	}
	
	/*
	 * 接在 ?action=xxx 后面的公共参数
	 */
	public static String getRequestParameters(){
		return "&versionCode=" + getAppVersionName() + "&source=" + getAppSource();
	}
	
	public static BitmapUtils getBitmapUtils(){
		return BitmapHelp.getBitmapUtils(context);
	}
	
	public static BitmapUtils getBitmapUtilsNoCache(){
		return BitmapHelp.getBitmapUtils(context);
	}
	
	/*
	 * 头像修改后清除已缓存的图片
	 */
	public static void clearAvatarCache(){
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
			loader.clearDiskCache();
		}
	}
	
	/*
	 * 以最省内存的方式读取本地资源的图片
	 */
	public static Bitmap readBitMap(Context context, int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
	
	public static boolean isMethodsCompat(int versionCode){
		return Build.VERSION.SDK_INT >= versionCode;
	}

}
