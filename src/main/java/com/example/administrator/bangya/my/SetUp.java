/*
 * Settings screen that wires five clickable rows: go back, about page, external web page, upgrade
 * check and logout. Logout always passes through verifyStoragePermissions first; it calls logout()
 * at once when write access is already granted, otherwise onRequestPermissionsResult calls it once
 * the user grants access. logout() then tears down the session in sequence: server logout request,
 * messaging disconnects on a worker thread, badge reset, service stops, cleared preference files,
 * deletion of the per-user cache directory, then a jump to the login screen. The path field is
 * shared state that logout() must assign before deleteDir() reads it.
 */
package com.example.administrator.bangya.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.Login;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.BadgeManager;
import com.aldaza.bangwoba.manager.NoticeXmppManager;
import com.aldaza.bangwoba.manager.XmppManager;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.tencent.bugly.beta.Beta;

import java.io.File;

public class SetUp extends BaseActivity{

    private View checknewversion, goback, about,toweb,logout;
    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_set_up);
        // Registered here and removed again in onDestroy, so the collector only holds this screen
        // while it is alive.
        ActivityColleror2.addActivitymain(SetUp.this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        status_bar= (View) findView(R.id.status_bar);
        // Sizes the placeholder view at the top, since the status bar was made transparent in
        // onCreate.
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        checknewversion=findViewById(R.id.checknewversion);//检查新版本
        goback=findViewById(R.id.goback);//返回事件
        about=findViewById(R.id.about);
        toweb=findViewById(R.id.toweb);
        logout=findViewById(R.id.logout);
        logout.setOnClickListener(onClick);
        toweb.setOnClickListener(onClick);
        about.setOnClickListener(onClick);
        goback.setOnClickListener(onClick);
        checknewversion.setOnClickListener(onClick);
    }

    /**
     * One listener serves all five rows and tells them apart by view id. The last branch compares
     * against the layout id directly, which matches because that field was found by the same id.
     */
    View.OnClickListener onClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==goback.getId()){//返回
                Utils.finish(SetUp.this);
            }else if(v.getId()==about.getId()){//关于我们
                Utils.start_Activity(SetUp.this, About.class);
            }else if(v.getId()==toweb.getId()){//关于我们
                // Opens the fixed address in whatever app handles a VIEW intent, normally the
                // browser, so the user leaves this app.
                Intent intent= new  Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse("http://www.vendor.example/about/aboutUs.php");
                intent.setData(uri);
                startActivity(intent);

            }else if(v.getId()==logout.getId()){//退出登陆
                // Logout is not called directly: storage access is checked first because logout()
                // deletes a directory on external storage.
                verifyStoragePermissions(SetUp.this);
            }else if(v.getId()==R.id.checknewversion){//检查新版本
                Beta.checkUpgrade();
            }
        }
    };

    /**
     * Must run on the main thread: it stops services, starts activities and finishes this one.
     * Every local session trace is cleared before the login screen opens.
     */
    public void logout() {
        Variable.isFirstLogin=true;
        ApplyPassphrasema  ap=new ApplyPassphrasema();
        ap.apply(MyApplication.getContext());
        ap.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String passphrasema) {
                // Query built from the cached login user name and company id, both read before
                // LoginMessage is reset by the later steps.
                String url=APIddress.APIBASEURL + APIddress.LOGOUT+"UserName=" + LoginMessage.getInstance().username + "&" +
                        "PassPhrase=" + APIddress.PASSPHRASEMA + "&VendorID=" + LoginMessage.getInstance().companyid + "&deviceToken=null";
                MyVolley myVolley2 = new MyVolley(url);
                myVolley2.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
                    @Override
                    public void shuju(String result) {

                    }
                });
            }
        });
        //安全退出到登陆页面
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both messaging connections are closed on a separate thread so network work stays
                // off the main thread; the rest of logout does not wait for them.
                XmppManager.getInstance().logout();
                NoticeXmppManager.getInstance().logout();
            }
        }).start();
        // Sets the app icon badge count to 0 so no unread count survives the logout.
        BadgeManager
                .getInstance(getApplicationContext())
                .updateBadgeOnly(0);
        // These services are stopped only when their intents were stored, so a service that was
        // never started is skipped.
        if(Constant.PlayerMusicService != null){
            stopService(Constant.PlayerMusicService);
        }
        if(Constant.Gps != null){
            stopService(Constant.Gps);
        }
        // Each call empties one named preferences file, wiping the cached account, order and work
        // data.
        removeShar("count");
        removeShar("dingdan");
        removeShar("userInfo");
        removeShar("workcount");
        removeShar("workhongdan");
        removeShar("logininfo");
        removeShar("UserInfo");
        removeShar("WorkOrderList2");
        removeShar("workitems2");
        removeShar("workinfocount");
        removeShar("TheDoor");
        removeShar("logoimageurl");
        removeShar("worknum");
        //删除缓存成本
        path = Environment.getExternalStorageDirectory().getPath() + "/" + LoginMessage.getInstance().username + "bangya";
        // Relies on path being assigned on the line above; for user name "u1" it deletes the
        // directory "u1bangya" under the external storage root.
        deleteDir();
        CompanyService.mySOuyouINfo=null;//注销成功 清空我手上拥有的设备
        //清空权限信息
        Role_authority.getInstance().into(null);
        //关闭所有activity
        ActivityColleror.finishAllmain();
        //跳到登陆页面
        Utils.gologin(this, Login.class);
        finish();
    }
    /**
     * app删除垃圾数据
     */
    private String path;
    /**
     * Precondition: path must already be set. It stays null until logout() assigns it, and new
     * File(null) throws NullPointerException.
     */
    public void deleteDir() {
        deleteDir(new File(path));
    }

    /**
     * Depth-first delete: files are removed, subdirectories recurse, then the directory itself
     * goes. A null, missing or non-directory argument does nothing.
     */
    private void deleteDir(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()){

        }else {
            for (File file : dir.listFiles()) {
                if (file.isFile())
                    file.delete(); // 删除所有文件
                else if (file.isDirectory())
                    deleteDir(file); // 递规的方式删除文件夹
            }
            // A directory can only be deleted once it is empty, so this runs after its contents
            // are removed.
            dir.delete();// 删除目录本身
        }
    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together in one system dialog.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     * @param activity
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        try{
            // Only write access is checked. When it is granted, logout runs immediately; otherwise
            // the answer arrives in onRequestPermissionsResult.
            int permission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }else{
                logout();
            }
        }catch (Exception e){
            // Any exception is printed and swallowed, so logout does not run in that case.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0 is PackageManager.PERMISSION_GRANTED, and only the first entry, the read permission,
        // is checked. An empty array, as when the dialog is dismissed, shows the toast instead.
        if (grantResults.length > 0 && grantResults[0] == 0){
            logout();
        }else{
            // Asks the user to enable the permission; logout stays pending until they tap logout
            // again.
            Utils.showShortToast(MyApplication.getContext(), "请开启权限");
        }
    }

    private void removeShar(String name){
        SharedPreferences preferences=MyApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // commit writes synchronously, so each file is already empty before logout moves on to the
        // login screen.
        editor.commit();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(SetUp.this);
    }
}
