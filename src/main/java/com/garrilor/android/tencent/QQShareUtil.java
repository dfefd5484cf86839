/*
 * Shares a link card to QQ. The constructor takes an Activity context and builds a QQShare from
 * the token of the shared Tencent instance. shareToQQ packs a QQShareInfo into the SDK's bundle,
 * and the listener shows a toast for the outcome.
 */
package com.garrilor.android.tencent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareUtil {
		private Context context;
		private Activity activity;
		private QQShare qqShare;
		private final static String TAG =QQShareUtil.class.getName();

		public QQShareUtil(Context context) {
			this.context = context;
			activity = (Activity) context;
			initQQShare();
		}

		private void initQQShare() {
			Tencent tentcent = SingletonTencent.getTencentInstance(context);
			QQToken qqToken = tentcent.getQQToken();
			if (qqShare == null) {
				qqShare = new QQShare(context,qqToken);
			}
		}

		public void shareToQQ(QQShareInfo info) {
			Bundle params = new Bundle();
			// req_type and cflag are both passed as 1. Title, summary, target URL and image URL
			// come from info, while appName is fixed.
			params.putInt("req_type", 1);
			params.putString("title", info.getTitle());

			params.putString("summary", info.getSummary());
			params.putString("targetUrl", info.getTarget_url());
			params.putString("imageUrl", info.getImage_url());
			params.putString("appName", "留学帮");
			params.putInt("cflag", 1);
			qqShare.shareToQQ(activity, params, listener);
		}

		// QQ分享返回监听器
		private IUiListener listener = new IUiListener() {
			@Override
			public void onCancel() {
				Util.toastMessage(activity, "分享取消");
			}

			@Override
			public void onComplete(Object arg0) {
				Util.toastMessage(activity, "分享成功");
			}

			@Override
			public void onError(UiError e) {
				Util.toastMessage(activity, "发生错误,分享失败");
				Log.d(TAG, e.errorMessage + "");
			}
		};

}
