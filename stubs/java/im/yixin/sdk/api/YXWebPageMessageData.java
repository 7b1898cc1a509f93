// Stand-in for the Yixin SDK's web page message data, not the real one.
package im.yixin.sdk.api;

public class YXWebPageMessageData implements YXMessage.YXMessageData {
	public String webPageUrl;

	public YXWebPageMessageData() {
	}

	public YXWebPageMessageData(String webPageUrl) {
		this.webPageUrl = webPageUrl;
	}
}
