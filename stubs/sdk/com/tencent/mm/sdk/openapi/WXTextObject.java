// Stand-in for the WeChat SDK (the WeChat app): a text to send.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
