/*
 * AgentMsg whose msgType starts as "error" rather than "text".
 */
package kd.fi.fatvs.business.dialogue.dto.msg;

public class ErrorMsg extends AgentMsg {

	public ErrorMsg() {
		setMsgType("error");
	}
}
