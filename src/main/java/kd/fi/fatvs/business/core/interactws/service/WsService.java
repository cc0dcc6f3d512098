/*
 * Relays websocket text messages to the interaction server; in WsServiceImpl, Init must come
 * first, since HandleTextMessage copies the parameter map that Init stored.
 */
package kd.fi.fatvs.business.core.interactws.service;

import java.util.Map;

import kd.fi.fatvs.business.core.interactws.WebSocketSession;
import kd.fi.fatvs.business.core.interactws.message.WsRequestMessage;

public interface WsService {

	void Init(String sessionId, String identifyType, Map<String, String> initParam);

	void HandleTextMessage(WebSocketSession session, WsRequestMessage msg, String asid);
}
