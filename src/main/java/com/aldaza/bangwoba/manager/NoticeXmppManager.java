/*
 * Holds one XMPP-over-TCP connection used to receive push notices, with a single shared instance
 * for the app. initSmackConfiguration must run first, because connect builds each new connection
 * from the configuration it stores. After connect come login, which derives the password from the
 * user ID, and optionally automatic reconnection and a chat message listener. The connection
 * listener and message listener are kept in fields so that logout can unregister the same objects
 * before it disconnects and drops the connection.
 */
package com.aldaza.bangwoba.manager;

import android.content.Context;

import com.aldaza.bangwoba.global.Internet;
import com.aldaza.bangwoba.utils.MD5Encoder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager2;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class NoticeXmppManager {
	
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static NoticeXmppManager xmppManager;
	
	private XMPPTCPConnectionConfiguration configuration;
	private XMPPTCPConnection connection;
	/**
	 * Stored so logout can remove the same listener that connect registered.
	 */
	private ConnectionListener connectionListener;
	
	/**
	 * Remembered so a later addMessageListener call or logout can remove it, keeping at most one
	 * listener from this class on the chat manager.
	 */
	private IncomingChatMessageListener messageListener;
	
	private ChatManager chatManager;
	
	/**
	 * Set only by enableAutomaticReconnection and stays null until then, which
	 * isReconnectionThreadAlive reports as false.
	 */
	private ReconnectionManager2 reconnectionManager;
	
	private NoticeXmppManager() {
	}
	
	public static NoticeXmppManager getInstance() {
		if (xmppManager == null) {
			xmppManager = new NoticeXmppManager();
		}
		return xmppManager;
	}
	
	/**
	 * 初始化设置
	 */
	public void initSmackConfiguration(Context context) throws XmppStringprepException, UnknownHostException {
		XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
		// The host name is resolved now, so an unknown name throws UnknownHostException out of
		// this method; the same name also serves as the XMPP domain below.
		builder.setHostAddress(InetAddress.getByName(Internet.NOTICE_XMPP_SERVICE_NAME));
		builder.setConnectTimeout(5000);
        builder.setPort(7222);
        builder.setResource(Resourcepart.from("Mobile"));
        builder.setXmppDomain(Internet.NOTICE_XMPP_SERVICE_NAME);
        builder.setSendPresence(true);
        try {
        	// If the TLS context cannot be created or initialised, the exception is printed and
        	// the configuration is built without the custom SSL context or hostname verifier.
        	SSLContext sc = SSLContext.getInstance("TLS");
			MemorizingTrustManager mtm = new MemorizingTrustManager(context);
			sc.init(null, new X509TrustManager[]{mtm}, new SecureRandom());
			HostnameVerifier hostnameVerifier = mtm.wrapHostnameVerifier(
					new StrictHostnameVerifier());
			builder.setCustomSSLContext(sc);
			builder.setHostnameVerifier(hostnameVerifier);
		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			e.printStackTrace();
		}
        // connect reads this field, so this method must have run before any connect call.
        configuration = builder.build();
	}
	
	/**
	 * xmpp服务器连接
	 */
	public void connect(ConnectionListener connectionListener) throws InterruptedException, XMPPException, SmackException,
			IOException {
		// Each call builds a fresh connection; the listener is added before connecting so it sees
		// the events of this attempt.
		connection = new XMPPTCPConnection(configuration);
		this.connectionListener = connectionListener;
		connection.addConnectionListener(connectionListener);
		connection.connect();
	}
	
	/**
	 * 生成推送密码
	 */
	private String makeNoticePassWord(String noticeID) {
		// The password is an MD5 of the notice ID plus a fixed suffix; if encoding throws, the
		// exception is printed and the initial value is returned.
		String pswd = "";
		String str = noticeID + "NOTICE_PASSWORD_SALT";
		try {
			pswd = MD5Encoder.encode(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pswd;
	}
	
	public void enableAutomaticReconnection() {
		if (connection != null) {
			// Does nothing until connect has created a connection; retries then use a fixed delay
			// instead of a growing one.
			reconnectionManager = ReconnectionManager2.getInstanceFor(connection);
			reconnectionManager.enableAutomaticReconnection();
			reconnectionManager.setReconnectionPolicy(ReconnectionManager2.ReconnectionPolicy.FIXED_DELAY);
			reconnectionManager.setFixedDelay(5);
		}
	}
	
	public void login(String userID) throws InterruptedException, IOException, SmackException, XMPPException {
		// The server account must use the same password derivation; connect must have created the
		// connection first.
		connection.login(userID, makeNoticePassWord(userID));
	}
	
	public void addMessageListener(IncomingChatMessageListener messageListener) {
		if (connection != null) {
			chatManager = ChatManager.getInstanceFor(connection);
			// Removing the earlier listener keeps repeated calls from delivering each message to
			// several listeners.
			if (this.messageListener != null) {
				chatManager.removeIncomingListener(this.messageListener);
			}
			this.messageListener = messageListener;
			chatManager.addIncomingListener(messageListener);
		}
	}
	
	/**
	 * xmpp服务器断开连接
	 */
	public void logout() {
		if (connection != null) { 
			// Listeners are removed before disconnecting, and the field is then cleared so
			// isAuthenticated returns false and a new connect is needed.
			connection.removeConnectionListener(connectionListener);
			if (chatManager != null) {
				chatManager.removeIncomingListener(messageListener);
			}
			connection.disconnect();
			connection = null;
		}
	}

	public boolean isAuthenticated() {
		// The null check covers both the time before connect and the time after logout.
		return connection != null && connection.isAuthenticated();
	}

	public boolean isReconnectionThreadAlive() {
		return reconnectionManager != null && reconnectionManager.isReconnectionThreadAlive();
	}
	
}
