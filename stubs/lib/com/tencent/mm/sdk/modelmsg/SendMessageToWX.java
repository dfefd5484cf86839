// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg), not served: share a message to a WeChat chat
// (WXSceneSession) or to Moments (WXSceneTimeline), and WeChat's answer.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {
	private static final int TYPE = 2;

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		public Resp() {
		}

		public Resp(Bundle b) {
			fromBundle(b);
		}

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
