// Stand-in for the Tencent QQ open SDK (com.tencent.connect.share), not served. Sharing stand-in: accepts the message
// (a Bundle with title, summary, targetUrl, ...) and reports success {"ret":0} to the listener on the main looper.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.garrilor.stub.lib.SocialIdentities;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShare {
	public QQShare(Context context, QQToken token) {
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		final JSONObject answer = new JSONObject();
		try {
			answer.put("ret", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		SocialIdentities.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(answer);
			}
		});
	}
}
