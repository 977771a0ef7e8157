/*
 * Static helpers for chat messages. They cut JID strings into their local part or resource, choose
 * a display title, lower-case JIDs that start with u3, inspect raw message markup with Jsoup for
 * delay and sendby elements, and parse timestamps. isChatListContainsNotEndRoom combines the
 * splitting and normalizing helpers to match a room against a JSON chat list.
 */
package com.aldaza.bangwoba.manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.jxmpp.jid.Jid;

/**
 * 消息管理
 * 
 */

public class Bw8MessageManager {
	
	
	/**
	 * 根据发送方获取firstJID（@之前的部分）
	 * @param jid
	 */
	public static String getFromFirstJidByFromJid(Jid jid) {
		// Example: "abc@host/res" gives "abc"; a string without @ comes back whole.
		return jid.toString().split("@")[0];
	}

	/**
	 * 根据fromJid获取客服名称（最后一个/之后的部分）
	 * @param jid
	 */
	public static String getRoomResourceByFromJid(Jid jid) {
		// Takes the last "/" segment, so "room@conf/agent1" gives "agent1"; with no slash the
		// whole JID is returned.
		String[] jidArray = jid.toString().split("/");
		return jidArray[jidArray.length - 1];
	}

	/**
	 * 根据字符串fullJid获取firstJid（@之前的部分）
	 * @param fullJid
	 */
	public static String getFirstJidByStringFullJid(String fullJid) {
		return fullJid.split("@")[0];
	}

	/**
	 * 根据接口数据获取会话框标题
	 */
	public static String getNickNameByQueueInfo(String nickName, String roomJid) {
		String USER_SHOW_TITLE_NAME;
		// An empty nickname or the literal text "null" falls back to the room JID.
		if (nickName.equals("") || nickName.equals("null")) {
			USER_SHOW_TITLE_NAME = roomJid;
		} else {
			USER_SHOW_TITLE_NAME = nickName;
		}
		return USER_SHOW_TITLE_NAME;
	}
	
	
	
	/**
	 * 根据用户信息获得jid这个会话框，以u3开头的jid转为小写
	 * @param jid 对方客户的ID
	 */
	public static String getMessageJidByIsWeixin(String jid) {
		String jid_copy = jid;
		if(jid.startsWith("u3")){
			jid_copy = jid.toLowerCase();
		}
		return jid_copy;
	}
	
	/**
	 * 检测一条消息是否为历史消息，是则返回延迟时间，否则返回0
	 */
	public static long isHistoryMessage(String rawMessage) {
		Document document = Jsoup.parse(rawMessage);
		Elements elements = document.select("delay");
		// Only the stamp attribute of the delay elements is passed on; conversion to a time value
		// is left to UiManager.
		return elements.isEmpty() ? 0 : UiManager.parseDelayMessageTime(elements.attr("stamp"));
	}

	/**
	 * 判断是否是Android发送的消息
	 * true则为app发送的消息。false为客户输出内容
	 */
	public static boolean isAndroidSendMessage(String rawMessage) {
		Document document = Jsoup.parse(rawMessage);
		Elements elements = document.select("sendby");
		if (elements.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 判断会话列表中是否包含该客户的会话
	 * @param roomJid 客户ID
	 * @param chatList 会话框
	 */
	public static boolean isChatListContainsNotEndRoom(String roomJid, JSONArray chatList) {
		try {
			for (int i = 0; i < chatList.length(); i++) {
				String firstJid = getFirstJidByStringFullJid(chatList.getJSONObject(i).getString("jid"));
				// Each entry's jid is cut to its local part and normalized like message JIDs
				// before the exact comparison, so roomJid has to be given in that same form.
				String firstJidTemp = getMessageJidByIsWeixin(firstJid);
				if (firstJidTemp.equals(roomJid)) {
					return true;
				}
			}
		} catch (JSONException e) {
			// A malformed entry ends the search with false instead of throwing.
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 将dateTime格式的时间转换为Long 毫秒的时间
	 */
	public static long parseJsonMessageTime(String time) {

		Date date = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			date = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Unparseable input yields 0 instead of an exception; the pattern is read in the default
		// locale.
		return date == null ? 0 : date.getTime();
	}
	
}
