// Stand-in for the Sina Weibo SDK's TextObject, not the real one.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
