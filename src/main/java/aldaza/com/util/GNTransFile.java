/*
 * Moves files between the two ends of a chat in chunks through GNSocket messages. The sender's
 * sendNewFile records an outgoing chat entry, stores it in mSendMap under a numeric transfer ID,
 * and sends an offer. The receiver records the offer in mRecvMap. Each "receive_file_data" request
 * is answered with up to 8192 bytes read from the requested offset. The receiver writes each chunk
 * and replies with the next offset until the advertised size is reached. Refuse, cancel, fail and
 * completion headers remove the entry from the matching map and set its state, and most handled
 * headers post message 9999 to the UI handler.
 */
package aldaza.com.util;

import android.os.Handler;

import aldaza.com.GNChatView;
import aldaza.com.util.GNChatInfo.GNChatType;
import aldaza.com.util.GNChatInfo.GNTransState;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件传送监控类，用于传送过程控制、传输 
 */
public class GNTransFile implements GNTransFileMonitor
{
	private GNChatView mChatView;		//服务面板
	private Handler mMsgHandler;
	
	/**
	 * Starts at 100 and rises by one per offer; transfer IDs are the map keys in decimal text.
	 */
	private int mNextFileID;			//下一个待传文件ID：文件传送时加1
	
	//健为文件ID，值为工单聊天信息
	private Map<String, GNChatInfo> mSendMap;	//待发送文件列表
	/**
	 * Both maps are keyed by the transfer ID text, and entries leave them only through syncRemove.
	 */
	private Map<String, GNChatInfo> mRecvMap;	//待接收文件列表

	/**
	 * Normalized to end with '/' so that file names can be appended directly.
	 */
	private String mLocalDir;			//本地存放文件路径
	
	public static final String SPLIT_STRING = "";	
	/**
	 * One shared buffer is reused for every outgoing chunk, so a chunk holds at most 8192 bytes.
	 */
	private byte[] mBuff;				//传输缓冲区
	
	public GNTransFile(GNChatView chatView, Handler msgHandler, String localDir)
	{
		mChatView = chatView;
		mMsgHandler = msgHandler;
		mNextFileID = 100;
		mSendMap = new HashMap<String, GNChatInfo>(5);
		mRecvMap = new HashMap<String, GNChatInfo>(5);
		mBuff = new byte[8192];
		mLocalDir = localDir;
		// An empty directory string makes charAt(-1) throw.
		if (mLocalDir.charAt(mLocalDir.length()-1) != '/')
		{
			mLocalDir += "/";
		}
	}
	
	/**
	 * 发送文件要求：必须写在聊天记录中
	 * @param fullPath 带路径的文件名
	 */
	public void sendNewFile(String fullPath)
	{
		// Missing files, directories and unreadable files are ignored with no chat entry.
		if (!canSendFile(fullPath))
			return;
		
		File file = new File(fullPath);
		long fileSize = file.length();
		// For "/sdcard/a/b.txt", nPos is 9 and the name becomes "b.txt". A path with no '/' or
		// only a leading one keeps the whole string.
		int nPos = fullPath.lastIndexOf((int)'/');
		String fileName = fullPath;			//待发送文件名只能参用名字，不能带路径
		if (nPos>0)
		{
			fileName = fullPath.substring(nPos+1);
		}
		//记录在传文件
		GNChatInfo info = mChatView.RecordChat(GNChatType.OutputFile, fileName);
		info.setFilePath(fullPath);
		info.setFileSize(fileSize);
		info.setState(GNTransState.Send_Wait_Accept);
    	info.setTransID(mNextFileID);					//记录传送文件编号，用于组帧标记
    	// The entry is registered before the offer is sent, so a prompt reply finds it.
    	mSendMap.put(Integer.toString(mNextFileID), info);
    	
    	String buff = "" + mNextFileID + "";

    	buff += "file_name:" + fileName + "";	//文件名
		buff += "source_file:" + fullPath + "";	//本地待传文件名
		buff += "file_size:" + fileSize;	//待传文件大小
		GNSocket.SendMsgByStun(mChatView.mClientID, mChatView.mChatIndex, buff, buff.length());
		
		++mNextFileID;									//下一个文件ID
	}
	
