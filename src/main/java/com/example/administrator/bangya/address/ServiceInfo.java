/*
 * Shows one contact's details, passed in as intent extras, and offers chat, direct dialing and a
 * server-placed callback call through a full-screen popup. onCreate reads the extras, builds the
 * views with initView (which creates the popup through initPhoto) and fills them with setIntiView.
 * A background check of callback permission then posts message 4, so both run again using the
 * result. The callback option sends an agentDial request on an AsyncTask and moves the popup
 * between waiting, dialing, failed and timed-out states through shared labels, a 16-second
 * CountDownTimer and handler messages. The iscall flag, set by whichever call icon opened the
 * popup, decides which number every later dial uses.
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
import android.view.ViewGroup;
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

/**
 * 主要展示联系人的信息
 *
 */

public class ServiceInfo extends AppCompatActivity {
    private TextView zhanghao,gonghao,telephone,phone,textimage,gongsi,gongsidianhua,goback;
    private Button chat;
    private View back;
    /**
     * Background drawables for the initials badge. setIntiView picks one by hashing the name, so a
     * given name always gets the same background.
     */
    int[] colors;
    /**
     * Copied from intent extras in onCreate and read by setIntiView and the dial paths. A missing
     * extra leaves its field null.
     */
    private String name,phone1,telephone1,worknumb,im;
    /**
     * Sent as the callid parameter of the hangUp request.
     */
    private String callid;
    private TextView title;
    private ImageView call2,call;
    private View status_bar;
    private TextView daojishi;
    private ImageView bohaoshibai;
    private TextView tishizhong;
    Button bt3;
    private LinearLayout ll_popup;
    private PopupWindow pop ;
    private View views;
    private AlertDialog dialog;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * True when the popup was opened from the call icon (number telephone1, shown in the phone
     * view). False when it was opened from call2 (number phone1, shown in the telephone view).
     */
    private boolean iscall=false;
    /**
     * Count-up seconds shown by handler message 1; the callback click resets it to 0 each time a
     * callback dial starts.
     */
    private int x=0;
    /**
     * Set by the background permission check and read by initPhoto to decide whether the callback
     * row is shown. It starts false, so the first build hides that row until message 4 rebuilds
     * the views.
     */
    private boolean ishasAuthority;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        super.onCreate(savedInstanceState);
        // When the activity is re-created from saved state, the app's launch activity is started
        // with FLAG_ACTIVITY_CLEAR_TOP; the setup below still runs for this instance.
        if (savedInstanceState!=null){
            Intent intent = MyApplication.getInstance().getPackageManager().
                    getLaunchIntentForPackage(MyApplication.getInstance().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyApplication.getInstance().startActivity(intent);
        }
        setContentView(R.layout.activity_service_info);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        // Registered with both collectors so their finish and remove calls, including those in
        // onDestroy, can reach this activity.
        ActivityColleror2.addActivitymain(this);
        ActivityColleror.addActivity(this);
        // Eight badge backgrounds; this count is the modulus used in setIntiView.
        int[] ints = {R.drawable.serviceimageback0bdd3,R.drawable.servieceimagebackd4d19d,R.drawable.servieceimageback95d0de,
                R.drawable.servieceimagebackb6dcca,R.drawable.servieceimagebackf3c6a5,R.drawable.servieceimageback0xf6afbb,
                R.drawable.servieceimageback86bcff,R.drawable.servieceimagebacka5d0c5};
        colors = ints;
        Intent intent = getIntent();
        im = intent.getStringExtra("im");
        name=intent.getStringExtra("name");
        phone1=intent.getStringExtra("phone");
        worknumb=intent.getStringExtra("worknumb");
        telephone1=intent.getStringExtra("Telephone");

        // The callback passed to setRequest_returns does its network work on a separate thread and
        // reports back to the UI only through the handler.
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(ServiceInfo.this);
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(final String passphrasema) {
                //查询回拨权限后重新初始化界面
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty reply leaves ishasAuthority unchanged. Otherwise the flag is
                        // true only when the reply text contains the literal fragment with
                        // hasAuthority set to "1".
                        String call = RequsetManagerApp.getInstance().getCall();
                        if (!call.equals("")){

                            if (call.contains("{\"hasAuthority\":\"1\"}")){
                                ishasAuthority = true;
                            }else {
                                ishasAuthority = false;
                            }
                        }
                        // Message 4 is sent whatever the reply was, so the views are always
                        // rebuilt on the main thread after the check.
                        handler.sendEmptyMessage(4);
                    }
                }).start();
            }
        });


        // initView must run first because setIntiView writes into the views it looks up.
        initView();
        setIntiView();
    }
    //根据传过来的数据填写对应的值
    private void setIntiView(){
        // The mapping is crossed: the phone view shows the Telephone extra and the telephone view
        // shows the phone extra. iscall and the dial code rely on this pairing.
        zhanghao.setText(name);
        gonghao.setText(worknumb);
        phone.setText(telephone1);
        telephone.setText(phone1);
        // The first two hex digits of the name's MD5 give a value from 0 to 255, reduced modulo
        // the eight backgrounds. For example, a digest starting "a3" gives 163, and 163 % 8 = 3
        // picks the fourth drawable.
        String md5 = DES.md5(name);
        md5 = md5.substring(0, 2);
        int parseInt = Integer.parseInt(md5, 16);
        int i = parseInt % colors.length;
        // Names longer than two characters show only their last two, so "ABCD" shows "CD"; shorter
        // names are shown whole.
        if (name.length()>2){
            String substring = name.substring(name.length() - 2, name.length());
            textimage.setText(substring);
            textimage.setBackgroundResource(colors[i]);
        }else {

            textimage.setBackgroundResource(colors[i]);
            textimage.setText(name);
        }


    }

    /**
     * Called from onCreate and again on message 4. Each call looks up the views again and builds a
     * fresh PopupWindow and content view, so the earlier popup's state is dropped.
     */
    private void initView(){
        textimage=(TextView) findViewById(R.id.textimage);
        goback=(TextView)findViewById(R.id.goback);
        zhanghao=(TextView)findViewById(R.id.zhanghao);
        gonghao=(TextView)findViewById(R.id.gonghao);
        phone=(TextView)findViewById(R.id.phone);
        telephone=(TextView)findViewById(R.id.telephone);
        gongsi=(TextView)findViewById(R.id.gongsi);
        gongsidianhua=(TextView)findViewById(R.id.gongsidianhua);
        chat =(Button) findViewById(R.id.chat);
        back=findViewById(R.id.return_yingyong);
        back.setOnClickListener(onClick);
        call=(ImageView)findViewById(R.id.call);
        call2=(ImageView)findViewById(R.id.call2);
        title=(TextView)findViewById(R.id.title);

        call.setOnClickListener(onClick);
        call2.setOnClickListener(onClick);
        chat.setOnClickListener(onClick);
        // Dismissing before replacing keeps the old popup from staying on screen once pop refers
        // to the new one.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        pop = new PopupWindow(this);
        views = getLayoutInflater().inflate(R.layout.calljiemian, null);
        ll_popup=(LinearLayout) views.findViewById(R.id.ll_popup);

        // initPhoto needs pop and views to be set above, since it configures the popup and wires
        // the controls inside views.
        initPhoto();
    }


    /**
     * One listener serves the back view and the call, call2 and chat buttons, told apart by view
     * id.
     */
    View.OnClickListener onClick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId()==back.getId()){
                    Utils.finish(ServiceInfo.this);
            }else if (view.getId()==call.getId()){
                // An empty number leaves the popup closed. iscall is set after the popup is shown
                // and tells the later dial code which number to use.
                if (telephone1.equals("")){
                    return;
                }
                ll_popup.startAnimation(AnimationUtils.loadAnimation(ServiceInfo.this, R.anim.activity_translate_in));

                pop.showAtLocation(textimage, Gravity.BOTTOM, 0, 0);
                iscall =true;
            }else if (view.getId()==call2.getId()) {
                if (phone1.equals("")){
                    return;

                }
                ll_popup.startAnimation(AnimationUtils.loadAnimation(ServiceInfo.this, R.anim.activity_translate_in));

                pop.showAtLocation(textimage, Gravity.BOTTOM, 0, 0);
                iscall=false;
            }else if (view.getId()==chat.getId()){
                // Opens ChatActivity for the im extra, then calls ActivityColleror.finishAll();
                // this activity was added to that collector in onCreate.
                Intent intent = new Intent();
                intent.putExtra("chatWithJid",im);
                intent.setClass(ServiceInfo.this, ChatActivity.class);
                startActivity(intent);
                ActivityColleror.finishAll();
            }

        }
    };
    //打电话
    private void phonecall( TextView call2){
        // Without CALL_PHONE, this either opens this app's settings page (when the system says a
        // rationale should be shown) or requests the permission, and onRequestPermissionsResult
        // calls back here. With the permission, it opens the dialer prefilled with the text of the
        // given view.
        if (ContextCompat.checkSelfPermission(ServiceInfo.this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(ServiceInfo.this,
                    Manifest.permission.CALL_PHONE)) {
                Utils.showLongToast(MyApplication.getContext(),"请开启拨打电话权限");
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(localIntent);
                return;
            } else {
                ActivityCompat.requestPermissions(ServiceInfo.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        }
        else {
            Intent intent1 = new Intent("android.intent.action.DIAL");
            // The number is the view's displayed text, not the raw extra, so the caller chooses it
            // by passing phone or telephone.
            intent1.setData(Uri.parse("tel:" + call2.getText().toString()));
            startActivity(intent1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for this request code retries; a denial or an empty result array does
        // nothing. The view chosen matches the direct-dial row in the popup.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            phonecall(iscall ? phone : telephone);
        }
    }

    /**
     * Configures the popup and wires its content: the callback row (parent), the direct-dial row
     * (parent1), the cancel/close button bt3, and the status text, countdown and status image that
     * the other paths update.
     */
    public  void initPhoto() {
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup fills the screen, is not focusable, and outside touches do not dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(false);// 设置PopupWindow不可获得焦点
        pop.setOutsideTouchable(false);// 设置PopupWindow外部不可点击
        pop.setContentView(views);
        View parent=views.findViewById(R.id.item_popupwindows_camera);
        View parent1=views.findViewById(R.id.item_popupwindows_Photo);
        bt3=(Button) views.findViewById(R.id.item_popupwindows_cancel);
        tishizhong=(TextView)views.findViewById(R.id.tishizhong);
        hui=views.findViewById(R.id.huibodianhua);
        ximiande=views.findViewById(R.id.ximiande);
        TextView tv1=(TextView)views.findViewById(R.id.text);
        TextView tv2=(TextView)views.findViewById(R.id.text2);
        daojishi=(TextView)views.findViewById(R.id.daojishi);
        bohaoshibai=(ImageView)views.findViewById(R.id.imagebohao);
        Utils.setTVColor(tv1.getText().toString(),'回',':', Color.parseColor("#4794f2"),tv1);
        Utils.setTVColor(tv2.getText().toString(),'普',':', Color.parseColor("#4794f2"),tv2);
        final ImageView image=(ImageView)views.findViewById(R.id.image);
        View fengexian=views.findViewById(R.id.fengexian);
        // Without callback permission, the callback row, its tip icon and the divider are hidden,
        // leaving only direct dial.
        if (!ishasAuthority){
            parent.setVisibility(View.GONE);
             image.setVisibility(View.GONE);
            fengexian.setVisibility(View.GONE);
        }
        final View tishi=views.findViewById(R.id.tishi);
        ImageView image2=(ImageView)views.findViewById(R.id.image2);
        // image and image2 switch between the tip panel and the icon that reopens it.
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



//设置每个子布局的事件监听器
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts a callback: resets the count-up, shows hui and hides ximiande, then
                // builds the agentDial URL for the number chosen by iscall. Only the number is
                // URL-encoded, so a "+" becomes "%2B"; the other parameters are appended as they
                // are.
                x=0;
                hui.setVisibility(View.VISIBLE);
                ximiande.setVisibility(View.INVISIBLE);
                String calls ;
                if (iscall){

                   calls = APIddress.GONGDAN + APIddress.CALL + "action=agentDial&Source=0&Number=" + Uri.encode(telephone1)+"&UserName="+
                            LoginMessage.getInstance().username+"&PassPhrase="+ APIddress.PASSPHRASEMA +"&SupportID="+LoginMessage.getInstance().uid+"" +
                            "&VendorID="+LoginMessage.getInstance().companyid;
                }else{
                  calls = APIddress.GONGDAN + APIddress.CALL + "action=agentDial&Source=0&Number=" + Uri.encode(phone1)+"&UserName="+
                            LoginMessage.getInstance().username+"&PassPhrase="+ APIddress.PASSPHRASEMA +"&SupportID="+LoginMessage.getInstance().uid+"&VendorID="+LoginMessage.getInstance().companyid;
                }

                // The request runs on a background thread, and onPostExecute updates the popup on
                // the main thread.
                new AsyncTask<String,Void,String>(){

                    @Override
                    protected String doInBackground(String... strings) {
                        return InternetHelper.requestCall(calls);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // "statusCode" is tested first because it also contains "status";
                        // reversing the checks would send a success reply down the error branch.
                        if (s.contains("statusCode")){

                            // On success this shows the waiting message and starts the 16-second
                            // countdown. It also posts message 3 for three seconds later, which
                            // resets the popup to the dialing look, dismisses it and cancels the
                            // timer.
                            tishizhong.setText("请等待回拨电话");
                            bt3.setText("关闭");
                            timer.start();
                            handler.sendEmptyMessageDelayed(3,3000);

                        }else if (s.contains("status")){
                            JSONArray j = null;
                            String jString = "";
                            try {
                                // An error reply is expected to be a JSON array whose second
                                // element holds "status". Codes not listed below leave the popup
                                // as it is; a reply that does not parse shows the dial as failed.
                                j = new JSONArray(s);
                                JSONObject j2= new JSONObject(j.get(1).toString());
                                jString = j2.get("status").toString();

                                // Each listed code sets the failure image, its own message and the
                                // close label, and hides the countdown.
                                if (jString.equals("50002")){
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("电话号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                }else if (jString.equals("50004")){
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("主叫号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                }else if (jString.equals("50003")){
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("用户名没有调用的特权");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);

                                }else if (jString.equals("50001")){
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("系统用户信息为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);

                                }else if (jString.equals("50008")){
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
                        }else if(s.equals("100")){
                            bohaoshibai.setImageResource(R.mipmap.lianjiewangluo);
                            tishizhong.setText("请连接网络后拨打电话");
                            bt3.setText("关闭");
                            daojishi.setVisibility(View.GONE);
                        }

                    }
                }.execute();

            }
        });
        parent1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Direct dial closes the popup first, then dials the number chosen by iscall
                // through phonecall.
                pop.dismiss();
                ll_popup.clearAnimation();
                if (iscall){
                    phonecall(phone);
                }else {
                    phonecall(telephone);
                }

            }
        });//添加按键事件监听
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The label decides the action. With the hang-up label, a hangUp request is sent
                // for callid and its reply is ignored. Both branches then restore the popup to its
                // initial dialing look and dismiss it, so the next opening starts from that state.
                if (bt3.getText().equals("挂断")){
                String endcall =APIddress.GONGDAN+APIddress.CALL+"action=hangUp&Source=0&callid="+callid+"&UserName="+
                        LoginMessage.getInstance().username+"&PassPhrase="+APIddress.PASSPHRASEMA+"&SupportID="+LoginMessage.getInstance().uid+"&VendorID="+LoginMessage.getInstance().companyid;
                    new AsyncTask<String,String,String>(){
                        @Override
                        protected String doInBackground(String... strings) {
                            String requestCall = InternetHelper.requestCall(endcall);

                            return requestCall;
                        }
                        @Override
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

                }else {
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
        });//添加按键事件监听

    }
    /**
     * A 16-second countdown with one-second ticks. The first tick shows "15S", since for example
     * 15999 / 1000 = 15 in integer division.
     */
    CountDownTimer timer =new CountDownTimer(16000, 1000) {
        public void onTick(long millisUntilFinished) {

            daojishi.setText(millisUntilFinished/1000+"S");
        }
        // On expiry this shows the timeout state. It resets the text to "15S" for the next run
        // while leaving the countdown hidden.
        public void onFinish() {

            bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
            tishizhong.setText("呼叫超时");
            bt3.setText("关闭");
            daojishi.setVisibility(View.GONE);
            daojishi.setText("15S");
        }
    };
    /**
     * Created while the activity is constructed, so messages from the permission thread and
     * delayed posts run on the main thread. Message 1 counts up once a second by reposting itself,
     * 2 cancels the timer, 3 resets and dismisses the popup, and 4 rebuilds the views.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==1){
                daojishi.setText(x+"S");
                x++;
                handler.sendEmptyMessageDelayed(1,1000);
            }else if (msg.what==2){
                if(timer!=null){
                    timer.cancel();
                }
            }else if (msg.what==3){
                bt3.setText("取消");
                hui.setVisibility(View.GONE);
                tishizhong.setText("正在拨号...");
                daojishi.setText("15S");
                ximiande.setVisibility(View.VISIBLE);
                daojishi.setVisibility(View.VISIBLE);
                bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                pop.dismiss();
                ll_popup.clearAnimation();
                if(timer!=null){
                    timer.cancel();
                }
            }else if (msg.what==4){
                initView();
                setIntiView();
            }
            // Returning false lets Handler's own handleMessage run after this callback.
            return false;
        }
    });
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While bt3 shows the hang-up label, key presses bypass the activity's default key
        // handling, including Back.
        if (bt3 != null && bt3.getText().equals("挂断")) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Unregisters from both collectors and dismisses the popup so it does not outlive the
        // activity's window.
        ActivityColleror.removeActivity(this);
        ActivityColleror2.removeActivitymain(this);
        if (pop!=null){
            pop.dismiss();

        }

    }
    /**
     * Views inside the popup layout, found in initPhoto. The callback click shows hui and hides
     * ximiande, and the reset paths do the opposite.
     */
    View hui;
    View ximiande;
}
