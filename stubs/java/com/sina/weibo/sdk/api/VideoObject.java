// Stand-in for the Sina Weibo SDK's VideoObject, not the real one.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
	public String dataUrl;
	public String dataHdUrl;
	public int duration;
}
