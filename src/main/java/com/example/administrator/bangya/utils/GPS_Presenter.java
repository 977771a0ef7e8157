/*
 * Registers a receiver for provider-change broadcasts on construction and forwards to the
 * GPS_Interface whether the GPS provider is enabled; onDestroy unregisters the receiver.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * 监听系统定位（GPS）开关，变化时回调 GPS_Interface；onDestroy 时注销。
 */
public class GPS_Presenter {
    private Activity activity;
    private GPS_Interface gpsInterface;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Any provider change triggers this, so the same GPS state may be reported twice; a
            // missing LocationManager reports false.
            gpsInterface.gpsSwitchState(manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        }
    };

    public GPS_Presenter(Activity activity, GPS_Interface gpsInterface) {
        this.activity = activity;
        this.gpsInterface = gpsInterface;
        activity.registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    public void onDestroy() {
        // Call once only: unregistering a receiver that is no longer registered throws
        // IllegalArgumentException.
        activity.unregisterReceiver(receiver);
    }
}
