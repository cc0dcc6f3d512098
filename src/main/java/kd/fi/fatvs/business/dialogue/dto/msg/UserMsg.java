/*
 * Incoming dialogue message, parsed from JSON such as {'skillType':'echo','content':'hello'}:
 * skillType names the skill and content is the user's text.
 */
package kd.fi.fatvs.business.dialogue.dto.msg;

public class UserMsg {

	private String skillType;
	private String content;

	public String getSkillType() {
		return skillType;
	}

	public void setSkillType(String skillType) {
		this.skillType = skillType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
