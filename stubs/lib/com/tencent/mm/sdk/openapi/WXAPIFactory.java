// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), not served. Sign-in and sharing stand-in: WeChat is
// "installed"; sendReq answers at once as WeChat does, by starting the app's <package>.wxapi.WXEntryActivity with the
// answer as extras (sign-in: a SendAuth.Resp carrying weixin.code of social-identities.properties and the request's
// state; share: a SendMessageToWX.Resp), errCode 0. handleIntent turns those extras back into the answer for onResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garrilor.stub.lib.SocialIdentities;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				BaseResp resp;
				if (req instanceof SendAuth.Req) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = SocialIdentities.get("weixin.code");
					auth.state = ((SendAuth.Req) req).state;
					resp = auth;
				} else if (req instanceof SendMessageToWX.Req) {
					resp = new SendMessageToWX.Resp();
				} else {
					return false;
				}
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				resp.transaction = req.transaction;
				Bundle extras = new Bundle();
				resp.toBundle(extras);
				String pkg = context.getPackageName();
				final Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity").putExtras(extras);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				SocialIdentities.post(new Runnable() {
					@Override
					public void run() {
						context.startActivity(intent);
					}
				});
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null || !extras.containsKey(BaseResp.COMMAND_TYPE)) {
					return false;
				}
				int type = extras.getInt(BaseResp.COMMAND_TYPE);
				handler.onResp(type == 1 ? new SendAuth.Resp(extras) : new SendMessageToWX.Resp(extras));
				return true;
			}
		};
	}
}
