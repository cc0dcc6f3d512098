/*
 * Sends the whole params map, identifyType included, as JSON to the user named by identifyType and
 * returns {"success":true}; when identifyType is blank it sends nothing and returns success false
 * with a message.
 */
package kd.fi.fatvs.business.skill.helper;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.msgjet.MsgSendFactory;

public class SkillRuntimeDataServiceHelper {

	public static Map<String, Object> pushRuntimeData(Map<String, Object> params) {
		Map<String, Object> result = new LinkedHashMap<>(2);
		Object identifyType = params.get("identifyType");
		// isBlank works on toString, so a number counts as set, while null, "" and " " count as
		// blank.
		if (StringUtils.isBlank(identifyType)) {
			result.put("success", false);
			result.put("message", ResManager.loadKDString("未指定推送用户",
					"SkillRuntimeDataServiceHelper_0", "fi-fatvs-mservice", new Object[0]));
			return result;
		}
		MsgSendFactory.getSender().send(identifyType.toString(), JSON.toJSONString(params));
		result.put("success", true);
		return result;
	}
}
