/*
 * Keeps a looping MediaPlayer of the silent raw clip running inside a started service. onCreate
 * prepares the player; each onStartCommand promotes the service to the foreground on API 26 and
 * later, then starts playback if it is idle; onDestroy stops and releases the player.
 */
package com.example.administrator.bangya.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.example.administrator.bangya.R;

/**
 * 保持 APP 常驻的服务：循环播放一段无声音乐。API 26 起以前台服务启动，需要一个通知。
 */
public class PlayerMusicServicebangya extends Service {
    private MediaPlayer mMediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MediaPlayer.create returns null on failure, so every later use checks for null.
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent);
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("music", "后台运行", NotificationManager.IMPORTANCE_MIN));
            Notification notification = new Notification.Builder(this, "music")
                    .setSmallIcon(R.mipmap.icon_log)
                    .setContentTitle(getString(R.string.app_name))
                    .build();
            // The notification sits on the min-importance channel, and the same id 111 is reused
            // on every start.
            startForeground(111, notification);
        }
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
