// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share), not served: the Weibo client's answer to a share
// (errCode 0 done, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String transaction;
}
