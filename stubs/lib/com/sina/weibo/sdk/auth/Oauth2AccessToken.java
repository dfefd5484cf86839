// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth), not served: a Weibo access token read from the values an
// authorisation hands back (uid, access_token, expires_in in seconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values != null) {
			t.uid = values.getString("uid", "");
			t.token = values.getString("access_token", "");
			String expiresIn = values.getString("expires_in");
			if (expiresIn != null && !expiresIn.isEmpty()) {
				t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			}
		}
		return t;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	/** Expiry time in milliseconds since 1970. */
	public long getExpiresTime() {
		return expiresTime;
	}

	public boolean isSessionValid() {
		return !token.isEmpty() && System.currentTimeMillis() < expiresTime;
	}
}
