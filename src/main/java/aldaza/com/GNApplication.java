/*
 * Holds the helpers that screens share through getApplication(). Each synchronized getter builds
 * its helper on the first call and returns that same object afterwards, so every caller shares one
 * client, support list, web log and HTTP client. Only the socket can be dropped, with
 * releaseSocket, and the next getSocket then builds a new one. The two company lists are plain
 * caches filled by whoever loads them, and null means not loaded yet.
 */
package aldaza.com;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import aldaza.com.util.GNAsyncHttpClient;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNFileLog;
import aldaza.com.util.GNSimpleInfo;
import aldaza.com.util.GNSocket;
import aldaza.com.util.GNSupportList;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程协助模块的 Application（MyApplication 继承它）。
 */
public class GNApplication extends Application {
	private GNClient mClient;
	private GNSocket mSocket;
	private GNSupportList mSupportList;
	private GNFileLog mWebLog;
	private GNAsyncHttpClient mHttpClient;
	private List<GNSimpleInfo> mSuperCompanyInfo;	//上级渠道，null为尚未获取
	private ArrayList<GNSimpleInfo> mCompanyInfo;	//客户公司，null为尚未获取

	public synchronized GNClient getClient() {
		if (mClient == null) {
			mClient = new GNClient(this);
		}
		return mClient;
	}

	public synchronized GNSocket getSocket() {
		if (mSocket == null) {
			mSocket = new GNSocket();
		}
		return mSocket;
	}

	/**
	 * Only clears the field: code still holding the old GNSocket keeps it, and the next getSocket
	 * creates a new one.
	 */
	public synchronized void releaseSocket() {
		mSocket = null;
	}

	public synchronized GNSupportList getSupportList() {
		if (mSupportList == null) {
			mSupportList = new GNSupportList(this);
		}
		return mSupportList;
	}

	public synchronized GNFileLog getWebLog() {
		if (mWebLog == null) {
			mWebLog = new GNFileLog(this, "web");
		}
		return mWebLog;
	}

	public synchronized GNAsyncHttpClient getHttpClient() {
		if (mHttpClient == null) {
			mHttpClient = new GNAsyncHttpClient();
		}
		return mHttpClient;
	}

	// 工单消息通知与新工单通知以不同的tag区分，id为工单号
	public void cancelMsgNotification(int orderId) {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel("order_msg", orderId);
	}

	public void cancelOrderNotification(int orderId) {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel("order_new", orderId);
	}

	public List<GNSimpleInfo> getSuperCompanyInfo() {
		return mSuperCompanyInfo;
	}

	/**
	 * Passing null puts the cache back into the not-fetched state.
	 */
	public void SetSuperCompanyInfo(List<GNSimpleInfo> list) {
		mSuperCompanyInfo = list;
	}

	public ArrayList<GNSimpleInfo> getCompanyInfo() {
		return mCompanyInfo;
	}

	public void setCompanyInfo(ArrayList<GNSimpleInfo> list) {
		mCompanyInfo = list;
	}
}
