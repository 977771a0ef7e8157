/*
 * Converts server JSON into list beans for the chat screens. Queue and chat arrays share one field
 * layout (jid, roomJid, chatId, unread, ipInfo, nickName, enqueueTime). The queue parser turns
 * enqueueTime into a long through UiManager and builds a display title from the nickname, while
 * the chat parser keeps both as raw strings. Quick replies are read from data.chatReplyInfo in a
 * response string.
 */
package com.aldaza.bangwoba.manager;

import com.aldaza.bangwoba.bean.QuickReplyItem;
import com.aldaza.bangwoba.bean.VisitorChatListItem;
import com.aldaza.bangwoba.bean.VisitorQueueListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM Json解析
 * 
 */
public class ImJsonManager {

	/**
	 * 用户队列解析
	 * 
	 */
	public static ArrayList<VisitorQueueListItem> getQueueListByJsonArray(JSONArray jsonArray) {
		ArrayList<VisitorQueueListItem> visitorQueueListItemArrayList = new ArrayList<>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				VisitorQueueListItem visitorQueueListItem;
				visitorQueueListItem = new VisitorQueueListItem();
				// Each element is cast to JSONObject; an element of another type raises
				// ClassCastException, which the JSONException handler does not catch.
				JSONObject item = (JSONObject) jsonArray.get(i);
				String jid = item.getString("jid");
				String roomJid = item.getString("roomJid");
				String queueInfo = item.getString("chatId");
				String cloudMessageRecord = item.getString("unread");
				String ipInfo = item.getString("ipInfo");
				String nickName = item.getString("nickName");
				long enqueueTime = UiManager.parseEnqueueTime(item.getString("enqueueTime"));
				// The title falls back to the local part of roomJid when nickName is empty or the
				// text "null".
				String USER_SHOW_TITLE_NAME = Bw8MessageManager.getNickNameByQueueInfo(nickName, Bw8MessageManager.getFirstJidByStringFullJid(roomJid));
				// Only the part of jid before @ is stored, while roomJid is kept whole.
				visitorQueueListItem.setJid(jid.split("@")[0]);

				visitorQueueListItem.setRoomJid(roomJid);
				visitorQueueListItem.setChatId(queueInfo);
				visitorQueueListItem.setUnreadCloud(cloudMessageRecord);
				visitorQueueListItem.setEnqueueTime(enqueueTime);
				visitorQueueListItem.setIpInfo(ipInfo);
				visitorQueueListItem.setChatWithNickName(USER_SHOW_TITLE_NAME);
				visitorQueueListItemArrayList.add(visitorQueueListItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return visitorQueueListItemArrayList;
	}

	/**
	 * 接入用户队列解析
	 * 
	 */
	public static ArrayList<VisitorChatListItem> getChatListByJsonArray(JSONArray jsonArray) {
		ArrayList<VisitorChatListItem> visitorQueueListItemArrayList = new ArrayList<>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				VisitorChatListItem visitorQueueListItem;
				visitorQueueListItem = new VisitorChatListItem();
				JSONObject item = (JSONObject) jsonArray.get(i);
				String jid = item.getString("jid");
				String roomJid = item.getString("roomJid");
				String queueInfo = item.getString("chatId");
				String cloudMessageRecord = item.getString("unread");
				String ipInfo = item.getString("ipInfo");
				String nickName = item.getString("nickName");
				// Unlike the queue parser, the time stays a string and nickName is stored as is,
				// with no fallback title.
				String enqueueTime = item.getString("enqueueTime");
				visitorQueueListItem.setJid(jid.split("@")[0]);
				visitorQueueListItem.setRoomJid(roomJid);
				visitorQueueListItem.setChatId(queueInfo);
				visitorQueueListItem.setUnreadCloud(cloudMessageRecord);
				visitorQueueListItem.setEnqueueTime(enqueueTime);
				visitorQueueListItem.setIpInfo(ipInfo);
				visitorQueueListItem.setChatWithNickName(nickName);
				visitorQueueListItemArrayList.add(visitorQueueListItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return visitorQueueListItemArrayList;
	}
	
	/**
	 * 将快捷回复服务端返回的JSON解析为QuickReplyItem集合
	 */
	public static ArrayList<QuickReplyItem> parseJsonToQuickReplyList(String jsonString) {
		ArrayList<QuickReplyItem> quickReplyItemArrayList = new ArrayList<>();
		try {
			JSONObject responseBody = new JSONObject(jsonString);
			// Expects {"data":{"chatReplyInfo":[{"replyContent":...}]}}; each replyContent becomes
			// one QuickReplyItem.
			JSONArray array = responseBody.getJSONObject("data").getJSONArray("chatReplyInfo");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = (JSONObject) array.get(i);
				String text = item.getString("replyContent");
				quickReplyItemArrayList.add(new QuickReplyItem(text));
			}
			return quickReplyItemArrayList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike the list parsers, a JSON error returns null instead of a partial list, so callers
		// must check for null.
		return null;
	}

}
