// Stand-in for the Tencent QQ open SDK (com.tencent.connect), not served. Sign-in service stand-in: getUserInfo answers
// (on the main looper) a valid session of the QQ identity in social-identities.properties with QQ's get_user_info JSON
// (ret, nickname, figureurl, figureurl_qq_2, province, city, gender); any other session gets onError.
package com.tencent.connect;

import android.content.Context;

import com.garrilor.stub.lib.SocialIdentities;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject answer = new JSONObject();
		final boolean known = token.isSessionValid() && token.getOpenId().equals(SocialIdentities.get("qq.openid"))
				&& token.getAccessToken().equals(SocialIdentities.get("qq.access_token"));
		if (known) {
			try {
				answer.put("ret", 0);
				for (String key : new String[] { "nickname", "figureurl", "figureurl_qq_2", "province", "city", "gender" }) {
					answer.put(key, SocialIdentities.get("qq." + key));
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		SocialIdentities.post(new Runnable() {
			@Override
			public void run() {
				if (known) {
					listener.onComplete(answer);
				} else {
					listener.onError(new UiError(100030, "access token or openid not valid", "user has not signed in"));
				}
			}
		});
	}
}
