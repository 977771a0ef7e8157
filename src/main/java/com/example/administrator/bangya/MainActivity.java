/*
 * Hosts the app's four-tab main screen and its startup work. onCreate registers with EventBus,
 * copies the saved account fields into the LoginMessage singleton, may start the keep-alive music
 * service, and asks for location, phone-state and storage permissions. It then builds the tabs and
 * opens a work-order screen when a "tid" extra is given. Later, call-state events show or hide a
 * red point on the third tab's fragment, and onResume can jump to that tab from a stored flag.
 * noIntnetHong computes the badge number for the same tab. The EventBus and activity-collector
 * registrations made in onCreate are undone in onDestroy.
 */
package com.example.administrator.bangya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.FuzzyQueryContacts.ContactsActivity;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.callcenter.CallCenterActivity;
import com.example.administrator.bangya.service.PlayerMusicServicebangya;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.GPS_Interface;
import com.example.administrator.bangya.utils.GPS_Presenter;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.TintDialog;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.aldaza.bangwoba.bean.MainActivityEvent;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.ByNotificationManager;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.SpHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity implements GPS_Interface {

    /**
     * Built in initView; onResume calls setCurrentTab on it, so initView must have run first,
     * which onCreate guarantees.
     */
    private FragmentTabHost tabhost;
    /**
     * Badge view of tab index 2, found in initView; noIntnetHong writes to it, so calling that
     * method before initView would throw a NullPointerException.
     */
    private TextView xiaohongdina;
    private Activity activity;
    private GPS_Presenter gps_presenter;
    /**
     * indexs holds the position (0 to 3) of the navigation view last clicked and is read only to
     * pick the status-bar style.
     */
    private int indexs = 0, index = 0;
    /**
     * BAIDU_READ_PHONE_STATE is the request code used by showContacts; a grant under REQUEST_CODE
     * opens ContactsActivity in onRequestPermissionsResult.
     */
    private int BAIDU_READ_PHONE_STATE = 100, REQUEST_CODE = 1;

    /**
     * These three arrays are parallel: position i gives the title, icon and fragment class of tab
     * i, so they must keep the same length and order, because initView loops over fragment.length.
     */
    private int[] resTitles = {
            R.string.xiaoxi, R.string.tongxunlu, R.string.yingyong, R.string.my};
    private int[] icons = new int[]{R.drawable.tab_home_selector, R.drawable.tab_around_selector,
            R.drawable.tab_me_selector, R.drawable.tab_more_selector};
    private Class[] fragment = new Class[]{Xiaoxi_Fragment.class,
            Tongxunlu_Fragment.class,
            Yingyong_Fragment.class, My_Fragment.class};
    /**
     * Badge view of tab 0, public so that code outside this class can set the unread count.
     */
    public TextView messageNumberTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册event事件接收
        EventBus.getDefault().register(this);
        // -1 means the launching intent carries no work order to open.
        final int tid = getIntent().getIntExtra("tid", -1);
        activity = this;
        StatusBarUtil.transparencyBar(MainActivity.this);
        StatusBarUtil.StatusBarLightMode(MainActivity.this);
        gps_presenter = new GPS_Presenter(this, this);
        // Keys missing from "userInfo" become empty strings, so the LoginMessage fields are never
        // set to null here.
        SharedPreferences accountSp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = accountSp.getString("agentId", "");
        LoginMessage.getInstance().uid = accountSp.getString("serviceId", "");
        LoginMessage.getInstance().username = accountSp.getString("userName", "");
        //启动常驻服务

        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O_MR1) {
            startPlayMusicService();
        }
        setContentView(R.layout.activity_main);
        ActivityColleror.addActivitymain(this);
        ActivityColleror2.addActivitymain(this);
        if(Build.VERSION.SDK_INT>17){

            // If notifications are disabled for the app, a TintDialog with empty text prompts the
            // user.
            boolean isOpened=NotificationManagerCompat.from(this).areNotificationsEnabled();
            if (!isOpened){
                new TintDialog(this).tint2("");
            }
            showContacts();

        }

        // Must follow setContentView, because initView looks up main_tabHost in the inflated
        // layout.
        initView();
        // For example, a launch with tid 42 opens WorkOrderInfo_company on top of this screen with
        // the same tid.
        if (tid != -1) {
            Intent intent1 = new Intent(activity, WorkOrderInfo_company.class);
            intent1.putExtra("tid", tid);
            startActivity(intent1);

        }
    }

    /**
     * Creates one tab per fragment class, each with an indicator inflated from item_tab and tagged
     * with its index as a string ("0" to "3"). The message_number views of tabs 0 and 2 are kept
     * as badges; the views of the other tabs are discarded.
     */
    private void initView() {
        tabhost = findViewById(R.id.main_tabHost);
        tabhost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        for (int i = 0; i < fragment.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.item_tab, null);
            ImageView ivTab = (ImageView) view.findViewById(R.id.item_tab_iv);
            TextView tvTab = (TextView) view.findViewById(R.id.item_tab_tv);
            if (i==0){
                messageNumberTextView = (TextView) view.findViewById(R.id.message_number);
            }
            if (i==2){
                xiaohongdina = (TextView) view.findViewById(R.id.message_number);
            }

            ivTab.setImageResource(icons[i]);

            tvTab.setText(resTitles[i]);
            tabhost.addTab(tabhost.newTabSpec(i + "").setIndicator(view), fragment[i], null);
        }
    }

    /**
     * Resets the configuration to defaults on every resource lookup, so system settings such as
     * font scale do not change this activity's layout.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 启动保持APP常驻的播放音乐的Service
     */
    private void startPlayMusicService() {
        // From Android O on, startForegroundService is required to start a service while the app
        // may be in the background. The intent is stored in Constant so other code can reach the
        // running service.
        Intent intent = new Intent(this, PlayerMusicServicebangya.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        Constant.PlayerMusicService = intent;
    }

    /**
     * GPS state changes reported by GPS_Presenter are ignored.
     */
    @Override
    public void gpsSwitchState(boolean gpsState) {

    }

    /**
     * Logs a Umeng event for the clicked navigation view and sets the status bar: positions 0 and
     * 1 get a transparent bar in light mode, positions 2 and 3 only a transparent bar. An
     * unmatched id leaves indexs at its previous value.
     */
    public void onClickImage(View view) {
        switch (view.getId()) {
            case R.id.navigation_my:
                MobclickAgent.onEvent(this, "My");
                indexs = 3;
                break;
            case R.id.navigation_tongxunlu:
                MobclickAgent.onEvent(this, "Maillist ");
                indexs = 1;
                break;
            case R.id.navigation_xiaoxi:
                MobclickAgent.onEvent(this, "News");
                indexs = 0;
                break;
            case R.id.navigation_yingyong:
                MobclickAgent.onEvent(this, "App");
                indexs = 2;
                break;
        }
        if (indexs == 0 || indexs == 1) {
            StatusBarUtil.transparencyBar(MainActivity.this);
            StatusBarUtil.StatusBarLightMode(MainActivity.this);
        } else {
            StatusBarUtil.transparencyBar(MainActivity.this);
        }

    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("主界面");
        MobclickAgent.onResume(this);          //统计时长
        // "laiyuan" is a one-shot flag: when it is true the screen switches to tab 2 and the flag
        // is cleared, so the jump happens only once per setting. commit writes the change
        // synchronously.
        SharedPreferences     chuxian1     =     MyApplication.getContext().getSharedPreferences("yuncheng", Context.MODE_PRIVATE);
        Boolean  bs  = chuxian1.getBoolean("laiyuan",false);
        if  (bs){
            tabhost.setCurrentTab(2);
            SharedPreferences.Editor editor=chuxian1.edit();
            editor.putBoolean("laiyuan",false);
            editor.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 1500 ms send the user to the home screen instead of finishing
        // the activity. For example, a press at t=0 shows the toast and a press at t=1000 gives a
        // gap of 1000, which goes home. Returning true consumes the event, so back never closes
        // this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - firstTime > 1500) {
                Toast.makeText(MainActivity.this, "再按一次回到桌面", 0).show();
                firstTime = System.currentTimeMillis();
            } else {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last back press that showed the toast; because it starts at 0, the first press
     * always shows the toast.
     */
    private long firstTime = 0;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result decides whether ContactsActivity opens.
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utils.start_Activity(this, ContactsActivity.class);
            } else {
                Utils.showShortToast(MyApplication.getContext(), "请开启权限");
            }
        }
        // The result of the request made in showContacts arrives here and is not acted on.
        if (requestCode == BAIDU_READ_PHONE_STATE) {


        }

    }

    /**
     * Computes the tab-2 badge as nubme - count + counts. counts comes from the "count"
     * preferences; nubme and count come from a preferences file named by the LoginMessage
     * instance's string form plus "workcount". For example, nubme 5, count 2 and counts 1 show 4,
     * a total of 120 shows "99+", and a total of 0 or less hides the badge. When nubme is -1
     * (never stored), the badge is left untouched.
     */
    public void noIntnetHong() {
        //记录网络差时的标记
            SharedPreferences chuxian2 = getSharedPreferences("count", Context.MODE_PRIVATE);
            int   counts   =     chuxian2.getInt("counts", 0);
          SharedPreferences  sharedPreferences   =    MyApplication.getContext().getSharedPreferences(LoginMessage.getInstance() + "workcount", Context.MODE_PRIVATE);
                int nubme =   sharedPreferences.getInt("nubme", -1);
                // A stored count of -1 or a missing count is treated as 0.
                int count = sharedPreferences.getInt("count", -1)==-1?0:sharedPreferences.getInt("count", -1);
                if(nubme!=-1) {
                    // When both counters are zero, the badge is hidden without doing the
                    // subtraction.
                    if (nubme == 0 && counts==0) {
                        xiaohongdina.setVisibility(View.GONE);
                    } else {
                        xiaohongdina.setVisibility(View.VISIBLE);
                        int   shuliang =    nubme-count+counts;

                        if (shuliang <= 0) {
                            xiaohongdina.setVisibility(View.GONE);
                        } else {
                            if (shuliang <= 99) {
                                xiaohongdina.setText(shuliang + "");
                            } else {
                                xiaohongdina.setText("99+");
                            }
                        }
                    }
                }
    }

    /**
     * If any one of the four permissions is missing, all four are requested together under
     * BAIDU_READ_PHONE_STATE.
     */
    public void showContacts() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    BAIDU_READ_PHONE_STATE);
        }
    }
    //判断是否开启GPS定位
    private void isgps (){
        // Shows a TintDialog only when the GPS provider is off; when it is on, nothing happens.
        LocationManager lm=(LocationManager)getSystemService(LOCATION_SERVICE);
        boolean ok=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok){
        }else {

            new TintDialog(this).tint2("GPS定位未开启无法定位");

        }
    }
    /**
     * Reverses the EventBus and collector registrations made in onCreate and releases the GPS
     * presenter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ActivityColleror.removeActivitymain(this);
        ActivityColleror2.removeActivitymain(this);
        gps_presenter.onDestroy();

    }

    /**
     * Ends the "主界面" page tracking started in onResume.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("主界面");
        MobclickAgent.onPause(this);
    }

    /**
     * On API 23 and above, the dialog is shown on every call while the overlay permission is not
     * held. Below API 23 the permission cannot be checked, so the dialog is shown once, guarded by
     * an SpHelper flag that is cleared after showing.
     */
    public void showSuspensionAlertWindow() {
        if(Build.VERSION.SDK_INT>=23) {
            // 判断Android系统版本为Android 6.0以上（包含Android 6.0）
            if (!Settings.canDrawOverlays(this)) {
                showRequestAlertWindowDialog();
            }
        }else {
            if (SpHelper.getInstance(this).getIsNeedShowAlertWindow()) {
                showRequestAlertWindowDialog();
                SpHelper.getInstance(this).putIsNeedShowAlertWindow(false);
            }
        }

    }

    /**
     * 显示请求打开悬浮窗口的弹框
     */
    private void showRequestAlertWindowDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.request_alert_window_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialog);
        builder.setView(view);
        // Not cancelable, so only the two buttons can close the dialog.
        builder.setCancelable(false);
       final AlertDialog alertDialog = builder.create();
        Button goToSettingButton = (Button) view.findViewById(R.id.go_to_setting);
        Button cancelRequestButton = (Button) view.findViewById(R.id.cancel_request);
        goToSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 6.0以上请求打开悬浮窗口权限
                if (Build.VERSION.SDK_INT >= 23) {
                    // Below API 23 there is no overlay-permission screen, so the user is sent to
                    // this package's app details settings instead.
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startActivity(intent);
                } else {//6.0以下到应用设置界面
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
                alertDialog.dismiss();
            }
        });
        cancelRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * event事件接收函数
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final MainActivityEvent event) {
        // Because of ThreadMode.MAIN, this runs on the main thread and may touch views. Call state
        // "2" posts an incoming-call notification that opens CallCenterActivity and shows the red
        // point; "0" hides it; any other state is ignored.
        int eventType = event.getEventType();
        // Only fragments the manager currently holds are visited, so a tab that has never been
        // opened gets no red point.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        String phone = "";
        String callid = event.getCallId();
        String call_state = event.getCallState();
        phone=event.getPhone();
         if(call_state.equals("2")) {
            //有来电状态，这里可以将红点显示到应用界面中
                Intent intent = new Intent(this, CallCenterActivity.class);
                ByNotificationManager.getInstance(this).updateNotification(intent,"来电通知", "有客户来电，请及时接听",4,7);

                for (Fragment f1 : fragmentList) {
                    if (f1 instanceof Yingyong_Fragment) {
                        ((Yingyong_Fragment) f1).redPoint.setVisibility(View.VISIBLE);
                    }
                }

        }else if (call_state.equals("0")){
             for (Fragment f1 : fragmentList) {
                 if (f1 instanceof Yingyong_Fragment) {
                     ((Yingyong_Fragment) f1).redPoint.setVisibility(View.GONE);
                 }
             }
         }
    }
}
