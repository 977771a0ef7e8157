/*
 * Singleton counter of started activities, raised and lowered by activity start and stop callbacks
 * to tell whether the app is in the background.
 */
package com.aldaza.bangwoba.manager;

/**
 * 说明：独立单例，监听app是否在前台
 */

public class ByAppManager {

    private static ByAppManager activityManager;

    private ByAppManager() {
    }

    public static ByAppManager getInstance() {
        if (activityManager == null) {
            activityManager = new ByAppManager();
        }
        return activityManager;
    }

    //记录当前处于启动状态的Activity数量，0代表程序在后台
    private int onStartActivityCount = 0;

    public boolean isAppBackground(){
        return onStartActivityCount == 0;
    }

    public boolean isAppForeground(){
        // True only when exactly one activity is started; two or more report neither foreground
        // nor background.
        return onStartActivityCount == 1;
    }

    /**
     * 当前Activity调用启动了生命周期
     */
    public void onActivityStarted(){
        onStartActivityCount++;
    }


    /**
     * 当前Activity调停止了生命周期
     */
    public void onActivityStopped(){
        onStartActivityCount--;
    }

}
