// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), not served. Sign-in service stand-in: login completes at
// once (posted to the main looper) with the QQ identity of social-identities.properties, as QQ's JSON
// {"ret":0,"openid","access_token","expires_in"}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garrilor.stub.lib.SocialIdentities;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject answer = new JSONObject();
		try {
			answer.put("ret", 0);
			answer.put("openid", SocialIdentities.get("qq.openid"));
			answer.put("access_token", SocialIdentities.get("qq.access_token"));
			answer.put("expires_in", SocialIdentities.get("qq.expires_in"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		SocialIdentities.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(answer);
			}
		});
		return 0;
	}

	/** The login answer was already handed to the login listener; nothing comes back through onActivityResult. */
	public boolean handleLoginData(Intent data, IUiListener listener) {
		return false;
	}

	public void logout(Context context) {
		token.setAccessToken(null, "0");
		token.setOpenId(null);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return token;
	}
}
