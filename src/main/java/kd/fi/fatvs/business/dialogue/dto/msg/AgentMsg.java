/*
 * Outgoing chat message whose setters return this so that calls chain, as in new
 * AgentMsg().setContent("goodbye"). msgType defaults to "text". As the tests show, unset fields
 * are left out of the JSON, giving {"content":"goodbye","msgType":"text"}.
 */
package kd.fi.fatvs.business.dialogue.dto.msg;

public class AgentMsg {

	private String msgType = "text";
	private String content;
	private String skillId;
	private String skillType;
	private String skillImg;

	public String getMsgType() {
		return msgType;
	}

	public AgentMsg setMsgType(String msgType) {
		this.msgType = msgType;
		return this;
	}

	public String getContent() {
		return content;
	}

	public AgentMsg setContent(String content) {
		this.content = content;
		return this;
	}

	public String getSkillId() {
		return skillId;
	}

	public AgentMsg setSkillId(String skillId) {
		this.skillId = skillId;
		return this;
	}

	public String getSkillType() {
		return skillType;
	}

	public AgentMsg setSkillType(String skillType) {
		this.skillType = skillType;
		return this;
	}

	public String getSkillImg() {
		return skillImg;
	}

	public AgentMsg setSkillImg(String skillImg) {
		this.skillImg = skillImg;
		return this;
	}
}
