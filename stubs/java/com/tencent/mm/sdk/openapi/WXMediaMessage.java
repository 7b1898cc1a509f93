// Stand-in for the WeChat SDK's WXMediaMessage, not the real one: a title and description around a text or web page object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/** What a message carries: WXTextObject or WXWebpageObject. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
