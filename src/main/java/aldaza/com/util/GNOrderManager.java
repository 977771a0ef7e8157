/*
 * Keeps this user's on-site service orders in memory, in the order the server lists them,
 * refreshed from a web API and updated locally as orders change. A UDP "order" notice from the
 * socket marks that order ID as having a new message and triggers a fresh list request. Every
 * change is announced to listeners on the main thread with a change code. Order data and the
 * listener list are guarded by the instance lock, while HTTP replies arrive through the receiver
 * callbacks.
 */
package aldaza.com.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import aldaza.com.GNApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 上门服务工单管理（单例）：从Web API取本人的工单列表，记录状态变化，
 * 接收派单人发来的工单通知（UDP "header:order"），并通知监听者。
 */
public class GNOrderManager implements GNAsyncHttpResponseReceiver, GNSocket.GNUdpDataListener {
	/** 变化类型：1列表刷新 2工单状态改变 1024收到工单消息 */
	public static final int CHANGE_LIST = 1;
	public static final int CHANGE_STATE = 2;
	public static final int CHANGE_MESSAGE = 1024;

	public interface GNOrderChangeListener {
		void OnOrderChange(int changeType);
	}

	private static GNOrderManager mInstance;
	private GNApplication mApp;
	/**
	 * LinkedHashMap keeps the server's row order; a repeated order ID replaces the earlier data
	 * but keeps its place.
	 */
	private Map<String, GNOrderInfo> mOrders = new LinkedHashMap<String, GNOrderInfo>();
	private List<String> mMessages = new ArrayList<String>();	//有新消息的工单号
	private List<GNOrderChangeListener> mListeners = new ArrayList<GNOrderChangeListener>();
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Counts requests since the last answer, so onWebKeyError retries at most once.
	 */
	private int mRetryCount;

	private GNOrderManager(GNApplication app) {
		mApp = app;
		// Registered for as long as the instance lives; releaseInstance unregisters it.
		GNSocket.addUdpDataObserver(this);
	}

	public static synchronized GNOrderManager getInstance(GNApplication app) {
		if (mInstance == null) {
			mInstance = new GNOrderManager(app);
		}
		return mInstance;
	}

	public synchronized void releaseInstance() {
		GNSocket.removeUdpDataObserver(this);
		mListeners.clear();
		mInstance = null;
	}

	/** 刷新本人的工单列表 */
	public void getOrderList() {
		// Incremented before each request so onWebKeyError can tell a retry from a first attempt.
		++mRetryCount;
		String url = "/gnapi/GetVisitServiceList.php?supportID=" + mApp.getClient().getUserID();
		mApp.getHttpClient().get(mApp.getApplicationContext(), url, new GNAsyncHttpResponseHandler(this, "OrderList"));
	}

	public synchronized GNOrderInfo getOrder(String orderID) {
		return mOrders.get(orderID);
	}

	public synchronized List<GNOrderInfo> getOrders() {
		return new ArrayList<GNOrderInfo>(mOrders.values());
	}

	/** 未完成且未撤销的工单 */
	public synchronized List<GNOrderInfo> getUnFinishedOrders() {
		List<GNOrderInfo> list = new ArrayList<GNOrderInfo>();
		for (GNOrderInfo info : mOrders.values()) {
			if (!info.getState().equals("9") && !info.getCancelState().equals("1")) list.add(info);
		}
		return list;
	}

	public synchronized List<String> getOrdersMessges() {
		// Returns the live list, not a copy, so callers see later additions and removals.
		return mMessages;
	}

	public synchronized void readOrderMessage(String orderID) {
		mMessages.remove(orderID);
	}

	public synchronized void UpdateOrderState(GNOrderInfo info) {
		mOrders.put(info.getOrderID(), info);
		notifyChange(CHANGE_STATE);
	}

	public synchronized void FinishOrder(GNOrderInfo info) {
		info.setState("9");
		mOrders.put(info.getOrderID(), info);
		// A finished order no longer counts as having an unread message.
		mMessages.remove(info.getOrderID());
		notifyChange(CHANGE_STATE);
	}

