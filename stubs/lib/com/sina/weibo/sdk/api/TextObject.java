// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api), not served: the text of a Weibo share message.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
	public String text;
}
