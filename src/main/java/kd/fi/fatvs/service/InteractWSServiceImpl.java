/*
 * Queues interactive WebSocket messages per session and identifyType in a distributed-cache list
 * guarded by a distributed lock, and drains the list in order on one background task. onMessage
 * appends to the list and starts the worker only when the list was empty. The worker peeks at the
 * head and gets or builds a locally cached WsService, which needs a token from the configured
 * offline service. It handles each message and removes it only afterwards, stopping when the list
 * is empty. onClose drops both the cached service and any queued messages.
 */
package kd.fi.fatvs.service;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPools;
import kd.bos.util.CollectionUtils;
import kd.fi.fatvs.business.core.helper.FATVSIFlyTekHelper;
import kd.fi.fatvs.business.core.interactws.WebSocketSession;
import kd.fi.fatvs.business.core.interactws.message.WsRequestMessage;
import kd.fi.fatvs.business.core.interactws.service.WsService;
import kd.fi.fatvs.business.core.interactws.service.auth.AuthService;
import kd.fi.fatvs.business.core.interactws.service.auth.impl.AuthServiceImpl;
import kd.fi.fatvs.business.core.interactws.service.impl.WsServiceImpl;
import kd.fi.fatvs.common.cache.FatvsDistributeCache;
import kd.fi.fatvs.common.cache.FatvsLocalCache;

public class InteractWSServiceImpl implements InteractWSService {

	private static final Log log = LogFactory.getLog(InteractWSServiceImpl.class);

	private static final String KEY_PREFIX = "interactws_";

	private static final String THREAD_PREFIX = "fi-fatvs_";

	@Override
	public void onConnect(String sessionId, String identifyType, Map<String, Object> extParams) {

	}

	@Override
	public void onMessage(String sessionId, String identifyType, String msg, Map<String, Object> extParams) {
		String key = KEY_PREFIX + sessionId + '_' + identifyType;
		// The lock is released when the try block ends; if it is not obtained within 5000 ms, the
		// message is not queued.
		try (DLock dLock = DLock.create(key)) {
			if (dLock.tryLock(5000)) {
				LinkedList<String> msgLi = (LinkedList<String>) FatvsDistributeCache.get(key, LinkedList.class);
				// The worker keeps its current message at the head until it is handled, so an
				// empty or missing list means no worker is busy and one must be started.
				if (CollectionUtils.isEmpty(msgLi)) {
					msgLi = new LinkedList<>();
					msgLi.add(msg);
					FatvsDistributeCache.put(key, msgLi);
					// The task runs on a pool thread with the current request context carried
					// over.
					ThreadPools.executeOnceIncludeRequestContext(THREAD_PREFIX + key, new HandleMessageTask(sessionId, identifyType));
				} else if (msgLi.offerLast(msg)) {
					FatvsDistributeCache.put(key, msgLi);
				}
			}
		}
	}

	@Override
	public void onClose(String sessionId, String identifyType, Map<String, Object> extParams) {
		// With the list gone, a running worker stops after its current message, and the next
		// message starts a new worker and a new service instance.
		FatvsLocalCache.remove(KEY_PREFIX + sessionId + '_' + identifyType);
		// 置为空，新消息过来重新创建实例
		FatvsDistributeCache.remove(KEY_PREFIX + sessionId + '_' + identifyType);
	}

	private WsService createWsServiceInstance(String sessionId,String identifyType) {
		Map<String, Object> iFlyTekParam = FATVSIFlyTekHelper.getIFlyTekParam();
		Object offlineUrl = iFlyTekParam.get("iflytek_offline_url");
		Object appIdObj = iFlyTekParam.get("iflytek_offline_appid");
		Object appSecretObj = iFlyTekParam.get("iflytek_offline_appsecret");
		if (StringUtils.isBlank(offlineUrl) || StringUtils.isBlank(appIdObj) || StringUtils.isBlank(appSecretObj)) {
			log.error("sid = {}, 数字员工虚拟人服务参数未正确配置", identifyType);
		}
		String offlineUrlStr = String.valueOf(offlineUrl);
		// Here lastIndexOf finds the trailing slash itself, so exactly one slash is trimmed.
		offlineUrlStr = offlineUrlStr.endsWith("/") ? offlineUrlStr.substring(0, offlineUrlStr.lastIndexOf('/')) : offlineUrlStr;
		String tokenUrl = (offlineUrlStr.startsWith("http") ? offlineUrlStr : "http://" + offlineUrlStr) + "/aiauth/v1/token";

		AuthService authService = new AuthServiceImpl();
		log.info("sid = {}, tokenUrl = {}", identifyType, tokenUrl);
		// Spaces are stripped from the URL before the token request.
		String token = authService.getToken(tokenUrl.replaceAll(" ", ""), String.valueOf(appIdObj), String.valueOf(appSecretObj));
		log.info("sid = {}, 获取虚拟人服务token", identifyType);
		Map<String, String> initParam = new HashMap<>(8);
		//数字员工appId及anchorId
		String interactNum = identifyType.split("-")[0];
		initParam.put("token", token);
		initParam.put("interactNum", interactNum);
		initParam.put("appid", "YOUR_APP_ID");
		initParam.put("anchorId", "110006001");
		WsService wsService = new WsServiceImpl();
		wsService.Init(sessionId, identifyType, initParam);
		// The service is cached locally under the queue's key, so later workers on this node skip
		// the token request.
		FatvsLocalCache.put(KEY_PREFIX + sessionId + '_' + identifyType, wsService);
		return wsService;
	}

