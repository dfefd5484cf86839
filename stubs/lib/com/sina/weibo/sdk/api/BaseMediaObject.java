// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api), not served: a piece of a Weibo share message.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
