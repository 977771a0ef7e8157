/*
 * Runs the quick-login screen, where a phone number and a text-message code obtain a trial
 * account, which is then logged in. The user first types a code matching the on-screen captcha
 * image; this starts a 60-second countdown and sends a code request on a worker thread. Confirming
 * sends the phone number, the typed code and the intent's contextId on another worker thread. Both
 * worker threads report back through EventBus to onReceiveMessage on the main thread. A successful
 * account result feeds login, which chains several network calls that fill LoginMessage,
 * CompanyService and SharedPreferences before initConnect.
 */
package com.example.administrator.bangya;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.ServiceData;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.equest_network.Custom_fields;
import com.example.administrator.bangya.equest_network.Service_Request;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.JsonTools;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.MyVolleyutils;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.aldaza.bangwoba.manager.GlobalManager;
import com.aldaza.bangwoba.utils.CodeUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own clicks and registers with EventBus for the whole life of the activity, so
 * events posted by its worker threads reach onReceiveMessage.
 */
public class FastLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText editTextForPhone;
    /**
     * Hash built in the first login callback and reused when building the login URL; it is also
     * copied into APIddress.PASSPHRASEMA for every later request.
     */
    String passPhrase = "";
    /**
     * URL-encoded user name, set in the first login callback; later stored as
     * LoginMessage.username and placed in the later request URLs.
     */
    String encode = "";
    /**
     * Taken from the launching intent in onCreate and sent with the account request; if it ends in
     * "0", the account result only opens the call dialog.
     */
    private String contextId;
    private ImageView digimage; //对话框的提示图标
    private ProgressBar digpro; //对话框显示进度条
    private TextView t2;
    MyVolley m_myvolley;
    MyVolleyutils myVolleyutils;
    private ServiceData serviceData;
    private AlertDialog dialog;
    private TextView sendVerification;
    private ImageView verificationImage;
    private EditText etInternetVerification;
    private EditText etLocalVerification;
    /**
     * Created again by each startTiming call; it stays null until the first code request, which is
     * why setstop and onDestroy check it first.
     */
    private Timer timer;
    /**
     * Closes the login progress dialog when a what == 1 message arrives; fail and tintDialog post
     * that message one second late so the text stays readable.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (dialog != null) {
                if (msg.what == 1) {
                    dialog.dismiss();
                }
            }
            return false;
        }
    });
    /**
     * Countdown value shown on the send button; handler counts it down and setstop resets it to
     * 60.
     */
    private int second = 60;
    /**
     * Receives the timer's once-per-second ticks on the main thread. For example, starting at 60
     * the label reads "60秒" and second becomes 59. After 60 ticks second is 0, so the 61st tick
     * cancels the timer, resets the label and makes the button clickable again.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                if (second == 0) {
                    timer.cancel();
                    second = 60;
                    sendVerification.setText("发送");
                    sendVerification.setClickable(true);
                } else {
                    sendVerification.setText(second + "秒");
                    second--;
                }
            }
            return false;
        }
    });

    @Override
    protected void initView() {

    }

    /**
     * Registers with EventBus before any click can start a worker thread, so no posted event is
     * lost. It also binds the three clickable views and shows the first captcha bitmap.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        contextId = getIntent().getStringExtra("contextId");
        setContentView(R.layout.activity_fast_login);
        // ServiceData must be initialized with the current LoginMessage user name before
        // getInstance is used; the instance is later passed to Service_Request during login.
        ServiceData.initializeInstance(this, LoginMessage.getInstance().username);
        serviceData = ServiceData.getInstance();
        TextView back = (TextView) findViewById(R.id.fast_login_back);
        editTextForPhone = (EditText) findViewById(R.id.fast_login_phone);
        TextView confirmVerification = (TextView) findViewById(R.id.comfirm_verification);
        verificationImage = (ImageView) findViewById(R.id.verification_image);
        etInternetVerification = (EditText) findViewById(R.id.fast_login_verification);
        etLocalVerification = (EditText) findViewById(R.id.input_local_verification);
        sendVerification = (TextView) findViewById(R.id.send_verification);
        back.setOnClickListener(this);
        sendVerification.setOnClickListener(this);
        confirmVerification.setOnClickListener(this);
        // CodeUtils keeps the code behind this bitmap; the send-code click compares the user's
        // input against CodeUtils.getCode.
        Bitmap bitmap = CodeUtils.getInstance().createBitmap();
        verificationImage.setImageBitmap(bitmap);
    }

    /**
     * Uses the same exit animation as the back button in onClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
    }

    /**
     * Unregisters from EventBus and stops the countdown so no event or tick reaches a destroyed
     * activity. Only handler's queue is cleared here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        // Drops any countdown tick already queued after the timer was cancelled.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles three views: back closes with the exit animation, confirm requests the trial
     * account, and send checks the captcha before asking for a text code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fast_login_back:
                finish();
                overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
                break;
            // Text is read on the main thread before the worker thread starts, because views must
            // not be touched from that thread.
            case R.id.comfirm_verification:
                final String phone = editTextForPhone.getText().toString();
                final String userInputVerification = etInternetVerification.getText().toString();
                // Network call runs off the main thread. A null result posts nothing, so the user
                // gets no feedback; otherwise a type 2 event carries the raw result to
                // onReceiveMessage.
                new Thread() {
                    @Override
                    public void run() {
                        String s = OkHttpHelper.getInstance().requestExperienceAccount(phone, userInputVerification, contextId);
                        if (s == null) {
                            return;
                        }
                        FastLoginActivityEvent event = new FastLoginActivityEvent();
                        event.setEventType(2);
                        event.setAccountResult(s);
                        EventBus.getDefault().post(event);
                    }
                }.start();
                break;
            // Only a matching captcha leads to a network request.
            case R.id.send_verification:
                final String sendPhone = editTextForPhone.getText().toString();
                String inputVerification = etLocalVerification.getText().toString();
                String trueCode = CodeUtils.getInstance().getCode();
                // Comparison ignores case, so "aB3d" matches a captcha of "AB3D". On a mismatch a
                // new captcha is drawn, so the old image cannot be tried again.
                if (!trueCode.equalsIgnoreCase(inputVerification)) {
                    Toast.makeText(FastLoginActivity.this, "验证码输入错误,请重新输入", Toast.LENGTH_SHORT).show();
                    Bitmap bitmap = CodeUtils.getInstance().createBitmap();
                    verificationImage.setImageBitmap(bitmap);
                } else {
                    // Countdown starts and the button is disabled before the request returns,
                    // which blocks repeat taps; setstop undoes both if the server rejects the
                    // request.
                    startTiming();
                    sendVerification.setClickable(false);
                    new Thread() {
                        @Override
                        public void run() {
                            String result = OkHttpHelper.getInstance().requestSendVerificationCode(sendPhone);
                            if (result == null) {
                                return;
                            }
                            FastLoginActivityEvent event = new FastLoginActivityEvent();
                            event.setEventType(1);
                            event.setSendResult(result);
                            EventBus.getDefault().post(event);
                        }
                    }.start();
                }
                break;
        }
    }

    /**
     * Bottom-sheet style dialog that cannot be dismissed by touching outside it. Confirm starts a
     * phone call, asking for permission first on Android M and later; either button closes the
     * dialog.
     */
    private void showCallCenterDialog() {
        View callCenter = LayoutInflater.from(this).inflate(R.layout.call_center_dialog, null);
        AlertDialog.Builder callCenterBuilder = new AlertDialog.Builder(this, R.style.MyDialog);
        callCenterBuilder.setView(callCenter);
        callCenterBuilder.setCancelable(false);
        final AlertDialog alertDialog = callCenterBuilder.create();
        Button confirmCall = (Button) callCenter.findViewById(R.id.confirm_call);
        final Button cancelCall = (Button) callCenter.findViewById(R.id.cancel_call);
        confirmCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android M, CALL_PHONE is a runtime permission, so the grant must be checked
                // before ACTION_CALL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCallPhonePermission();
                } else {
                    startCallPhone();
                }
                alertDialog.dismiss();
            }
        });
        cancelCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogBottom);
        }
        alertDialog.show();
    }

    /**
     * Request code 1 here must match the case handled in onRequestPermissionsResult; if the
     * permission is already granted, the call starts at once.
     */
    private void requestCallPhonePermission() {
        if (ActivityCompat.checkSelfPermission(FastLoginActivity.this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            startCallPhone();
        }
    }

    /**
     * Calls only when the first result is granted; an empty result array, which happens when the
     * request is cancelled, counts as refused and shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCallPhone();
                } else {
                    Toast.makeText(FastLoginActivity.this, "您拒绝了此权限，此功能无法使用", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_CALL dials directly with no dialer confirmation, so this is only reached after the
     * permission check on newer systems.
     */
    private void startCallPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-000-0000"));
        startActivity(intent);
    }

    /**
     * Runs on the main thread (ThreadMode.MAIN), so the toasts and view updates here are allowed
     * even though the events come from worker threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(FastLoginActivityEvent event) {
        int eventType = event.getEventType();
        switch (eventType) {
            // Type 1 is the text-code send result. "00" leaves the countdown running; "02" and
            // "03" stop it so the user can retry. Any other value does nothing.
            case 1:
                String sendResult = event.getSendResult();
                if (sendResult.equals("00")) {
                    Toast.makeText(FastLoginActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                } else if (sendResult.equals("02")) {
                    Toast.makeText(FastLoginActivity.this, "手机号为空或者手机号格式不对", Toast.LENGTH_SHORT).show();
                    setstop();
                } else if (sendResult.equals("03")) {
                    Toast.makeText(FastLoginActivity.this, "操作太频繁", Toast.LENGTH_SHORT).show();
                    setstop();
                }
                break;
            // Type 2 is the account result, split on ';' with the status at index 1. For example,
            // "x;00;{json}" gives code "00" and JSON at index 2.
            case 2:
                String accountResult = event.getAccountResult();
                String[] split = accountResult.split(";");
                String code = split[1];
                // This check comes before the status check, so a contextId ending in "0" always
                // opens the call dialog whatever code the server returned.
                if (contextId.endsWith("0")) {
                    showCallCenterDialog();
                } else if (code.equals("00")) {
                    try {
                        // On "00", the third field is JSON holding the trial account name and
                        // password, which are passed to login. A parse failure is only printed and
                        // nothing is shown.
                        JSONObject jsonObject = new JSONObject(split[2]);
                        String experienceName = jsonObject.getString("sPassportName");
                        String experiencePwd = jsonObject.getString("sPassportPwd");
                        System.out.println("experienceName " + experienceName);
                        login(experienceName, experiencePwd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code.equals("01")) {
                    Toast.makeText(FastLoginActivity.this, "PassPhrase错误", Toast.LENGTH_SHORT).show();
                    setstop();
                } else if (code.equals("02")) {
                    Toast.makeText(FastLoginActivity.this, "未获得参数或者参数不全", Toast.LENGTH_SHORT).show();
                    setstop();
                } else if (code.equals("03")) {
                    Toast.makeText(FastLoginActivity.this, "未找到服务商", Toast.LENGTH_SHORT).show();
                    setstop();
                } else if (code.equals("04")) {
                    Toast.makeText(FastLoginActivity.this, "未找到客服", Toast.LENGTH_SHORT).show();
                    setstop();
                } else if (code.equals("05")) {
                    Toast.makeText(FastLoginActivity.this, "信息存储失败", Toast.LENGTH_SHORT).show();
                    setstop();
                } else if (code.equals("06")) {
                    Toast.makeText(FastLoginActivity.this, "绑定客服失败", Toast.LENGTH_SHORT).show();
                    setstop();
                } else if (code.equals("07")) {
                    Toast.makeText(FastLoginActivity.this, "手机验证码错误", Toast.LENGTH_SHORT).show();
                    setstop();
                }
                break;
        }
    }

    /**
     * Chains these requests, each started from the previous one's callback: random value, login,
     * service list, custom fields, visit info, function switches. Any stage reporting "100" or
     * "-1" calls fail, which updates the progress dialog opened at the start.
     */
    private void login(final String userName, final String passWord) {
        tintDialog("登录中...", true);
        // Dialog is already shown, so fail can write the network error into it.
        if (!Utils.getNetworkState(this)){
            fail("网络异常");
            return;
        }
        // Both base addresses are overwritten globally before any URL in the chain is built; every
        // later request in this class reads them.
        APIddress.GONGDAN = "https://demo.example";
        APIddress.APIBASEURL = "https://demo.example";
        myVolleyutils = new MyVolleyutils();
        // 获取随机数，passphrase 的第一步
        m_myvolley = new MyVolley(APIddress.PASSPHRASE);
        // First callback receives the random value. "100" means a network error; otherwise only
        // the text after the last "APIResult;" is used.
        m_myvolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String result) {
                if (result.equals("100")) {
                    fail("网络异常");
                } else {
                    // Splitting on the marker and adding it back to the last piece discards
                    // anything the response held before the final "APIResult;".
                    String[] shuju = result.split("APIResult;");
                    String shuju2 = "APIResult;" + shuju[shuju.length - 1];
                    SharedPreferences sp_userinfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    // "APIResult;" is 10 characters, so substring(10, length - 1) also drops the
                    // final character. For example, "APIResult;abc;" gives "abc".
                    String vs = shuju2.substring(10, shuju2.length() - 1);
                    SharedPreferences.Editor editor = sp_userinfo.edit();
                    editor.putString("random", vs);
                    editor.commit();
                    encode = URLEncoder.encode(userName);
                    // passphrase 的第二步
                    passPhrase = DES.md5(vs + passWord);
                    // Passphrase is MD5 of the random value followed by the password. It is kept
                    // globally and in "logininfo", and the login GET below uses it with the
                    // URL-encoded name and the device token.
                    APIddress.PASSPHRASEMA = passPhrase;
                    SharedPreferences spm = MyApplication.getContext().getSharedPreferences("logininfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = spm.edit();
                    editor2.putString("passhrase", passPhrase);
                    editor2.commit();
                    String deviceToken = MyApplication.deviceToken;
                    String url = APIddress.GONGDAN + APIddress.LOGINGET + "mobileState=1&UserName=" + encode + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&deviceToken=" + deviceToken + "&deviceType=android";
                    myVolleyutils.requestGet(url);
                }
            }
        });
        // Second callback handles the login response. The login GET is only issued from inside the
        // first callback, after the passphrase exists.
        myVolleyutils.setM_ReturnShuJu(new MyVolleyutils.ReturnShuJu() {
            @Override
            public void shuju(String result) {
                if (result.equals("100")) {
                    fail("网络异常");
                } else {
                    // Uses the same last-marker rebuild as the first callback; the rebuilt string,
                    // lonin, is saved to "logininfo" under "login" once the later steps succeed.
                    String[] strings = result.split("APIResult;");
                    String lonin = "APIResult;" + strings[strings.length - 1];
                    String[] arr = lonin.split(";");
                    // On "00" the ';' fields at indexes 2 to 18 fill LoginMessage in a fixed
                    // order, so a response with fewer fields would throw at the first missing
                    // index.
                    if (arr[1].equals("00")) {
                        SharedPreferences user = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor usereditor = user.edit();
                        usereditor.putString("userName", userName);
                        usereditor.putString("password", passWord);
                        usereditor.putString("isfastlogin","yes");
                        // 登录成功后存储用户信息
                        LoginMessage m_LoginMessage = LoginMessage.getInstance();
                        // Company and service ids are also kept in "userInfo" (as agentId and
                        // serviceId) in the same commit as the name and password.
                        m_LoginMessage.companyid = arr[2]; //当前账户的服务商编号
                        m_LoginMessage.company_login_name = arr[3];// 当前服务商名称
                        m_LoginMessage.uid = arr[4]; // 当前服务商的客服编号
                        usereditor.putString("agentId", m_LoginMessage.companyid);
                        usereditor.putString("serviceId", m_LoginMessage.uid);
                        try {
                            // Company and agent names are Base64 text decoded as GBK; if decoding
                            // throws, both may keep their old values while the login continues.
                            m_LoginMessage.company_name = BASE64.base64Decode(arr[5], "GBK");// 公司名称BASE64
                            m_LoginMessage.real_name = BASE64.base64Decode(arr[7], "GBK");// 客服姓名
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Work number, phone and mobile fields are decoded with the one-argument
                        // base64Decode, not the GBK form used above.
                        m_LoginMessage.number = BASE64.base64Decode(arr[6]);// 工号
                        System.out.println("m_LoginMessage " + m_LoginMessage.number);
                        usereditor.putString("workorder", m_LoginMessage.number);
                        m_LoginMessage.phone_num = BASE64.base64Decode(arr[8]);// 电话
                        m_LoginMessage.moible = BASE64.base64Decode(arr[9]);// 手机
                        m_LoginMessage.good_score = arr[10];
                        m_LoginMessage.mid_score = arr[11];
                        m_LoginMessage.bad_score = arr[12];
                        m_LoginMessage.picture = arr[13];// 头像名称
                        m_LoginMessage.picture_url = arr[14];// 头像地址
                        m_LoginMessage.vip_grade = arr[15];// 会员等级
                        m_LoginMessage.limit_connect = arr[16];
                        m_LoginMessage.administrator = arr[17];// 是否管理员权限
                        // Username here is the URL-encoded form, not the raw name, so it can go
                        // straight into the later query strings.
                        m_LoginMessage.username = encode;
                        m_LoginMessage.pattern = arr[18];
                        usereditor.commit();//提交用户密码账号信息
                        // 获取安维客服列表
                        new Service_Request(MyApplication.getContext(), APIddress.GONGDAN + APIddress.REQUESTINTERFACESERVICE + "VendorID=" + m_LoginMessage.companyid
                                + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + m_LoginMessage.username, serviceData).setRequest_service(new Service_Request.Request_service() {
                            // Service_Request fills serviceData; "-1" stops the chain with a
                            // network error, otherwise the custom-field request follows.
                            @Override
                            public void request(String result) {
                                if (result.equals("-1")) {
                                    // 网络异常
                                    fail("网络异常");
                                } else {
                                    // 获取自定义列表和是否拆分
                                    String url = APIddress.GONGDAN + APIddress.GETVISISTASK + "VendorID=" + m_LoginMessage.companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + m_LoginMessage.username + "&SupportID=" + m_LoginMessage.uid;
                                    // Custom_fields loads the custom field list; "-1" stops the
                                    // chain, otherwise the visit-info request follows using the
                                    // ids just stored in LoginMessage.
                                    new Custom_fields(MyApplication.getContext(), url).setRequest_custom(new Custom_fields.Request_custom() {
                                        @Override
                                        public void request(String result) {
                                            if (result.equals("-1")) {
                                                fail("网络异常");
                                            } else {
                                                // 获取上工门信息
                                                String url = APIddress.GONGDAN + APIddress.GETVISITTASKINOF + "VendorID=" + LoginMessage.getInstance().companyid + "&PassPhrase=" +
                                                        APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username + "&SupportID=" + LoginMessage.getInstance().uid;
                                                // Listener is attached right after requestGet, so it
                                                // relies on the response arriving asynchronously.
                                                final MyVolleyutils myvolleyutils1 = new MyVolleyutils();
                                                myvolleyutils1.requestGet(url);
                                                myvolleyutils1.setM_ReturnShuJu(new MyVolleyutils.ReturnShuJu() {
                                                    @Override
                                                    public void shuju(String result) {
                                                        String[] strings = result.split("APIResult;");
                                                        String visitInfo = "APIResult;" + strings[strings.length - 1];
                                                        String[] arr = visitInfo.split(";");
                                                        // "100" marks a network error; otherwise status "00"
                                                        // is required or the dialog shows a parameter error.
                                                        if (result.equals("100")) {
                                                            fail("网络异常");
                                                        } else {
                                                            if (arr[1].equals("00")) {
                                                                // "APIResult;00;" is 13 characters, so substring(13,
                                                                // length - 1) keeps only the payload without the
                                                                // trailing character. That payload is cached under
                                                                // "TheDoor" and parsed into provinces and cities.
                                                                String shuju5 = visitInfo.substring(13, visitInfo.length() - 1);
                                                                SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("TheDoor", Context.MODE_PRIVATE);
                                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                                editor.putString("value", shuju5);
                                                                editor.commit();
                                                                CompanyService.provinceAndCity = JsonUtil.parser(shuju5, ProvinceAndCity.class);
                                                                // 保存类型为1的自定义字段选项
                                                                for (int j = 0; j < CompanyService.allInfo.FreeColumn.size(); j++) {
                                                                    // For each custom column of type "1", its options
                                                                    // are read from the same payload and stored in
                                                                    // CompanyService.customfields under the column name,
                                                                    // replacing any earlier entry with that name.
                                                                    if (CompanyService.allInfo.FreeColumn.get(j).columnType.equals("1")) {
                                                                        Map<String, String> map1 = JsonTools.getPersons(CompanyService.allInfo.FreeColumn.get(j).columnName, shuju5);
                                                                        CompanyService.customfields.put(CompanyService.allInfo.FreeColumn.get(j).columnName, map1);
                                                                    }
                                                                }
                                                                // Cached order and work data from a previous session
                                                                // is cleared before the new login string is saved.
                                                                removeSharons();
                                                                SharedPreferences sp = MyApplication.getContext().getSharedPreferences("logininfo", Context.MODE_PRIVATE);
                                                                SharedPreferences.Editor editor2 = sp.edit();
                                                                editor2.putString("login", lonin);
                                                                editor2.commit();
                                                                //获取子账户功能开关的接口
                                                                MyVolleyutils myVolleyUtil1 = new MyVolleyutils();
                                                                // Requests the sub-account function switches; the
                                                                // result is handled in the listener below.
                                                                myVolleyUtil1.requestGet(APIddress.GONGDAN + APIddress.FUNCTIONSWITCH + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&VendorID=" + LoginMessage.getInstance().companyid);
                                                                myVolleyUtil1.setM_ReturnShuJu(new MyVolleyutils.ReturnShuJu() {
                                                                    @Override
                                                                    public void shuju(String result) {
                                                                        String[] strings = result.split("APIResult;");
                                                                        String re = "APIResult;" + strings[strings.length - 1];
                                                                        String[] arr = re.split(";");
                                                                        if (arr[1].equals("00")) {
                                                                            // Same 13-character prefix rule as the visit info;
                                                                            // the decoded switches are only stored when the
                                                                            // status is "00".
                                                                            String shuju2 = re.substring(13, re.length() - 1);
                                                                            CompanyService.function = BASE64.base64Decode(shuju2);
                                                                        }
                                                                        // Called on both success and failure of the switch
                                                                        // request, so the switches do not block entry after
                                                                        // login.
                                                                        initConnect();
                                                                    }
                                                                });
                                                            } else {
                                                                fail("参数错误");
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else if (arr[1].equals("06")) {
                        // Expired or wrong-credential responses also reset the countdown through
                        // setstop.
                        fail("账号已过期");
                        setstop();
                    } else if (arr[1].equals("02")) {
                        fail("账号或密码错误");
                        setstop();
                    } else {
                        // Other codes show the server's third field, if it is present, as the
                        // error text.
                        if (arr.length > 2){
                            fail(arr[2].toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the modal progress dialog and keeps its icon, progress bar and text in fields for
     * fail to change. With yes false it shows the icon at once and closes after one second.
     */
    private void tintDialog(String json, boolean yes) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(this).setView(layout).show();
        Window window = dialog.getWindow();
        // 获得窗口句柄
        WindowManager m = getWindowManager();
        Display defaultDisplay = m.getDefaultDisplay();// 获取屏幕宽、高用
        // 设置属性
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 42% of the screen width, truncated: a 1080-pixel-wide screen gives 453.
        params.width = (int) (defaultDisplay.getWidth() * 0.42);
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.dialog_two);
        t2 = (TextView) layout.findViewById(R.id.text2);
        digimage = (ImageView) layout.findViewById(R.id.imageto);
        digpro = (ProgressBar) layout.findViewById(R.id.reg_req_code_gif_view);
        // Here only true is passed, so the spinner shows until fail or another step changes the
        // dialog.
        if (!yes) {
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            // 取消dialog
            m_handler.sendEmptyMessageDelayed(1, 1000);
        }
        t2.setText(json);
    }

    /**
     * Needs tintDialog to have run first, since it uses the views found there. It swaps the
     * spinner for the icon, shows the message and closes the dialog one second later through
     * m_handler.
     */
    private void fail(String result){
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(result);
        m_handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void initConnect() {
        GlobalManager.initGlobalVariableFirstLogin(this);
    }

    /**
     * Clears all keys in each of these seven preference files; the files themselves remain.
     */
    private void removeSharons() {
        removeShar("count");
        removeShar("dingdan");
        removeShar("workcount");
        removeShar("workhongdan");
        removeShar("WorkOrderList");
        removeShar("workitems");
        removeShar("workinfocount");
    }

    /**
     * commit writes synchronously, so the data is gone before the login string is saved
     * afterwards.
     */
    private void removeShar(String name) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(
                name, Context.MODE_PRIVATE);
        SharedPreferences.Editor se = sp.edit();
        se.clear();
        se.commit();
    }

    /**
     * Each tick goes through handler, because the TimerTask runs on the Timer thread and cannot
     * touch views.
     */
    private void startTiming() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // First tick has no delay, so the label changes to "60秒" at once and then every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Returns the send button to its idle state after a failed send or a failed account request,
     * so a new code can be requested without waiting out the countdown.
     */
    private void setstop() {
        // 未发送过验证码时计时器尚未创建
        if (timer != null) {
            timer.cancel();
        }
        sendVerification.setText("发送");
        second = 60;
        sendVerification.setClickable(true);
    }

}
