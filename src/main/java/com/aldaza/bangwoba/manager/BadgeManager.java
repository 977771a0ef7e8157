/*
 * Sets launcher icon badge counts on two device makers' phones through a singleton that is created
 * lazily and bound to the first Context passed in. Huawei badges are written through a launcher
 * content provider call that carries an explicit count. Xiaomi badges are set by reflectively
 * calling setMessageCount on a notification's extraNotification field. That count comes from an
 * internal counter that grows with each call and is reset to 1 by clearXiaomiBadge.
 */
package com.aldaza.bangwoba.manager;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Method;

/**
 * 显示角标管理
 */
public class BadgeManager {
	private Context context;
	private static BadgeManager badgeManager;
	/*
	 * 小米角标计数，初始为1，每次显示通知后加1
	 */
	private int badge = 1;
	/**
	 * Cleared after the first failed Huawei provider call, so later calls skip the provider for
	 * the rest of the singleton's life.
	 */
	private boolean mIsSupportedBade = true;
	
	private BadgeManager(Context context){
		this.context=context;
	}

	/**
	 * Later calls ignore their Context argument and keep using the one given first.
	 */
	public static BadgeManager getInstance(Context context) {
		if (badgeManager == null) {
			badgeManager = new BadgeManager(context);
		}
		return badgeManager;
	}


	
	public void updateBadgeOnly(int callCount){
		if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) 
			huawei(callCount);
	}
	
	public void badgeXiaomi(Notification notification){
		// Post-increment: the first call after creation or reset shows 1 and the next shows 2. The
		// counter advances even on devices from other makers.
		int count = badge++;
			if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
				try {
					// Any failure here, such as the field or method not existing, is caught and
					// only printed, leaving the notification without a badge count.
					Object miuiNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
					Method method = miuiNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
					method.invoke(miuiNotification, count);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	}





    /**
     * 华为角标
     */
    private void huawei(int count){
        if (mIsSupportedBade) {
            try {
            	Bundle localBundle = new Bundle();
                localBundle.putString("package", "com.example.administrator.bangya");
                localBundle.putString("class", "com.example.administrator.bangya.bootpage.BootPage");
                localBundle.putInt("badgenumber", count);
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, localBundle);
            } catch (Exception t) {
            	t.printStackTrace();
                mIsSupportedBade = false;
            }
        }
    }

	/**
	 * 清除角标
	 */
	public void clearXiaomiBadge(){
		badge = 1;
	}
}
