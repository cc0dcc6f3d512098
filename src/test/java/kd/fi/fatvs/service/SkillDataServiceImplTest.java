/*
 * Checks that pushRuntimeData delivers the whole params map to the named user, and that once
 * identifyType is removed it returns a failure and prints nothing.
 */
package kd.fi.fatvs.service;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.junit.Test;

public class SkillDataServiceImplTest {

	@Test
	public void pushesToTheNamedUserOnly() {
		ISkillDataService service = new SkillDataServiceImpl();
		Map<String, Object> params = JSON.parseObject("{'identifyType':'k1','progress':3}");
		assertEquals(true, service.pushRuntimeData(params).get("success"));
		assertEquals(params, JSON.parseObject(Outbox.await("k1", 1).get(0)));
		params.remove("identifyType");
		// Output size before the second call; an equal size afterwards shows nothing was sent.
		int sent = Outbox.size();
		assertEquals(Map.of("success", false, "message", "未指定推送用户"), service.pushRuntimeData(params));
		assertEquals(sent, Outbox.size());
	}
}