	public boolean OnRecvData(String fromID, int sourceType, String header, HashMap<String, String> params, byte[] byteData)
	{
		boolean bRet = true;
		String sTag = params.get("");
		if (header.equals("receive_file_data"))
		{	//接收方主动要待传文件数据包(发送方收到)
			// An unknown ID gets a failure notice and still counts as handled.
			GNChatInfo info = mSendMap.get(sTag);
			if (info == null)
			{
				transFileFail(true, sTag);
				return true;
			}
			info.setState(GNTransState.Send_Running);
			
			RandomAccessFile raFile = null;
			try
			{				
				//从原文件偏移位置取数据
				String sStart = params.get("position");
				// A non-numeric position throws into the catch below and marks the send as failed.
				long offset = Long.parseLong(sStart);
				//先读文件，取读到真实大小，再组包
				raFile = new RandomAccessFile(info.getFilePath(), "");
				raFile.seek(offset);
				// For a 20000-byte file at offset 16384, nRead is 3616.
				int nRead = raFile.read(mBuff);
				raFile.close();

				String buff = "" + sTag + "";				
				buff += "position:" + sStart + "";
				buff += "data_length:" + nRead + "";
				buff += "data:";
				//后面真实数据=mBuff[0] ~ mBuff[nRead-1]，真实长度=nRead
				GNSocket.SendFileDataByStun(mChatView.mClientID, mChatView.mChatIndex, buff, buff.length(), mBuff, nRead);

				info.addTransLen(nRead);
			}
			catch (Exception ex)
			{
				if (raFile != null)
				{
					try { raFile.close(); } catch (IOException e) {}
				}
				info.setState(GNTransState.Send_Fail);
				transFileFail(true, sTag);
			}
			// The UI is refreshed after both success and failure.
			mMsgHandler.sendEmptyMessage(9999);			
		}
		else if (header.equals("send_file_data"))
		{	//发送方传数据包(接收方收到)
			String sPos;
			long position, thisend, filesize;
			
			GNChatInfo info = mRecvMap.get(sTag);
			if (info == null)
			{
				transFileFail(false, sTag);
				return true;
			}
			if (byteData == null)
			{
				info.setState(GNTransState.Recv_Fail);
				transFileFail(false, sTag);
				return true;
			}
			info.setState(GNTransState.Recv_Running);

			RandomAccessFile raFile = null;
			try
			{
				sPos = params.get("position");
				String sEnd = params.get("data_length");
				position = Long.parseLong(sPos);
				thisend = position+Long.parseLong(sEnd);
				filesize = info.getFileSize();
				// With a size of 20000 and a position of 16384, a data_length of 3616 ends exactly
				// at 20000 and finishes the transfer, while 4000 gives 20384 and is rejected.
				if (thisend>filesize)
				{
					info.setState(GNTransState.Recv_Fail);
					transFileFail(false, sTag);
					return true;
				}
				raFile = new RandomAccessFile(info.getFilePath(), "");
				raFile.seek(position);
				raFile.write(byteData);
				raFile.close();

				info.addTransLen(byteData.length);
				
				String buff = "" + sTag;	//回复文件ID
				// Reaching the size exactly marks the file finished and removes the entry;
				// otherwise the reply carries thisend as the next offset.
				if (thisend==filesize)
				{	//接收完成，释放接收资源
					info.setState(GNTransState.Recv_Finish);
					syncRemove(mRecvMap, sTag);
				}
				else
				{
					//请求发送方送下一包内容
					buff = buff + "" + thisend;
				}
				GNSocket.SendMsgByStun(mChatView.mClientID, mChatView.mChatIndex, buff, buff.length());
			}
			catch (Exception ex)
			{
				if (raFile != null)
				{
					try { raFile.close(); } catch (IOException e) {}
				}
				info.setState(GNTransState.Recv_Fail);
				transFileFail(false, sTag);
			}
			mMsgHandler.sendEmptyMessage(9999);
		}
		else if (header.equals("trans_folder?"))
		{	//文件夹传送：仅回复其编号
			// Folder offers are answered with their ID only, and no entry is recorded.
			String buff = "" + sTag;
			GNSocket.SendMsgByStun(mChatView.mClientID, mChatView.mChatIndex, buff, buff.length());
		}
		else if (header.equals("trans_file?"))
		{
			GNChatInfo info;
			String fileName = params.get("file_name");
			// Names whose canonical path falls outside the local directory, such as "../x", get a
			// failure notice and no entry.
			if (!isInsideLocalDir(mLocalDir + fileName))
			{
				transFileFail(false, sTag);
				return true;
			}
			
			//记录在传文件
			info = mChatView.RecordChat(GNChatType.InputFile, fileName);
			info.setFilePath(mLocalDir + fileName);
			// The size and ID are parsed without a guard, so non-numeric values throw out of this
			// method after the chat entry has already been recorded.
			info.setFileSize(Long.parseLong(params.get("file_size")));
			info.setRemotePath(params.get("source_file"));
			info.setState(GNTransState.Recv_Wait_Accept);
			info.setTransID(Integer.parseInt(sTag));
			// The entry waits in Recv_Wait_Accept until the user acts through OnAcceptTrans or
			// OnCancelTrans.
			mRecvMap.put(sTag, info);
			
			mMsgHandler.sendEmptyMessage(9999);
		}
		else if ((header.equals("refuse_trans")) || (header.equals("refuse_trans_file")))
		{
			//对方拒绝接收
			GNChatInfo info = syncRemove(mSendMap, sTag);
			if (info != null)
			{
				info.setState(GNTransState.Send_Remote_Cancel);
				mMsgHandler.sendEmptyMessage(9999);
			}
		}
		else if (header.equals("cancel_send_file"))
		{
			//发送方取消发送，更新文件在传状态
			GNChatInfo info = syncRemove(mRecvMap, sTag);
			if (info != null)
			{
				info.setState(GNTransState.Recv_Remote_Cancel);
				mMsgHandler.sendEmptyMessage(9999);
			}
		}
		else if (header.equals("send_file_fail"))
		{
			//发送方表示发送文件失败，更新文件在传状态
			GNChatInfo info = syncRemove(mRecvMap, sTag);
			if (info != null)
			{
				info.setState(GNTransState.Recv_Fail);
				mMsgHandler.sendEmptyMessage(9999);
			}
		}
		else if (header.equals("cancel_receive_file"))
		{
			//另一方取消接收，更新文件发送状态
			GNChatInfo info = syncRemove(mSendMap, sTag);
			if (info != null)
			{
				info.setState(GNTransState.Send_Remote_Cancel);
				mMsgHandler.sendEmptyMessage(9999);
			}
		}
		else if (header.equals("receive_file_fail"))
		{
			//待传文件在其被接收过程中，对方接收失败，通知文件发送方更新文件在传状态
			GNChatInfo info = syncRemove(mSendMap, sTag);
			if (info != null)
			{
				info.setState(GNTransState.Send_Fail);
				mMsgHandler.sendEmptyMessage(9999);
			}
		}
		else if (header.equals("receive_file_ok"))
		{
			//待传文件在其被接收过程中，另一方接收完毕，释放该文件在传资源、更新文件在传状态
			GNChatInfo info = syncRemove(mSendMap, sTag);
			if (info != null)
			{
				info.setState(GNTransState.Send_Finish);
				mMsgHandler.sendEmptyMessage(9999);
			}
		}
		else
			bRet = false;
		
		return bRet;
	}
	
