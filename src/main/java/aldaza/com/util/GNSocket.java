/*
 * Runs one background thread per active instance that connects to the relay, logs in with the
 * unique ID, reads frames and hands them to static TCP or UDP listeners, reconnecting after any
 * failure. Each frame is the type, the peer ID, a session index, a length-prefixed UTF-8 header
 * and a length-prefixed data block. Static send methods write through whichever instance last
 * called InitSocket, so callers need no reference to it, and they return false while no connection
 * is open. Connection state changes go to a single state observer, called on the socket thread.
 */
package aldaza.com.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 远程协助的传输层：与中转服务器（STUN/relay）保持一条TCP连接，按唯一ID登录，
 * 向其他唯一ID收发会话消息（TCP，带会话索引）和通知消息（UDP）。
 * 消息为"key:value"以'\0'分隔的文本，可在"data:"之后带二进制数据。
 * 中转服务器地址：系统属性 gn.relay.host / gn.relay.port，默认 relay.helpdesk.example:8800。
 */
public class GNSocket {

	/** STUN状态消息ID */
	public static final int MSG_STUN_STATE = 16712194;

	// 状态码，为MainActivity.mGNStunState的下标
	public static final int STATE_INITIALIZE = 0;
	public static final int STATE_LOGINING = 1;
	public static final int STATE_LOGINED = 2;
	public static final int STATE_LOGIN_FAIL = 3;
	public static final int STATE_SERVER_QUIT = 4;
	public static final int STATE_NIC_ERROR = 5;
	public static final int STATE_KICKOUT = 6;
	public static final int STATE_CONTACT_INDEX = 7;
	public static final int STATE_CONNECTED = 8;
	public static final int STATE_DISCONNECTED = 9;

	// 帧类型
	static final int FRAME_LOGIN = 1;
	static final int FRAME_LOGIN_OK = 2;
	static final int FRAME_LOGIN_FAIL = 3;
	static final int FRAME_KICKOUT = 4;
	static final int FRAME_TCP = 5;
	static final int FRAME_UDP = 6;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public interface GNTcpDataListener {
		boolean OnRecvData(String ID, int socketIndex, String msg, HashMap<String, String> keyValue, byte[] data);
	}

	public interface GNUdpDataListener {
		boolean OnRecvData(String fromID, String header, HashMap<String, String> params);
	}

	public interface GNStunStateListener {
		void OnStateChanged(int msgid, int type, int state);
	}

	private static final List<GNTcpDataListener> sTcpObservers = new ArrayList<GNTcpDataListener>();
	private static final List<GNUdpDataListener> sUdpObservers = new ArrayList<GNUdpDataListener>();
	private static GNStunStateListener sStateObserver;
	/**
	 * The instance that static sends and setStateObserver use; set by InitSocket and cleared by
	 * UnInitSocket, always under the class lock.
	 */
	private static GNSocket sCurrent;

	private String mUniqueID;
	private String mMediaPath;
	private volatile boolean mRunning;
	/**
	 * Volatile because the socket thread writes it while setStateObserver reads it on other
	 * threads.
	 */
	private volatile int mState = STATE_INITIALIZE;
	private Socket mSocket;
	/**
	 * Null while disconnected; writeFrame checks it, so sends fail at once between reconnects.
	 */
	private DataOutputStream mOut;
	private Thread mThread;

