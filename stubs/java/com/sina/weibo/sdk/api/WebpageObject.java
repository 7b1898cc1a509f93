// Stand-in for the Sina Weibo SDK's WebpageObject, not the real one.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
