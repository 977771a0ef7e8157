/*
 * Routes the app at launch by posting a code to m_Handler: 1 opens the login page or
 * SplashActivity, and any other code opens MainActivity. onCreate first drops duplicate launches
 * and reads an optional work-order id from a link. If the stored version differs, or no login data
 * is saved, it posts 1 directly. Otherwise, with a network connection, a background thread replays
 * the saved login, function, role and menu requests and stores the IM permission flags before
 * posting 2. onDestroy clears and nulls m_Handler, and the background thread checks for that
 * before posting.
 */
package com.example.administrator.bangya.bootpage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.example.administrator.bangya.Login_Service;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.SplashActivity;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.aldaza.bangwoba.bean.AuthorityItem;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.RequestManager;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;

public class BootPage extends AppCompatActivity {
    /**
     * Agent id taken from the link. It is read after tId, so it stays null when there is no link
     * or when tId fails to parse.
     */
    private String aid;
    /**
     * -1 means no work-order id was parsed; the handler attaches tid to MainActivity only when
     * this has changed.
     */
    private int tid=-1;
    /**
     * Saved agentId, read when message 2 arrives and compared with aid.
     */
    private String aId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When another activity is already the root of this task, this instance closes at once
        // with no transition animation and does no routing.
        if(!isTaskRoot()) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        // The same applies when the launch only brought an existing task to the front.
        if(( getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
        {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        // A work-order link (?tId=&aId=) is read as BaseActivity.onResume reads it.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null) {
            try {
                // A missing tId gives null, which parseInt also rejects with
                // NumberFormatException, so tid stays -1 and the toast is shown.
                tid = Integer.parseInt(getIntent().getData().getQueryParameter("tId"));
                aid = getIntent().getData().getQueryParameter("aId");
            } catch (NumberFormatException e) {
                Utils.showShortToast(BootPage.this, "数据格式错误");
            }
        }
        initStateBar();
        setContentView(R.layout.activity_boot_page);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType. E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);

        String versionCode = Utils.getVersionCode(MyApplication.getContext());
        SharedPreferences shared1 = getSharedPreferences("LoginStart", 0);
        String versionCode1 = shared1.getString("versionCode", "");
        // A stored version that differs from the running one, including none stored yet, skips
        // login entirely. Message 1 then finds the versions unequal and opens SplashActivity; for
        // example, a stored "" always leads to the splash screen.
        if(!versionCode1.equals(versionCode)){
            m_Handler.sendEmptyMessageDelayed(1, 10);
            return;
        }
        SharedPreferences preferences= MyApplication.getContext().getSharedPreferences("userInfo",0);
        String string = preferences.getString("loginapi","");
        // With no saved loginapi, message 1 fires after 2 s. Because the version check above
        // passed, it opens Login whenever the stored version is non-empty.
        if(string==null||string.equals("")){
            m_Handler.sendEmptyMessageDelayed(1,2000);//DELAY_TIME:启动页创建后延迟时间

        }else {
            if(Utils.getNetworkState(this)){
                // The network requests run off the main thread, and each outcome is reported back
                // by posting 1 or 2.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences preferences = getSharedPreferences("userInfo", 0);
                        String stringName = preferences.getString("userName","");
                        String userName ="";
                        if(!stringName.equals("")){
                            // The saved name is URL-encoded before it is sent; an empty saved name
                            // is sent as empty.
                            userName= URLEncoder.encode(stringName);
                        }
                        System.out.println("123");
                        String pass = RequsetManagerApp.getInstance().getPass();
                        System.out.println("xoxoxxo");
                        // An empty password skips the online requests: Aoutlogin.set() runs,
                        // Login_Service starts and MainActivity opens after 500 ms.
                        if(pass.equals("")){
                            Aoutlogin aoutl = new Aoutlogin();
                            aoutl.set();
                            Intent serviceintent = new Intent(BootPage.this,Login_Service.class);
                            startService(serviceintent);
                            sendIfAlive(2,500);//DELAY_TIME:启动页创建后延迟时间
                            return;
                        }
                        GetNetWork getNetWork=new GetNetWork();
                        String login = getNetWork.login(userName);
                        System.out.println("1");
                        // A login result of null, "100", "", "02" or "06" sends the user to the
                        // login page; any other value continues to the next request.
                        if (login != null && !login.equals("100")) {
                            if (login.equals("")||login.equals("02")||login.equals("06")) {
                                sendIfAlive(1, 10);
                                return;
                            }
                        } else {
                            sendIfAlive(1, 10);
                            return;
                        }
                        String Function = getNetWork.getFunction();
                        System.out.println("2");
                        // Function and role info are checked the same way, without the "02" and
                        // "06" cases.
                        if((Function==null||Function.equals("100")||Function.equals(""))){
                            sendIfAlive(1, 10);
                            return;
                        }

                        String s = getNetWork.getGetRoleInfo();
                        System.out.println("3");
                        if(s==null||s.equals("100")||s.equals("")){
                            sendIfAlive(1, 10);
                            return;
                        }
                        getNetWork.getGetCustMenu();
                        // The IM permissions are requested with the "kf_"-prefixed user name, the
                        // company id and the saved password. A null list leaves the stored flags
                        // unchanged.
                        ArrayList<AuthorityItem> authorities = RequestManager.getInstance().getIMAuthority("kf_" + LoginMessage.getInstance().username, LoginMessage.getInstance().companyid, preferences.getString("password", ""));
                        if(authorities!=null){
                            SharedPreferences.Editor edit = preferences.edit();

                            // Only the callcenter and ticket modules are stored, as hasAuthority
                            // and ticket, and any code other than "true" stores false. If a module
                            // appears twice, the later entry wins.
                            for (AuthorityItem a:authorities){
                                String module = a.getModule();/**权限模块*/
                                if(module.equals("callcenter")){/**呼叫中心权限*/
                                    String code = a.getCode();
                                    if(code.equals("true")) {/**有权限*/
                                        edit.putBoolean("hasAuthority",true);
                                    }else {
                                        edit.putBoolean("hasAuthority",false);
                                    }
                                }
                                if(module.equals("ticket")){/**工单权限*/

                                    if(a.getCode().equals("true")){/**有权限*/
                                        edit.putBoolean("ticket",true);
                                    }else{
                                        edit.putBoolean("ticket",false);
                                    }
                                }

                            }
                            // commit() writes synchronously on this background thread, so the
                            // flags are saved before message 2 is posted.
                            edit.commit();
                        }
                        System.out.println("4");
                        if (m_Handler != null) {

                            m_Handler.sendEmptyMessageDelayed(2, 10);
                        }
                        Intent serviceintent = new Intent(BootPage.this,Login_Service.class);
                        startService(serviceintent);
                    }

                }).start();
            }else {
                // Offline with saved login data, this takes the same local path as an empty
                // password, but MainActivity opens after 1500 ms.
                Aoutlogin aoutl = new Aoutlogin();
                aoutl.set();
                Intent serviceintent = new Intent(BootPage.this,Login_Service.class);
                startService(serviceintent);
                m_Handler.sendEmptyMessageDelayed(2,1500);//DELAY_TIME:启动页创建后延迟时间
                return;
            }

        }
    }

    private void initStateBar() {
        // API 19 is the first level with the translucent status and navigation flags, so older
        // devices keep opaque bars.
        if (Build.VERSION.SDK_INT >= 19) {  //19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //虚拟键盘也透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
    }



    /**
     * Posts only while the activity is alive, because onDestroy sets m_Handler to null. Reading
     * the field once into h keeps the null check and the send on the same object, even if
     * onDestroy runs in between.
     */
    private void sendIfAlive(int what, long delay) {
        Handler h = m_Handler;
        if (h != null) {
            h.sendEmptyMessageDelayed(what, delay);
        }
    }

    /**
     * The handler is built during construction on the main thread, so every route below runs on
     * the main thread whichever thread posted.
     */
    Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {//跳转至登录页或引导页
                String versionCode = Utils.getVersionCode(MyApplication.getContext());
                SharedPreferences shared = getSharedPreferences("LoginStart", 0);
                String versionCode1 = shared.getString("versionCode", "");
                boolean hasUserInfo = shared.getBoolean("login", false);
                // Routes for message 1. A stored version equal to the current one opens Login; a
                // stored "" with login false, or an older stored version, opens SplashActivity.
                if(hasUserInfo||!versionCode1.equals(""))
                {if(versionCode1.equals(versionCode))
                    {
                        Intent intent = new Intent(BootPage.this, Login.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        Intent intent = new Intent(BootPage.this, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }
                else
                {
                    Intent intent = new Intent(BootPage.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {//跳转至主页
                if(tid!=-1){
                    SharedPreferences preferences = getSharedPreferences("userInfo", 0);
                    aId=preferences.getString("agentId","");
                    // The link's aId must equal the saved agentId. When aId is missing, aid is
                    // null and the check fails, so after the toast MainActivity opens without the
                    // tid.
                    if(!aId.equals(aid)){

                        Utils.showShortToast(MyApplication.getContext(),"非同一服务商下的工单禁止打开");

                        Intent intent = new Intent(BootPage.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        Intent intent = new Intent(BootPage.this, MainActivity.class);
                        intent.putExtra("tid",tid);
                        startActivity(intent);
                        finish();

                    }
                }else {
                    Intent intent = new Intent(BootPage.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                }

            }
            // Returning false lets the Handler's own handleMessage run as well, and it is not
            // overridden here.
            return false;
        }
    });

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Any key, not only back, sends the user to the home screen. The activity is not finished
        // and pending messages stay queued, so routing still goes ahead.
        Intent intent2 = new Intent(Intent.ACTION_MAIN);
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent2.addCategory(Intent.CATEGORY_HOME );
        startActivity(intent2);
        return false;

    }


    @Override
    protected void onDestroy() {
        // Pending routes are removed first; then the field is nulled so the background thread's
        // later posts are skipped.
        m_Handler.removeCallbacksAndMessages(null);
        m_Handler = null;
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        Variable.isFirstLogin=true;
        // Page tracking is manual because onCreate turned off automatic activity duration
        // tracking. Each onPageStart here is paired with the onPageEnd in onPause.
        MobclickAgent.onPageStart("启动页"); //统计页面
        MobclickAgent.onResume(this);
        System.out.println("启动页");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("启动页"); // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);

    }

}
