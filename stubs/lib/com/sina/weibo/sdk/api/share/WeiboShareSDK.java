// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share), not served. Sharing stand-in: a Weibo client is
// "installed" (supporting text-and-media messages); sendRequest accepts the message and answers errCode 0 through
// handleWeiboResponse to the sending Activity when it is an IWeiboHandler.Response (posted to the main looper).
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import com.garrilor.stub.lib.SocialIdentities;

public class WeiboShareSDK {
	private static final String ERR_CODE = "_weibo_resp_errcode";
	private static final String TRANSACTION = "_weibo_transaction";

	public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean isWeiboAppInstalled() {
				return true;
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return true;
			}

			@Override
			public int getWeiboAppSupportAPI() {
				return 10351;
			}

			@Override
			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			}

			@Override
			public boolean checkEnvironment(boolean showDownloadDialog) {
				return true;
			}

			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(BaseRequest request) {
				final Intent answer = new Intent().putExtra(ERR_CODE, 0).putExtra(TRANSACTION, request.transaction);
				if (context instanceof IWeiboHandler.Response) {
					SocialIdentities.post(new Runnable() {
						@Override
						public void run() {
							handleWeiboResponse(answer, (IWeiboHandler.Response) context);
						}
					});
				}
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra(ERR_CODE, 0);
				resp.transaction = intent.getStringExtra(TRANSACTION);
				handler.onResponse(resp);
				return true;
			}
		};
	}
}
