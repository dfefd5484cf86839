// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth), not served: the app's Weibo authorisation settings
// (app key, redirect URL, scope); the stand-in's sign-in needs none of them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public WeiboAuth(Context context, AuthInfo authInfo) {
	}

	public static class AuthInfo {
		public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		}
	}
}