	/**
	 * 初始化并登录中转服务器，断线后每3秒重连，直到UnInitSocket
	 */
	public synchronized void InitSocket(String uniqueID, String loginID, String mediaPath) {
		mUniqueID = uniqueID;
		mMediaPath = mediaPath;
		synchronized (GNSocket.class) {
			// Only one instance holds a connection, so initializing a second one stops the first.
			if (sCurrent != null && sCurrent != this) sCurrent.stop();
			sCurrent = this;
		}
		// On a running instance only the IDs and path change; the open connection is kept and the
		// new unique ID is used from the next login.
		if (mThread != null) return;
		mRunning = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				loop();
			}
		}, "GNSocket");
		// Daemon so this thread does not keep the JVM alive.
		mThread.setDaemon(true);
		mThread.start();
	}

	public String getMediaPath() {
		return mMediaPath;
	}

	private void loop() {
		while (mRunning) {
			setState(MSG_STUN_STATE, STATE_LOGINING);
			try {
				Socket s = new Socket();
				// Connect gives up after 6 seconds, which counts as a failed attempt.
				s.connect(new InetSocketAddress(System.getProperty("gn.relay.host", "relay.helpdesk.example"),
						Integer.getInteger("gn.relay.port", 8800)), 6000);
				DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				synchronized (this) {
					mSocket = s;
					mOut = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
				}
				// The login frame carries the unique ID in the peer field and no header; the
				// answer arrives as a LOGIN_OK or LOGIN_FAIL frame handled in onFrame.
				writeFrame(FRAME_LOGIN, mUniqueID, 0, "", null, 0);
				while (mRunning) {
					int type = in.readInt();
					String peer = in.readUTF();
					int index = in.readInt();
					// The data block is read in full even when listeners will not get it, keeping
					// the stream aligned on frame boundaries.
					byte[] header = new byte[in.readInt()];
					in.readFully(header);
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					try {
						onFrame(type, peer, index, new String(header, UTF8), data);
					} catch (RuntimeException e) {
						// 一条消息处理出错不影响后续消息
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				if (mRunning) {
					// A connection lost after login is reported as the server quitting; one lost
					// before login, or a failed connect, as a network error. A deliberate stop
					// clears mRunning first, so nothing is reported then.
					setState(MSG_STUN_STATE, mState == STATE_LOGINED ? STATE_SERVER_QUIT : STATE_NIC_ERROR);
				}
			}
			closeQuietly();
			// After a kick-out the loop ends for good instead of reconnecting.
			if (mState == STATE_KICKOUT) break;
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				// An interrupt from stop() ends the wait and the thread.
				break;
			}
		}
		synchronized (this) {
			// Cleared only if no newer thread replaced this one, so an old thread cannot wipe out
			// a fresh one started by a later InitSocket.
			if (mThread == Thread.currentThread()) mThread = null;
		}
	}

	private void onFrame(int type, String peer, int index, String header, byte[] data) {
		if (type == FRAME_LOGIN_OK) {
			setState(MSG_STUN_STATE, STATE_LOGINED);
		} else if (type == FRAME_LOGIN_FAIL) {
			setState(MSG_STUN_STATE, STATE_LOGIN_FAIL);
		} else if (type == FRAME_KICKOUT) {
			// Clearing mRunning first ends the read loop and keeps the closing socket from being
			// reported as a network error.
			mRunning = false;
			setState(MSG_STUN_STATE, STATE_KICKOUT);
			closeQuietly();
		} else if (type == FRAME_TCP || type == FRAME_UDP) {
			HashMap<String, String> keyValue = new HashMap<String, String>();
			for (String item : header.split("\0")) {
				int pos = item.indexOf(':');
				// Keys end at the first ':', so values may contain colons; items with no key are
				// skipped and a repeated key keeps its last value. Example:
				// "header:msg\0time:1.5\0data:" gives header=msg, time=1.5 and data with an empty
				// value.
				if (pos > 0) keyValue.put(item.substring(0, pos), item.substring(pos + 1));
			}
			String msg = keyValue.get("header");
			// Frames without a header key reach no listener.
			if (msg == null) return;
			if (type == FRAME_TCP) {
				// Binary data is passed on only when the header ends with "data:"; otherwise
				// listeners get null.
				byte[] bin = header.endsWith("data:") ? data : null;
				// Listeners are asked in registration order, and the first one returning true
				// consumes the message.
				for (GNTcpDataListener l : snapshot(sTcpObservers)) {
					if (l.OnRecvData(peer, index, msg, keyValue, bin)) break;
				}
			} else {
				for (GNUdpDataListener l : snapshot(sUdpObservers)) {
					if (l.OnRecvData(peer, msg, keyValue)) break;
				}
			}
		}
	}

	private void setState(int msgid, int state) {
		mState = state;
		GNStunStateListener l = sStateObserver;
		// Called on whatever thread changed the state, usually the socket thread, always with 0 as
		// the type.
		if (l != null) l.OnStateChanged(msgid, 0, state);
	}

	/**
	 * Synchronized on the instance so frames written from several threads do not interleave; only
	 * the first dataLen bytes of data are sent and announced.
	 */
	private synchronized boolean writeFrame(int type, String peer, int index, String header, byte[] data, int dataLen) {
		if (mOut == null) return false;
		try {
			byte[] h = header.getBytes(UTF8);
			mOut.writeInt(type);
			mOut.writeUTF(peer == null ? "" : peer);
			mOut.writeInt(index);
			mOut.writeInt(h.length);
			mOut.write(h);
			mOut.writeInt(data == null ? 0 : dataLen);
			if (data != null) mOut.write(data, 0, dataLen);
			mOut.flush();
			return true;
		} catch (IOException e) {
			// Write errors are reported only through the false result.
			return false;
		}
	}

	private synchronized void closeQuietly() {
		try {
			if (mSocket != null) mSocket.close();
		} catch (IOException e) {
		}
		mSocket = null;
		// Nulling mOut makes writeFrame return false until the next connection is set up.
		mOut = null;
	}

	private void stop() {
		mRunning = false;
		// Closing the socket unblocks the read in loop with an IOException, and the interrupt
		// wakes the 3-second sleep.
		closeQuietly();
		if (mThread != null) mThread.interrupt();
		mThread = null;
	}

	private static synchronized GNSocket current() {
		return sCurrent;
	}

	/**
	 * Copied under the list's own lock, the same one the add and remove methods take, so listeners
	 * can change the lists while a frame is dispatched.
	 */
	private static <T> List<T> snapshot(List<T> list) {
		synchronized (list) {
			return new ArrayList<T>(list);
		}
	}

	// 按字符数截取（调用方传入的是String的长度）
	private static String cut(String msg, int len) {
		// Example: cut("abcdef", 3) gives "abc"; a negative length, or one at least the string's
		// length, returns the string whole.
		return len >= 0 && len < msg.length() ? msg.substring(0, len) : msg;
	}

	/** 会话消息（可靠，带会话索引） */
	public static boolean SendMsgByStun(String ID, int index, String msg, int len) {
		GNSocket s = current();
		return s != null && s.writeFrame(FRAME_TCP, ID, index, cut(msg, len), null, 0);
	}

	/** 会话消息后带二进制数据，header以"data:"结尾 */
	public static boolean SendFileDataByStun(String ID, int index, String header, int headerLen, byte[] data, int dataLen) {
		GNSocket s = current();
		// A negative data length is clamped to 0, sending the header alone.
		return s != null && s.writeFrame(FRAME_TCP, ID, index, cut(header, headerLen), data, Math.max(0, dataLen));
	}

	/** 连接密码应答：header以"password:"结尾，密码紧随其后 */
	public static boolean SendConnectMsgByStun(String ID, int index, String header, int headerLen, String password, int pwdLen) {
		// Example: header "password:" with length 9 and password "abc" with length 3 send
		// "password:abc"; -1 stops a second cut.
		return SendMsgByStun(ID, index, cut(header, headerLen) + cut(password, pwdLen), -1);
	}

	/** 通知消息（无会话） */
	public static boolean SendUdpByStun(String ID, String msg, int len) {
		GNSocket s = current();
		return s != null && s.writeFrame(FRAME_UDP, ID, 0, cut(msg, len), null, 0);
	}

	public static void addTcpDataObserver(GNTcpDataListener l) {
		synchronized (sTcpObservers) {
			if (!sTcpObservers.contains(l)) sTcpObservers.add(l);
		}
	}

	public static void removeTcpDataObserver(GNTcpDataListener l) {
		synchronized (sTcpObservers) {
			sTcpObservers.remove(l);
		}
	}

	public static void addUdpDataObserver(GNUdpDataListener l) {
		synchronized (sUdpObservers) {
			if (!sUdpObservers.contains(l)) sUdpObservers.add(l);
		}
	}

	public static void removeUdpDataObserver(GNUdpDataListener l) {
		synchronized (sUdpObservers) {
			sUdpObservers.remove(l);
		}
	}

	public static void setStateObserver(GNStunStateListener l) {
		sStateObserver = l;
		GNSocket s = current();
		// Replays the current state at once, so an observer set after login still learns it; only
		// one observer is kept, and setting another replaces it.
		if (l != null && s != null) l.OnStateChanged(MSG_STUN_STATE, 0, s.mState);
	}

	public static void removeStateObserver(GNStunStateListener l) {
		// Clears only if l is still the observer, so removing one that was already replaced has no
		// effect.
		if (sStateObserver == l) sStateObserver = null;
	}

	/** 关闭与中转服务器的连接 */
	public static void OnCloseSocket() {
		GNSocket s = current();
		// Stops the connection but keeps the instance current and the listeners registered; sends
		// fail until InitSocket is called again.
		if (s != null) s.stop();
	}

	/** 释放：清除所有监听 */
	public static void UnInitSocket() {
		synchronized (GNSocket.class) {
			if (sCurrent != null) sCurrent.stop();
			sCurrent = null;
		}
		synchronized (sTcpObservers) {
			sTcpObservers.clear();
		}
		synchronized (sUdpObservers) {
			sUdpObservers.clear();
		}
		sStateObserver = null;
	}
}
