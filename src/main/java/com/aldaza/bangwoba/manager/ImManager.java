/*
 * Runs two XMPP logins on a background thread: a notice connection through NoticeXmppManager and a
 * chat connection through XmppManager. loginXmpp first logs both out, then connects and logs in
 * the notice side. Next it fetches the chat password through RequestManager using the Constant
 * credentials, then connects and logs in the chat side. Only after all of that does it report
 * success, enable reconnection and register message listeners. An exception anywhere in the
 * sequence logs both out and reports failure.
 */
package com.aldaza.bangwoba.manager;

import android.content.Context;

import com.aldaza.bangwoba.callback.ChatConnectListener;
import com.aldaza.bangwoba.callback.NoticeConnectListener;
import com.aldaza.bangwoba.callback.NoticeIncomingListener;
import com.aldaza.bangwoba.callback.OnXmppLoginListener;
import com.aldaza.bangwoba.callback.XmppMessageListener;
import com.aldaza.bangwoba.callback.XmppStanzaFilter;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.utils.MD5Encoder;

/**
 * Im管理类 Xmpp的登陆和登出
 * 
 */
public class ImManager {
	private static ImManager imManager;
	private ImManager(){
	}

	public static ImManager getInstance() {
		if (imManager == null) {
			imManager = new ImManager();
	
		}
		return imManager;
	}

	//是否已经登陆成功
	public static boolean isLoginSuccess = false;

	public void loginXmpp(final Context context, final OnXmppLoginListener xmppLoginListener) {
		System.out.println("loginXmpp");
		new Thread(){
			@Override
			public void run() {
				// Cleared at the start so the flag stays false during the attempt and after any
				// failure.
				isLoginSuccess = false;
				try {

					// Both connections are closed first, so a repeated login starts from a
					// disconnected state.
					XmppManager.getInstance().logout();
					NoticeXmppManager.getInstance().logout();
					createNoticePassWord(Constant.USER_NAME);
					NoticeXmppManager.getInstance().initSmackConfiguration(context);
					NoticeXmppManager.getInstance().connect(new NoticeConnectListener(context));
					NoticeXmppManager.getInstance().login(Constant.USER_NAME);
					String xmppPassWord = RequestManager.getInstance().getOtpPasswordFromPhPServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
					// A null password reports failure and stops before the chat connection is
					// configured.
					if(xmppPassWord == null) {
						xmppLoginListener.onLoginFailed();
						return;
					}
					XmppManager.getInstance().initSmackConfiguration();
					XmppManager.getInstance().connect(new ChatConnectListener(context));
					XmppManager.getInstance().login(Constant.USER_NAME, xmppPassWord);
				} catch (Exception e) {
					XmppManager.getInstance().logout();
					NoticeXmppManager.getInstance().logout();
					xmppLoginListener.onLoginFailed();
					e.printStackTrace();
					return;
				}
				// The listener runs on this background thread, before isLoginSuccess becomes true.
				xmppLoginListener.onLoginSuccess();
				isLoginSuccess = true;
				//监听是否掉线并配置掉线后自动连接
				NoticeXmppManager.getInstance().enableAutomaticReconnection();
				// Reconnection and message listeners are set up only on the success path; a failed
				// attempt registers neither.
				XmppManager.getInstance().enableAutomaticReconnection(Constant.USER_NAME, Constant.PASS_WORD, Constant.SERVICE_ID, Constant.AGENT_ID);

				//添加XMPP消息监听
				NoticeXmppManager.getInstance().addMessageListener(new NoticeIncomingListener(context));
				XmppManager.getInstance().addMessageListener(new XmppMessageListener(context), new XmppStanzaFilter());

			}
		}.start();
	}


	/**
	 * xmpp用户登出
	 */
	public void logoutXmpp() {
		// Logout runs on its own thread, so it may still be in progress when this method returns.
		new Thread(){
			@Override
			public void run() {
				XmppManager.getInstance().logout();
				NoticeXmppManager.getInstance().logout();
			}
		}.start();

	}

	/**
	 * 生成公告xmpp密码
	 */
	private String createNoticePassWord(String username) {
		try {
			// An exception from the encoder yields an empty string instead of propagating.
			return MD5Encoder.encode(username + "NOTICE_PASSWORD_SALT");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
}
