/*
 * Dialogue websocket callbacks; in the tests each message is a JSON UserMsg, replies go to
 * identifyType, and onClose ends the active skill.
 */
package kd.fi.fatvs.service;

import java.util.Map;

public interface IDialogueWSService {

	void onConnect(String sessionId, String identifyType, Map<String, Object> extParams);

	void onMessage(String sessionId, String identifyType, String msg, Map<String, Object> extParams);

	void onClose(String sessionId, String identifyType, Map<String, Object> extParams);
}
