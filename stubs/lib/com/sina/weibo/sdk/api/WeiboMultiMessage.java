// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api), not served: a share message of text and a media piece.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public BaseMediaObject mediaObject;
}