	private void logRequest(WebSocketSession session, WsRequestMessage wsRequestMessage, String message) {
		// A non-numeric type throws here; the worker loop catches it, which skips logging and
		// handling for that message.
		int type = Integer.parseInt(wsRequestMessage.getType());
		switch (type) {
			case -99:
				break;
			case 99:
				break;
			case 1:
				log.info("sid:{}---- get audio message : {}", session.getIdentifyType(), message);
				break;
			case 4:
				log.info("sid:{}---- get audio message : {}", session.getIdentifyType(), message);
				break;
			default:
				log.info("sid:{}---- get text message : {}", session.getIdentifyType(), message);
		}
	}

	private class HandleMessageTask implements Runnable {

		private String sessionId;
		private String identifyType;

		public HandleMessageTask(String sessionId, String identifyType) {
			this.sessionId = sessionId;
			this.identifyType = identifyType;
		}

		@Override
		public void run() {

			// Passing false peeks without removing, because nothing has been handled yet.
			String msg = getNextMsgFromCache(sessionId, identifyType, false);
			if(kd.bos.util.StringUtils.isEmpty(msg)){
				log.info("sid = {}, the first time get Message from cache is empty.", identifyType);
				return;
			}

			WsService wsService = (WsService)FatvsLocalCache.get(KEY_PREFIX + sessionId + '_' + identifyType);
			if(wsService == null){
				log.info("sid = {}, sessionId = {}, 从缓存中获取为空，重新创建实例",identifyType, sessionId);
				// The service cache is local to each node, so a worker on another node, or one
				// started after onClose, fetches a fresh token.
				wsService = createWsServiceInstance(sessionId,identifyType);
			}
			while(kd.bos.util.StringUtils.isNotEmpty(msg)){
				try {
					WsRequestMessage wsRequestMsg = JSON.parseObject(msg, WsRequestMessage.class);
					WebSocketSession wsSession = new WebSocketSession(sessionId,identifyType);
					String asid = wsRequestMsg.getCid();
					if (kd.bos.util.StringUtils.isEmpty(asid)) {
						// A message without a cid is handled under a random UUID.
						asid = UUID.randomUUID().toString();
					}
					logRequest(wsSession, wsRequestMsg, msg);
					wsService.HandleTextMessage(wsSession, wsRequestMsg, asid);
				} catch (Exception e) {
					// A failing message is only logged; the loop still moves on, so one bad
					// message does not stall the queue.
					log.error("sid = {}, 处理消息失败, 日志：{}", identifyType, e);
				}

				msg = getNextMsgFromCache(sessionId, identifyType, true);
			}
		}

		private String getNextMsgFromCache(String sessionId, String identifyType, boolean handled) {
			String cacheKey = KEY_PREFIX + sessionId + '_' + identifyType;
			try (DLock dLock = DLock.create(cacheKey)) {
				if (dLock.tryLock(5000)) {
					LinkedList<String> msgList = (LinkedList<String>)FatvsDistributeCache.get(cacheKey, LinkedList.class);
					if (CollectionUtils.isNotEmpty(msgList)) {
						// The message in hand stays at the head until it is handled, so onMessage
						// never finds the queue empty while this worker is busy.
						if (handled) {
							// The handled message is removed only now, and the updated list is
							// written back under the same lock.
							msgList.pollFirst();
						}
						String nextMsg = msgList.peekFirst();
						FatvsDistributeCache.put(cacheKey, msgList);
						return nextMsg;
					}
				}
			}
			return null;
		}
	}
}
