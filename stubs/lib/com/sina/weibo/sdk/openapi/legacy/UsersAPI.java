// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.openapi.legacy), not served. Sign-in service stand-in: show(uid)
// answers (on the main looper) a valid token of the Weibo identity in social-identities.properties with Weibo's
// users/show JSON (id, idstr, screen_name, name, avatar_large, profile_image_url, location, gender); other asks get
// onError.
package com.sina.weibo.sdk.openapi.legacy;

import com.garrilor.stub.lib.SocialIdentities;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
	private final Oauth2AccessToken accessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(long uid, final RequestListener listener) {
		final boolean known = accessToken.isSessionValid()
				&& accessToken.getToken().equals(SocialIdentities.get("weibo.access_token"))
				&& String.valueOf(uid).equals(SocialIdentities.get("weibo.uid"));
		final JSONObject user = new JSONObject();
		if (known) {
			try {
				user.put("id", uid);
				user.put("idstr", String.valueOf(uid));
				user.put("screen_name", SocialIdentities.get("weibo.name"));
				user.put("name", SocialIdentities.get("weibo.name"));
				user.put("avatar_large", SocialIdentities.get("weibo.avatar_large"));
				user.put("profile_image_url", SocialIdentities.get("weibo.avatar_large"));
				user.put("location", SocialIdentities.get("weibo.location"));
				user.put("gender", SocialIdentities.get("weibo.gender"));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		// Never calls onIOException, which the SDK calls on a network failure.
		SocialIdentities.post(new Runnable() {
			@Override
			public void run() {
				if (known) {
					listener.onComplete(user.toString());
				} else {
					listener.onError(new WeiboException("{\"error\":\"invalid_access_token\",\"error_code\":21332}"));
				}
			}
		});
	}
}
