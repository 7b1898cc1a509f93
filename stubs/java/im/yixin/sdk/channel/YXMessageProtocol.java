// Stand-in for the Yixin SDK's YXMessageProtocol, not the real one: the app only passes it along.
package im.yixin.sdk.channel;

public class YXMessageProtocol {
}
