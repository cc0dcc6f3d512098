// A sample configured skill: echoes the user's text with this instance's message count.
package host;

import java.util.List;

import kd.fi.fatvs.business.dialogue.AbsSkillAchieve;
import kd.fi.fatvs.business.dialogue.dto.msg.AgentMsg;
import kd.fi.fatvs.business.dialogue.dto.msg.UserMsg;

public class EchoSkill extends AbsSkillAchieve {

	private int count;

	@Override
	public List<AgentMsg> chat(String sessionId, String identifyType, UserMsg userMsg) {
		count++;
		return List.of(new AgentMsg().setContent(userMsg.getContent() + " (message " + count + ")"));
	}

	@Override
	public List<AgentMsg> end(String sessionId, String identifyType) {
		return List.of(new AgentMsg().setContent("goodbye"));
	}
}
