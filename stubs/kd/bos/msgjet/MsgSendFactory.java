// Stands in for the platform's delivery to a user's websocket: each message prints as one line.
package kd.bos.msgjet;

public class MsgSendFactory {

	private static final MsgSendFactory sender = new MsgSendFactory();

	public static MsgSendFactory getSender() {
		return sender;
	}

	public void send(String identifyType, String msg) {
		System.out.println(identifyType + " " + msg);
	}
}