	public synchronized void addOnOrderChangeListener(GNOrderChangeListener l) {
		if (!mListeners.contains(l)) mListeners.add(l);
	}

	public synchronized void removeOnOrderChangeListener(GNOrderChangeListener l) {
		mListeners.remove(l);
	}

	private void notifyChange(final int type) {
		final List<GNOrderChangeListener> list;
		synchronized (this) {
			// The listener list is copied under the lock and the calls are posted to the main
			// looper, so listeners run on the UI thread even when the change comes from the socket
			// thread, and may unregister while being notified.
			list = new ArrayList<GNOrderChangeListener>(mListeners);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (GNOrderChangeListener l : list) l.OnOrderChange(type);
			}
		});
	}

	private static String decode(String s) {
		try {
			// Invalid Base64 makes Base64.decode throw, which yields an empty field instead of
			// dropping the whole order.
			return new String(Base64.decode(s, Base64.DEFAULT), "GB2312");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public Context getContext() {
		return mApp.getApplicationContext();
	}

	/**
	 * 列表格式：工单;工单;...，每个工单为':'分隔的 工单号:状态:撤销状态:派单人工号 及Base64(GB2312)的
	 * 客户公司:地址:预约时间:联系人:联系方式:问题类型:二级类型:问题描述:解决方法:备注
	 */
	@Override
	public void onWebSuccess(String tag, String result) {
		// Reset before the tag check so any successful reply ends the retry sequence.
		mRetryCount = 0;
		if (!tag.equals("OrderList")) return;
		synchronized (this) {
			// The map is cleared first, so orders missing from the reply disappear.
			mOrders.clear();
			for (String row : result.split(";")) {
				// Limit -1 keeps trailing empty fields, so an order whose last fields are empty
				// still has 14 entries; the empty piece after a final ';' has one field and is
				// skipped.
				String[] f = row.split(":", -1);
				if (f.length < 14) continue;
				GNOrderInfo info = new GNOrderInfo();
				info.setOrderID(f[0]);
				info.setState(f[1]);
				info.setCancelState(f[2]);
				info.setSupportID(f[3]);
				info.setCompany(decode(f[4]));
				info.setAddress(decode(f[5]));
				info.setTime(decode(f[6]));
				info.setLinkman(decode(f[7]));
				info.setContactWay(decode(f[8]));
				info.setType(decode(f[9]));
				info.setSecondType(decode(f[10]));
				info.setDetail(decode(f[11]));
				info.setSolution(decode(f[12]));
				info.setNote(decode(f[13]));
				mOrders.put(info.getOrderID(), info);
			}
		}
		notifyChange(CHANGE_LIST);
	}

	@Override
	public void onWebKeyError(String tag) {
		// Example: the first request sets the count to 1; a key error clears the web key and
		// requests again, making it 2; a second key error finds 2 > 1, resets to 0 and gives up.
		if (mRetryCount > 1) {
			mRetryCount = 0;
			return;
		}
		mApp.getHttpClient().clearWebKey();
		getOrderList();
	}

	@Override
	public void onWebFail(String tag, String message) {
		mRetryCount = 0;
		// Other failures are not retried; the reason only goes to the web log.
		mApp.getWebLog().Log("Order list fail:" + message);
	}

	/** 派单人发来的工单通知：header:order，id为工单号，重新取列表 */
	@Override
	public boolean OnRecvData(String fromID, String header, HashMap<String, String> params) {
		if (!header.equals("order") || params.get("id") == null) return false;
		synchronized (this) {
			// An order notified several times is listed once.
			if (!mMessages.contains(params.get("id"))) mMessages.add(params.get("id"));
		}
		notifyChange(CHANGE_MESSAGE);
		// 应答处理要在有Looper的线程里创建
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				getOrderList();
			}
		});
		return true;
	}
}
