/*
 * Forwards one interaction message to the offline virtual-human server and relays its raw reply.
 * Init stores the identifyType and the base parameters. HandleTextMessage merges them with the
 * message and POSTs the JSON to <iflytek_offline_url>/v1/interact. It then passes the reply body,
 * whatever its HTTP status, to MsgSendFactory.
 */
package kd.fi.fatvs.business.core.interactws.service.impl;

import com.alibaba.fastjson.JSON;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.msgjet.MsgSendFactory;
import kd.fi.fatvs.business.core.helper.FATVSIFlyTekHelper;
import kd.fi.fatvs.business.core.interactws.WebSocketSession;
import kd.fi.fatvs.business.core.interactws.message.WsRequestMessage;
import kd.fi.fatvs.business.core.interactws.service.WsService;

public class WsServiceImpl implements WsService {

	private static final Log log = LogFactory.getLog(WsServiceImpl.class);

	private String identifyType;
	private Map<String, String> initParam;

	@Override
	public void Init(String sessionId, String identifyType, Map<String, String> initParam) {
		this.identifyType = identifyType;
		this.initParam = initParam;
	}

	@Override
	public void HandleTextMessage(WebSocketSession session, WsRequestMessage msg, String asid) {
		// A null initParam throws here, outside the try, so Init must run first; copying keeps
		// per-message keys out of initParam, and the keys put below override same-named init
		// entries.
		Map<String, String> body = new HashMap<>(initParam);
		body.put("sid", identifyType);
		// cid comes from asid; msg.getCid() is not read.
		body.put("cid", asid);
		body.put("type", msg.getType());
		body.put("content", msg.getContent());
		String offlineUrl = String.valueOf(FATVSIFlyTekHelper.getIFlyTekParam().get("iflytek_offline_url")).replaceAll(" |/$", "");
		String interactUrl = (offlineUrl.startsWith("http") ? offlineUrl : "http://" + offlineUrl) + "/v1/interact";
		try {
			HttpRequest request = HttpRequest.newBuilder(URI.create(interactUrl))
					.header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString(JSON.toJSONString(body))).build();
			String reply = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
			// The reply goes to the session's identifyType, which need not equal the one stored by
			// Init.
			MsgSendFactory.getSender().send(session.getIdentifyType(), reply);
		} catch (Exception e) {
			// Failures are only logged, so the user then receives nothing.
			log.error("sid = {}, 虚拟人服务交互失败, 日志：{}", identifyType, e);
		}
	}
}
