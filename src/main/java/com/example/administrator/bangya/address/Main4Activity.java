/*
 * Shows one contact's details taken from intent extras, with a coloured name badge, and offers a
 * chat, a server callback dial or the system dialler. onCreate registers the activity and reads
 * the extras, then ApplyPassphrasema fetches a passphrase. Its callback checks call authority on a
 * worker thread and posts message 4, and only then does the handler bind and fill the detail
 * views. The call icons open a full-screen popup: item1 sends an agentDial request through an
 * AsyncTask, and item2 goes through phonecall and the permission flow. The shared iscall flag
 * picks which number both paths use, while the handler and a CountDownTimer drive the popup's
 * dialling states until onDestroy clears them.
 */
package com.example.administrator.bangya.address;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.aldaza.bangwoba.activity.ChatActivity;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main4Activity extends AppCompatActivity {
    /**
     * True when the popup was opened from the call icon, so the number shown in phone is used.
     * False for call2, so the telephone view's number is used. It is read by item1, item2 and
     * onRequestPermissionsResult.
     */
    private boolean iscall = false;
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    private ImageView call, call2, bohaoshibai;
    private View views;
    private TextView zhanghao, gonghao, phone, telephone, gongsi, gongsidianhua, tishizhong;
    private View back, hui;
    private Button bt3, chat;
    private TextView goback, title, textimage, daojishi;
    /**
     * im only receives cont in setIntiView and is the chat target passed to ChatActivity.
     */
    private String name, workhao, telephon, nub, cont, im, pos, callid;
    private int count;
    /**
     * Seconds counter advanced by handler message 1; item1 resets it to 0 before each callback
     * request.
     */
    int x = 0;
    /**
     * Eight badge backgrounds; setImage picks one with an index from 0 to 7 derived from the
     * name's hash, so the same name always gets the same colour.
     */
    int[] colors = new int[]{R.drawable.serviceimageback0bdd3
            , R.drawable.servieceimagebackd4d19d
            , R.drawable.servieceimageback95d0de
            , R.drawable.servieceimagebackb6dcca
            , R.drawable.servieceimagebackf3c6a5
            , R.drawable.servieceimageback0xf6afbb
            , R.drawable.servieceimageback86bcff,
            R.drawable.servieceimagebacka5d0c5
    };
    /**
     * Both are only cleared to false when a callback dial starts.
     */
    private boolean ischaoshi, iscalls;
    private View status_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the transparent status bar is in place when the window is
        // first set up.
        StatusBarUtil.transparencyBar(this);
        super.onCreate(savedInstanceState);
        //被系统重建时重新启动应用
        if (savedInstanceState != null) {
            //获取启动activity的包名
            PackageManager packageManager = MyApplication.getInstance().getPackageManager();
            // When the system recreates this activity from saved state, the app's launch activity
            // is started again with CLEAR_TOP, so the stack returns to the entry screen rather
            // than rebuilding this page.
            Intent intent = packageManager.getLaunchIntentForPackage(MyApplication.getInstance().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyApplication.getInstance().startActivity(intent);
        }

        // After this, only status_bar is bound; all other views wait for handler message 4.
        setContentView(R.layout.activity_service_info);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        // Registered in both collectors so that finishAll, for example when chat is opened, can
        // close it; onDestroy removes it again.
        ActivityColleror.addActivity(Main4Activity.this);
        ActivityColleror2.addActivitymain(Main4Activity.this);
        Intent intent = getIntent();
        // Extras are read here, but they reach the views only in setIntiView after the authority
        // check returns.
        count = intent.getIntExtra("cont", -1);
        pos = intent.getStringExtra("postion");
        name = intent.getStringExtra("name");
        workhao = intent.getStringExtra("gonghao");
        telephon = intent.getStringExtra("phone");
        nub = intent.getStringExtra("telephon");
        cont = intent.getStringExtra("im");
        // The authority query in the callback depends on the passphrase requested here, so views
        // are built only once this request has answered.
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(Main4Activity.this);
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String string) {
                //请求完口令码之后查询是否有调用权限
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Network call, so it runs on a new thread; an empty reply leaves
                        // ishasAuthority at its default false.
                        String pqm = RequsetManagerApp.getInstance().getCall();
                        if (!pqm.equals("")) {
                            // Authority is granted only when the raw reply contains this exact
                            // JSON fragment; any other non-empty reply clears it.
                            if (pqm.contains("{\"hasAuthority\":\"1\"}")) {
                                ishasAuthority = true;
                            } else {
                                ishasAuthority = false;
                            }
                        }
                        // Sent even when the reply was empty, so the page is always built; the
                        // handler runs on the main thread, where views may be touched.
                        handler.sendEmptyMessage(4);
                    }
                }).start();
            }
        });
    }

    /**
     * Must run after initView has bound the views. Note that the phone view shows the "telephon"
     * extra and the telephone view shows the "phone" extra.
     */
    private void setIntiView() {
        zhanghao.setText(name);
        gonghao.setText(workhao);
        phone.setText(nub);
        telephone.setText(telephon);
        im = cont;
        // Null becomes an empty string so setImage's length check and substring calls get a
        // non-null value.
        if (name == null) {
            name = "";
        }
        setImage(name);
    }

    /**
     * Puts the badge text and its colour on textimage.
     */
    private void setImage(String name) {
        // The first two hex digits of the name's MD5 give a number from 0 to 255; for example "a3"
        // is 163, and 163 % 8 gives colour index 3.
        int x = Integer.parseInt(DES.md5(name).substring(0, 2), 16);
        int t = x % colors.length;
        // Names longer than two characters show only their last two, so a three-character name
        // shows characters 2 and 3; shorter names are shown whole.
        if (name.length() > 2) {
            String name2 = name.substring(name.length() - 2, name.length());
            textimage.setText(name2);
            textimage.setBackgroundResource(colors[t]);
        } else {
            textimage.setBackgroundResource(colors[t]);
            textimage.setText(name);
        }
    }

    /**
     * Binds the page views and their click handler, then builds the call popup; it runs once, from
     * handler message 4.
     */
    private void initView() {
        goback = findViewById(R.id.goback);
        zhanghao = findViewById(R.id.zhanghao);
        gonghao = findViewById(R.id.gonghao);
        phone = findViewById(R.id.phone);
        telephone = findViewById(R.id.telephone);
        gongsi = findViewById(R.id.gongsi);
        gongsidianhua = findViewById(R.id.gongsidianhua);
        chat = findViewById(R.id.chat);
        back = findViewById(R.id.return_yingyong);
        back.setOnClickListener(onClick);
        call = findViewById(R.id.call);
        call2 = findViewById(R.id.call2);
        title = findViewById(R.id.title);
        textimage = (TextView) findViewById(R.id.textimage);
        call.setOnClickListener(onClick);
        call2.setOnClickListener(onClick);
        chat.setOnClickListener(onClick);
        //下面是调用
        pop = new PopupWindow(this);
        views = getLayoutInflater().inflate(R.layout.calljiemian, null);
        ll_popup = (LinearLayout) views.findViewById(R.id.ll_popup);
        initPhoto();
    }

    public void initPhoto() {
        // A full-screen, non-focusable popup that ignores outside touches, so it closes only
        // through its own buttons, the dial actions or handler message 3.
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.setContentView(views);
        // item1 starts the server callback dial and item2 dials through the system dialler.
        View item1 = (View) views.findViewById(R.id.item_popupwindows_camera);
        View item2 = (View) views.findViewById(R.id.item_popupwindows_Photo);
        bt3 = (Button) views.findViewById(R.id.item_popupwindows_cancel);
        tishizhong = (TextView) views.findViewById(R.id.tishizhong);
        hui = views.findViewById(R.id.huibodianhua);
        ximiande = views.findViewById(R.id.ximiande);

        TextView text2 = views.findViewById(R.id.text);
        TextView text3 = views.findViewById(R.id.text2);
        daojishi = views.findViewById(R.id.daojishi);
        bohaoshibai = views.findViewById(R.id.imagebohao);
        Utils.setTVColor(text2.getText().toString(), '回', ':', Color.parseColor("#4794f2"), text2);
        Utils.setTVColor(text3.getText().toString(), '普', ':', Color.parseColor("#4794f2"), text3);

        //问号
        ImageView image = views.findViewById(R.id.image);
        final ImageView imageView = image;
        View fengexian = views.findViewById(R.id.fengexian);
        final View fengexians = fengexian;
        View tishi = views.findViewById(R.id.tishi);
        final View tishis = tishi;
        // ishasAuthority has already been set by the worker thread before message 4 led here.
        // Without authority, the callback option, its help icon and the divider are hidden.
        if (!ishasAuthority) {
            item1.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            fengexians.setVisibility(View.GONE);
        }

        ImageView image2 = views.findViewById(R.id.image2);

        // image2 closes the help text and brings back the question mark; image does the reverse.
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tishis.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setVisibility(View.GONE);
                tishis.setVisibility(View.VISIBLE);
            }
        });
        // Callback dial: the server is asked to connect the agent with the chosen number, and the
        // popup switches to its waiting panel.
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter and flags are reset so a previous attempt does not carry over.
                x = 0;
                iscalls = false;
                ischaoshi = false;
                hui.setVisibility(View.VISIBLE);
                ximiande.setVisibility(View.INVISIBLE);
                String str;
                if (iscall) {
                    // The number is URL-encoded and the login identity and passphrase go in the
                    // query; the only difference between the branches is which view's number is
                    // sent.
                    str = APIddress.GONGDAN + APIddress.CALL + "action=agentDial&Source=0&Number=" + Uri.encode(phone.getText().toString()) + "&UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
                } else {
                    str = APIddress.GONGDAN + APIddress.CALL + "action=agentDial&Source=0&Number=" + Uri.encode(telephone.getText().toString()) + "&UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
                }
                final String s = str;
                // The request runs off the main thread, and onPostExecute updates the popup on the
                // main thread.
                AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... strings) {

                        return InternetHelper.requestCall(s);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // This check comes before the "status" check because any reply containing
                        // "statusCode" also contains "status".
                        if (s.contains("statusCode")) {
                            tishizhong.setText("请等待回拨电话");
                            bt3.setText("关闭");
                            // Three seconds after success, message 3 resets the popup, dismisses
                            // it and cancels the timer that starts on the next line.
                            handler.sendEmptyMessageDelayed(3, 3000);

                            timer.start();
                        } else if (s.contains("status")) {
                            try {
                                // Error replies are read as a JSON array, and the status code is
                                // taken from the object at index 1.
                                JSONArray jsonArray = new JSONArray(s);
                                Object object = jsonArray.get(1);
                                String string = new JSONObject(object.toString()).get("status").toString();
                                // Each known code gets its own message; an unknown code leaves the
                                // popup as it is.
                                if (string.equals("50002")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("电话号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (string.equals("50004")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("主叫号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (string.equals("50003")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("用户名没有调用的特权");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (string.equals("50001")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("系统用户信息为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (string.equals("50008")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("切换模式失败");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that contains "status" but cannot be parsed is shown as
                                // a general dial failure.
                                bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                tishizhong.setText("拨号失败");
                                bt3.setText("关闭");
                                daojishi.setVisibility(View.GONE);
                            }
                        } else if (s.equals("100")) {
                            // A reply of "100" is treated as no network connection; any other
                            // reply changes nothing.
                            bohaoshibai.setImageResource(R.mipmap.lianjiewangluo);
                            tishizhong.setText("请连接网络后拨打电话");
                            bt3.setText("关闭");
                            daojishi.setVisibility(View.GONE);
                        }
                    }
                };
                asyncTask.execute();
            }
        });
        // Normal dial: the popup is closed first, then the number picked by iscall is handed to
        // phonecall.
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
                if (iscall) {

                    phonecall(phone);

                } else {
                    phonecall(telephone);
                }
            }
        });
        // The popup button is labelled either hang up or cancel/close; both branches put the popup
        // back in its dialling state and dismiss it.
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hang-up request uses callid; its reply is not used.
                if (bt3.getText().equals("挂断")) {
                    //挂断
                    String url = APIddress.GONGDAN + APIddress.CALL + "action=hangUp&Source=0&callid=" + callid
                            + "&UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;

                    AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {

                        @Override
                        protected String doInBackground(String... strings) {
                            return InternetHelper.requestDataByGet(url);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                        }
                    };
                    asyncTask.execute();
                    // The popup is reset to the same state that message 3 produces, except that
                    // the countdown text is not reset.
                    bt3.setText("取消");
                    hui.setVisibility(View.GONE);
                    tishizhong.setText("正在拨号...");
                    ximiande.setVisibility(View.VISIBLE);
                    daojishi.setVisibility(View.VISIBLE);
                    bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                } else {
                    bt3.setText("取消");
                    hui.setVisibility(View.GONE);
                    tishizhong.setText("正在拨号...");
                    ximiande.setVisibility(View.VISIBLE);
                    daojishi.setVisibility(View.VISIBLE);
                    bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }
        });
    }

    /**
     * Shared handler for back, both call icons and chat, told apart by view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == back.getId()) {
                Utils.finish(Main4Activity.this);
            } else if (view.getId() == call.getId()) {
                // The popup opens only when there is a number to call. iscall is set after
                // showing, and is read later by the popup's buttons.
                if (!phone.getText().equals("")) {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(Main4Activity.this, R.anim.activity_translate_in));
                    pop.showAtLocation(textimage, Gravity.BOTTOM, 0, 0);
                    iscall = true;
                }
            } else if (view.getId() == call2.getId()) {
                if (!telephone.getText().equals("")) {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(Main4Activity.this, R.anim.activity_translate_in));
                    pop.showAtLocation(textimage, Gravity.BOTTOM, 0, 0);
                    iscall = false;
                }
            } else if (view.getId() == chat.getId()) {
                Intent intent = new Intent();
                intent.putExtra("chatWithJid", im);
                intent.setClass(Main4Activity.this, ChatActivity.class);
                startActivity(intent);
                // All activities in ActivityColleror, including this one, are closed after the
                // chat screen is started.
                ActivityColleror.finishAll();
            }

        }
    };

    /**
     * Opens the dialler with the number in the given view, after first checking the CALL_PHONE
     * permission.
     */
    private void phonecall(TextView phone) {
        if (ContextCompat.checkSelfPermission(Main4Activity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // If the user has already refused once, a toast is shown and the app's system settings
            // page opens; otherwise the permission is requested with code 1.
            if (ActivityCompat.shouldShowRequestPermissionRationale(Main4Activity.this, Manifest.permission.CALL_PHONE)) {
                Utils.showLongToast(MyApplication.getContext(), "请开启拨打电话权限");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(Main4Activity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {    //有权限直接调用系统的电话服务打电话
            // ACTION_DIAL fills in the number but leaves placing the call to the user.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone.getText().toString());
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * On grant, the dial is retried with the same view choice, because iscall still holds the icon
     * that opened the popup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A refusal or an empty result array does nothing.
            phonecall(iscall ? phone : telephone);
        }
    }

    /**
     * Written on the worker thread in onCreate's callback and read in initPhoto once message 4
     * arrives.
     */
    private boolean ishasAuthority;//调用服务权限
    private View ximiande;

    /**
     * Sixteen seconds ticking once per second. Ticks show whole remaining seconds; for example,
     * 9400 ms shows "9S".
     */
    CountDownTimer timer = new CountDownTimer(16000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            daojishi.setText(millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {
            bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
            tishizhong.setText("呼叫超时");
            bt3.setText("关闭");
            daojishi.setVisibility(View.GONE);
            // The text is reset to "15S" so the next attempt starts from that label.
            daojishi.setText("15S");
        }
    };
    /**
     * Created on the main thread while the activity is constructed, so its messages run where
     * views may be updated.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {

                // Message 1 counts upward from x and reposts itself each second until onDestroy
                // removes pending messages.
                daojishi.setText(x + "S");
                x++;
                handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 2) {
                if (timer != null) {
                    timer.cancel();
                }
            } else if (msg.what == 3) {
                // Message 3 returns the popup to its dialling layout, closes it and stops the
                // countdown.
                bt3.setText("取消");
                hui.setVisibility(View.GONE);
                tishizhong.setText("正在拨号...");
                ximiande.setVisibility(View.VISIBLE);
                daojishi.setText("15S");
                daojishi.setVisibility(View.VISIBLE);
                bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                pop.dismiss();
                ll_popup.clearAnimation();
                if (timer != null) {
                    timer.cancel();
                }
            } else if (msg.what == 4) {
                // Views are bound before setIntiView fills them; the reverse order would leave the
                // fields null.
                initView();
                setIntiView();
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });


    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //通话中拦截按键
        if (bt3 != null && bt3.getText().equals("挂断")) {
            // While the button reads hang up, super is skipped, so default key handling, such as
            // Back closing the page, does not run.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Pending delayed messages, such as 3 and the repeating 1, are removed so they cannot
        // touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        timer.cancel();
        // A popup still showing is dismissed so its window does not outlive the activity.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        super.onDestroy();
        // The activity is removed from both collectors after super.onDestroy, matching the
        // additions made in onCreate.
        ActivityColleror.removeActivity(Main4Activity.this);
        ActivityColleror2.removeActivitymain(Main4Activity.this);
    }
}
