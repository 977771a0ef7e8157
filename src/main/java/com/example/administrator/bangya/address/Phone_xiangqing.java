/*
 * Shows one contact's name and number, taken from the launching intent, and offers two ways to
 * call: a server callback dial over HTTP, or the system dialer. onCreate starts ApplyPassphrasema,
 * and its callback runs a background check of whether the account has call authority. Message 4 on
 * the handler then builds the views and fills them, so every view field is null until that message
 * is handled. The call popup is built by initPhoto. The label on bt3 doubles as call state: "取消"
 * at rest, "关闭" after a result and "挂断" in onKeyDown and the cancel handler. The countdown timer
 * and handler messages 1–3 drive the popup's progress text.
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
import android.support.v7.app.AlertDialog;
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
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Phone_xiangqing extends AppCompatActivity {
    private TextView textimage;
    private TextView zhanghao;
    private TextView phone;
    private TextView pelephone;
    private TextView email;
    private String name;
    private String phone1;
    private TextView goback;
    private ImageView call;
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    private View views;
    private AlertDialog dialog;
    private int count;
    private View return_yingyong;
    private boolean iscalls;
    private ImageView bohaoshibai;
    private TextView tishizhong;
    private boolean iscall = false;
    private TextView daojishi;
    Button bt3;
    private String callid;
    private boolean ischaoshi;
    private boolean ishasAuthority;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private View status_bar;
    View hui;
    View ximiande;
    /**
     * Seconds counter shown by handler message 1; reset to 0 each time a callback dial starts.
     */
    int x = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        StatusBarUtil.transparencyBar(this);

        super.onCreate(savedInstanceState);
        // On recreation from saved state, the app's launch activity is started with CLEAR_TOP, but
        // this activity still continues its own setup below.
        if (savedInstanceState != null) {
            Intent launchIntent = MyApplication.getInstance().getPackageManager()
                    .getLaunchIntentForPackage(MyApplication.getInstance().getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyApplication.getInstance().startActivity(launchIntent);
        }


        this.setContentView(R.layout.activity_phone_xiangqing);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        ActivityColleror2.addActivitymain(this);  //添加这句话就可以实现Activity的直接退出了

        Intent mIntent = getIntent();
        name = mIntent.getStringExtra("name");
        phone1 = mIntent.getStringExtra("phone");

        // Views are not built here. They wait for the callback and the authority check, so
        // initPhoto sees the final ishasAuthority.
        final ApplyPassphrasema appla=new ApplyPassphrasema();
        appla.apply(this);
        appla.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String res) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on its own thread because getCall performs a request. An empty
                        // response leaves ishasAuthority at its current value, false on first use.
                        String callres=RequsetManagerApp.getInstance().getCall();
                        if (!callres.equals("")){
                            // Authority is granted only when the response contains this exact JSON
                            // text, with no spaces, as a substring.
                            if (callres.contains("{\"hasAuthority\":\"1\"}")){
                                ishasAuthority=true;
                            }else {
                                ishasAuthority=false;
                            }
                        }
                        // Sent whatever the outcome, so the screen is always built; without
                        // authority the callback option is just hidden.
                        handler.sendEmptyMessage(4);
                    }
                }).start();
            }
        });
    }
    /**
     * The avatar text is the last two characters of a name longer than two, otherwise the whole
     * name: "ABCD" shows "CD". The background comes from characters 15–18 of the name's MD5
     * string, converted by byteToInt2 and taken modulo the 8 colors, so the same name always gets
     * the same color.
     */
    private void setData() {
        zhanghao.setText(name);
        phone.setText(phone1);
        String sssd=DES.md5(name);
        int ss=DES.byteToInt2(sssd.substring(15, 19).getBytes())%colors.length;
        if(name.length()>2){
            String bss=name.substring(name.length()-2,name.length());
            textimage.setText(bss);
            textimage.setBackgroundResource(colors[ss]);
        }else{
            textimage.setBackgroundResource(colors[ss]);
            textimage.setText(name);
        }


    }

    /**
     * Called only from handler message 4, after the authority result is known.
     */
    private void initView() {
        textimage = (TextView) findViewById(R.id.textimage);
        zhanghao = (TextView) findViewById(R.id.zhanghao);
        phone = (TextView) findViewById(R.id.phone);
        pelephone = (TextView) findViewById(R.id.telephone);
        email = (TextView) findViewById(R.id.gonghao);
        goback = (TextView) findViewById(R.id.goback);
        call = (ImageView) findViewById(R.id.call);
        return_yingyong = findViewById(R.id.return_yingyong);
        return_yingyong.setOnClickListener(onClick);
        call.setOnClickListener(onClick);
        pop = new PopupWindow(this);
        views = this.getLayoutInflater().inflate(R.layout.calljiemian, null);
        ll_popup = (LinearLayout) views.findViewById(R.id.ll_popup);
        initPhoto();

    }

    View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == return_yingyong.getId()) {
                Utils.finish(Phone_xiangqing.this);
            } else if (v.getId() == call.getId()) {
                // The popup opens only when a number is shown; an empty number makes the call icon
                // do nothing.
                if(!phone.getText().toString().equals("")){
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(Phone_xiangqing.this, R.anim.activity_translate_in));

                    pop.showAtLocation(textimage, Gravity.BOTTOM, 0, 0);

                    iscall = true;
                }
            }
        }
    };

    /**
     * Eight avatar backgrounds; setData picks one with a modulo by this array's length.
     */
    int[] colors = new int[]{R.drawable.serviceimageback0bdd3, R.drawable.servieceimagebackd4d19d, R.drawable.servieceimageback95d0de, R.drawable.servieceimagebackb6dcca, R.drawable.servieceimagebackf3c6a5, R.drawable.servieceimageback0xf6afbb, R.drawable.servieceimageback86bcff, R.drawable.servieceimagebacka5d0c5};

    /**
     * Builds the call popup once: a full-screen window that is not focusable and ignores outside
     * touches. It wires the callback-dial row (camera), the system-dial row (photo) and the
     * cancel/close/hang-up button bt3.
     */
    public void initPhoto() {
        // 设置弹出窗体的宽和高
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.setContentView(views);

        View camera = views.findViewById(R.id.item_popupwindows_camera);
        View photo = views.findViewById(R.id.item_popupwindows_Photo);
        bt3 = (Button) views.findViewById(R.id.item_popupwindows_cancel);
        tishizhong = (TextView) views.findViewById(R.id.tishizhong);
        hui = views.findViewById(R.id.huibodianhua);
        ximiande = views.findViewById(R.id.ximiande);
        TextView tv1 = (TextView) views.findViewById(R.id.text);
        String con1 = tv1.getText().toString();
        TextView tv2 = (TextView) views.findViewById(R.id.text2);
        String con2 = tv2.getText().toString();
        daojishi = (TextView) views.findViewById(R.id.daojishi);
        bohaoshibai = (ImageView) views.findViewById(R.id.imagebohao);
        Utils.setTVColor(con1, '回', ':', Color.parseColor("#4794f2"), tv1);
        Utils.setTVColor(con2, '普', ':', Color.parseColor("#4794f2"), tv2);
        ImageView image = (ImageView) views.findViewById(R.id.image);
        View fengexian = views.findViewById(R.id.fengexian);

        // Without call authority, the callback-dial row, its icon and its divider are hidden,
        // leaving only the system dialer.
        if (!ishasAuthority){
            camera.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            fengexian.setVisibility(View.GONE);
        }


        View tishi = views.findViewById(R.id.tishi);
        ImageView image2 = (ImageView) views.findViewById(R.id.image2);
        // image and tishi swap visibility: tapping the icon shows the hint, and tapping image2
        // hides it again.
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tishi.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image.setVisibility(View.GONE);
                tishi.setVisibility(View.VISIBLE);
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Clears the counter and flags left from an earlier attempt, then swaps to the
                // dialing layout before the request is sent.
                x = 0;
                iscalls = false;
                ischaoshi = false;
                hui.setVisibility(View.VISIBLE);
                ximiande.setVisibility(View.INVISIBLE);
                // Only the number is URL-encoded; the user name, IDs and the PASSPHRASEMA constant
                // are appended as they are.
                String url = APIddress.GONGDAN + APIddress.CALL + "action=agentDial&Source=0&Number=" + Uri.encode(phone1) + "&UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
                new AsyncTask<String, Void, String>() {

                    @Override
                    protected String doInBackground(String... params) {
                        String callres = InternetHelper.requestCall(url);
                        return callres;

                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // The order of checks matters: "statusCode" also contains "status", so the
                        // success test must come first. Any other text that is not exactly "100"
                        // leaves the popup unchanged.
                        if (s.contains("statusCode")) {
                            tishizhong.setText("请等待回拨电话");
                            bt3.setText("关闭");
                            // The 16 s countdown starts, but message 3 after 3000 ms cancels it
                            // and resets and dismisses the popup.
                            timer.start();
                            handler.sendEmptyMessageDelayed(3, 3000);
                        } else if (s.contains("status")) {
                            try {

                                JSONArray jsonArray = new JSONArray(s);
                                // The status is read from the array element at index 1. A shorter
                                // array or a non-object element throws JSONException and falls to
                                // the generic failure text.
                                Object obj = jsonArray.get(1);
                                JSONObject jsonObject = new JSONObject(obj.toString());
                                String t = jsonObject.get("status").toString();
                                // Each listed status sets the failure image, its own message and
                                // the "关闭" label, and hides the countdown. Statuses not listed
                                // change nothing.
                                if (t.equals("50002")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("电话号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (t.equals("50004")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("主叫号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (t.equals("50003")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("用户名没有调用的特权");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (t.equals("50001")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("系统用户信息为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (t.equals("50008")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("切换模式失败");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                tishizhong.setText("拨号失败");
                                bt3.setText("关闭");
                                daojishi.setVisibility(View.GONE);
                            }
                        } else if (s.equals("100")){
                            bohaoshibai.setImageResource(R.mipmap.lianjiewangluo);
                            tishizhong.setText("请连接网络后拨打电话");
                            bt3.setText("关闭");
                            daojishi.setVisibility(View.GONE);
                        }

                    }


                }.execute();
            }
        });
        // Closes the popup before handing off to the system dialer through phonecall.
        photo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                phonecall(phone);
            }

        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In the hang-up state, a hangUp request is sent with callid and its result is
                // ignored. Both branches then restore the popup's initial dialing layout and
                // dismiss it, so the next open starts clean.
                if (bt3.getText().equals("挂断")) {
                    String url = APIddress.GONGDAN + APIddress.CALL + "action=hangUp&Source=0&callid=" + callid + "&UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
                    new AsyncTask<String, String, String>() {

                        @Override
                        protected String doInBackground(String... params) {
                            String sa = InternetHelper.requestDataByGet(url);

                            return sa;
                        }

                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);

                        }


                    }.execute();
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
     * Counts down 16 s in 1 s ticks. Integer division truncates, so 15500 ms left shows "15S".
     * onFinish shows a timeout and resets the text to "15S" for the next attempt.
     */
    CountDownTimer timer = new CountDownTimer(16 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            daojishi.setText((l / 1000) + "S");
        }

        @Override
        public void onFinish() {
            bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
            tishizhong.setText("呼叫超时");
            bt3.setText("关闭");
            daojishi.setVisibility(View.GONE);
            daojishi.setText("15S");
        }
    };
    /**
     * Message 1 shows x and then increments it, reposting itself every second once started.
     * Message 2 stops the countdown, and message 3 resets the popup after a successful dial
     * request. Message 4 builds and fills the screen once the authority check ends.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                daojishi.setText(x + "S");
                x++;
                handler.sendEmptyMessageDelayed(1, 1000);
            } else if (message.what == 2) {
                if (timer!=null){
                    timer.cancel();
                }

            } else if (message.what == 3) {
                bt3.setText("取消");
                hui.setVisibility(View.GONE);
                tishizhong.setText("正在拨号...");
                ximiande.setVisibility(View.VISIBLE);
                daojishi.setVisibility(View.VISIBLE);
                daojishi.setText("15S");
                bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                pop.dismiss();
                ll_popup.clearAnimation();
                if (timer!=null){
                    timer.cancel();
                }

            }else if (message.what==4){
                initView();
                setData();
            }

            return false;
        }
    });

    /**
     * Without CALL_PHONE, the settings page is opened when a rationale is due; otherwise the
     * permission is requested and onRequestPermissionsResult calls back here. With the permission,
     * the dialer opens prefilled with the shown number.
     */
    private void phonecall(TextView phone) {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {

                Utils.showLongToast(MyApplication.getContext(),"请开启拨打电话权限");

                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);


            }
        } else {
            Intent intent = new Intent(
                    Intent.ACTION_DIAL);
            intent.setData(Uri
                    .parse("tel:" + phone.getText().toString()));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only for this request code with a grant; a denial or an empty result array does
        // nothing.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            phonecall(phone);
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While bt3 reads "挂断", the event is reported unhandled without calling super, so Back
        // does not close the screen. bt3 is null before message 4, which the null check covers.
        if (bt3 != null && bt3.getText().equals("挂断")) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);

    }
}
