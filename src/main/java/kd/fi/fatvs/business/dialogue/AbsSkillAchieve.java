/*
 * Base of a dialogue skill: chat answers one user message with a list of agent messages, end
 * returns the closing messages, and skill holds the skill's record.
 */
package kd.fi.fatvs.business.dialogue;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.fatvs.business.dialogue.dto.msg.AgentMsg;
import kd.fi.fatvs.business.dialogue.dto.msg.UserMsg;

public abstract class AbsSkillAchieve {

	public DynamicObject skill;

	public abstract List<AgentMsg> chat(String sessionId, String identifyType, UserMsg userMsg);

	public abstract List<AgentMsg> end(String sessionId, String identifyType);
}
