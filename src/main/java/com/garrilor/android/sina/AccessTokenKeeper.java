/*
 * Persists a Weibo SDK access token's uid, token string and expiry time into a private preferences
 * file, whose name SinaUtil reuses to clear the same data on logout.
 */
package com.garrilor.android.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/*
 * 保存微博的授权信息
 */
public class AccessTokenKeeper {
	
	/**
	 * Package-private so SinaUtil clears exactly this file; renaming it strands tokens already
	 * stored under the old name.
	 */
	static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	
	public static void writeAccessToken(Context context, Oauth2AccessToken token){
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putLong("expires_in", token.getExpiresTime());
		// commit writes synchronously before returning.
		editor.commit();
	}

}
