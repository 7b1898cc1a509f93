// Stand-in for the Yixin SDK's YXMessage, not the real one: a title and description around a text or web page.
package im.yixin.sdk.api;

public class YXMessage {
	/** What a message carries: YXTextMessageData or YXWebPageMessageData. */
	public interface YXMessageData {
	}

	public String title;
	public String description;
	public YXMessageData messageData;

	public YXMessage() {
	}

	public YXMessage(YXMessageData messageData) {
		this.messageData = messageData;
	}
}
