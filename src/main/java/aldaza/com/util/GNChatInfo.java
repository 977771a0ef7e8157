/*
 * Holds one chat-log entry: its kind, display time and text, plus file-transfer state, sizes and
 * ID, and any pictures or emoticons embedded in the text. Transfer threads add bytes through
 * addTransLen while the list reads them back, and addTransLen and addMsgExtItem are synchronized
 * on the entry.
 */
package aldaza.com.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条会话记录：文字、图片、文件传送、震动或录音
 */
public class GNChatInfo {
	/**
	 * Input types come from the remote side and Output types from this user, as the list adapter
	 * reads them; LocalRecord is a local notice with no sender.
	 */
	public enum GNChatType {
		InputMsg, OutputMsg, OutputImg, InputFile, OutputFile, InputShake, OutputShake, InputRecord, LocalRecord
	}

	public enum GNTransState {
		Send_Wait_Accept, Send_Running, Send_User_Cancel, Send_Remote_Cancel, Send_Finish, Send_Fail,
		Recv_Wait_Accept, Recv_Running, Recv_User_Cancel, Recv_Remote_Cancel, Recv_Finish, Recv_Fail
	}

	/** 消息中的图片/表情：mState 0加载中 2已加载 3失败；mType 0图片 1系统表情 2自定义表情；mPos 在文字中的位置 */
	public static class GNChatExtItem {
		public int mState;
		public int mType;
		public int mPos;
		public String mName;

		public GNChatExtItem() {
		}
	}

	private GNChatType mType;
	private String mTime;
	private String mMsg;
	/**
	 * Null until setState is called.
	 */
	private GNTransState mState;
	private String mFilePath;
	private String mRemotePath;
	private long mFileSize;
	/**
	 * Starts at 0 and grows by each chunk length passed to addTransLen.
	 */
	private long mTransLen;
	private int mTransID;
	/**
	 * Starts empty; getMsgExt hands out this live list, not a copy, so later additions show up in
	 * readers.
	 */
	private List<GNChatExtItem> mMsgExt = new ArrayList<GNChatExtItem>();

	public GNChatInfo(GNChatType type, String time, String msg) {
		mType = type;
		mTime = time;
		mMsg = msg;
	}

	public GNChatInfo(GNChatType type, String time) {
		// Entries such as shakes or records carry no text, so the message defaults to the empty
		// string rather than null.
		this(type, time, "");
	}

	public GNChatType getType() {
		return mType;
	}

	public String getTime() {
		return mTime;
	}

	public String getMsg() {
		return mMsg;
	}

	public GNTransState getState() {
		return mState;
	}

	public void setState(GNTransState state) {
		mState = state;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String path) {
		mFilePath = path;
	}

	public void setRemotePath(String path) {
		mRemotePath = path;
	}

	public long getFileSize() {
		return mFileSize;
	}

	public void setFileSize(long size) {
		mFileSize = size;
	}

	public long getTransLen() {
		return mTransLen;
	}

	/**
	 * Synchronized so that two threads adding chunk lengths at the same time do not lose an update
	 * to the long.
	 */
	public synchronized void addTransLen(int len) {
		mTransLen += len;
	}

	public int getTransID() {
		return mTransID;
	}

	public void setTransID(int id) {
		mTransID = id;
	}

	public synchronized void addMsgExtItem(GNChatExtItem item) {
		mMsgExt.add(item);
	}

	public List<GNChatExtItem> getMsgExt() {
		return mMsgExt;
	}
}
