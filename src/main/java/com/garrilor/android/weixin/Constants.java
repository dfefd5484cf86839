package com.garrilor.android.weixin;

/**
 * 微信登录初始的一些基本的参数
 */

public class Constants {
	/**
	 * 微信开放平台的申请的appID
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
