/*
 * Signs a user in and prepares the session before opening the main screen; a saved account signs
 * in automatically, otherwise the user types one in. Each login first requests a random value. It
 * hashes that value with the password to get a passphrase, then sends the login request. On
 * success it makes a fixed chain of follow-up requests: visit-task data, region and custom-field
 * data, feature switches, role permissions, a custom menu and chat-module permissions. Each
 * callback starts the next request, so the order is set by nesting. Results are stored in
 * SharedPreferences files and in static holders such as LoginMessage, CompanyService,
 * Role_authority and APIddress. A Handler message then opens MainActivity. Any failure rewrites
 * the current status dialog through fail.
 */
package com.example.administrator.bangya.bootpage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.database.ServiceData;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.equest_network.Custom_fields;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.JsonTools;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.MyVolleyutils;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.aldaza.bangwoba.bean.AuthorityItem;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.RequestManager;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the login form, the status dialog and the whole request chain; it registers
 * itself with ActivityColleror while alive.
 */
public class Login extends AppCompatActivity {
    private ImageView delete;
    /**
     * Holds the passphrase built as md5(random + password) in the first callback; it is then
     * copied to APIddress.PASSPHRASEMA and to the "logininfo" preferences.
     */
    String s = "";
    private TextView log_but;
    private EditText username;
    private EditText password;
    private AlertDialog dialog;
    private ProgressBar digpro;
    private ImageView digimage;
    private TextView t2;
    private View queding;
    private CheckBox lookpass;
    MyVolley m_myvolley;
    /**
     * URL-encoded user name set in the first callback; it is sent as UserName in the login request
     * and becomes LoginMessage.username on success.
     */
    String encode = "";
    /**
     * Receives every top-level key of the login response JSON as a string. The map is a field and
     * is never cleared, so a repeated login overwrites keys but keeps any key the new response
     * lacks.
     */
    public Map<String,String> map = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(Login.this);
        StatusBarUtil.StatusBarLightMode(Login.this);
        setContentView(R.layout.activity_login);
        // Registered here and removed again in onDestroy, so the collector only holds this
        // activity while it exists.
        ActivityColleror.addlogin(Login.this);
        // Runs before init, because init may start an automatic login at once; it uses whatever
        // user name LoginMessage holds at that moment.
        ServiceData.initializeInstance(this, LoginMessage.getInstance().username);
        // init must follow setContentView because it looks up views; nameset must follow init
        // because its watcher uses the username and delete views that init assigns.
        init();
        nameset();
    }

    /**
     * Keeps the clear icon in step with the account field: it is visible while the field has any
     * text and gone when it is empty.
     */
    private void nameset() {
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.print("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // username.length() is read rather than the callback's CharSequence; both give the
                // field's current text length.
                if (username.length() != 0) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.print("");
            }
        });
    }

    /**
     * Binds the views and listeners, then chooses the start mode. If "userInfo" holds a name and a
     * password and isfastlogin is not "yes", it signs in at once with mode 1. Otherwise it only
     * fills in the last typed values kept in "userpwd".
     */
    private void init() {
        delete = (ImageView) findViewById(R.id.delete);
        log_but = (TextView) findViewById(R.id.login_btn);
        username = (EditText) findViewById(R.id.inportaccount);
        password = (EditText) findViewById(R.id.inportpassword);
        lookpass = (CheckBox) findViewById(R.id.lookpass);
        // A checked box sets the masking transformation and an unchecked box shows the password in
        // plain text, so the box starts unchecked in the layout for the text to be visible.
        lookpass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        // The quick-experience link opens Main6Activity with the enter animation and keeps this
        // screen in the back stack.
        TextView view = (TextView) findViewById(R.id.fast_experience);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this,Main6Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_in,R.anim.enter_out);
            }
        });
        // The clear icon and the login button share one listener, which tells them apart by view
        // id.
        delete.setOnClickListener(onClick);
        log_but.setOnClickListener(onClick);
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String username_ = sharedPreferences.getString("userName", "");
        String password_ = sharedPreferences.getString("password", "");
        String isfastlogin = sharedPreferences.getString("isfastlogin", "");
        // Example: userName "amy", password "pw" and isfastlogin "" start an auto-login. The same
        // values with isfastlogin "yes" only prefill the form from "userpwd".
        if (!isfastlogin.equals("yes") && !username_.equals("") && !password_.equals("")) {
            password.setText(password_);
            username.setText(username_);
            login(1);
        } else {
            // "userpwd" is written on every manual login attempt before the server answers. It can
            // therefore hold values that never signed in, unlike "userInfo", which is only written
            // after a successful login.
            SharedPreferences preferences = getSharedPreferences("userpwd", Context.MODE_PRIVATE);
            String user = preferences.getString("user", "");
            String pwd = preferences.getString("pwd", "");
            if (!user.equals("")) {
                username.setText(user);
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
            if (!pwd.equals("")) {
                password.setText(pwd);
            }
        }
    }

    /**
     * Handles both the clear icon and the login button. The clear icon empties both fields. The
     * login button checks that neither field is empty, stores the typed values in "userpwd" and
     * starts a manual login with mode 2.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (delete.getId() == v.getId()) {
                username.setText("");
                password.setText("");
            } else {
                String to_user = username.getText().toString();
                String to_pwd = password.getText().toString();
                // The empty checks run in order, so an empty account shows only the account
                // message even when the password is also empty; these dialogs close themselves
                // after one second.
                if (to_user.equals("")) {
                    tintDialog("账号不能为空...", false);
                } else if (to_pwd.equals("")) {
                    tintDialog("密码不能为空...", false);
                } else {
                    SharedPreferences.Editor edit = getSharedPreferences("userpwd", Context.MODE_PRIVATE).edit();
                    edit.putString("user", to_user);
                    edit.putString("pwd", to_pwd);
                    edit.commit();
                    login(2);
                }
            }
        }
    };

    /**
     * Sends the login request and delivers its result to the second callback in login; onDestroy
     * sets it to null.
     */
    MyVolleyutils myVolleyutils;

    /**
     * 调用接口登陆
     */
    private void login(final int x) {
        // x selects where credentials come from: 2 uses the text fields, and any other value (1
        // from init) uses the name and password saved in "userInfo". The progress dialog opens
        // first, so fail always has views to update, including when there is no network.
        tintDialog("登录中...", true);
        // With no network it shows the error and returns before any request object is created.
        if (!Utils.getNetworkState(Login.this)) {
            fail("网络异常");
            return;
        }
        myVolleyutils = new MyVolleyutils();
        // The first request fetches the random value that is hashed with the password; its
        // callback builds and sends the login request.
        m_myvolley = new MyVolley(APIddress.PASSPHRASE);
        m_myvolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String result) {
                System.out.println("调用bianba");
                // "100" and an empty string are treated the same as null, as a network failure.
                if (result != null && !result.equals("100") && !result.equals("")) {
                    // Splitting on the marker and taking the last piece drops anything before the
                    // final "APIResult;". The marker is then added back so that later index
                    // arithmetic can count on it.
                    String[] s = result.split("APIResult;");
                    String r = "APIResult;" + s[s.length - 1];
                    SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    // "APIResult;" is 10 characters, so substring(10, length - 1) removes the
                    // marker and the final character. For r = "APIResult;abcd!" random is "abcd".
                    // The value is also saved in "userInfo" as "random".
                    String random = r.substring(10, r.length() - 1);
                    SharedPreferences.Editor edit = userInfo.edit();
                    edit.putString("random", random);
                    edit.commit();
                    String passmd5;
                    String name1;
                    String pass_server;
                    // In manual mode the name and password come from the fields. The name is
                    // trimmed before encoding, but the password is hashed exactly as typed.
                    if (x == 2) {
                        passmd5 = DES.md5(random + password.getText().toString());
                        Login.this.s = passmd5;
                        encode = URLEncoder.encode(username.getText().toString().trim());
                        name1 = encode;
                        pass_server = password.getText().toString();
                        Constant.PASS_WORD = pass_server;
                        Constant.USER_NAME = name1;
                    } else {
                        name1 = userInfo.getString("userName", "");
                        pass_server = userInfo.getString("password", "");
                        Constant.PASS_WORD = pass_server;
                        Constant.USER_NAME = name1;
                        Login.this.s = DES.md5(random + pass_server);
                        encode = URLEncoder.encode(name1);
                    }
                    // Every later request in the chain reads the passphrase from this static field
                    // instead of from s.
                    APIddress.PASSPHRASEMA = Login.this.s;
                    SharedPreferences.Editor edit1 = MyApplication.getContext().getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit();
                    edit1.putString("passhrase", Login.this.s);
                    edit1.commit();
                    // The device token, brand, model and OS release go into the login query. Only
                    // the model is URL-encoded here.
                    String token = MyApplication.deviceToken;
                    String api = APIddress.GONGDAN + APIddress.LOGIN + "mobileState=1&UserName=" + encode + "&PassPhrase="
                            + APIddress.PASSPHRASEMA + "&deviceToken=" + token + "&deviceType=android&phone_brand="
                            + Build.BRAND + "&model=" + URLEncoder.encode(Build.MODEL) + "&release=" + Build.VERSION.RELEASE;
                    myVolleyutils.requestGet(api);
                } else {
                    fail("网络异常");
                }
            }
        });
        // Handles the login reply. The status code is the second ";" field, and for code "00" the
        // third field is the account JSON. Example: "APIResult;00;{...}" succeeds, while
        // "APIResult;02" reports a wrong account or password.
        myVolleyutils.setM_ReturnShuJu(new MyVolleyutils.ReturnShuJu() {
            @Override
            public void shuju(String result) {
                System.out.println("调用登录");
                if (result != null && !result.equals("100") && !result.equals("")) {
                    String[] s = result.split("APIResult;");
                    final String lonin = "APIResult;" + s[s.length - 1];
                    // For "APIResult;00;{...}" split gives ["APIResult", "00", "{...}"], so num[1]
                    // is the status and num[2] is the payload.
                    String[] num = lonin.split("\\;");
                    if (num[1].equals("00")) {
                        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit1 = sharedPreferences.edit();
                        // Only a manual login saves its credentials to "userInfo" and resets
                        // isfastlogin, which is what later allows auto-login from init. An
                        // auto-login leaves those entries as they were.
                        if (x == 2) {
                            edit1.putString("userName", username.getText().toString().trim());
                            edit1.putString("password", password.getText().toString());
                            edit1.putString("isfastlogin", "");
                        }
                        LoginMessage messages = LoginMessage.getInstance();
                        // If the JSON cannot be parsed, the error is only printed and the code
                        // goes on with whatever the map already holds.
                        try {
                            JSONObject jsonObject = new JSONObject(num[2]);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String next = iterator.next();
                                String value = jsonObject.get(next).toString();
                                map.put(next, value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // aId, aPassportName and sId are copied as they are; later requests send
                        // companyid as VendorID and uid as SupportID or sId.
                        messages.companyid = map.get("aId");
                        messages.company_login_name = map.get("aPassportName");
                        messages.uid = map.get("sId");
                        // Company and real names are Base64 text decoded with the GBK charset, and
                        // a decoding error leaves the old values. The fields that follow use the
                        // single-argument decode instead.
                        try {
                            messages.company_name = BASE64.base64Decode(map.get("companyName"), "GBK");
                            messages.real_name = BASE64.base64Decode(map.get("realName"), "GBK");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        messages.number = BASE64.base64Decode(map.get("sNum"));
                        System.out.println("m_LoginMessage " + messages.number);
                        messages.phone_num = BASE64.base64Decode(map.get("phone"));
                        messages.moible = BASE64.base64Decode(map.get("mobile"));
                        messages.good_score = map.get("goodCustScore");
                        messages.mid_score = map.get("midCustScore");
                        messages.bad_score = map.get("badCustScore");
                        messages.picture = map.get("picTime");
                        messages.picture_url = map.get("url");
                        messages.vip_grade = map.get("vipStat");
                        messages.limit_connect = map.get("set_unconnect");
                        messages.administrator = map.get("isAdmin");
                        messages.pattern = map.get("userMode");
                        // The URL-encoded name, not the raw one, is stored as the session user
                        // name and reused as UserName in every later request.
                        messages.username = encode;
                        messages.secretStatus = map.get("secretStatus");
                        edit1.putString("workorder", messages.number);
                        edit1.putString("loginapi", result);
                        edit1.putString("agentId", messages.companyid);
                        edit1.putString("serviceId", messages.uid);
                        edit1.putString("pattern", messages.pattern);
                        edit1.putString("real_name", messages.real_name);
                        edit1.putString("secretStatus", messages.secretStatus);
                        edit1.commit();
                        // The account fields and the full login reply are saved to "userInfo"
                        // above, and only then does the visit-task request start through
                        // Custom_fields.
                        String api = APIddress.APIBASEURL + APIddress.GETVISISTASK + "VendorID=" + messages.companyid + "&PassPhrase="
                                + APIddress.PASSPHRASEMA + "&UserName=" + messages.username + "&SupportID=" + messages.uid;
                        new Custom_fields(MyApplication.getContext(), api).setRequest_custom(new Custom_fields.Request_custom() {
                            @Override
                            public void request(String reString) {
                                System.out.println("不知道调用啥");
                                // Custom_fields reports a failure as "-1"; any other reply moves
                                // on to the region and custom-field request.
                                if (reString.equals("-1")) {
                                    fail("网络异常");
                                } else {
                                    // This request reads its ids from the LoginMessage singleton,
                                    // which was filled in above.
                                    String api = APIddress.APIBASEURL + APIddress.GETVISITTASKINOF + "VendorID=" + LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username + "&SupportID=" + LoginMessage.getInstance().uid;
                                    MyVolleyutils myVolleyutils = new MyVolleyutils();
                                    myVolleyutils.requestGet(api);
                                    myVolleyutils.setM_ReturnShuJu(new MyVolleyutils.ReturnShuJu() {
                                        @Override
                                        public void shuju(String result) {
                                            System.out.println("不知道调用啥2");
                                            String[] s = result.split("APIResult;");
                                            String r = "APIResult;" + s[s.length - 1];
                                            String[] num = r.split("\\;");
                                            if (result != null && !result.equals("") && !result.equals("100")) {
                                                if (num[1].equals("00")) {
                                                    // "APIResult;00;" is 13 characters, so substring(13,
                                                    // length - 1) keeps only the payload without its
                                                    // final character. The same slice is used for every
                                                    // later "00" reply.
                                                    String varlues1 = r.substring(13, r.length() - 1);
                                                    SharedPreferences.Editor edit1 = MyApplication.getContext().getSharedPreferences("TheDoor", Context.MODE_PRIVATE).edit();
                                                    edit1.putString("value", varlues1);
                                                    edit1.commit();
                                                    // The payload is saved under "TheDoor"/"value" and
                                                    // also parsed into the static region holder.
                                                    CompanyService.provinceAndCity = JsonUtil.parser(varlues1,ProvinceAndCity.class);
                                                    // Only free columns whose columnType is "1" get an
                                                    // entry. JsonTools.getPersons builds its map from
                                                    // this payload under the column name, replacing any
                                                    // earlier map with that name.
                                                    for (int i = 0; i < CompanyService.allInfo.FreeColumn.size(); i++) {
                                                        if (CompanyService.allInfo.FreeColumn.get(i).columnType.equals("1")) {
                                                            Map<String, String> stringStringMap = JsonTools.getPersons(CompanyService.allInfo.FreeColumn.get(i).columnName, varlues1);
                                                            CompanyService.customfields.put(CompanyService.allInfo.FreeColumn.get(i).columnName, stringStringMap);
                                                        }
                                                    }
                                                    // Clears the cached preference files only after the
                                                    // new session data has arrived, then saves the login
                                                    // reply under "logininfo"/"login".
                                                    removeSharons();
                                                    SharedPreferences.Editor edit2 = MyApplication.getContext().getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit();
                                                    edit2.putString("login", lonin);
                                                    edit2.commit();
                                                    MyVolleyutils myVolleyutils1 = new MyVolleyutils();
                                                    // Requests the feature switches. Its reply is stored
                                                    // raw as "loginfunc" and Base64-decoded into
                                                    // CompanyService.function.
                                                    myVolleyutils1.requestGet(APIddress.APIBASEURL + APIddress.FUNCTIONSWITCH + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&VendorID=" + LoginMessage.getInstance().companyid);
                                                    myVolleyutils1.setM_ReturnShuJu(new MyVolleyutils.ReturnShuJu() {
                                                        @Override
                                                        public void shuju(String result) {
                                                            System.out.println("不知道调用啥4");
                                                            if (result != null && !result.equals("") && !result.equals("100")) {
                                                                String[] s = result.split("APIResult;");
                                                                String r = "APIResult;" + s[s.length - 1];
                                                                String[] num = r.split("\\;");
                                                                if (num[1].equals("00")) {
                                                                    // The raw text is saved before decoding, so the
                                                                    // stored value stays encoded.
                                                                    String varlues2 = r.substring(13, r.length() - 1);
                                                                    SharedPreferences.Editor edit2 = getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                                                    edit2.putString("loginfunc", varlues2);
                                                                    edit2.commit();
                                                                    String s1 = BASE64.base64Decode(varlues2);
                                                                    CompanyService.function = s1;
                                                                }
                                                                // The role request is sent for any valid reply,
                                                                // whether or not its status was "00", so a failed
                                                                // switch lookup does not stop the login.
                                                                MyVolleyutils myVolleyutils2 = new MyVolleyutils();
                                                                myVolleyutils2.requestGet(APIddress.APIBASEURL + APIddress.GETROLEINFO + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&VendorID=" + LoginMessage.getInstance().companyid + "&sId=" + LoginMessage.getInstance().uid);
                                                                myVolleyutils2.setM_ReturnShuJu(new MyVolleyutils.ReturnShuJu() {
                                                                    @Override
                                                                    public void shuju(String result) {
                                                                        System.out.println("不知道调用啥5");
                                                                        if (result != null && !result.equals("") && !result.equals("100")) {
                                                                            String[] s = result.split("APIResult;");
                                                                            String r = "APIResult;" + s[s.length - 1];
                                                                            String[] num = r.split("\\;");
                                                                            if (num[1].equals("00")) {
                                                                                // The role payload is always saved as "logincet".
                                                                                // Its form decides which of the two branches below
                                                                                // fills Role_authority.
                                                                                String values3 = r.substring(13, r.length() - 1);
                                                                                final SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                                                                SharedPreferences.Editor edit3 = sharedPreferences.edit();
                                                                                edit3.putString("logincet", values3);
                                                                                final Role_authority r_a = Role_authority.getInstance();
                                                                                // Contains "role": role is "1" with admin "1" when
                                                                                // the text also has "admin" or "primary-user".
                                                                                // Without either word both are "0". Example: a
                                                                                // payload containing "role" and "admin" gives role
                                                                                // "1" and admin "1".
                                                                                if (values3.contains("role")) {
                                                                                    r_a.role = "1";
                                                                                    if (!values3.contains("admin") && !values3.contains("primary-user")) {
                                                                                        r_a.role = "0";
                                                                                        r_a.admin = "0";
                                                                                    } else {
                                                                                        r_a.admin = "1";
                                                                                    }
                                                                                    edit3.putString("admin", r_a.admin);
                                                                                    edit3.putString("role", r_a.role);
                                                                                } else {
                                                                                    // Payloads without "role" are read as JSON with
                                                                                    // fixed permission keys copied into Role_authority
                                                                                    // and "userInfo", and role "0". If any key is
                                                                                    // missing, the JSONException stops the copying at
                                                                                    // that key, and the values copied so far are still
                                                                                    // committed.
                                                                                    JSONObject jsonObject = null;
                                                                                    {
                                                                                        try {
                                                                                            jsonObject = new JSONObject(values3);
                                                                                            r_a.wholeInfo = jsonObject.get("01030201").toString();
                                                                                            r_a.addCustomer = jsonObject.get("01030202").toString();
                                                                                            r_a.lookApwesonInfo = jsonObject.get("01030501").toString();
                                                                                            r_a.lookGroup = jsonObject.get("01030401").toString();
                                                                                            r_a.editWholeInfo = jsonObject.get("01030205").toString();
                                                                                            r_a.editAperson = jsonObject.get("01030502").toString();
                                                                                            r_a.editGroup = jsonObject.get("01030402").toString();
                                                                                            edit3.putString("wholeInfo", r_a.wholeInfo);
                                                                                            edit3.putString("addCustomer", r_a.addCustomer);
                                                                                            edit3.putString("lookApwesonInfo", r_a.lookApwesonInfo);
                                                                                            edit3.putString("lookGroup", r_a.lookGroup);
                                                                                            edit3.putString("editWholeInfo", r_a.editWholeInfo);
                                                                                            edit3.putString("editAperson", r_a.editAperson);
                                                                                            edit3.putString("editGroup", r_a.editGroup);
                                                                                            edit3.putString("role", "0");
                                                                                        } catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }
                                                                                }
                                                                                // One commit stores all the role entries, then the
                                                                                // custom-menu request starts.
                                                                                edit3.commit();
                                                                                // Requests the custom menu and saves its payload as
                                                                                // "custmenu" on a "00" reply.
                                                                                MyVolleyutils myVolleyutils3 = new MyVolleyutils();
                                                                                myVolleyutils3.requestGet(APIddress.APIBASEURL + APIddress.GETCUTS + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&VendorID=" + LoginMessage.getInstance().companyid + "&sId=" + LoginMessage.getInstance().uid);
                                                                                myVolleyutils3.setM_ReturnShuJu(new MyVolleyutils.ReturnShuJu() {
                                                                                    @Override
                                                                                    public void shuju(String result) {
                                                                                        System.out.println("不知道调用啥6");
                                                                                        // This step never fails the login: any reply,
                                                                                        // including an invalid one, goes on to the
                                                                                        // permission thread.
                                                                                        if (result != null && !result.equals("") && !result.equals("100")) {
                                                                                            String[] s = result.split("APIResult;");
                                                                                            String r = "APIResult;" + s[s.length - 1];
                                                                                            String[] num = r.split("\\;");
                                                                                            if (num[1].equals("00")) {
                                                                                                String substring = r.substring(13, r.length() - 1);
                                                                                                SharedPreferences.Editor edit3 = getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit();
                                                                                                edit3.putString("custmenu", substring);
                                                                                                edit3.commit();
                                                                                            }
                                                                                        }
                                                                                        // Runs on a new thread because getIMAuthority is
                                                                                        // called directly here rather than through a
                                                                                        // callback. The thread then returns to the main
                                                                                        // thread through m_handler.
                                                                                        new Thread(new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                // The chat user is "kf_" plus the encoded user name,
                                                                                                // and the plain password saved in Constant is sent
                                                                                                // with it.
                                                                                                ArrayList<AuthorityItem> authorityItems = RequestManager.getInstance().getIMAuthority("kf_" + LoginMessage.getInstance().username, LoginMessage.getInstance().companyid, Constant.PASS_WORD);
                                                                                                if (authorityItems != null) {
                                                                                                    SharedPreferences.Editor edi1 = sharedPreferences.edit();
                                                                                                    for (AuthorityItem itemp : authorityItems) {
                                                                                                        String module = itemp.getModule();
                                                                                                        // Only the "callcenter" and "ticket" modules are
                                                                                                        // stored, as booleans that are true only for the
                                                                                                        // code "true". Other modules are skipped, and a null
                                                                                                        // list stores nothing.
                                                                                                        if (module.equals("callcenter")) {
                                                                                                            if (itemp.getCode().equals("true")) {
                                                                                                                edi1.putBoolean("hasAuthority", true);
                                                                                                            } else {
                                                                                                                edi1.putBoolean("hasAuthority", false);
                                                                                                            }
                                                                                                        } else if (module.equals("ticket")) {
                                                                                                            if (itemp.getCode().equals("true")) {
                                                                                                                edi1.putBoolean("ticket", true);
                                                                                                            } else {
                                                                                                                edi1.putBoolean("ticket", false);
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                    edi1.commit();
                                                                                                }
                                                                                                // Sent whether or not any permissions came back;
                                                                                                // message 2 tells the handler to open MainActivity.
                                                                                                m_handler.sendEmptyMessage(2);
                                                                                            }
                                                                                        }).start();
                                                                                    }
                                                                                });
                                                                            } else {
                                                                                fail("参数错误");
                                                                            }
                                                                        } else {
                                                                            fail("网络异常");
                                                                        }
                                                                    }
                                                                });
                                                            } else
                                                                fail("网络异常");
                                                        }
                                                    });
                                                } else {
                                                    fail("参数错误");
                                                }
                                            } else {
                                                fail("网络异常");
                                            }

                                        }
                                    });
                                }
                            }
                        });
                    } else if (num[1].equals("06")) {
                        // Status "06" means the account has expired and "02" means a wrong account
                        // or password.
                        fail("账号已过期");
                    } else if (num[1].equals("02")) {
                        fail("账号或密码错误");
                    } else if (num.length > 2) {
                        // For any other status code, a third field is shown as the server's own
                        // message. Without one, a general server error is shown.
                        fail(num[2].toString());
                    } else {
                        fail("服务器错误");
                    }
                } else {
                    fail("网络异常");
                }
            }
        });
    }

    /**
     * Resets the resources to a default Configuration every time they are fetched, so the system
     * font scale does not change this screen's text size.
     */
    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // setToDefaults sets fontScale to 1 along with the other default fields before the update
        // is applied.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onDestroy() {
        // Clears the request objects and closes any open dialog so that no window stays open after
        // the activity is gone.
        super.onDestroy();
        m_myvolley = null;
        myVolleyutils = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        ActivityColleror.removelogin(Login.this);
    }

    /**
     * 登陆状态显示
     */
    private void tintDialog(String Tips, boolean isprogress) {
        // Each call builds and shows a new dialog and replaces the dialog, t2, digimage, digpro
        // and queding fields, so fail and the handler always act on the latest one. Hint dialogs
        // (isprogress false) close themselves after one second.
        View v = LayoutInflater.from(Login.this).inflate(R.layout.login_xinxi, null);
        dialog = new android.support.v7.app.AlertDialog.Builder(Login.this).setView(v).show();
        Window dialogWindow = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The width is 45 percent of the display width; for example a width of 1080 pixels gives
        // 486.
        p.width = (int) (d.getWidth() * 0.45); // 宽度设置为屏幕的0.45
        dialogWindow.setAttributes(p);
        // The dialog cannot be closed by touching outside it or by pressing back, so the confirm
        // button or the handler is the only way to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = (TextView) v.findViewById(R.id.text2);
        digimage = (ImageView) v.findViewById(R.id.imageto);
        digpro = (ProgressBar) v.findViewById(R.id.reg_req_code_gif_view);
        queding = v.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!isprogress) {
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            // Message 1 reaches the handler after 1000 ms and dismisses whichever dialog is
            // current at that time.
            m_handler.sendEmptyMessageDelayed(1, 1000);
        }
        t2.setText(Tips);
    }

    /**
     * Turns the current dialog into an error: it shows the confirm button and the icon, hides the
     * spinner and sets the text. It depends on tintDialog having run first, which login does on
     * its first line.
     */
    private void fail(String Tips) {
        queding.setVisibility(View.VISIBLE);
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(Tips);
    }

    /**
     * The handler runs on the main thread. Message 1 closes the dialog, and message 2 opens
     * MainActivity and then closes the dialog.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both actions require a live dialog, so a message that arrives with dialog null is
            // ignored.
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();
            } else if (dialog != null && msg.what == 2) {
                Utils.start_Activity(Login.this, MainActivity.class);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // here.
            return false;
        }
    });


    //清除Share

    private void removeSharons() {
        // Empties seven named preference files so that cached lists and counts from an earlier
        // session are not shown for the new one.
        removeShar("count");
        removeShar("dingdan");
        removeShar("workcount");
        removeShar("workhongdan");
        removeShar("WorkOrderList");
        removeShar("workitems");
        removeShar("workinfocount");
    }

    /**
     * clear followed by commit removes every key in the file synchronously; it works on the
     * application context, not on this activity.
     */
    private void removeShar(String name) {
        SharedPreferences.Editor edit = MyApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        edit.clear();
        edit.commit();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Variable.isFirstLogin is set to true whenever this screen returns to the foreground.
        Variable.isFirstLogin = true;
        // Page tracking starts here and ends in onPause under the same name, so the two names must
        // match.
        MobclickAgent.onPageStart("登录页面");
        MobclickAgent.onResume(Login.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页面");
        MobclickAgent.onPause(Login.this);
    }


}
