/*
 * Records the time of each location-request broadcast, in milliseconds, under the location_time
 * setting, read back with GNConfigHelper.loadLong.
 */
package aldaza.com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定时定位请求（AlarmManager每15分钟、TIME_TICK每分钟）：记下本次请求时间 location_time
 */
public class GNRequestLocationReceive extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		GNConfigHelper.getInstance(context).saveLong("location_time", System.currentTimeMillis());
	}
}
