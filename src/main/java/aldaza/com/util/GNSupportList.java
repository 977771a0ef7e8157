/*
 * Keeps the vendor's support-staff roster, fetched over HTTP, and tracks whether each member is
 * online from UDP traffic. RefreshSupportList empties the roster and sends a GET. onWebSuccess
 * parses the reply into GNSupportInfo objects, held in an ordered list and in a map keyed by
 * unique ID, then requests the order list and restarts any running probe thread in polling mode.
 * NotifyGroupOnline replaces the probe thread, which walks the shared list on its own thread and
 * sends packets, while OnRecvData marks senders online as their packets arrive. The retry counter
 * links RefreshSupportList and onWebKeyError so that a key error causes one refetch.
 */
package aldaza.com.util;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import aldaza.com.GNApplication;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GNSupportList implements GNAsyncHttpResponseReceiver, GNSocket.GNUdpDataListener
{
	private GNApplication mApp;
	private GNAsyncHttpClient mHttpClient;
	/**
	 * The ordered roster that the probe thread walks by index; mSupportMap holds the same objects
	 * keyed by their unique ID.
	 */
	private List<GNSupportInfo> mList;
	private Map<String, GNSupportInfo> mSupportMap;
	private GNFileLog mWebLog;
	/**
	 * Raised by each refresh and reset on success or failure; onWebKeyError reads it to allow a
	 * single retry.
	 */
	private int mRetryCount;						//异常尝试次数
	/**
	 * The one active probe thread; it is stopped by clearing its running flag before the reference
	 * is dropped or replaced.
	 */
	private GNMobileOnLineThread mOnlineThread;
	
	public GNSupportList(GNApplication app)
	{
		mApp = app;
		mHttpClient = mApp.getHttpClient();
		mList = new ArrayList<GNSupportInfo>(7);
		mSupportMap = new HashMap<String, GNSupportInfo>(7);
		mWebLog = mApp.getWebLog();
	}
	
	/**
	 * 刷新服务工单团队列表
	 */
	public void	RefreshSupportList()
	{		
		// Both collections are emptied before the request, so lookups return null until the reply
		// has been parsed.
		mList.clear();
		mSupportMap.clear();
		// The first call sets the count to 1. A key error then refetches and sets it to 2, and a
		// second key error stops at the check 2 > 1.
		mRetryCount = mRetryCount + 1;

		String api_url = "/gnapi/GetSupportList.php?VendorID=" + mApp.getClient().getVendorID();
		mHttpClient.get(getContext(), api_url, new GNAsyncHttpResponseHandler(this, "SupportList"));
	}
	/**
	 * 通过工号查找服务工号信息
	 * @param id：工号
	 * @return 服务工号信息
	 */
	public GNSupportInfo getSupportByID(String id)
	{
		// The ID is normalized first because the map is keyed by GNSupportInfo.getUniqueID().
		id = GNClient.getUniqueID(id);
		GNSupportInfo info = mSupportMap.get(id);
		return info;
	}
	/**
	 * 通过唯一ID获取服务工号信息
	 * @param uniqueID
	 * @return 服务工号信息
	 */
	public GNSupportInfo getSupportByUniqueID(String uniqueID)
	{
		GNSupportInfo info = mSupportMap.get(uniqueID);
		return info;
	}
	/**
	 * 获取服务工号列表
	 * @return 服务工号列表
	 */
	public List<GNSupportInfo> getSupportList()
	{
		return mList;
	}
	@Override
	public Context getContext()
	{
		return mApp.getApplicationContext();
	}
	
	@Override
	public void onWebSuccess(String tag, String result)
	{
		// The count is reset for any successful tag, not only SupportList.
		mRetryCount = 0;
		mWebLog.Log("SupportList Success:Key="+tag);
		
		if (tag.equals("SupportList"))
		{
			mList.clear();
			mSupportMap.clear();
			// Rows are split on ';' and cells on ':', and every cell is Base64-decoded. Cells 0, 1
			// and 4 to 8 are read as user ID, unique ID, real name, phone, mobile, login name and
			// admin flag ("1" means admin).
			String[] rowArray = result.split(";");
			for (String line : rowArray)
			{
				// A row with too few cells or a bad decode throws here, is logged, and only that
				// row is skipped.
				try
				{
					String[] cellArray = line.split(":");
					for (int x=0; x<cellArray.length; ++x)
					{
						byte[] b = Base64.decode(cellArray[x], Base64.DEFAULT);
						cellArray[x] = new String(b, "");
					}
					if (cellArray[1].length() < 9)	//必须要大于8位
						continue;
					if (mApp.getClient().getUniqueID().equals(cellArray[1]))	//剔除自己
						continue;
					
					GNSupportInfo info = new GNSupportInfo(cellArray[1]);
					info.setUserID(cellArray[0]);
					info.setRealName(cellArray[4]);
					info.setPhone(cellArray[5]);
					info.setMobile(cellArray[6]);
					info.setLoginName(cellArray[7]);
					info.setAdmin(cellArray[8].equals("1"));
					mList.add(info);
					mSupportMap.put(info.getUniqueID(), info);
					mWebLog.Log("SupportID="+cellArray[0]+";LoginName="+cellArray[7]);
				}
				catch (Exception ex)
				{
					mWebLog.Log(ex);
				}
			}
			GNOrderManager.getInstance(mApp).getOrderList();
			
			// A running probe thread is switched to polling so that it walks the rebuilt list.
			if (mOnlineThread != null)
			{
				mOnlineThread.setRunning(false);
				NotifyGroupOnline(false);
			}
		}
	}
	@Override
	public void onWebKeyError(String tag)
	{
		// After one refetch with a cleared web key, a second key error is only logged, and the
		// count goes back to 0.
		if (mRetryCount>1)
		{
			mWebLog.Log("Support List Password Error:Key="+tag+";Retry="+mRetryCount);
			mRetryCount = 0;
		}
		else
		{
			mHttpClient.clearWebKey();
			RefreshSupportList();
		}
	}
	@Override
	public void onWebFail(String tag, String errMsg)
	{
		mRetryCount = 0;
		mWebLog.Log("Support List Fail:Key="+tag+";Msg="+errMsg);
	}
	
	@Override
	public boolean OnRecvData(String fromID, String header, HashMap<String, String> params)	//Interface for GNUdpDataListener
	{
		// Returns true for the headers handled below and false for any other header.
		boolean handle = true;
		
		if (header.equals("check"))
		{
			GNSupportInfo info = mSupportMap.get(fromID);
			String isReply = params.get("reply");
			// Only queries, meaning packets with no "reply" value, from known roster members are
			// answered; incoming replies get no answer.
			if ((isReply == null || isReply.isEmpty()) && info != null)
			{
				String data = "";
				GNSocket.SendUdpByStun(fromID, data, data.length());
				info.setOnline(true);
			}
		}
		else if (header.equals("support_online"))
		{
			GNSupportInfo info = mSupportMap.get(fromID);
			String isReply = params.get("reply");
			// A query is answered even when the sender is not in the roster, but only known
			// members are marked online and time-stamped.
			if (isReply == null || isReply.isEmpty())		//查询包查回复包
			{
				// The index is echoed back; when the parameter is absent, the concatenation
				// produces the text "null".
				String buff = "" + params.get("index");	//消息序号
				if (info != null)
				{
					if (info.getAdmin())
					{}
					info.setOnline(true);
					info.setLocationTime(System.currentTimeMillis());
				}
				GNSocket.SendUdpByStun(fromID, buff, buff.length());
			}
			else
			{		//回复包
				if (info != null)
				{
					info.setOnline(true);
					info.setLocationTime(System.currentTimeMillis());
				}
			}
		}
		else if (header.equals("end_service") || header.equals("accept_end_service") || header.equals("udp_end_service"))
		{
			GNSupportInfo info = mSupportMap.get(fromID);
			String isReply = params.get("reply");
			if ((isReply == null || isReply.isEmpty()) && info != null)
			{
				String data = "header:" + header + "";
				GNSocket.SendUdpByStun(fromID, data, data.length());
				info.setOnline(true);
			}
		}
		else if (header.equals("begin_service") || header.equals("accept_begin_service") || header.equals("udp_begin_service"))
		{
			GNSupportInfo info = mSupportMap.get(fromID);
			String isReply = params.get("reply");
			if ((isReply == null || isReply.isEmpty()) && info != null)
			{
				String data = "header:" + header + "";
				GNSocket.SendUdpByStun(fromID, data, data.length());
				info.setOnline(true);
			}
		}
		else
		{
			handle = false;
		}
		
		return handle;
	}
	/**
	 * 登录成功后启动在线通告探测，或通告结束后转为轮询探测
	 * @param login:true.启动通告探测 false.启动轮询探测
	 */
	public void NotifyGroupOnline(boolean login)
	{
		// The old thread is stopped first, so only one thread probes the roster at a time.
		if (mOnlineThread != null)
		{
			mOnlineThread.setRunning(false);
			mOnlineThread = null;
		}
		
		if (login)
		{
			// The UDP observer is registered only on login; restarts in polling mode do not
			// register it again.
			GNSocket.addUdpDataObserver(this);		//Register UDP Observer
		}
		
		// Rosters of more than 30 members probe every 100 ms instead of 200 ms. Polling checks two
		// members per cycle, so 40 members take 2 s per full round and 20 members also take 2 s.
		int nTime = 200;
		if (mList.size()>30)
			nTime = 100;			//100毫秒探测周期
		mOnlineThread = new GNMobileOnLineThread(login, nTime);
		// A daemon thread does not keep the process alive on its own.
		mOnlineThread.setDaemon(true);
		mOnlineThread.start();
	}
	
	public void OnExit()
	{
		///
		///HTTP通知离开
		///
        String api_url = "/gnapi/OnSupportorQuit.php?Status=0&mobileState=1&SupporterAccount=" + mApp.getClient().getUserName();
        // The handler gets no receiver, so nothing here reacts to the HTTP result.
        mHttpClient.get(mApp, api_url, new GNAsyncHttpResponseHandler(null, "OffLine"));
        
        ///
        ///UDP通知离开
        ///
		for (int x=0; x<mList.size(); ++x)
		{
			// Only admin members get the UDP offline notice.
			GNSupportInfo info = mList.get(x);
			if (info.getAdmin())	//仅向主管发送
			{
				String data = "header:support_offline";
				GNSocket.SendUdpByStun(info.getUniqueID(), data, data.length());
	    		// Sends are spaced 50 ms apart, so with three admins OnExit blocks the calling
	    		// thread for about 150 ms.
	    		try {Thread.sleep(50);} catch (Exception e) {}
			}
		}
	}
	
	/**
	 * 退出登录
	 */
	public synchronized void OnLogoff()
	{
		//线程“注销”
		if (mOnlineThread != null)
		{
			mOnlineThread.setRunning(false);
			mOnlineThread = null;
		}//End if
	}
	/**
	 * Stops the probe thread through OnLogoff before the roster is emptied.
	 */
	public synchronized void release()
	{
		//线程“注销”
		OnLogoff();
		
		mList.clear();
		mSupportMap.clear();
	}
	
	/**
	 * 在线探测测试日志
	 */
	class OnLineLog_test
	{
		/**
		 * Set only when the log file exists after construction; while false, Log drops every
		 * message.
		 */
		private boolean mbLog;
		private SimpleDateFormat mFormat;
		private FileWriter mLog;
		
		public OnLineLog_test()
		{
			// Logging is enabled only if external storage reports "mounted". Any exception during
			// setup leaves logging off.
			if (Environment.getExternalStorageState().equals("mounted"))
			{
				String sdPath = Environment.getExternalStorageDirectory().getPath();
				try
				{
					String dirPath = sdPath + "/aldaza_osp";
					File dir = new File(dirPath);
					if (!dir.exists())
					{
						dir.mkdir();
					}
					String logPath = dirPath + "";
					File logFile = new File(logPath);
					if (!logFile.exists())
					{
						logFile.createNewFile();
					}
					if (logFile.exists())
					{
						mbLog = true;
						mFormat = new SimpleDateFormat("", Locale.getDefault());
						mLog = new FileWriter(logPath, true);
					}
				}
				catch (Exception e) {}
			}
		}
		
		public void Log(String msg)
		{
			if (mbLog)
			{
				try
				{
					// Each line holds the formatted time, two spaces and the message, and it is
					// flushed at once.
					String line = mFormat.format(new Date()) + "  " + msg + "\n";
					mLog.append(line);
					mLog.flush();
				}
				catch (Exception e) {}
			}
		}
		
		public void close()
		{
			// The flag is cleared first so that later Log calls skip the closed writer.
			mbLog = false;
			if (mLog != null)
			{
				try
				{
					mLog.close();
				}
				catch (Exception e) {}
				mLog = null;
			}
		}
	}
	
	/**
	 * 服务工号在线状态探测线程
	 */
	class GNMobileOnLineThread extends Thread
	{
		private long mInterval;		//探测间隔
		private boolean mbRunning;	//线程使用标记
		private boolean mbLogin;	//true.登录 false.退出
		private GNSupportInfo mInfo;
    	private static final String mOnLineMsg = 
    			"";
    	private static final String mCheckMsg = 
    			"";
    	
		/**
		 * mIndex is the roster position of the next member to probe; mCount counts finished login
		 * passes.
		 */
		private int mIndex;
		private int mCount;
		public GNMobileOnLineThread(boolean login, long interval)
		{
			mbRunning = false;
			mbLogin = login;
			mInterval = interval;
			mIndex = 0;
			mCount = 0;
		}
		public void setRunning(boolean running)
		{
			mbRunning = running;
		}
		@Override
		public void run()
		{
			// The loop ends when setRunning(false) is called or a probe returns false; any
			// exception, including an interrupted sleep, ends the thread silently.
			mbRunning = true;
			boolean bOK = true;
			try
			{
				if (mbLogin)
				{
					while (mbRunning && bOK)
					{
						// Because of &=, a single false result keeps bOK false and ends the loop.
						bOK &= InitOnline();
						sleep(mInterval);
					}//End while()
				}
				else
				{							
					while (mbRunning && bOK)
					{
						// Two members are probed per interval.
						bOK &= CheckOnline();
						bOK &= CheckOnline();
						sleep(mInterval);
					}//End while()				
				}
			} 
			catch (Exception ex)
            {	
            }	
		}
		/**
		 * 群中所有好友获告登录通告
		 * @return 
		 */
		private boolean InitOnline()
		{
			int num = mList.size();
			// An empty roster ends the login thread at once.
			if (num==0)
				return false;
			
			mInfo = mList.get(mIndex);
			if (mInfo==null)
				return false;
			
			if (mInfo.getAdmin())
			{
				long lLocTime = GNConfigHelper.loadLong(mApp.getApplicationContext(), "location_time");
				long lCurTime = System.currentTimeMillis();
			}
        	
			String buff = mOnLineMsg;
            GNSocket.SendUdpByStun(mInfo.getUniqueID(), buff, buff.length());
        	
        	// With three members, indexes 0 to 2 are sent, then mIndex reaches 3, mCount becomes 1
        	// and the index wraps. After the second pass mCount is 2, so polling starts and this
        	// thread returns false and ends.
        	mIndex = mIndex + 1;
			if (mIndex>=num)
			{	//重新循环来一次，有可能遗漏
				mCount = mCount + 1;
				if (mCount>1)
				{
					NotifyGroupOnline(false);
					return false;
				}
				mIndex = 0;
			}
			
			return true;
		}
		
		/**
		 * 轮询探测服务工号在线状态
		 * @return 
		 */
		private boolean CheckOnline()
		{
			boolean bOK = true;
			
			String buff;
			int num = mList.size();
			// With an empty roster the index resets to 0 and get(0) throws; run catches this and
			// the thread ends.
			if (mIndex>=num)
				mIndex = 0;
			
			mInfo = mList.get(mIndex);
			if (mInfo==null)
				return false;
			
			long lclock = System.currentTimeMillis();
			// After more than 30 s the member is marked offline. A check packet is sent only if
			// the member was already offline and more than 5 minutes have passed. For example, 40
			// s with the member online sends nothing, and 6 minutes with the member offline sends
			// the check.
			long check = lclock-mInfo.getLastCheck();	//均为毫秒差值
			if (check>30000)	//30秒
			{
				if (!mInfo.getOnline() && check>300000)	//5分钟
		    	{
                    buff = mCheckMsg;
                    GNSocket.SendUdpByStun(mInfo.getUniqueID(), buff, buff.length());
		    	}
				mInfo.setOnline(false);
			}
			else
			{
				// Within 30 s, admins choose a message by location age over 5 minutes, then by
				// check age over 5 s. Non-admins get the check message only after 5 s. A buffer
				// left empty is not sent.
				if (mInfo.getAdmin())
				{
					if ((lclock-mInfo.getLocationTime())>300000)	//5分钟
					{
						buff = "";
		    			long lLocTime = GNConfigHelper.loadLong(mApp.getApplicationContext(), "location_time");
					}
					else if (check>5000)	//5秒
					{
						buff = "";
					}
					else
					{
						buff = "";
					}
				}
				else
				{
					if (check>5000)		//5秒
					{
						buff = mCheckMsg;
					}
					else
					{
						buff = "";
					}
				}
				if (!buff.isEmpty())
				{
                    GNSocket.SendUdpByStun(mInfo.getUniqueID(), buff, buff.length());
				}
			}
			// The index wraps modulo the list size read at the start of this call.
			mIndex = (mIndex+1)%num;
			
			return bOK;
		}
	}//End of GNMobileOnLineThread()
}
