/*
 * Keeps only the identifyType given at construction, which WsServiceImpl uses as the user its
 * replies go to.
 */
package kd.fi.fatvs.business.core.interactws;

public class WebSocketSession {

	private String identifyType;

	public WebSocketSession(String sessionId, String identifyType) {
		this.identifyType = identifyType;
	}

	public String getIdentifyType() {
		return identifyType;
	}
}
