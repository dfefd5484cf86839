// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg), not served: a link in a WeChat share message.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
