// Stand-in for the Yixin SDK's text message data, not the real one.
package im.yixin.sdk.api;

public class YXTextMessageData implements YXMessage.YXMessageData {
	public String text;

	public YXTextMessageData() {
	}

	public YXTextMessageData(String text) {
		this.text = text;
	}
}
