/*
 * Turns connectivity broadcasts into calls on a static set of listeners, reporting the active
 * network's type and whether it is connected.
 */
package aldaza.com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络连接变化（CONNECTIVITY_CHANGE）通知给监听者：msgid为MSG_NET_STATE，type为网络类型，
 * state为8（已连接）或9（已断开）
 */
public class GNNetworkChangeReceiver extends BroadcastReceiver {
	public static final int MSG_NET_STATE = 16711937;

	public interface GNNetworkListener {
		void OnStateChanged(int msgid, int type, int state);
	}

	/**
	 * Shared by all receiver instances and guarded by the class lock, which the static
	 * synchronized add and remove methods also take.
	 */
	private static final List<GNNetworkListener> sListeners = new ArrayList<GNNetworkListener>();

	public static synchronized void addListener(GNNetworkListener l) {
		// Adding the same listener twice has no effect.
		if (!sListeners.contains(l)) sListeners.add(l);
	}

	public static synchronized void removeListener(GNNetworkListener l) {
		sListeners.remove(l);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		// -1 when there is no active network, in which case the state is reported as disconnected.
		int type = info == null ? -1 : info.getType();
		List<GNNetworkListener> list;
		synchronized (GNNetworkChangeReceiver.class) {
			// Listeners are called on a copy, outside the lock, so one may remove itself during
			// its callback without upsetting the loop.
			list = new ArrayList<GNNetworkListener>(sListeners);
		}
		for (GNNetworkListener l : list) {
			l.OnStateChanged(MSG_NET_STATE, type, connected ? GNSocket.STATE_CONNECTED : GNSocket.STATE_DISCONNECTED);
		}
	}
}
