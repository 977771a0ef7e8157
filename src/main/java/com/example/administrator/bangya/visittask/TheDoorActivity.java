/*
 * Hosts the visit-task screen: a two-page ViewPager with two tab labels and a sliding indicator, a
 * button that opens TheDoorDatalis, and a repeating background location lookup. onCreate first
 * copies the saved login values from the "userInfo" preferences into the LoginMessage singleton,
 * then builds the views and starts a Timer. Every five minutes the timer posts to doActionHandler,
 * which recreates the AMap location client and starts it; the first successful fix stores its
 * address in MyApplication.ADDRESS and tears the client down again. onDestroy cancels the timer,
 * destroys any live client and, with storage write permission, calls FileUtils.deleteDir.
 */
package com.example.administrator.bangya.visittask;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.CheckPermissionsActivity;
import com.example.administrator.bangya.utils.FileUtils;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Toolss;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittaskadapter.Visittask_viewpage_adapter;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class TheDoorActivity extends CheckPermissionsActivity {

    private ImageView imageView;
    private ViewPager m_ViewPager;
    private TextView textView1;
    private TextView textView2,textView3;
    /**
     * Index of the last selected page, used to work out pageStep.
     */
    private int m_postion;
    /**
     * Signed number of pages moved by the latest selection; negative when moving left.
     */
    private int pageStep;
    /**
     * translationX at which the next indicator animation starts; after each animation it equals
     * that animation's end.
     */
    private int form;
    /**
     * Distance the indicator moves for each page stepped.
     */
    private int indicatorWidth;
    /**
     * Running target translationX: the sum of indicatorWidth times every pageStep so far.
     */
    private int indicatorOffset;
    private View view;

    /**
     * Null whenever no lookup is running; destroyLocation resets both the client and its option.
     */
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    private View status_bar;

    /**
     * One listener serves the four clickable views, told apart by id. A tab click recolours the
     * labels at once and switches pages, and onPageSelected then sets the same colours and moves
     * the indicator.
     */
    View.OnClickListener onclick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           if (view.getId()==TheDoorActivity.this.view.getId()){
               Utils.finish(TheDoorActivity.this);
           }else if (view.getId()==textView1.getId()){
               m_ViewPager.setCurrentItem(0);
               textView1.setTextColor(Color.parseColor("#3c9efa"));
               textView2.setTextColor(Color.parseColor("#222222"));

           }else if (view.getId()==textView2.getId()){
               m_ViewPager.setCurrentItem(1);
               textView2.setTextColor(Color.parseColor("#3c9efa"));
               textView1.setTextColor(Color.parseColor("#222222"));
           }else if (view.getId()==imageView.getId()){
               Utils.start_Activity(TheDoorActivity.this,TheDoorDatalis.class);
           }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        /*
        *取userInfo中保存的值
         */
        SharedPreferences userInfo = getSharedPreferences("userInfo", 0);
        // These keys feed VendorID, SupportID and UserName in request URLs such as the one
        // TaskRecord builds; a missing key leaves an empty string.
        LoginMessage.getInstance().companyid= userInfo.getString("agentId", "");//参数值 VendorID
        LoginMessage.getInstance().uid = userInfo.getString("serviceId", "");//参数值 SupportID
        LoginMessage.getInstance().username = userInfo.getString("userName", "");
        setContentView(R.layout.activity_visti_task_);
        ActivityColleror.addActivitymain(this);
        // initView must run after setContentView because it looks up views in that layout.
        initView();
        ActivityColleror2.addActivitymain(this);
        /*
        *设置定时任务
         */
        setTimerTask();
    }

    private void initView() {
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(),status_bar);
        view= findViewById(R.id.return_yingyong);
        m_ViewPager= (ViewPager) findViewById(R.id.visit_task_page);
        textView1= (TextView) findViewById(R.id.visit_task_daichuli);
        textView2= (TextView) findViewById(R.id.visit_task_yipaifa);
        textView3= (TextView) findViewById(R.id.huangdongtiao);
        m_ViewPager.setAdapter(new Visittask_viewpage_adapter(getSupportFragmentManager()));
        imageView= (ImageView) findViewById(R.id.goxinjian);
        imageView.setOnClickListener(onclick);
        view.setOnClickListener(onclick);
        textView1.setOnClickListener(onclick);
        textView2.setOnClickListener(onclick);
        // The indicator's start position and per-page step both come from Toolss.getRawSize, with
        // 0 and 137 as the last argument.
        form= (int) Toolss.getRawSize(this,1,0);
        indicatorWidth=(int) Toolss.getRawSize(this,1,137);
        textView1.setTextColor(Color.parseColor("#3c9efa"));
        m_ViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the page that is already current skips the animation; only a real
                // change updates pageStep and moves textView3.
                if (m_postion!=position){
                    pageStep=position-m_postion;
                    anim1(textView3);
                }
                m_postion=position;
                // Only positions 0 and 1 recolour the tabs, matching the two labels.
                switch (position){
                    case 0:
                        textView1.setTextColor(Color.parseColor("#3c9efa"));
                        textView2.setTextColor(Color.parseColor("#222222"));
                        break;
                    case 1:
                        textView2.setTextColor(Color.parseColor("#3c9efa"));
                        textView1.setTextColor(Color.parseColor("#222222"));
                        break;
                }




            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

     void anim1(View view) {

        // Example: going from page 0 to 1 with an offset of 0 gives pageStep 1, so the indicator
        // animates from form to indicatorWidth; going back gives pageStep -1 and brings the offset
        // back to 0.
        indicatorOffset+=indicatorWidth*pageStep;
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX",
                form, indicatorOffset);
        // Saving the end position makes the next animation start where this one stopped.
        form=indicatorOffset;
        anim.setDuration(200);
        anim.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            Utils.finish(this);
            return true;
        }
        // Only back is consumed; other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("上门任务主页面");
        MobclickAgent.onResume(this);

    }
    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("上门任务主页面");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityColleror.removeActivitymain(this);
        destroyLocation();
        ActivityColleror2.removeActivitymain(this);
        // The directory is deleted only when write access is granted; otherwise its files stay.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            FileUtils.deleteDir();
        }
        // Cancelling stops further ticks, so no new location lookups are scheduled after the
        // activity is destroyed.
        m_timer.cancel();
    }




    /*
    *************************************************************
    *设置五分钟获取一次定位
     *************************************************************
     */
    private Timer m_timer;
    /**
     * The first tick comes after 1000 ms, then every 300000 ms (five minutes). TimerTask runs on
     * the Timer's own thread, so it only sends a message, and the location work runs on the main
     * thread through doActionHandler.
     */
    private void setTimerTask(){
        m_timer=new Timer();
        m_timer.schedule(new TimerTask(){
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                doActionHandler.sendMessage(message);
            }
        },1000,300000);
    }
    Handler doActionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message starts a fresh lookup, whatever its what value.
            initLocation();
            return false;
        }
    });
    /********************************
     * 初始化定位监听器，并且定位
     ********************************
     */
    private void initLocation(){
        // Destroying first stops an earlier client that is still waiting for a fix, so it does not
        // keep running beside the new one.
        destroyLocation();
        //初始化mapLocationClient
        locationClient = new AMapLocationClient(getApplicationContext());
        //获取AMapLocationClientOption对象
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // startLocation applies resetOption before starting, so those values replace some of the
        // defaults set here.
        startLocation();
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if(null != location) {
                int errorCode = location.getErrorCode();

                // Only error code 0 counts; after a failed fix the client keeps running at its
                // interval until a success or until the next timer tick replaces it.
                if (errorCode == 0) {//定位成功回调信息，设置相关消息
                    MyApplication.ADDRESS=location.getAddress();
                    // Destroying after the first success stops the client, so each tick stores an
                    // address at most once unless it fails and retries.
                    destroyLocation();
                }
            }
        }
    };


    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption(){
        // The 6000000 ms interval set here becomes 600000 ms in resetOption before the client
        // starts, and GpsFirst false becomes true; setLocationProtocol is static, so it applies to
        // all clients.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(6000000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        return mOption;
    }
    /********************************
     * 设置定位参数
     ********************************
     *
     */
    private void resetOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        // 设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(true);
        //设置是否开启缓存
        locationOption.setLocationCacheEnable(true);
        //设置是否单次定位
        locationOption.setOnceLocation(false);
        //设置发送定位请求的时间间隔
        if (!TextUtils.isEmpty("600000")) {
            try {
                // The literal parses to 600000 ms, that is ten minutes between fixes while the
                // client stays alive.
                locationOption.setInterval(Long.valueOf("600000"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        //设置网络请求超时时间
        if (!TextUtils.isEmpty("30000")) {
            try {
                // The literal parses to a 30000 ms, or 30 second, network timeout, the same value
                // the default option already sets.
                locationOption.setHttpTimeOut(Long.valueOf("30000"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /***********************
     * 开始定位
     ***********************
     */
    private void startLocation(){
        // resetOption writes to locationOption, so initLocation must have created the option and
        // client first; after destroyLocation both are null.
        resetOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**********************
     * 销毁定位
     **********************
     */
    private void destroyLocation(){
        // The null check lets onDestroy, initLocation and the listener call this when no client is
        // live; nulling both fields marks that no lookup is active.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }



}
