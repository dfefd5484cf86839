// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.sso), not served. Sign-in service stand-in: authorize
// completes at once (posted to the main looper) with the Weibo identity of social-identities.properties as the
// values uid, access_token, expires_in.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrilor.stub.lib.SocialIdentities;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	/**
	 * Never calls onCancel or onWeiboException, unlike the SDK's sign-in.
	 */
	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("uid", SocialIdentities.get("weibo.uid"));
		values.putString("access_token", SocialIdentities.get("weibo.access_token"));
		values.putString("expires_in", SocialIdentities.get("weibo.expires_in"));
		SocialIdentities.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/** The answer was already handed to the listener of authorize; no Weibo client activity returns here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
