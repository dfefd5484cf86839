// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase), not served: a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	/** 1 sign-in (SendAuth), 2 share (SendMessageToWX) */
	public abstract int getType();
}
