/*
 * Keeps the agent's visitor sessions in step with the server queue: it fetches the current queue,
 * joins XMPP rooms for visitors already in the chat list, accepts waiting visitors up to the chat
 * limit, and replays robot messages into the database and UI. initVisitorReceiveByQueueList runs
 * the full pass in order: register and join chat-list rooms, apply the reception mode, then end
 * local sessions the server no longer lists. syncJoinRoomWhenStartMessageCome handles a single
 * room when a start message arrives. State is shared through the static maps in Variable, and
 * results reach screens as EventBus posts and ImDbManager writes, keyed by the room JID derived
 * through Bw8MessageManager.
 */
package com.aldaza.bangwoba.manager;

import android.content.Context;

import com.aldaza.bangwoba.bean.ChatActivityEvent;
import com.aldaza.bangwoba.bean.ChatListItem;
import com.aldaza.bangwoba.bean.ChatMessage;
import com.aldaza.bangwoba.bean.JoinResponse;
import com.aldaza.bangwoba.bean.JsonQueueData;
import com.aldaza.bangwoba.bean.ListQueueData;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.bean.QueueActivityEvent;
import com.aldaza.bangwoba.bean.VisitorInfo;
import com.aldaza.bangwoba.bean.VisitorQueueListItem;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.utils.SpHelper;
import com.aldaza.bangwoba.utils.UserSpUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueManager {
	/**
	 * Lazily created single instance; getInstance has no locking, so it is built on the first call
	 * from whichever thread gets there.
	 */
	private static QueueManager queueManager;
	private QueueManager() {

	}

	public static QueueManager getInstance() {
		if (queueManager == null) {
			queueManager = new QueueManager();
		}
		return queueManager;
	}

	/**
	 * For each chat-list entry, records a VisitorInfo under the room JID and joins that room,
	 * asking for history since the last message time stored in SpHelper.
	 */
	public void joinAllChatListVisitorRoom(Context context, JSONArray chatList) {

		final int chatListLength = chatList.length();
		// An empty array does nothing; the loop bound is read once, before any join.
		if (chatListLength > 0) {

			for (int i = 0; i < chatListLength; i++) {
				JSONObject jsonObject;
				try {
					jsonObject = (JSONObject) chatList.get(i);
					String chatId = jsonObject.getString("chatId");
					String nickname = jsonObject.getString("nickName");
					String jid = jsonObject.getString("jid");
					String ipInfo = jsonObject.getString("ipInfo");

					// The stored JID is reduced to its first part, then turned into the room JID
					// used as the key in visitorInfoMap and SharedPreferences, so both lookups
					// must use the same derivation.
					jid = Bw8MessageManager.getFirstJidByStringFullJid(jid);
					String roomJid = Bw8MessageManager.getMessageJidByIsWeixin(jid);
					nickname = Bw8MessageManager.getNickNameByQueueInfo(nickname, jid);

					final VisitorInfo visitorInfo = new VisitorInfo();
					visitorInfo.setNickName(nickname);
					visitorInfo.setChatId(chatId);
					visitorInfo.setInterfaceJid(jid);
					visitorInfo.setIpInfo(ipInfo);
					Variable.visitorInfoMap.put(roomJid, visitorInfo);
					// The preference key is the room JID plus "time";
					// syncJoinRoomWhenStartMessageCome reads the same key.
					final long finalTime = SpHelper.getInstance(context).getLastMessageFromSp(roomJid + "time");
					System.out.println("joinAllChatListVisitorRoom " + finalTime);
					final XmppManager xmppManager = XmppManager.getInstance();
					// The say-hi argument is fixed at "2" here, unlike
					// syncJoinRoomWhenStartMessageCome, which takes it from canSayHiMap.
					xmppManager.joinRoomRequestHistorySinceLastMessageTime(roomJid, finalTime, "2");

				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed entry ends the whole pass, so later entries are neither
					// registered nor joined.
					return;
				}

			}
		}

	}

	/**
	 * 根据接待模式对访客队列列表做不同的处理
	 *
	 * @param context
	 * @param jsonQueueData
	 * @param jid
	 * @param siteId
	 * @param userId
	 * @param sessionKey
	 */
	public void receiveByChatMode(Context context, JsonQueueData jsonQueueData, String jid, String siteId, String userId, String sessionKey) {

		String chatMode = jsonQueueData.getChatMode();
		JSONArray queueListJsonArray = jsonQueueData.getQueueList();
		String processId = jsonQueueData.getPassphrase2();
		// chatMode "1" only refreshes the queue list. "2" accepts waiting visitors while free
		// slots remain and refreshes the list only when the limit is reached. Any other mode does
		// nothing.
		if (chatMode.equals("1")) {
			updateFragmentQueueList(queueListJsonArray);
			return;
		} else if (chatMode.equals("2")) {
			final int chatLimit = jsonQueueData.getChatLimit();
			final JSONArray chatList = jsonQueueData.getChatList();
			final int canChatCount = chatList.length();
			final int queueCount = queueListJsonArray.length();
			if (canChatCount < chatLimit) {
				// Free slots. Example: limit 5 with 3 active chats gives a gap of 2; a queue of 4
				// accepts 2 visitors, a queue of 1 accepts 1. A queue equal to the gap takes the
				// else branch, which accepts the same count.
				final int chatGap = chatLimit - canChatCount;
				if (queueCount == 0) {
					return;
				} else if (queueCount < chatGap) {
					receiveQueueListVisitor(context, siteId, userId, sessionKey, queueCount, queueListJsonArray, processId);

				} else {

					receiveQueueListVisitor(context, siteId, userId, sessionKey, chatGap, queueListJsonArray, processId);
				}

			} else {
				// At or over the limit, nobody is accepted and the list is only refreshed.
				updateFragmentQueueList(queueListJsonArray);
				return;

			}
		}

	}

	/**
	 * Converts the raw queue array to list items and posts them as event type 35 for the message
	 * list screen.
	 */
	private void updateFragmentQueueList(JSONArray list) {

		ArrayList<VisitorQueueListItem> queueInfoList = ImJsonManager.getQueueListByJsonArray(list);

		ListQueueData listQueueData = new ListQueueData();
		listQueueData.setQueueList(queueInfoList);

		// 刷新消息列表接待队列
		MessageFragmentEvent queueInfoMessageFragmentEvent = new MessageFragmentEvent();
		queueInfoMessageFragmentEvent.setEventType(35);
		queueInfoMessageFragmentEvent.setQueueInfo(listQueueData);
		EventBus.getDefault().post(queueInfoMessageFragmentEvent);

	}

	/**
	 * Tries to accept the first queueCount waiting visitors in order, calling RequestManager
	 * synchronously for each, so it must not run on the main thread if those calls block.
	 */
	private void receiveQueueListVisitor(Context context, String siteId, String userId, String sessionKey, int queueCount,
			JSONArray queueListJsonArray, String processId) {
		for (int i = 0; i < queueCount; i++) {
			try {
				final JSONObject jsonObject = (JSONObject) queueListJsonArray.get(i);
				String nickname = jsonObject.getString("nickName");
				String jid = jsonObject.getString("roomJid");
				String chatId = jsonObject.getString("chatId");

				jid = Bw8MessageManager.getFirstJidByStringFullJid(jid);
				nickname = Bw8MessageManager.getNickNameByQueueInfo(nickname, jid);

				// startService is asked first. A null reply aborts all remaining visitors, and a
				// reply other than "0" skips to the next visitor without calling joinService.
				String canJoin = RequestManager.getInstance().startService(siteId, userId, sessionKey, jid, jid, chatId, processId);
				if (canJoin == null) {
					return;
				}
				if (canJoin.equals("0")) {
					JoinResponse joinResponse = RequestManager.getInstance().joinService(siteId, userId, sessionKey, jid, jid, chatId, processId);
					if (joinResponse == null) {
						return;
					}
					// Only a join status of "0" stores the welcome flag and robot chat id. They
					// are keyed by the room JID, which is where syncJoinRoomWhenStartMessageCome
					// later reads canSayHi.
					if (joinResponse.getStatus().equals("0")) {
						String canSayHi = joinResponse.getCanSendWelCome();
						String robotChatId = joinResponse.getRobotChatID();
						jid = Bw8MessageManager.getMessageJidByIsWeixin(jid);
						Variable.canSayHiMap.put(jid, canSayHi);
						Variable.robotChatIdMap.put(jid, robotChatId);

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error stops the loop, so visitors later in the queue are not attempted.
				return;
			}

		}

	}

	/**
	 * Re-fetches the queue and, for the chat-list entry whose first JID matches roomJid, registers
	 * the visitor, replays any robot conversation, then joins the room or hands it to the queue
	 * screen.
	 */
	public void syncJoinRoomWhenStartMessageCome(Context context, String siteId, String userId, String sessionKey, String accountId, String roomJid) {

		final RequestManager phpHttpManager = RequestManager.getInstance();
		JsonQueueData jsonQueueData = phpHttpManager.getCurrentVisitorQueueFromPhpServer(siteId, userId, sessionKey, accountId);

		if (jsonQueueData == null) {
			return ;
		}
		JSONArray chatList = jsonQueueData.getChatList();

		jsonQueueData.getChatMode();
		String nickname = "";

		try {
			// Every matching entry is processed. The try encloses the loop, so one malformed entry
			// abandons all later ones.
			for (int i = 0; i < chatList.length(); i++) {
				String canSayHi = "";
				JSONObject jsonObject = (JSONObject) chatList.get(i);
				String jid = jsonObject.getString("roomJid");
				jid = Bw8MessageManager.getFirstJidByStringFullJid(jid);
				if (!jid.equals(roomJid)) {
					continue;
				}

				String chatId = jsonObject.getString("chatId");
				nickname = jsonObject.getString("nickName");
				String ipInfo = jsonObject.getString("ipInfo");
				String robotChatId = jsonObject.getString("robotChatID");
				nickname = Bw8MessageManager.getNickNameByQueueInfo(nickname, jid);
				String roomJid2 = Bw8MessageManager.getMessageJidByIsWeixin(jid);

				final VisitorInfo visitorInfo = new VisitorInfo();
				visitorInfo.setNickName(nickname);
				visitorInfo.setChatId(chatId);
				visitorInfo.setInterfaceJid(jid);
				visitorInfo.setIpInfo(ipInfo);
				Variable.visitorInfoMap.put(roomJid2, visitorInfo);

				// canSayHi comes from what receiveQueueListVisitor stored; "3" is used when
				// nothing was stored for this room.
				canSayHi = Variable.canSayHiMap.get(roomJid2);
				if (canSayHi == null) {

					// map中没有canSayHi时使用默认值"3"
					canSayHi = "3";

				}
				System.out.println("map中的canSayHi " + canSayHi);
				System.out.println("map中的robotChatId " + robotChatId);
				// A robot chat id of "0" skips the robot history fetch.
				if (!robotChatId.equals("0")) {
					String roboString = phpHttpManager.getRobotMessageFromPhpServer2(context, userId, robotChatId, roomJid2);
					if (roboString != null) {
						try {
							JSONObject robotJsonObject = new JSONObject(roboString);
							robotJsonObject.getString("status");
							JSONArray robotMessageArray = robotJsonObject.getJSONArray("data");
							int arrayLength = robotMessageArray.length();
							for (int j = 0; j < arrayLength; j++) {

								JSONObject robotMessageJsonObject = (JSONObject) robotMessageArray.get(j);
								String sayer = robotMessageJsonObject.getString("sayer");
								String messageTime = robotMessageJsonObject.getString("time");
								String content = robotMessageJsonObject.getString("content");
								handleRobotMessage(context, roomJid2, sayer, content, messageTime);

							}
							// Reads the last element after the loop, so an empty data array makes
							// get(-1) throw. The catch below then skips the say-hi marker but
							// keeps the room join and events.
							JSONObject lastRobotMessageJsonObject = (JSONObject) robotMessageArray.get(robotMessageArray.length() - 1);
							String lastMessageTime = lastRobotMessageJsonObject.getString("time");
							// The marker is placed 20 after the last robot message, later than the
							// +10 shift applied to robot lines, so it sorts after every replayed
							// message.
							final long lastRobotMessageTime = Bw8MessageManager.parseJsonMessageTime(lastMessageTime) + 20;

							final ChatMessage chatSayHi = new ChatMessage();
							chatSayHi.setLoginUserJid(Constant.USER_NAME);
							chatSayHi.setChatRoomJid(roomJid2);
							chatSayHi.setMessageTime(lastRobotMessageTime);
							chatSayHi.setChatVisitorJid(roomJid2);
							chatSayHi.setMessageType(93);
							ImDbManager.getInstance(context).saveChatMessageToDb(chatSayHi);

						} catch (JSONException e) {
							e.printStackTrace();

						}
					}

				}
				// When the queue screen is on top it receives event 76 with the welcome flag and
				// does the join itself; otherwise the room is joined here with history since the
				// stored time.
				if (Variable.isQueueActivityTop) {

					QueueActivityEvent queueActivityEvent = new QueueActivityEvent();
					queueActivityEvent.setSendWelCome(canSayHi);
					queueActivityEvent.setEventType(76);
					queueActivityEvent.setChatWithJid(roomJid2);
					queueActivityEvent.setChatWithNickName(nickname);
					EventBus.getDefault().post(queueActivityEvent);

				} else {
					final long finalTime = SpHelper.getInstance(context).getLastMessageFromSp(roomJid2 + "time");
					final XmppManager xmppManager = XmppManager.getInstance();
					xmppManager.joinRoomRequestHistorySinceLastMessageTime(roomJid2, finalTime, canSayHi);

				}
				// Event 65 is posted once per matching entry, whichever branch ran.
				final MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
				messageFragmentEvent.setEventType(65);
				EventBus.getDefault().post(messageFragmentEvent);

			}

		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Turns one robot-history line into a chat-list item and a chat message. It posts both to the
	 * UI as event 37, then saves both to the database.
	 */
	private void handleRobotMessage(Context context, String roomJid, String sayer, String content, String messageTime) {
		long time = Bw8MessageManager.parseJsonMessageTime(messageTime);

		content = formatHyperlink(content);

		ChatListItem chatListItem = new ChatListItem();
		chatListItem.setListItemJid(roomJid);
		chatListItem.setLoginUserJid(Constant.USER_NAME);
		chatListItem.setChatType(23);
		chatListItem.setListItemName(sayer);
		chatListItem.setIsFinish(19);
		chatListItem.setHistoryMessage(true);
		chatListItem.setCountUnread(false);
		chatListItem.setChatMessage(content);

		final ChatMessage robotMessage = new ChatMessage();
		robotMessage.setLoginUserJid(Constant.USER_NAME);
		robotMessage.setChatRoomJid(roomJid);
		robotMessage.setFileLoadState(9);
		robotMessage.setHistoryMessage(true);
		robotMessage.setMessage(content);

		// The sayer prefix chooses the message type: "kf_" marks a service agent and "机器人" the
		// robot. Anything else is treated as the visitor, whose JID is the room JID.
		if (sayer.startsWith("kf_")) {
			robotMessage.setChatServiceJid(sayer);
			robotMessage.setChatServiceName(sayer);
			robotMessage.setMessageType(58);

		} else if (sayer.startsWith("机器人")) {
			robotMessage.setChatServiceName("机器人小8");
			robotMessage.setMessageType(141);
			// Robot lines are shifted 10 later than their stated time. A robot reply with the same
			// timestamp as the line it answers then sorts after it.
			time = time + 10;

		} else {
			robotMessage.setChatVisitorName(sayer);
			robotMessage.setChatVisitorJid(roomJid);
			robotMessage.setMessageType(142);
		}

		// Both objects get the same, possibly shifted, time, so the list preview and the chat
		// agree.
		chatListItem.setMessageTime(time);
		robotMessage.setMessageTime(time);
		final MessageFragmentEvent chatListEvent = new MessageFragmentEvent();
		chatListEvent.setEventType(37);
		chatListEvent.setChatListItem(chatListItem);
		EventBus.getDefault().post(chatListEvent);

		final ChatActivityEvent chatMessageEvent = new ChatActivityEvent();
		chatMessageEvent.setEventType(37);
		chatMessageEvent.setChatMessage(robotMessage);
		EventBus.getDefault().post(chatMessageEvent);

		ImDbManager.getInstance(context).saveChatMessageToDb(robotMessage);
		ImDbManager.getInstance(context).saveChatListToDb(chatListItem);

	}

	/**
	 * 获取访客队列,加入会话房间并根据接待模式作出不同的处理
	 *
	 * @param context
	 * @param siteId
	 * @param userId
	 * @param sessionKey
	 * @param accountId
	 */
	public void initVisitorReceiveByQueueList(Context context, String siteId, String userId, String sessionKey, String accountId) {
		// Runs the startup sequence. The chat-list rooms are joined before the reception mode is
		// applied, and the end-session check uses the same fetched chat list.
		final RequestManager phpHttpManager = RequestManager.getInstance();
		JsonQueueData jsonQueueData = phpHttpManager.getCurrentVisitorQueueFromPhpServer(siteId, userId, sessionKey, accountId);

		if (jsonQueueData == null) {
			return;
		}
		JSONArray chatList = jsonQueueData.getChatList();
		QueueManager.getInstance().joinAllChatListVisitorRoom(context, chatList);

		String chatType = "";
		// Parameter order here differs from the receiveByChatMode signature. In chat mode "2", the
		// values passed as siteId, userId and sessionKey reach receiveQueueListVisitor and its
		// service requests in those positions.
		receiveByChatMode(context, jsonQueueData, chatType, siteId, sessionKey, accountId);

		final ArrayList<String> notEndSessionChatListFromDb = ImDbManager.getInstance(context).getNotEndSessionChatListFromDb(
				UserSpUtil.getInstance(context).getUserName());
		notifyUiEndSessionIfEndSessionByOtherClientWhenOffline(context, notEndSessionChatListFromDb, chatList);

	}

	/**
	 * For each room open in the local database but absent from the server chat list, posts
	 * end-session event 39 to both screens and marks the room as left. It also saves an end
	 * message and a finished chat-list row stamped with the current time.
	 */
	private void notifyUiEndSessionIfEndSessionByOtherClientWhenOffline(Context context, ArrayList<String> dbArrayList2,
			JSONArray currentVisitorQueueListFromPhpServerArray) {
		for (String jid : dbArrayList2) {
			boolean isChatListContainsNotEndRoom = Bw8MessageManager.isChatListContainsNotEndRoom(jid, currentVisitorQueueListFromPhpServerArray);
			if (!isChatListContainsNotEndRoom) {
				final long time = System.currentTimeMillis();

				MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
				messageFragmentEvent.setEventType(39);
				messageFragmentEvent.setEndSessionType(130);
				messageFragmentEvent.setChatWithJid(jid);
				EventBus.getDefault().post(messageFragmentEvent);

				final ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
				chatActivityEvent.setEventType(39);
				chatActivityEvent.setRoomFirstJid(jid);
				EventBus.getDefault().post(chatActivityEvent);

				Variable.isJoinedRoomMap.put(jid, "leavedRoom");
				final ChatMessage endSessionMessage = new ChatMessage();
				endSessionMessage.setLoginUserJid(Constant.USER_NAME);
				endSessionMessage.setChatRoomJid(jid);
				endSessionMessage.setMessageTime(time);
				endSessionMessage.setMessageType(66);

				final ChatListItem chatListItem = new ChatListItem();
				chatListItem.setLoginUserJid(Constant.USER_NAME);
				chatListItem.setListItemJid(jid);
				chatListItem.setListItemName(jid);
				chatListItem.setChatMessage("[会话已结束]");
				chatListItem.setChatType(23);
				chatListItem.setMessageTime(time);
				chatListItem.setIsFinish(18);

				ImDbManager.getInstance(context).saveChatMessageToDb(endSessionMessage);
				ImDbManager.getInstance(context).saveChatListToDb(chatListItem);

			}

		}
	}

	/**
	 * Strips simple HTML wrappers from robot content. Example: "<p>hi</p>" becomes "hi", and
	 * "<br/>text<br/>" becomes "text". Content not starting with "<" is returned unchanged.
	 */
	private String formatHyperlink(String content) {
		if (content.startsWith("<")) {
			if (content.contains("<ol")) {
				// Replaces every "li" substring with "p", which also covers the closing tags and
				// any "li" inside the text.
				content = content.replace("li", "p");
			} else {
				if (content.startsWith("<p")) {
					// Assumes the "<p>…</p>" form and cuts 3 characters from the front and 4 from
					// the end whatever the actual tag text is.
					content = content.substring("<p>".length(), content.length() - "</p>".length());
				}
				if (content.startsWith("<br")) {
					content = content.substring("<br/>".length(), content.length());
				}
				if (content.endsWith("br/>")) {
					content = content.substring(0, content.length() - "<br/>".length());
				}

			}
		}
		return content;
	}

}
