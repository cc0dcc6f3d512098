/*
 * Drives the dialogue service with JSON messages and reads each user's replies from Outbox. A
 * skill keeps its state across messages until onClose, which sends the skill's end message. Bad
 * skill settings answer with one ErrorMsg, and image paths expand according to their prefix.
 */
package kd.fi.fatvs.service;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DialogueWSServiceImplTest {

	private final IDialogueWSService service = new DialogueWSServiceImpl();

	private JSONObject say(String identifyType, String msg) {
		service.onMessage("s", identifyType, msg, Map.of());
		// await returns every reply this user has received so far, so the newest one is taken;
		// each reply is a JSON array of AgentMsg.
		List<String> messages = Outbox.await(identifyType, 1);
		return JSON.parseArray(messages.get(messages.size() - 1)).getJSONObject(0);
	}

	@Test
	public void chatKeepsTheSkillUntilTheSessionEnds() {
		JSONObject reply = say("d1", "{'skillType':'echo','content':'hello'}");
		assertEquals(JSON.parseObject("{'content':'hello (message 1)','msgType':'text','skillId':'1001','skillType':'echo',"
				+ "'skillImg':'http://localhost:8080/images/echo.png'}"), reply);
		// The same skill instance answers, so its count reaches 2.
		assertEquals("again (message 2)", say("d1", "{'skillType':'echo','content':'again'}").getString("content"));
		service.onClose("s", "d1", Map.of());
		assertEquals("[{\"content\":\"goodbye\",\"msgType\":\"text\"}]", Outbox.await("d1", 3).get(2));
		// After onClose the count restarts at 1, so a new skill instance answers.
		assertEquals("fresh (message 1)", say("d1", "{'skillType':'echo','content':'fresh'}").getString("content"));
	}

	@Test
	public void errorsAnswerOneErrorMsgAndCacheNothing() {
		String[][] cases = {{"e1", "{}", "未找到技能"}, {"e2", "{'skillType':'nope'}", "未找到技能"},
				{"e3", "{'skillType':'noclass'}", "技能未配置实现类"}, {"e4", "{'skillType':'missingclass'}", "功能调用类转换异常"}};
		for (String[] c : cases) {
			JSONObject reply = say(c[0], c[1]);
			assertEquals(c[2], reply.getString("content"));
			assertEquals("error", reply.getString("msgType"));
			service.onClose("s", c[0], Map.of());
			// Had onClose sent an end message, this user would have two messages, so these error
			// paths must leave no active skill behind.
			assertEquals(1, Outbox.await(c[0], 1).size());
		}
	}

	@Test
	public void pictureUrlsFollowTheirForm() {
		assertEquals("http://localhost:8080/ierp/icons/echo.png", say("p1", "{'skillType':'echo-icons'}").getString("skillImg"));
		assertEquals("http://localhost:8080/ierp/attachment/fatvs/echo.png", say("p2", "{'skillType':'echo-attachment'}").getString("skillImg"));
	}
}
