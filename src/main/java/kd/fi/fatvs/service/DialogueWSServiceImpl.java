/*
 * Handles dialogue WebSocket events by routing each user message to a skill implementation and
 * sending its replies back. Every connection is keyed by session and identifyType. On the first
 * message for a key, the skill record is loaded by its number, its configured class is
 * instantiated by reflection, and the instance is cached locally; later messages reuse that
 * instance. Replies are stamped with the skill's id, number and image URL, sent as JSON and saved
 * to history. On close, the cached instance's end replies are sent and the cache entry is removed.
 */
package kd.fi.fatvs.service;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.msgjet.MsgSendFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.url.UrlService;
import kd.fi.fatvs.business.dialogue.AbsSkillAchieve;
import kd.fi.fatvs.business.dialogue.FatvsDialogueHelper;
import kd.fi.fatvs.business.dialogue.dto.msg.AgentMsg;
import kd.fi.fatvs.business.dialogue.dto.msg.ErrorMsg;
import kd.fi.fatvs.business.dialogue.dto.msg.UserMsg;
import kd.fi.fatvs.common.cache.FatvsLocalCache;

public class DialogueWSServiceImpl implements IDialogueWSService{

	private static final Log log = LogFactory.getLog(DialogueWSServiceImpl.class);

	private static final String KEY_PREFIX = "dialoguews_";

	private static final String THREAD_PREFIX = "fi-fatvs_";

	private static final String prefixUrl = UrlService.getAttachmentPrefixUrl();

	@Override
	public void onConnect(String sessionId, String identifyType, Map<String, Object> extParams) {
	}

	@Override
	public void onMessage(String sessionId, String identifyType, String msg, Map<String, Object> extParams) {
		// For example, session "s1" and identifyType "u-1" give "dialoguews_s1_u-1"; onClose
		// builds the same key, so it finds the instance cached here.
		String key = KEY_PREFIX + sessionId + '_' + identifyType;
		// run() is called directly, so the task runs on the caller's thread and onMessage returns
		// only after the reply has been sent.
		new HandleChatMessageTask(sessionId, identifyType, key, msg).run();
	}

	@Override
	public void onClose(String sessionId, String identifyType, Map<String, Object> extParams) {
		String key = KEY_PREFIX + sessionId + '_' + identifyType;
		new HandleEndMessageTask(sessionId, identifyType, key).run();
	}

	/**
	 * Any exception here, including a JSON parse failure, a reflection failure or a failing chat,
	 * is caught and reported to the client as a single error message.
	 */
	private class HandleChatMessageTask implements Runnable {

		private String sessionId;
		private String identifyType;
		private String key;
		private String msg;

		public HandleChatMessageTask (String sessionId, String identifyType,String key,String msg) {
			this.sessionId = sessionId;
			this.identifyType = identifyType;
			this.key = key;
			this.msg = msg;
		}

		@Override
		public void run() {
			try {
				List<AgentMsg> agentMsgs = new ArrayList<>(1);
				UserMsg userMsg = JSON.parseObject(msg, UserMsg.class);
				String skillType = userMsg.getSkillType();
				// Without a skill number nothing can be looked up, so an error is sent before the
				// cache is touched.
				if(StringUtils.isEmpty(skillType)){
					log.error("onMessage技能number错误 = {}", msg);
					agentMsgs.add(new ErrorMsg().setContent(ResManager.loadKDString("未找到技能",
							"DialogueWSServiceImpl_0", "fi-fatvs-mservice", new Object[0])));
					sendMsg(sessionId, identifyType, agentMsgs);
					return;
				}


				DynamicObject skill;
				AbsSkillAchieve skillAchieve;
				// The skill is resolved only on the first message for this key; later messages
				// reuse the cached instance whatever skillType they carry.
				if (FatvsLocalCache.get(key) == null) {
					skill = BusinessDataServiceHelper.loadSingleFromCache("fatvs_skill", new QFilter("number", "=", skillType).toArray());
					if(skill == null){
						log.error("onMessage技能%s未找到技能 = {}", msg);
						agentMsgs.add(new ErrorMsg().setContent(ResManager.loadKDString("未找到技能",
								"DialogueWSServiceImpl_0", "fi-fatvs-mservice", new Object[0])));
						sendMsg(sessionId, identifyType, agentMsgs);
						return;
					}
					String classPath = skill.getString("gptclasspath");
					// No class path means no implementation is configured; nothing is cached, so
					// the next message repeats the lookup.
					if(classPath.length() == 0){
						log.error("onConnect技能classPath错误 = %s, identifyType = %s", classPath, identifyType);
						agentMsgs.add(new ErrorMsg().setContent(ResManager.loadKDString("技能未配置实现类",
								"DialogueWSServiceImpl_1", "fi-fatvs-mservice", new Object[0])));
						sendMsg(sessionId, identifyType, agentMsgs);
						return;
					}
					// The class needs an accessible no-argument constructor and must extend
					// AbsSkillAchieve; otherwise the reflective or cast exception goes to the
					// catch below.
					Class<?> clazz = Class.forName(classPath);
					skillAchieve = (AbsSkillAchieve) clazz.newInstance();
					skillAchieve.skill = skill;
					// The skill record is attached before caching, so the else branch can read it
					// back from the instance.
					FatvsLocalCache.put(key, skillAchieve);
				}else{
					skillAchieve = (AbsSkillAchieve) FatvsLocalCache.get(key);
					skill = skillAchieve.skill;
				}
				//缓存聊天记录
				FatvsDialogueHelper.saveUserChatHistory(identifyType, skill.getPkValue().toString(), userMsg.getContent());

				//聊天
				List<AgentMsg> chatMsg = skillAchieve.chat(sessionId, identifyType, userMsg);
				// A null or empty reply list sends nothing and saves no robot history.
				if (chatMsg != null && chatMsg.size() > 0){
					//填充技能信息
					chatMsg.forEach((it)->{
						it.setSkillId(skill.getPkValue().toString());
						it.setSkillType(skill.getString("number"));
						it.setSkillImg(handleUrl(skill.getString("picturefield")));
					});
					// The reply goes out before history is saved, so if saving throws, the client
					// receives the reply followed by the error message from the catch.
					sendMsg(sessionId, identifyType, chatMsg);
					FatvsDialogueHelper.saveRobotHistory(identifyType, skill.getPkValue().toString(), JSON.toJSONString(chatMsg));
				}
			}catch (Exception e) {
				log.error("onMessage没有找到功能调用类 = {}, msg: {}, 日志：{}",identifyType, msg, e);
				List<AgentMsg> agentMsgs = new ArrayList<>(1);
				agentMsgs.add(new ErrorMsg().setContent(ResManager.loadKDString("功能调用类转换异常",
						"DialogueWSServiceImpl_2", "fi-fatvs-mservice", new Object[0])));
				sendMsg(sessionId, identifyType, agentMsgs);
			}
		}
	}

