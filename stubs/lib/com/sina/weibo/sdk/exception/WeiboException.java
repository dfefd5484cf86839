// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.exception), not served: an error of a Weibo call.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
