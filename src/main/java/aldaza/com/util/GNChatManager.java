/*
 * Keeps one shared chat store that turns incoming socket messages into GNChatInfo records for each
 * peer ID and hands them to a listener registered for that peer. InitChatManager must run after
 * login: it builds the per-user cache, received and custom-emotion directories and registers the
 * manager as a TCP data observer, while ReleaseInstance unregisters it and drops the singleton.
 * OnRecvData handles four message kinds itself and passes every other message to the peer's
 * listener. A text message that refers to pictures or to missing custom emotions is held in
 * mWaitImagMap and image requests are sent back through GNSocket. The listener is notified only
 * once every image slot has either loaded or failed.
 */
package aldaza.com.util;

import android.app.Application;

import aldaza.com.util.GNChatInfo.GNChatExtItem;
import aldaza.com.util.GNChatInfo.GNChatType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GNChatManager implements GNSocket.GNTcpDataListener {
	
	/**
	 * Values of the image_typeN keys in a chat message; each one selects how that image slot is
	 * resolved.
	 */
	public final static String Chat_Image_type_Picture = "0";	//图片
	public final static String Chat_Image_type_Emotion = "1";	//系统表情
	public final static String Chat_Image_type_UserEmotion = "2";	//自定义表情
	
	/**
	 * Gets finished records through OnRecvChat and, through the inherited OnRecvData, any message
	 * this manager does not handle itself; this class ignores both return values.
	 */
	public interface GNChatListener extends GNSocket.GNTcpDataListener {
		boolean OnRecvChat(GNChatInfo info);
	}
	
	private String mUserName;					//用户ID
	private String mLocalCache;					//图片的缓存路径
	private String mLocalCustom;				//自定义表情图片路径
	private String mLocalRecv;					//会话输入内容的本地缓存
	private Application mApp;					//组件系统
	/**
	 * Records for a peer build up here for the life of the manager; nothing in this class removes
	 * them.
	 */
	private Map<String, ArrayList<GNChatInfo>> mChatRecordMap;	//其他用户的会话信息记录
	private Map<String, GNChatListener> mChatListenerMap;		//其他用户的会话信息接收监听接口
	/**
	 * Several keys can point to the same GNChatInfo when one message waits on more than one image;
	 * CheckImageAndNotify removes them together.
	 */
	private Map<String, GNChatInfo> mWaitImagMap;				//其他用户等待接收的图片信息，key=ID_ImageName
	
	/**
	 * Private so instances come only from getInstance; the directory paths stay unset until
	 * InitChatManager runs.
	 */
	private GNChatManager(Application app) {
		mApp = app;
		mChatListenerMap = new HashMap<String, GNChatListener>(3);
		mChatRecordMap = new HashMap<String, ArrayList<GNChatInfo>>(7);
		mWaitImagMap = new HashMap<String, GNChatInfo>(3);
	}
	
	/**
	 * 账号登录成功后初始化
	 * @param UserName 用户ID，登录的账号名称
	 */
	public synchronized void InitChatManager(String UserName) {
		mUserName = UserName;
		
		// Each of the three roots gets a trailing slash and then the user name as a subfolder,
		// e.g. a cache dir ending in /cache becomes /cache/user42/, so image names can be appended
		// directly.
		mLocalCache = mApp.getExternalCacheDir().getPath();
		if (mLocalCache.charAt(mLocalCache.length()-1) != '/')
			mLocalCache += '/';
		mLocalCache += mUserName + '/';
		GNUtilFunction.CreateDirectorys(mLocalCache);
		
		mLocalRecv = mApp.getExternalFilesDir(Chat_Recv_Dir).getPath();
		if (mLocalRecv.charAt(mLocalRecv.length()-1) != '/')
			mLocalRecv += '/';
		mLocalRecv += mUserName + '/';
		GNUtilFunction.CreateDirectorys(mLocalRecv);
		
		mLocalCustom = mApp.getExternalFilesDir(Chat_Custom_Dir).getPath();
		if (mLocalCustom.charAt(mLocalCustom.length()-1) != '/')
			mLocalCustom += '/';
		mLocalCustom += mUserName + '/';
		GNUtilFunction.CreateDirectorys(mLocalCustom);
		
		// Registering only after the paths are built means incoming images already have a target
		// directory.
		GNSocket.addTcpDataObserver(this);
	}
	
	private static GNChatManager mInstance;
	
	/**
	 * 全局唯一对象
	 * @param app 主应用程序对象
	 * @return 对外接口对象
	 */
	public static synchronized GNChatManager getInstance(Application app) {
		// Later calls return the existing instance and ignore the app argument.
		if (null == mInstance) {
			mInstance = new GNChatManager(app);
		}
		return mInstance;
	}
	
	/**
	 * 释放唯一对象
	 */
	public synchronized void ReleaseInstance() {
		// After this, getInstance creates a fresh manager with empty record, listener and waiting
		// maps, and InitChatManager must be called on it again.
		GNSocket.removeTcpDataObserver(this);
		mInstance = null;
	}
	
	/**
	 * 添加会话信息接收监听接口
	 * @param ID 呼叫客服用户的ID
	 * @param listener 会话消息监听接口
	 */
	public void addChatListener(String ID, GNChatListener listener) {
		// Replaces any earlier listener for the same ID; an existing record list is kept, so
		// history survives registering again.
		mChatListenerMap.put(ID, listener);
		if (null == mChatRecordMap.get(ID)) {
			ArrayList<GNChatInfo> list = new ArrayList<GNChatInfo>();
			mChatRecordMap.put(ID, list);
		}
	}
	
	/**
	 * 删除会话信息接收监听接口
	 * @param ID 呼叫客服用户的ID
	 */
	public void removeChatListener(String ID) {
		// Records for the ID are kept, and later messages are still recorded, but nobody is
		// notified.
		mChatListenerMap.remove(ID);
	}
	
	/**
	 * 获得该用户与客服已经发生会话消息
	 * @param ID 该用户与客服用户ID
	 * @return 与客服发生的所有会话消息，包括输入输出
	 */
	public ArrayList<GNChatInfo> getChatRecords(String ID) {
		// Returns the live list, or null if the ID never got a listener or a record.
		return mChatRecordMap.get(ID);
	}
	
	/**
	 * 添加会话记录
	 * @param ID 该用户与客服用户ID
	 * @param info 新加入的会话消息
	 */
	public void addChatRecord(String ID, GNChatInfo info) {
		// Creates the list on first use, so records are kept even for IDs with no listener.
		ArrayList<GNChatInfo> list = mChatRecordMap.get(ID);
		if (list == null) {
			list = new ArrayList<GNChatInfo>();
			mChatRecordMap.put(ID, list);
		}
		list.add(info);
	}
	
	/**
	 * 获得聊天信息缓存路径
	 * @return 返回缓存路径
	 */
	public String getRecvPath() {
		return mLocalRecv;
	}
		
	final static public String Chat_Recv_Dir = "Recv";
	final static public String Chat_Custom_Dir = "CustomEmotion";

	/**
	 * The notification is dropped when no listener is registered for the ID.
	 */
	private void NotifyChatListener(String ID, GNChatInfo info) {
		GNChatListener listener = mChatListenerMap.get(ID);
		if (null != listener) {
			listener.OnRecvChat(info);
		}
	}
	@Override
	public boolean OnRecvData(String ID, int protover, String msg, HashMap<String, String> keyValue, byte[] data) {
		// Builds an incoming record, then reads numbered keys image0, image1 and so on until one
		// is missing; each index also has image_type and image_pos keys.
		if (msg.equals("chat_message")) {
			//接收到客服的交谈信息
			String str = GNUtilFunction.FormatWindowDoubleToTimeString(keyValue.get("time"));
			String text = keyValue.get("text");
			GNChatInfo info = null;
			if (null != text && !text.isEmpty()) {
				//换行符\r替换为\n
				text = text.replace("\r", "\n");
				info = new GNChatInfo(GNChatType.InputMsg, str, text);
			} else {
				// A message with no text still gets a record, so its image slots have somewhere to
				// live.
				info = new GNChatInfo(GNChatType.InputMsg, str);
			}
			addChatRecord(ID, info);
			boolean bAsking = false;
			for (int i = 0; ; i++) {
				//处理消息带有的图片表情信息
				String imageName = keyValue.get("image"+i);
				if (null == imageName) break;
				String imageType = keyValue.get("image_type"+i);
				if (imageType.equals(Chat_Image_type_Picture)) {
					//是图片的请求图片
					GNChatExtItem extItem = new GNChatExtItem();
					// mState values used in this file: 0 loading, 2 loaded, 3 failed.
					extItem.mState = 0;	//加载中
					extItem.mType = 0;	//图片
					extItem.mPos = Integer.parseInt(keyValue.get("image_pos"+i));
					extItem.mName = mLocalCache + imageName;
					info.addMsgExtItem(extItem);
					
					// The key is ID_imageName, e.g. peer 1001 and a.jpg give 1001_a.jpg;
					// reply_chat_image finds the record with the same key.
					mWaitImagMap.put(ID + "_" + imageName, info);
					// The request uses NUL-separated key:value pairs and repeats the name and
					// position, so the reply can be matched to this slot.
					String image_request = "header:ask_chat_image" + "\0image:" + imageName + "\0image_pos:" + keyValue.get("image_pos"+i) + "\0image_type:0";
					GNSocket.SendMsgByStun(ID, protover, image_request, image_request.length());
					
					bAsking = true;
				} else if (imageType.equals(Chat_Image_type_Emotion)) {
					//是系统表情
					GNChatExtItem extItem = new GNChatExtItem();
					extItem.mType = 1;	//系统表情
					extItem.mState = 2;	//已加载
					extItem.mPos = Integer.parseInt(keyValue.get("image_pos"+i));
					extItem.mName = imageName;
					info.addMsgExtItem(extItem);
				} else if (imageType.equals(Chat_Image_type_UserEmotion)) {
					//是用户表情
					GNChatExtItem extItem = new GNChatExtItem();
					extItem.mType = 2;	//自定义表情
					extItem.mPos = Integer.parseInt(keyValue.get("image_pos"+i));
					extItem.mName = mLocalCustom + imageName;
					info.addMsgExtItem(extItem);
					File file = new File(extItem.mName);
					// A custom emotion that is already on disk is ready at once; only missing ones
					// are requested.
					if (file.exists()) { extItem.mState = 2; }
					else {
						extItem.mState = 0;
						
						mWaitImagMap.put(ID + "_" + imageName, info);
						String image_request = "header:ask_chat_image" + "\0image:" + imageName + "\0image_pos:" + keyValue.get("image_pos"+i) + "\0image_type:1";
						GNSocket.SendMsgByStun(ID, protover, image_request, image_request.length());	
					
						bAsking = true;
					}
				}
			}
			// While any image is still pending, the notification waits for CheckImageAndNotify.
			if (!bAsking) { NotifyChatListener(ID, info); }
			
			return true;
		} else if (msg.equals("chat_record")) {
			// Only type 0 recordings are stored; other types are consumed without creating a
			// record.
			if (Integer.parseInt(keyValue.get("type")) == 0) {
				//接收到交谈录音
				String str = GNUtilFunction.FormatWindowDoubleToTimeString(keyValue.get("time"));
				String filename = keyValue.get("text");
				filename = filename.replace("\r", "\n");
				GNChatInfo info = new GNChatInfo(GNChatType.InputRecord, str, filename);
				
				addChatRecord(ID, info);

				NotifyChatListener(ID, info);
			}
			
			return true;
		} else if (msg.equals("chat_shake")) {
			//接收到窗口震动信号
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
			String str = sdf.format(new Date());
			GNChatInfo info = new GNChatInfo(GNChatType.InputShake, str);
			
			addChatRecord(ID, info);
			
			NotifyChatListener(ID, info);
			
			return true;
		} else if (msg.equals("reply_chat_image")) {
			//等待接收的图片
			try {
				// An unknown or already completed image key is treated as handled and ignored.
				GNChatInfo info= mWaitImagMap.get(ID + "_" + keyValue.get("image"));
				if (null == info) return true;
				int length = Integer.parseInt(keyValue.get("data_length"));
				// Missing data, or a declared length larger than the data received, marks the slot
				// failed instead of writing a short file.
				if (null == data || length > data.length) {
					//丢包或出错
					CheckImageAndNotify(ID, keyValue.get("image_pos"), false, info);
				} else {
					//保存图片到本地目录
					String filename = "";
					String baseDir = "";
					if (keyValue.get("image_type").equals("1")) {
						//用户自定义表情
						baseDir = mLocalCustom;
					} else {
						baseDir = mLocalCache;
					}
					filename = baseDir + keyValue.get("image");
					// Refuses an image name that resolves outside the chosen directory, e.g. one
					// containing ../, and marks that slot failed.
					if (!isInsideDir(baseDir, filename)) {
						CheckImageAndNotify(ID, keyValue.get("image_pos"), false, info);
						return true;
					}
					File file = new File(filename);
					// The file is overwritten, and the finally block closes it even if the write
					// throws.
					FileOutputStream out = new FileOutputStream(file);
					try {
						out.write(data, 0, length);
					} finally {
						out.close();
					}
					CheckImageAndNotify(ID, keyValue.get("image_pos"), true, info);
				}
			} catch (Exception e) {
				// Parse and write errors are printed, the waiting item is marked as failed, and the
				// message still counts as handled.
				e.printStackTrace();
				GNChatInfo info = mWaitImagMap.get(ID + "_" + keyValue.get("image"));
				if (null != info) {
					try {
						CheckImageAndNotify(ID, keyValue.get("image_pos"), false, info);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			return true;
		}
		
		// An unhandled message goes to the peer's listener, and returning false tells the socket
		// that this manager did not consume it.
		GNChatListener listener = mChatListenerMap.get(ID);
		if (null != listener) { listener.OnRecvData(ID, protover, msg, keyValue, data); }
		
		return false;
	}
	
	/**
	 * 检查会话是否需要显示的图片都已经加载结束
	 * @param ID 呼叫客服用户的ID
	 * @param image_pos 新接收到的图片在会话中发生的位置
	 * @param bOK 是否接收成功
	 * @param info 该次会话记录
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		// Canonical paths resolve .. and links before the comparison. The separator suffix stops a
		// sibling such as /cache/user2 from matching /cache/user, and the base directory itself
		// also fails the check. Any IOException counts as outside.
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Sets every slot at image_pos to 2 or 3 and checks that all other slots are also 2 or 3. For
	 * example, with slots at 0 and 5 where slot 5 is still 0, the record keeps waiting until the
	 * reply for 5 arrives. Once every slot is settled, all waiting keys that point to this record
	 * are removed and the listener is notified.
	 */
	private void CheckImageAndNotify(String ID, String image_pos, boolean bOK, GNChatInfo info) {
		int pos = Integer.parseInt(image_pos);
		boolean bUpdate = true;
		for (GNChatExtItem extItem : info.getMsgExt()) {
			if (extItem.mPos == pos) {
				//2为加载成功，3为加载失败
				extItem.mState = (bOK ? 2 : 3);
				continue;
			}
			bUpdate &= (2 == extItem.mState || 3 == extItem.mState);
		}
		if (bUpdate) {
			//所有图片都已经处理结束
			mWaitImagMap.values().removeAll(java.util.Collections.singleton(info));
			NotifyChatListener(ID, info);
		}
	}

}