	/**
	 * The finally block removes the key on every path, even when end throws, so a later message on
	 * the same key resolves the skill afresh.
	 */
	private class HandleEndMessageTask implements Runnable {

		private String sessionId;
		private String identifyType;
		private String key;

		public HandleEndMessageTask(String sessionId, String identifyType, String key) {
			this.sessionId = sessionId;
			this.identifyType = identifyType;
			this.key = key;
		}

		@Override
		public void run() {
			try {
				AbsSkillAchieve skillAchieve = (AbsSkillAchieve) FatvsLocalCache.get(key);
				// No instance means no message was ever resolved for this key, so there is nothing
				// to end.
				if (skillAchieve == null) {
					return;
				}
				List<AgentMsg> endMsg = skillAchieve.end(sessionId, identifyType);
				if(endMsg != null && endMsg.size() > 0){
					sendMsg(sessionId, identifyType, endMsg);
				}
			}catch (Exception e) {
				log.error("onClose没有找到功能调用类 = {}, 日志：{}",identifyType, e);
				List<AgentMsg> agentMsgs = new ArrayList<>(1);
				agentMsgs.add(new ErrorMsg().setContent(ResManager.loadKDString("功能调用类转换异常",
						"DialogueWSServiceImpl_2", "fi-fatvs-mservice", new Object[0])));
				sendMsg(sessionId, identifyType, agentMsgs);
			} finally {
				FatvsLocalCache.remove(key);
			}
		}
	}

	private void sendMsg(String sessionId, String identifyType, List<AgentMsg> msg){
		// Delivery is addressed by identifyType, and the whole list is serialised as one JSON
		// array.
		MsgSendFactory.getSender().send(identifyType, JSON.toJSONString(msg));
	}

	/**
	 * Absolute http or https URLs are returned unchanged. Paths containing "icons" or "/kingdee"
	 * are rebased onto the tenant's domain context URL. Anything else, including an empty value,
	 * gets the attachment prefix.
	 */
	private static String handleUrl(String picUrl) {
		if(StringUtils.isNotEmpty(picUrl) && picUrl.startsWith("http")){
			return picUrl;
		}
		if(StringUtils.isNotEmpty(picUrl) && (picUrl.contains("icons") || picUrl.contains("/kingdee"))) {
			String webUrl = UrlService.getDomainContextUrlByTenantCode(RequestContext.get().getTenantCode());
			if(picUrl.contains("icons")){
				// Math.max covers "icons" without a leading slash: for "icons/a.png", indexOf
				// gives -1, so webUrl + "icons/a.png" is returned, while "x/icons/a.png" gives
				// webUrl + "/icons/a.png".
				picUrl = webUrl + picUrl.substring(Math.max(picUrl.indexOf("/icons"), 0));
			}else{
				picUrl = webUrl + picUrl.substring(Math.max(picUrl.indexOf("/kingdee"), 0));
			}
			return picUrl;
		}
		picUrl = prefixUrl + picUrl;
		return picUrl;
	}

}