	@Override
	public void OnCancelTrans(GNChatInfo info)
	{
		//取得被取消的文件在“接收”或“发送”中的任务
		syncRemove(GNChatType.InputFile == info.getType() ? mRecvMap : mSendMap, "" + info.getTransID());
		
		String sAct;
		if (GNChatType.InputFile == info.getType())
		{
			info.setState(GNTransState.Recv_User_Cancel);
			sAct = "";
		}
		else
		{
			info.setState(GNTransState.Send_User_Cancel);
			sAct = "";
		}
						
		//通知对方上述文件取消，包括传输过程中取消
        String buff = sAct;
		buff += "" + info.getTransID();
		GNSocket.SendMsgByStun(mChatView.mClientID, mChatView.mChatIndex, buff, buff.length());
		
		mMsgHandler.sendEmptyMessage(9999);
	}
	@Override
	public void OnAcceptTrans(GNChatInfo info)
	{
		String buff = "" + info.getTransID() + "";
		GNSocket.SendMsgByStun(mChatView.mClientID, mChatView.mChatIndex, buff, buff.length());
	}
	
	//检查文件有效性
	private boolean canSendFile(String fullName)
	{
		File file = new File(fullName);
		if (!file.exists() || !file.isFile() || !file.canRead())
		{
			return false;
		}
		return true;
	}
	//检查文件是否位于本地存放目录内
	private boolean isInsideLocalDir(String path)
	{
		try
		{
			// Canonical paths resolve ".." and symbolic links. The trailing separator stops a
			// sibling such as "in2" from matching "in", and the length check rejects the directory
			// itself.
			String base = new File(mLocalDir).getCanonicalPath();
			if (!base.endsWith(File.separator))
			{
				base += File.separator;
			}
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base) && target.length() > base.length();
		}
		catch (IOException e)
		{
			return false;
		}
	}
	/**
	 * Synchronized on this instance, so removals are serialized with each other; the puts and gets
	 * elsewhere are not.
	 */
	private synchronized GNChatInfo syncRemove(Map<String, GNChatInfo> oMap, String sID)
	{
		return oMap.remove(sID);
	}
	//通知对方文件传送失败
	private void transFileFail(boolean isSend, String sTag)
	{
		String buff;
		if (isSend)
		{
			syncRemove(mSendMap, sTag);
			buff = "";
		}
		else
		{
			syncRemove(mRecvMap, sTag);
			buff = "";
		}
		buff += sTag;
		GNSocket.SendMsgByStun(mChatView.mClientID, mChatView.mChatIndex, buff, buff.length());
	}
}
