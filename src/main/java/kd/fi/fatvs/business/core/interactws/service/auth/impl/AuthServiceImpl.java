/*
 * Gets a token by POSTing {"appid","appsecret"} as JSON to tokenUrl with a new JDK HttpClient,
 * then reading "token" from the reply; any exception is logged and turns into null, so callers
 * must handle null.
 */
package kd.fi.fatvs.business.core.interactws.service.auth.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.fatvs.business.core.interactws.service.auth.AuthService;

public class AuthServiceImpl implements AuthService {

	private static final Log log = LogFactory.getLog(AuthServiceImpl.class);

	@Override
	public String getToken(String tokenUrl, String appId, String appSecret) {
		JSONObject body = new JSONObject().fluentPut("appid", appId).fluentPut("appsecret", appSecret);
		try {
			HttpRequest request = HttpRequest.newBuilder(URI.create(tokenUrl))
					.header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString(body.toJSONString())).build();
			String reply = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
			// The HTTP status is not checked, so a refusal such as {"code":401,"message":"..."}
			// parses without error and yields null; a body that is not a JSON object fails here
			// and is caught below.
			return JSON.parseObject(reply).getString("token");
		} catch (Exception e) {
			log.error("获取虚拟人服务token失败, tokenUrl = {}, 日志：{}", tokenUrl, e);
			return null;
		}
	}
}
