/*
 * Appends user and robot utterances, as {"role","content"} entries, to a history list kept in the
 * distributed cache for each identifyType and skill.
 */
package kd.fi.fatvs.business.dialogue;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.fi.fatvs.common.cache.FatvsDistributeCache;

public class FatvsDialogueHelper {

	public static void saveUserChatHistory(String identifyType, String skillId, String content) {
		saveHistory(identifyType, skillId, "user", content);
	}

	public static void saveRobotHistory(String identifyType, String skillId, String content) {
		saveHistory(identifyType, skillId, "robot", content);
	}

	private static void saveHistory(String identifyType, String skillId, String role, String content) {
		// For example, identifyType "d1" and skillId "1001" give "dialogue_history_d1_1001".
		String key = "dialogue_history_" + identifyType + '_' + skillId;
		List<Object> history = FatvsDistributeCache.get(key, ArrayList.class);
		// The first save for a key starts an empty list.
		if (history == null) {
			history = new ArrayList<>();
		}
		history.add(new JSONObject().fluentPut("role", role).fluentPut("content", content));
		FatvsDistributeCache.put(key, history);
	}
}
