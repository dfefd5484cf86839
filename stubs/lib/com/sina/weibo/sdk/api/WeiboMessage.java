// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api), not served: a share message of one piece.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
