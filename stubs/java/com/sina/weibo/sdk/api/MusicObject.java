// Stand-in for the Sina Weibo SDK's MusicObject, not the real one.
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {
	public String dataUrl;
	public String dataHdUrl;
	public int duration;
}
