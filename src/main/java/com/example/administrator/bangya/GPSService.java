/*
 * Keeps a Baidu LocationClient asking for positions while the service runs in the foreground.
 * onCreate builds and starts the client, each onStartCommand puts up the foreground notification
 * on channel "100", and onDestroy removes that notification, detaches the listener and stops the
 * client. The client and the listener are shared between creation and teardown, so onDestroy
 * relies on onCreate having already set mLocationClient.
 */
package com.example.administrator.bangya;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.modlue.visittask_modlue.visittask.PostGpsinfo;

import java.util.ArrayList;
import java.util.List;

public class GPSService extends Service {
    public List<PostGpsinfo> gpsinf = new ArrayList<>();
    private boolean isFirst = true;
    private LocationClient mLocationClient;
    /**
     * The same listener instance is registered in startLocate and unregistered in onDestroy, so it
     * has to stay in this field for the unregister call to match.
     */
    private BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is only driven through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startLocate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command; repeated starts reuse notification id 110, so the existing
        // notification is replaced rather than a second one added.
        showNotify();
        return super.onStartCommand(intent, flags, startId);
    }

    public void showNotify() {
        NotificationManager manager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so older devices skip channel creation and
        // rely on the builder priority set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("100", "定位进行中", NotificationManager.IMPORTANCE_HIGH);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }

        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        builder.setContentTitle("正在后台运行!")
                .setContentText("后台定位运行中")
                .setSmallIcon(R.mipmap.icon_log)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_HIGH);
        // On API 26 and up the notification must name the channel created above, or it will not be
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("100");
        }
        Notification build = builder.build();
        build.defaults = Notification.DEFAULT_SOUND;
        startForeground(110, build);
    }

    private void startLocate() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        // A scan span of 60000 ms asks the client for one fix per minute.
        option.setScanSpan(60000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onDestroy() {
        super.onDestroy();
        // Both branches leave the foreground state and remove the notification; the int-flag
        // overload is only used on API 26 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        // The listener is detached before the client is stopped, and both calls assume onCreate
        // has run.
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
    }
}
