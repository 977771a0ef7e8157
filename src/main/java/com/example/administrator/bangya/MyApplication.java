/*
 * Sets up application-wide services in onCreate: the Baidu map SDK, Bugly upgrade and crash
 * reporting, a Volley request queue, Umeng analytics and push with Xiaomi and Huawei channels, and
 * activity lifecycle callbacks. It stores itself and its application context in static fields for
 * getInstance and getContext; both return null until onCreate has run. As the default
 * uncaught-exception handler, it closes the collected activities and kills the process. When push
 * registration succeeds, the device token is stored and sent to the server along with the
 * logged-in user name.
 */
package com.example.administrator.bangya;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.MyActyManager;
import com.example.administrator.bangya.utils.MyVolleyutils;
import com.example.api.APIddress;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.manager.ByAppManager;
import com.aldaza.bangwoba.manager.ByNotificationManager;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import aldaza.com.GNApplication;
import aldaza.com.util.ActivityColleror3;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.greenrobot.eventbus.EventBus;

public class MyApplication extends GNApplication implements Thread.UncaughtExceptionHandler {

    public static String ADDRESS="";
    /**
     * Empty until Umeng push registration succeeds, then it holds the returned token.
     */
    public static String deviceToken="";
    private static Context m_context;
    public static final String APP_ID = "YOUR_BUGLY_APP_ID";
    public static final String APP_CHANNEL = "BUGLY";
    private static MyApplication instance;
    /**
     * Created in onCreate. Every request added through addToRequestQueue carries TAG, so
     * canleQueue can cancel them all at once.
     */
    private RequestQueue queues;
    public final static String TAG = "MyApplication";
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
      public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.BD09LL);
        SDKInitializer.setHttpsEnable(true);
        // The handler is installed before the remaining setup, so crashes in the later steps also
        // reach uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);           // 初始化Bugly升级模块
        {
            // true表示app启动自动初始化升级模块；
            Beta.autoInit = true;
            // true表示初始化时自动检查升级；
            Beta.autoCheckUpgrade = true;
            // 延迟1秒初始化升级模块
            Beta.initDelay = 1 * 1000;
            // 设置通知栏大图标，largeIconId为项目中的图片资源；
            Beta.largeIconId = R.mipmap.icon_log;
            // 设置状态栏小图标，smallIconId为项目中的图片资源Id;
            Beta.smallIconId = R.mipmap.icon_log;
            // 设置更新弹窗默认展示的banner，defaultBannerId为项目中的图片资源Id;
            Beta.defaultBannerId = R.mipmap.icon_log;
            // 设置sd卡的Download为更新资源保存目录;
            Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            Beta.showInterruptedStrategy = false;
            // 设置显示升级弹窗的Activity
            Beta.canShowUpgradeActs.add(MainActivity.class);
            // 设置自定义升级对话框
            Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;

            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        }
        // 多渠道市场设置
        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppChannel(APP_CHANNEL);//设置渠道
        // 参数一：上下文；参数二：bugly_app_id
        // 参数三：true表示开启debug调试模式，false表示关闭bugly调试模式。
        Bugly.init(getApplicationContext(), APP_ID, true, strategy);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
        queues = Volley.newRequestQueue(getApplicationContext());
        instance = this;
        //StrictMode是一个开发者工具，可以帮助开发者及时发现主线程中的耗时操作，主要有线程策略和虚拟机策略。
        // 配置VmPolicy并将其设置为默认
        StrictMode.VmPolicy.Builder builder = null;
        if (Build.VERSION.SDK_INT  >= 19) {
            builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        m_context=getApplicationContext();
        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        HuaWeiRegister.register(this);
        UMConfigure.init(this,1,"YOUR_UMENG_APP_KEY");
        PushAgent mPushAgent = PushAgent.getInstance(this);
// 注册推送服务 每次调用register都会回调该接口
        mPushAgent.onAppStart();
        mPushAgent.setDisplayNotificationNumber(0);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                MyApplication.deviceToken=deviceToken;
//注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                if(LoginMessage.getInstance().username!=null) {
                    // Builds a GET login URL with mobileState=1, the user name, the pass phrase,
                    // the new device token and the device type "android".
                    String url= APIddress.GONGDAN + APIddress.LOGIN+"mobileState=1"+"&UserName="+ LoginMessage.getInstance().username+"&PassPhrase="+ APIddress.PASSPHRASEMA+"&deviceToken="+deviceToken+"&deviceType="+"android";

                    new MyVolleyutils().requestGet(url);

                }
            }
            @Override
            public void onFailure(String s, String s1) {
                System.out.print((s+s1));
            }
        });
        //注册回调
        registCallback();
        // Because super is not called, notification messages given to this handler produce no
        // system notification; only a blank line is printed.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
//调用super则会走通知展示流程，不调用super则不展示通知
                 System.out.println();
            }
        });
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        queues.add(req);
    }

    /**
     * Cancels every request added through addToRequestQueue, since each one carries TAG.
     */
    public <T> void canleQueue(){
        queues.cancelAll(TAG);
    }
    public static Context getContext(){
        return m_context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ActivityColleror2.finishAllmain();
        ActivityColleror3.finishAllmain();
        android.os.Process.killProcess(android.os.Process.myPid());
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
/**
 * MultiDex must be installed before any class in a secondary dex file is loaded, so it runs in
 * attachBaseContext, ahead of onCreate.
 */
@Override
protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    MultiDex.install(base);
}

    //注册生命周期监听，
    private void registCallback() {
        // ByAppManager counts activity starts and stops to tell whether the app is in the
        // foreground.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ByAppManager appManager = ByAppManager.getInstance();
                appManager.onActivityStarted();
                // When this start puts the app in the foreground, all notifications are cleared
                // and a MessageFragmentEvent of type 52 is posted to EventBus subscribers.
                if (appManager.isAppForeground()) {//说明回到前台，需要清除通知栏的所有通知
                    ByNotificationManager.getInstance(getApplicationContext()).clearAll();
                    MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                    messageFragmentEvent.setEventType(52);
                    EventBus.getDefault().post(messageFragmentEvent);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

               // Records the resumed activity as the current one in MyActyManager.
               MyActyManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pairs with onActivityStarted to keep ByAppManager's count balanced.
                ByAppManager.getInstance().onActivityStopped();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                System.out.println("");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
