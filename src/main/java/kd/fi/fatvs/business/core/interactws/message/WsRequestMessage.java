/*
 * Mutable holder for one incoming interaction message; WsServiceImpl copies its type and content
 * into the request body but takes cid from its asid argument instead.
 */
package kd.fi.fatvs.business.core.interactws.message;

public class WsRequestMessage {

	private String type;
	private String cid;
	private String content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
