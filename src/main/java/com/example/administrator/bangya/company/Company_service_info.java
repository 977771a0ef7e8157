/*
 * Shows one contact record as a form that is built at run time from a server template, and lets
 * the user edit and save it. After a passphrase refresh and an authority check, getCompanyInfo
 * loads the record's values into three shared maps. It then calls getCompanyTemp, which loads the
 * field template into list, and createLayout turns each template entry into a widget chosen by its
 * dataType. Widget callbacks, the date picker, the option picker and returned activity results all
 * write edits back into the same maps, and setINfo checks required fields before posting the
 * record. Phone fields open a popup that either asks the server to ring back or opens the system
 * dialer, and the popup shows a countdown and status messages.
 */
package com.example.administrator.bangya.company;

import android.Manifest;
import android.content.Context;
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.UniqueNumberItem;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.CompanyInfo;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceInfo;
import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.selectben.ProvinceBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens for clicks on the back and edit buttons and owns every map the widgets
 * write into, so every widget callback below updates this instance's fields. A new form is built
 * each time createLayout runs.
 */
public class Company_service_info extends BaseActivity implements View.OnClickListener {
    // 头像背景
    int x = 0;
    /**
     * Eight avatar backgrounds. setImage picks one by hashing the name, so a given name always
     * gets the same colour.
     */
    int[] colors = {R.drawable.serviceimageback0bdd3, R.drawable.servieceimagebackd4d19d, R.drawable
            .servieceimageback95d0de, R.drawable
            .servieceimagebackb6dcca,
            R.drawable.servieceimagebackf3c6a5, R.drawable.servieceimageback0xf6afbb, R.drawable
            .servieceimageback86bcff,
            R.drawable.servieceimagebacka5d0c5};
    private View return_yingyong;
    /**
     * Identifies the record in every load and save URL; it comes from the intent extra "cId".
     */
    private String cId;
    /**
     * Sent as uId in the save URL only when the login pattern is "0".
     */
    private String uid;
    private String name;
    private ImageView call;
    private ImageView call2;
    private TextView bianji;
    private TextView zhanghao;
    private View status_bar;
    private SwipeRefreshLayout swipeRefreshLayout;


    private TextView textimage;
    private ProgressBar companyprogress;
    /**
     * Field definitions in display order: system fields from setxitonng first, then custom fields
     * from initworkinfo. Each map holds string values such as dataType, columnTitle, columnName
     * and requiredForServicer, read by createLayout and by the required check in setINfo.
     */
    public List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Merged view of every value, both top-level and custom, keyed by column name. Widgets take
     * their first value from it and setINfo checks required fields against it, so each edit
     * updates it together with either mmm or columnInfo.
     */
    final Map<String, String> columnInfos = new LinkedHashMap<String, String>();
    /**
     * Top-level record as received, with "null" turned into "". setINfo serialises it as the
     * request body after putting columnInfo under "columnInfos". A key found here marks a field as
     * top-level when an edit is written back.
     */
    public Map<String, Object> mmm = new LinkedHashMap<String, Object>();
    /**
     * Custom field values taken from the response's "columnInfos" object. Edits to keys not found
     * in mmm are stored here, and the whole map is nested into mmm before saving.
     */
    public Map<String, String> columnInfo = new LinkedHashMap<String, String>();
    private LinearLayout linearLayout;
    /**
     * False while viewing. onClick sets it to true when the button switches to submit, and a
     * successful save sets it back to false; createLayout passes it to every widget it builds.
     */
    boolean isreadOnly = false;
    /**
     * Dropdown widgets by column name, filled by createLayout so the option picker and
     * onActivityResult can set the chosen label on the right widget.
     */
    private Map<String, Work_xiala> xialaliebiaos = new HashMap<>();
    /**
     * Text widgets by column name; createLayout overwrites entries by key on each rebuild.
     */
    private Map<String, Text_custom> textType = new HashMap<>();
    /**
     * Date widgets by column name; the time picker's callback finds the widget to update here.
     */
    private Map<String, Drop_down_custom> dates = new HashMap<>();
    /**
     * Verification-code widgets by column name.
     */
    private Map<String, Code> codes = new HashMap<>();
    /**
     * Province entries for a two-level picker. Index i here matches the list of city names at
     * index i in options2Items.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<List<String>> options2Items = new ArrayList<>();

    /**
     * Number the popup dials. A phone widget's callback sets it before the popup opens, and
     * onRequestPermissionsResult reuses it after a permission grant.
     */
    private String phonenumber;
    private String is_service;
    private String is_group;
    private boolean len;
    /**
     * Column name of the dropdown that opened the option picker; the picker callback compares
     * every dropdown key against it.
     */
    private String dropdowntags;
    private View views;
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    private String cityId;
    /**
     * Sent as callid with the hang-up request.
     */
    private String callid;
    private String provinceId;
    private OptionsPickerView pvCustomOptions;
    private OptionsPickerView pvOptions;
    private ArrayList<CardBean> cardItem;
    private TextView tishizhong;
    private Button bt3;
    private View bt2;
    private View hui;
    private View ximiande;
    private TextView daojishi;
    private ImageView bohaoshibai;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private TextView t2;
    private ProgressBar digpro;
    private ImageView digimage;
    private AlertDialog dialog;
    /**
     * Single date picker shared by all date fields; timetags records which field it is currently
     * serving.
     */
    private TimePickerView pvTime;
    private String timetags;
    private List<ProvinceInfo> provinces;
    private String cName;
    /**
     * Set by the background check in onCreate before initView runs. It hides the callback-dial
     * option when false and, for phone and mobile fields under secret status "1", blocks dialing.
     */
    private boolean ishasAuthority;
    /**
     * initOptionData reads the provinces and their cities from this object.
     */
    private ProvinceAndCity parser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made transparent and the placeholder view below it is sized to match,
        // so the content view has to be set before the placeholder is looked up.
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_company_service_info);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        // Registers the activity in a shared list; onDestroy removes it again.
        ActivityColleror2.addActivitymain(Company_service_info.this);
        Intent getintent = getIntent();
        // The extras are read before any request is made because cId and name are used by the load
        // and by setImage.
        cId = getintent.getStringExtra("cId");
        name = getintent.getStringExtra("name");

        uid = getintent.getStringExtra("uId");
        is_service = getintent.getStringExtra("is_service");
        is_group = getintent.getStringExtra("is_group");
        // Loading waits until a fresh passphrase is applied. The callback then checks authority on
        // a background thread and posts message 4, so the load and view setup run on the handler's
        // thread.
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(Company_service_info.this);
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String ret) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // getCall returns the stored authority response. An empty string leaves
                        // ishasAuthority unchanged, which is false on the first run.
                        String completeMessage = RequsetManagerApp.getInstance().getCall();
                        if (!completeMessage.equals("")) {
                            // Authority is granted only when the response contains exactly the
                            // fragment {"hasAuthority":"1"}; any other non-empty response clears
                            // the flag.
                            if (completeMessage.contains("{\"hasAuthority\":\"1\"}")) {
                                ishasAuthority = true;
                            } else {
                                ishasAuthority = false;
                            }
                        }
                        // Message 4 is sent whatever the check found, so the page always loads;
                        // only the dial options depend on the result.
                        handler.sendEmptyMessage(4);
                    }
                }).start();
            }
        });
        // The superclass call comes after the passphrase request has been started.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Binds the header, the form container and the call popup. Handler message 4 runs this
        // after ishasAuthority is known, and initPhoto reads that flag to decide which dial
        // options to show.
        zhanghao = (TextView) findView(R.id.zhanghao);
        zhanghao.setText(name);
        linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_main);
        companyprogress = (ProgressBar) findViewById(R.id.companyprogress);
        textimage = (TextView) findViewById(R.id.textimage);
        return_yingyong = findViewById(R.id.return_yingyong);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh reloads the record and then the template. The spinner is stopped by
        // getCompanyTemp, or by getCompanyInfo when a request fails.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCompanyInfo();
            }
        });
        return_yingyong.setOnClickListener(this);
        bianji = (TextView) findViewById(R.id.bianji);
        bianji.setOnClickListener(this);
        // The popup is created once and initPhoto fills it with the call layout; later dial
        // requests only show and dismiss it.
        pop = new PopupWindow(Company_service_info.this);
        views = getLayoutInflater().inflate(R.layout.calljiemian, null);
        ll_popup = (LinearLayout) views.findViewById(R.id.ll_popup);
        initPhoto();

        // The date picker is built once here and reused by every date field.
        initTimePicker();
    }
    /**
     * Second load step. It fetches the field template for cId, rebuilds list and then the form.
     * getCompanyInfo calls it after filling the maps, so createLayout finds the stored values
     * already in columnInfos.
     */
    public void getCompanyTemp() {
        final String urls = APIddress.GONGDAN + APIddress.GETLIXNXIRENMOBAN + "VendorID=" +
                LoginMessage.getInstance().companyid + "&PassPhrase=" +
                APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance()
                .username + "&cId=" + cId;
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(MyApplication.getContext());
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String ret) {
                MyVolley myVolley = new MyVolley(urls);
                myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {

                    @Override
                    public void shuju(String shuju) {
                        // The refresh spinner is stopped on every response, including non-"00"
                        // codes.
                        swipeRefreshLayout.setRefreshing(false);
                        // "100" is the failure value that MyVolley returns; the user sees a
                        // network-error toast and the form is left unchanged.
                        if (shuju.equals("100")) {
                            Utils.showLongToast(MyApplication.getContext(), "网络异常");
                            companyprogress.setVisibility(View.GONE);
                        } else {
                            // Everything before the last "APIResult;" marker is dropped and the
                            // marker is put back. For example, "junkAPIResult;00;{...}" becomes
                            // "APIResult;00;{...}", and splitting on ';' then puts the status code
                            // in split2[1].
                            String arr[] = shuju.split("APIResult;");
                            String replace = arr[arr.length - 1];
                            shuju = "APIResult;";
                            shuju += replace;
                            String[] split2 = shuju.split("\\;");
                            if (split2[1].equals("00")) {
                                                companyprogress.setVisibility(View.GONE);
                                // "APIResult;00;" is 13 characters long, so substring(13, length -
                                // 1) keeps the JSON body between that prefix and the final
                                // character.
                                String substring = shuju.substring(13, shuju.length() - 1);
                                try {
                                    JSONObject json = new JSONObject(substring);
                                    // columnInfo is read before list is cleared. A template
                                    // without it throws here, and the old list and form stay as
                                    // they were.
                                    Object columnInfo = json.get("columnInfo");
                                    list.clear();
                                    // System fields are added first and custom fields after them,
                                    // which sets the order in which createLayout draws them.
                                    setxitonng(json);
                                    initworkinfo(columnInfo.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * First load step. It fetches the record for cId, fills mmm, columnInfos and columnInfo, and
     * then chains into getCompanyTemp through gettemp.
     */
    public void getCompanyInfo() {
        final String urls = APIddress.GONGDAN + APIddress.GETLIANXIRENINFO + "VendorID=" +
                LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" +
                LoginMessage.getInstance().username + "&cId=" + cId;
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(MyApplication.getContext());
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String ret) {
                MyVolley myVolley = new MyVolley(urls);
                myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {

                    @Override
                    public void shuju(String shuju) {
                        if (shuju.equals("100")) {
                            Utils.showLongToast(MyApplication.getContext(), "网络异常");
                            companyprogress.setVisibility(View.GONE);
                            // On a network failure both the progress bar and the refresh spinner
                            // are stopped, because getCompanyTemp will not run to stop them.
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            String arr[] = shuju.split("APIResult;");
                            String replace = arr[arr.length - 1];
                            shuju = "APIResult;";
                            shuju += replace;
                            String[] split2 = shuju.split("\\;");
                            if (split2[1].equals("00")) {
                                String substring = shuju.substring(13, shuju.length() - 1);
                                try {
                                    JSONObject json = new JSONObject(substring);
                                    // All three maps are cleared before filling, so a field
                                    // missing from the new response keeps no stale value.
                                    columnInfos.clear();
                                    mmm.clear();
                                    columnInfo.clear();
                                    // gettemps receives the whole object, so every top-level key
                                    // lands in mmm, including "columnInfos" itself as a string.
                                    // setINfo later replaces that entry with the columnInfo map.
                                    gettemps(json.toString());
                                    String columnInfo = json.getString("columnInfos");
                                    gettemp(columnInfo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A response without "columnInfos" still loads the template,
                                    // so the form is drawn with whatever top-level values were
                                    // stored.
                                    getCompanyTemp();
                                }
                            } else if (split2[1].equals("02")) {
                                companyprogress.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                            } else {
                                companyprogress.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns each top-level key whose value parses as a JSON object into one field definition, with
     * the key stored as columnName. For example, {"phone":{"dataType":"文本","columnTitle":"Phone"}}
     * adds {dataType, columnTitle, columnName:"phone"}. Values that are not objects, such as the
     * columnInfo array, throw and are skipped.
     */
    private void setxitonng(JSONObject jsonObject) {
        Iterator<String> sorted = jsonObject.keys();
        while (sorted.hasNext()) {
            String key = sorted.next();
            Object key2 = null;
            try {
                key2 = jsonObject.get(key);
                JSONObject json = new JSONObject(key2.toString());
                Iterator<String> sorted1 = json.keys();
                Map<String, String> unique = new LinkedHashMap<>();
                while (sorted1.hasNext()) {
                    String key3 = sorted1.next();
                    Object key4 = json.get(key3);
                    unique.put(key3, key4.toString());
                }
                // columnName is put last, so it overrides any key of the same name inside the
                // object.
                unique.put("columnName", key);
                list.add(unique);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each element of the array becomes one field map of its keys and string values, appended
     * after the system fields.
     */
    private void initworkinfo(String columnInfo) {
        try {
            JSONArray list3 = new JSONArray(columnInfo);
            for (int k = 0; k < list3.length(); k++) {
                JSONObject get = new JSONObject(list3.get(k).toString());
                Iterator<String> keys = get.keys();
                Map<String, String> map = new LinkedHashMap<String, String>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object get1 = get.get(key);
                    map.put(key, get1.toString());
                }
                this.list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // createLayout runs even when parsing fails part-way, so any fields added before the error
        // are still drawn.
        createLayout();
    }

    /**
     * Copies every top-level key into both columnInfos and mmm. JSONObject.NULL prints as "null",
     * so both a JSON null and the literal string "null" are stored as "".
     */
    public void gettemps(String uniqueMessage) {
        try {
            JSONObject jsonObject=new JSONObject(uniqueMessage);
            Iterator<String> sorted = jsonObject.keys();
            while (sorted.hasNext()) {
                String key = sorted.next();
                Object value = jsonObject.get(key);
                String replace = value.toString();
                if (replace.equals("null")) {
                    replace = "";
                }
                columnInfos.put(key, replace);
                mmm.put(key, replace);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the custom values into columnInfos and columnInfo with the same "null" to "" rule,
     * then loads the template. The template must follow so the widgets see these values.
     */
    public void gettemp(String columnInfosJson) {
        try {
            JSONObject json = new JSONObject(columnInfosJson);
            Iterator<String> sorted1 = json.keys();
            while (sorted1.hasNext()) {
                String key5 = sorted1.next();
                Object key6 = json.get(key5);
                String replace = key6.toString();
                if (replace.equals("null")) {
                    replace = "";
                }
                columnInfos.put(key5, replace);
                columnInfo.put(key5, replace);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getCompanyTemp();
    }

    /**
     * Rebuilds the whole form from list each time it is called: after loading, when entering edit
     * mode and after a save. This is how a change to isreadOnly reaches every widget. The widget
     * maps are overwritten by key, not cleared.
     */
    private void createLayout() {
        linearLayout.removeAllViews();
        // Counts the widgets added so far. Only the dropdown case reads it, to leave out its
        // divider when it is the first widget.
        int m = 0;
        for (int h = 0; h < list.size(); h++) {
            Map<String, String> unique2 = list.get(h);
            String dataType = unique2.get("dataType");
            // Each template dataType label selects one widget kind. Entries with any other label
            // add nothing.
            switch (dataType) {
                case "文本":
                    new Divder(MyApplication.getContext(), (LinearLayout) linearLayout);
                    final String columnTitle = unique2.get("columnTitle");
                    final String columnName = unique2.get("columnName");
                    // A field is required only when requiredForServicer is exactly "1"; a missing
                    // value or any other value means optional.
                    String requiredForServicer = unique2.get("requiredForServicer");
                    String columnValue = columnInfos.get(columnName);
                    boolean required = false;
                    if (requiredForServicer != null) {
                        if (requiredForServicer.equals("1")) {
                            if (requiredForServicer.equals("1")) {
                                required = true;
                            }
                        }
                    }
                    // A missing value and the string "null" both show as an empty field.
                    if (columnValue == null) {
                        columnValue = "";
                    } else {
                        if (columnValue.equals("null")) {
                            columnValue = "";
                        }
                    }
                    // Fields named "phone" or "mobile" get a dial button and receive
                    // ishasAuthority; all other plain text fields become ordinary text inputs.
                    if (columnName.equals("phone") || columnName.equals("mobile")) {
                        new Phone_Call(MyApplication.getContext(), linearLayout, columnTitle, columnValue, 1, false, false, columnName, isreadOnly, required, "#6e6e6e", columnName, ishasAuthority,false).setReturninter(new Phone_Call.Returninter() {
                            @Override
                            public void ret(String o, String s, boolean numbertag) {
                                // numbertag true means the user asked to dial the number o; false
                                // means o is the column name and s the edited value.
                                if (numbertag) {
                                    // With secret status "1", dialing needs authority. When it is
                                    // allowed, the ordinary-dial button bt2 is hidden, so only the
                                    // server callback can place the call.
                                    if (LoginMessage.getInstance().secretStatus.equals("1")) {
                                        if (!ishasAuthority) {
                                            Utils.showLongToast(MyApplication.getContext(), "没有权限");
                                        } else {
                                            if (LoginMessage.getInstance().secretStatus.equals("1")) {
                                                bt2.setVisibility(View.GONE);
                                            }
                                            phonenumber = o;
                                            // The popup is animated in and shown at the bottom of
                                            // the window; textimage only serves as a view in that
                                            // window to anchor it.
                                            ll_popup.startAnimation(AnimationUtils.loadAnimation(Company_service_info.this, R.anim.activity_translate_in));
                                            pop.showAtLocation(textimage, Gravity.BOTTOM, 0, 0);
                                        }
                                    } else {
                                        if (LoginMessage.getInstance().secretStatus.equals("1")) {
                                            bt2.setVisibility(View.GONE);
                                        }
                                        phonenumber = o;
                                        ll_popup.startAnimation(AnimationUtils.loadAnimation(Company_service_info.this, R.anim.activity_translate_in));
                                        pop.showAtLocation(textimage, Gravity.BOTTOM, 0, 0);
                                    }
                                } else {
                                    // Write-back rule used by every editable widget: a key found
                                    // in mmm is a top-level field and is updated there, otherwise
                                    // it goes to columnInfo. columnInfos is updated in both cases
                                    // so display and validation stay current.
                                    if (mmm.containsKey(o)) {
                                        mmm.put(o, s);
                                        columnInfos.put(o, s);
                                    } else {
                                        columnInfo.put(o, s);
                                        columnInfos.put(o, s);
                                    }
                                }
                            }
                        });
                    } else {
                        // Plain text fields are kept in textType by column name so the same widget
                        // can be looked up later.
                        Text_custom text_custom = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle, columnValue, 1, false, false, columnName, isreadOnly, true, required, "#6e6e6e");
                        textType.put(columnName, text_custom);
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String o, String s) {
                                if (mmm.containsKey(o)) {
                                    mmm.put(o, s);
                                    columnInfos.put(o, s);
                                } else {
                                    columnInfo.put(o, s);
                                    columnInfos.put(o, s);
                                }
                            }
                        });
                    }
                    m++;
                    break;
                case "下拉列表":
                    // Unlike the other cases, the divider is left out when the dropdown is the
                    // first widget drawn.
                    if (m != 0) {
                        new Divder(MyApplication.getContext(), (LinearLayout) linearLayout);
                    }
                    String columnTitle1 = unique2.get("columnTitle");
                    final String label2 = unique2.get("columnName");
                    String optInfos2 = unique2.get("requiredForServicer");
                    boolean required2 = false;
                    if (optInfos2 != null) {
                        if (optInfos2.equals("1")) {
                            required2 = true;
                        }
                    }
                    // Maps option id to option name; it is used to find the label shown for the
                    // stored id.
                    Map<String, String> map = new LinkedHashMap<>();
                    String optInfos3 = unique2.get("optInfos");
                    String key2 = optInfos3;
                    // Without optInfos, the options come from the "option" object, which maps
                    // names to ids, so the pairs are reversed here; key2 stays the raw option
                    // string.
                    if (optInfos3 == null || optInfos3.equals("null")) {
                        String option = unique2.get("option");
                        try {
                            JSONObject obj = new JSONObject(option);
                            Iterator<String> iterator = obj.keys();
                            while (iterator.hasNext()) {
                                String optName = iterator.next();
                                String optId = obj.get(optName).toString();
                                map.put(optId, optName);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        key2 = option;
                    } else {
                        // With an optInfos array, each element gives optId and optName, and key2
                        // becomes the serialised id-to-name map.
                        try {
                            JSONArray list3 = new JSONArray(optInfos3);
                            for (int k = 0; k < list3.length(); k++) {
                                JSONObject get = new JSONObject(list3.get(k).toString());
                                String optId = get.get("optId").toString();
                                String optName = get.get("optName").toString();
                                map.put(optId, optName);
                            }
                            key2 = JsonUtil.objectToString(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The label shown is the name whose id equals the stored value. For example,
                    // option {"Red":"3"} with stored value "3" shows "Red"; a stored value
                    // matching no id shows "".
                    String defaultlabel = "";
                    String unique1 = columnInfos.get(label2);
                    for (String key1 : map.keySet()) {
                        if (key1.equals(unique1)) {
                            defaultlabel = map.get(key1);
                        }
                    }
                    // The widget receives the option data in key2 and is kept in xialaliebiaos so
                    // the picker and onActivityResult can later set its label.
                    Work_xiala work_xiala = new Work_xiala(Company_service_info.this, linearLayout, columnTitle1, defaultlabel, label2, isreadOnly, false, required2, "#333333", key2,null,"");
                    xialaliebiaos.put(label2, work_xiala);
                    m++;
                    break;
                // Phone-type text fields always offer both dial options and skip the authority
                // check that phone and mobile fields use.
                case "文本(电话类型)":
                    new Divder(MyApplication.getContext(), (LinearLayout) linearLayout);
                    String columnTitle11 = unique2.get("columnTitle");
                    String columnName11 = unique2.get("columnName");
                    String requiredForServicer11 = unique2.get("requiredForServicer");
                    boolean required11 = false;
                    if (requiredForServicer11 != null) {
                        if (requiredForServicer11.equals("1")) {
                            if (requiredForServicer11.equals("1")) {
                                required11 = true;
                            }
                        }
                    }
                    String columnValue11 = columnInfos.get(columnName11);
                    if (columnValue11 == null) {
                        columnValue11 = "";
                    } else {
                        if (columnValue11.equals("null")) {
                            columnValue11 = "";
                        }
                    }
                    new Phone_Call(MyApplication.getContext(), linearLayout, columnTitle11, columnValue11, 1, false, false, columnName11, isreadOnly, required11, "#6e6e6e", "", true, false).setReturninter(new Phone_Call.Returninter() {
                        @Override
                        public void ret(String o, String s, boolean numbertag) {
                            if (numbertag) {
                                // bt2 is made visible again because an earlier secret-status phone
                                // field may have hidden it.
                                bt2.setVisibility(View.VISIBLE);
                                phonenumber = o;
                                ll_popup.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.activity_translate_in));
                                pop.showAtLocation(textimage, Gravity.BOTTOM, 0, 0);
                            } else {
                                if (mmm.containsKey(o)) {
                                    mmm.put(o, s);
                                    columnInfos.put(o, s);
                                } else {
                                    columnInfo.put(o, s);
                                    columnInfos.put(o, s);
                                }
                            }
                        }
                    });
                    m++;
                    break;
                // Multi-line text is built with the same Text_custom arguments as plain text and
                // follows the same write-back rule.
                case "多行文本":
                    new Divder(MyApplication.getContext(), (LinearLayout) linearLayout);
                    String columnTitle3 = unique2.get("columnTitle");
                    String columnName3 = unique2.get("columnName");
                    String requiredForServicer4 = unique2.get("requiredForServicer");
                    boolean required4 = false;
                    if (requiredForServicer4 != null) {
                        if (requiredForServicer4.equals("1")) {
                            if (requiredForServicer4.equals("1")) {
                                required4 = true;
                            }
                        }
                    }
                    String columnValue4 = columnInfos.get(columnName3);
                    if (columnValue4 == null) {
                        columnValue4 = "";
                    } else {
                        if (columnValue4.equals("null")) {
                            columnValue4 = "";
                        }
                    }
                    Text_custom text_custom4 = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle3,
                            columnValue4, 1, false, false, columnName3, isreadOnly, true, required4, "#6e6e6e");
                    textType.put(columnName3, text_custom4);
                    text_custom4.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String o, String s) {
                            if (mmm.containsKey(o)) {
                                mmm.put(o, s);
                                columnInfos.put(o, s);
                            } else {
                                columnInfo.put(o, s);
                                columnInfos.put(o, s);
                            }
                        }
                    });
                    m++;
                    break;
                // Star rating. The counter is incremented before the divider, so a following
                // dropdown always gets its divider.
                case "评星":
                    m++;
                    new Divder(MyApplication.getContext(), (LinearLayout) linearLayout);
                    String title3 = unique2.get("columnTitle");
                    String col3 = unique2.get("columnName");
                    String extraData = unique2.get("extraData");
                    String workOrderNumber1 = unique2.get("requiredForServicer");
                    boolean required6 = false;
                    if (workOrderNumber1 != null) {
                        if (workOrderNumber1.equals("1")) {
                            if (workOrderNumber1.equals("1")) {
                                required6 = true;
                            }
                        }
                    }
                    // The star count comes from extraData's type: 1 gives 3 stars, 2 gives 5, and
                    // any other number is used as the count itself. Missing extraData or type
                    // gives 0.
                    Xingxing xingxing = JsonUtil.parser(extraData, Xingxing.class);
                    int dianshu2 = 0;
                    if (xingxing != null && xingxing.type != null) {
                        int type2 = Integer.parseInt(xingxing.type);
                        dianshu2 = type2;
                        if (type2 == 1) {
                            dianshu2 = 3;
                        } else if (type2 == 2) {
                            dianshu2 = 5;
                        }
                    }
                    String columnValue5 = columnInfos.get(col3);
                    // A missing or empty value counts as 0 selected stars before it is parsed as
                    // an integer.
                    if (columnValue5 == null || columnValue5.equals("")) {
                        columnValue5 = "0";
                    }
                    int dianshu3 = Integer.parseInt(columnValue5);
                    WuXingCustom wuXingCustom2 = new WuXingCustom(MyApplication.getContext(), linearLayout, title3, col3, "", isreadOnly, dianshu3, dianshu2, getLayoutInflater(), required6, "#6e6e6e");
                    wuXingCustom2.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String columnName, int count) {
                            if (mmm.containsKey(columnName)) {
                                mmm.put(columnName, count + "");
                                columnInfos.put(columnName, count + "");
                            } else {
                                columnInfo.put(columnName, count + "");
                                columnInfos.put(columnName, count + "");
                            }
                        }
                    });
                    break;
                // Number fields pass -1 and true where text fields pass 1 and false; these
                // arguments are interpreted inside Text_custom.
                case "数字":
                    new Divder(MyApplication.getContext(), (LinearLayout) linearLayout);
                    final String columnTitle5 = unique2.get("columnTitle");
                    final String columnName5 = unique2.get("columnName");
                    String requiredForServicer5 = unique2.get("requiredForServicer");
                    boolean required5 = false;
                    if (requiredForServicer5 != null) {
                        if (requiredForServicer5.equals("1")) {
                            if (requiredForServicer5.equals("1")) {
                                required5 = true;
                            }
                        }
                    }
                    String columnValue6 = columnInfos.get(columnName5);
                    if (columnValue6 == null) {
                        columnValue6 = "";
                    } else {
                        if (columnValue6.equals("null")) {
                            columnValue6 = "";
                        }
                    }
                    Text_custom text_custom2 = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle5,
                            columnValue6, -1, true, false, columnName5, isreadOnly, true, required5, "#6e6e6e");
                    textType.put(columnName5, text_custom2);
                    text_custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String o, String s) {
                            if (mmm.containsKey(o)) {
                                mmm.put(o, s);
                                columnInfos.put(o, s);
                            } else {
                                columnInfo.put(o, s);
                                columnInfos.put(o, s);
                            }
                        }
                    });
                    m++;
                    break;
                // Decimal fields pass -1, false and true, the same arguments the
                // regular-expression case uses.
                case "小数":
                    new Divder(MyApplication.getContext(), (LinearLayout) linearLayout);
                    String columnTitle12 = unique2.get("columnTitle");
                    String columnName12 = unique2.get("columnName");
                    String requiredForServicer12 = unique2.get("requiredForServicer");
                    boolean required12 = false;
                    if (requiredForServicer12 != null) {
                        if (requiredForServicer12.equals("1")) {
                            if (requiredForServicer12.equals("1")) {
                                required12 = true;
                            }
                        }
                    }
                    String columnValue12 = columnInfos.get(columnName12);
                    if (columnValue12 == null) {
                        columnValue12 = "";
                    } else {
                        if (columnValue12.equals("null")) {
                            columnValue12 = "";
                        }
                    }
                    Text_custom text_custom12 = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle12,
                            columnValue12, -1, false, true, columnName12, isreadOnly, true, required12, "#6e6e6e");
                    textType.put(columnName12, text_custom12);
                    text_custom12.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String o, String s) {
                            if (mmm.containsKey(o)) {
                                mmm.put(o, s);
                                columnInfos.put(o, s);
                            } else {
                                columnInfo.put(o, s);
                                columnInfos.put(o, s);
                            }
                        }
                    });
                    m++;
                    break;
                // Checkbox. The stored value "1" or ["Y"] shows as checked ("1"); null, "[]" and
                // any other value show as unchecked ("0").
                case "复选框":

                    String title = unique2.get("columnTitle");
                    final String label = unique2.get("columnName");
                    String workOrderNumber = unique2.get("requiredForServicer");
                    boolean requiredCheckbox = false;
                    if (workOrderNumber != null) {
                        if (workOrderNumber.equals("1")) {
                            if (workOrderNumber.equals("1")) {
                                requiredCheckbox = true;
                            }
                        }
                    }
                    String text = columnInfos.get(label);
                    String defaults = "0";
                    if (text == null) {
                        text = "";
                        defaults = "0";
                    } else {
                        if (text.equals("[]")) {
                            text = "";
                            defaults = "0";
                        } else {
                            if (text.equals("1")) {
                                defaults = "1";
                            } else if (text.equals("[\"Y\"]")) {
                                defaults = "1";
                            } else {
                                defaults = "0";
                            }
                        }
                    }
                    new Divder(MyApplication.getContext(), (LinearLayout) linearLayout);
                    Checkbox checkbox = new Checkbox(MyApplication.getContext(), linearLayout, title, label, defaults, isreadOnly, requiredCheckbox, getLayoutInflater(), "#6e6e6e");
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String o, String message) {
                            // A checked box is stored as "1" and an unchecked one as "", not "0",
                            // so an unchecked required checkbox fails the required check in
                            // setINfo.
                            String y = "";
                            if (o.equals("1")) {
                                y = "1";
                            }
                            if (mmm.containsKey(message)) {
                                mmm.put(message, y);
                                columnInfos.put(message, y);
                            } else {
                                columnInfo.put(message, y);
                                columnInfos.put(message, y);
                            }
                        }
                    });
                    m++;
                    break;
                // Date fields open the shared time picker instead of editing in place, and are
                // kept in dates so the picker can find them.
                case "日期":
                    new Divder(MyApplication.getContext(), (LinearLayout) linearLayout);
                    String columnTitle13 = unique2.get("columnTitle");
                    String columnName13 = unique2.get("columnName");
                    String requiredForServicer13 = unique2.get("requiredForServicer");
                    boolean required13 = false;
                    if (requiredForServicer13 != null) {
                        if (requiredForServicer13.equals("1")) {
                            if (requiredForServicer13.equals("1")) {
                                required13 = true;
                            }
                        }
                    }
                    String columnValue13 = columnInfos.get(columnName13);
                    if (columnValue13 == null) {
                        columnValue13 = "";
                    } else {
                        if (columnValue13.equals("null")) {
                            columnValue13 = "";
                        }
                    }
                    Drop_down_custom drop_down_custom = new Drop_down_custom(MyApplication.getContext(), linearLayout,
                            columnTitle13, columnValue13, columnName13, isreadOnly, false, required13, "#6e6e6e");
                    dates.put(columnName13, drop_down_custom);
                    drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tag) {
                            // The column name is stored before the picker opens so onTimeSelect
                            // knows which field to fill.
                            timetags = tag;
                            pvTime.show();
                        }
                    });
                    m++;
                    break;
                // Verification code. The counter is incremented before the divider, as in the star
                // rating case.
                case "验证码":
                    m++;
                    new Divder(MyApplication.getContext(), (LinearLayout) linearLayout);
                    String columnTitle7 = unique2.get("columnTitle");
                    String label7 = unique2.get("columnName");
                    String requiredForServicer7 = unique2.get("requiredForServicer");
                    String columnInfo2 = columnInfos.get(label7);
                    boolean verifcode = false;
                    String codeValue = "";
                    // The stored value is parsed as a WorkCode. Its code is shown, and the field
                    // counts as verified when vrycode is present; a missing or unparsable value
                    // gives an empty, unverified field.
                    WorkCode workCode = JsonUtil.parser(columnInfo2, WorkCode.class);
                    if (workCode != null) {
                        codeValue = workCode.code;
                        if (workCode.vrycode == null) {
                            verifcode = false;
                        } else {
                            verifcode = true;
                        }
                    }
                    boolean required7 = false;
                    if (requiredForServicer7 != null) {
                        if (requiredForServicer7.equals("1")) {
                            if (requiredForServicer7.equals("1")) {
                                required7 = true;
                            }
                        }
                    }
                    Code code = new Code(MyApplication.getContext(), linearLayout, columnTitle7, label7, isreadOnly, codeValue, verifcode, required7, "#6e6e6e");
                    codes.put(label7, code);
                    code.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String o, String s) {
                            if (mmm.containsKey(o)) {
                                mmm.put(o, s);
                                columnInfos.put(o, s);
                            } else {
                                columnInfo.put(o, s);
                                columnInfos.put(o, s);
                            }
                        }
                    });
                    break;
                // Regular-expression field. Only a missing value becomes ""; unlike the other text
                // cases, a stored "null" string is shown as it is.
                case "正则表达式":
                    new Divder(MyApplication.getContext(), (LinearLayout) linearLayout);
                    String columnTitle8 = unique2.get("columnTitle");
                    String label8 = unique2.get("columnName");
                    String workOrderNumber8 = unique2.get("requiredForServicer");
                    boolean required8 = false;
                    if (workOrderNumber8 != null) {
                        if (workOrderNumber8.equals("1")) {
                            if (workOrderNumber8.equals("1")) {
                                required8 = true;
                            }
                        }
                    }
                    String text1 = columnInfos.get(label8);
                    if (text1 == null) {
                        text1 = "";
                    }
                    Text_custom text_custom1 = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle8, text1, -1, false, true, label8, isreadOnly, true, required8, "#6e6e6e");
                    text_custom1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String o, String s) {
                            if (mmm.containsKey(o)) {
                                mmm.put(o, s);
                                columnInfos.put(o, s);
                            } else {
                                columnInfo.put(o, s);
                                columnInfos.put(o, s);
                            }
                        }
                    });
                    textType.put(label8, text_custom1);
                    m++;
                    break;
                // Nine-digit ID. The values of the stored JSON object are collected into choose,
                // and a missing or unparsable value gives an empty list. No callback is set, so
                // this case writes nothing back to the maps.
                case "9位ID":
                    m++;
                    new Divder(MyApplication.getContext(), (LinearLayout) linearLayout);
                    String columnTitle10 = unique2.get("columnTitle");
                    String columnName10 = unique2.get("columnName");
                    String requiredForServicer10 = unique2.get("requiredForServicer");
                    String mapss = columnInfos.get(columnName10);
                    if (mapss == null) {
                        mapss = "";
                    }
                    List<String> choose = new ArrayList<>();
                    try {
                        JSONObject obj = new JSONObject(mapss);
                        Iterator<String> iterator = obj.keys();
                        while (iterator.hasNext()) {
                            String optName = iterator.next();
                            String optId = obj.getString(optName);
                            choose.add(optId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UniqueNumberItem uniqueNumberItem = new UniqueNumberItem(Company_service_info.this, linearLayout, columnTitle10, choose, getLayoutInflater(), name);
                    break;
                default:
                    break;
            }
        }
    }

    // 把键值对转换成选择器数据
    private void getCarDataCustom(Map<String, String> booleanMap) {
        cardItem = new ArrayList<CardBean>();
        int i = 0;
        for (String key : booleanMap.keySet()) {
            i++;
            CardBean cardBean = new CardBean(i, key, booleanMap.get(key));
            cardItem.add(cardBean);
        }
    }

    /**
     * Builds the option picker from cardItems; the selection callback reads the field-level
     * cardItem list, so both must hold the same entries.
     */
    private void initCustomOptionPicker(ArrayList<CardBean> cardItems) {//条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Set<String> strings = xialaliebiaos.keySet();
                for (String key : strings) {
                    if (dropdowntags.equals(key)) {
                        Work_xiala work_xiala = xialaliebiaos.get(key);
                        // The widget shows the entry's card text, while the entry's value is what
                        // gets stored under the column name.
                        work_xiala.setText(cardItem.get(options1).getCardNo());
                        if (mmm.containsKey(key)) {
                            mmm.put(key, cardItem.get(options1).value);
                            columnInfos.put(key, cardItem.get(options1).value);
                        } else {
                            columnInfo.put(key, cardItem.get(options1).value);
                            columnInfos.put(key, cardItem.get(options1).value);
                        }
                    }
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvAdd = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The finish button commits the selection through returnData,
                                // which fires onOptionsSelect, and then closes the picker; cancel
                                // only closes it.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });

                    }
                })
                .build();
        pvCustomOptions.setPicker(cardItems);//添加数据源
    }

    /**
     * Fills the province list and the matching city lists from parser. A null province list leaves
     * both lists empty, and repeated calls append duplicate entries.
     */
    private void initOptionData() {
        provinces = parser.getProvinces();
        if (provinces != null) {
            for (int i = 0; i < provinces.size(); i++) {
                options1Items.add(new ProvinceBean(i, provinces.get(i).getpName(), "描述部分", "其他数据"));
            }

            for (int i = 0; i < provinces.size(); i++) {// 遍历 省
                ArrayList<String> options2Item = new ArrayList<>();
                for (int j = 0; j < provinces.get(i).getCitys().size(); j++) {// 遍历 市
                    CompanyInfo companyInfo = provinces.get(i).getCitys().get(j);
                    // cName is overwritten on every pass, so afterwards it holds the last city of
                    // the last province.
                    cName = companyInfo.cName;
                    options2Item.add(cName);

                }
                options2Items.add(options2Item);
            }
        }
    }

    private void initTimePicker() {//时间选择器
        // The picker opens on the current day.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        String maxtime = "2000-12-12 00:00:00";
        String[] fuleidate = maxtime.split("\\-");
        // Year, month and day come from the first two dash-separated parts and the first two
        // characters of the third part; the month is reduced by one because Calendar months start
        // at 0.
        endDate.set(Integer.parseInt(fuleidate[0]), Integer.parseInt(fuleidate[1]) - 1, Integer.parseInt(fuleidate[2].substring(0, 2)));
        Calendar endDate2 = Calendar.getInstance();
        int dayOfMonth = 28;
        // Month 11 is the last month in Calendar's zero-based numbering, so this sets the upper
        // bound of the selectable range.
        endDate2.set(2100, 11, dayOfMonth);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the widget whose column name equals timetags is updated, and its value is
                // written back with the usual mmm or columnInfo rule.
                Set<String> strings = dates.keySet();
                for (String key : strings) {
                    if (timetags.equals(key)) {
                        Drop_down_custom drop_down_custom = dates.get(key);
                        drop_down_custom.setText(getTime(date));
                        if (mmm.containsKey(key)) {
                            mmm.put(key, getTime(date));
                            columnInfos.put(key, getTime(date));
                        } else {
                            columnInfo.put(key, getTime(date));
                            columnInfos.put(key, getTime(date));
                        }
                    }
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(startDate)
                .setRangDate(endDate, endDate2)
                .build();
    }

    /**
     * Formats a date as yyyy-MM-dd, which is the form stored for date fields; a new formatter is
     * made on each call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Sets up the full-screen call popup. image_camera starts a server callback dial, bt2 opens
     * the phone's dialer, and bt3 cancels, closes or hangs up depending on its label.
     */
    public void initPhoto() {
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        // The popup does not take focus and ignores outside touches; a tap on its own backdrop
        // dismisses it instead.
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.setContentView(views);

        View image_camera = views.findViewById(R.id.item_popupwindows_camera);
        bt2 = views.findViewById(R.id.item_popupwindows_Photo);
        bt3 = (Button) views.findViewById(R.id.item_popupwindows_cancel);

        views.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        tishizhong = (TextView) views.findViewById(R.id.tishizhong);
        hui = views.findViewById(R.id.huibodianhua);
        ximiande = views.findViewById(R.id.ximiande);
        TextView text = (TextView) views.findViewById(R.id.text);
        TextView text2 = (TextView) views.findViewById(R.id.text2);
        daojishi = (TextView) views.findViewById(R.id.daojishi);
        bohaoshibai = (ImageView) views.findViewById(R.id.imagebohao);

        Utils.setTVColor(text.getText().toString(), '回', ':', Color.parseColor("#4794f2"), text);
        Utils.setTVColor(text2.getText().toString(), '普', ':', Color.parseColor("#4794f2"), text2);

        ImageView image = (ImageView) views.findViewById(R.id.image);
        View fengge = views.findViewById(R.id.fengexian);

        // Without authority, the callback-dial entry, its tip icon and the divider are hidden.
        // This relies on initView running after the authority check.
        if (!ishasAuthority) {
            image_camera.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            fengge.setVisibility(View.GONE);
        }
        // Tapping image shows the tip panel and tapping image2 hides it again; the two views swap
        // visibility.
        final View couyuli = views.findViewById(R.id.tishi);
        ImageView image2 = (ImageView) views.findViewById(R.id.image2);
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                couyuli.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image.setVisibility(View.GONE);
                couyuli.setVisibility(View.VISIBLE);
            }
        });
        image_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter restarts and the callback state replaces the dialing state before
                // the request is sent.
                x = 0;
                hui.setVisibility(View.VISIBLE);
                ximiande.setVisibility(View.INVISIBLE);
                // The number is URI-encoded so characters such as + or spaces survive in the query
                // string.
                final String url = APIddress.GONGDAN + APIddress.CALL + "action=agentDial&Source=0" + "&Number=" + Uri.encode(phonenumber) + "&UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
                final AsyncTask<String, Void, String> execute = new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... strings) {
                        String s = InternetHelper.requestCall(url);
                        return s;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // "statusCode" is checked before "status" because any text containing
                        // "statusCode" also contains "status". On success the popup waits for the
                        // callback.
                        if (s.contains("statusCode")) {
                            tishizhong.setText("请等待回拨电话");
                            bt3.setText("关闭");
                            // Three seconds later, message 3 resets the popup to its dialing
                            // state, dismisses it and cancels the countdown, so the 16-second
                            // timer started here never reaches its timeout.
                            handler.sendEmptyMessageDelayed(3, 3000);
                            timer.start();
                        } else if (s.contains("status")) {
                            try {
                                // The status object is read from element 1 of the response array.
                                JSONArray jsonArray = new JSONArray(s);
                                Object o = jsonArray.get(1);
                                JSONObject jsonObject = new JSONObject(o.toString());
                                Object status = jsonObject.get("status");
                                String s0 = status.toString();
                                // Each known status code shows its own failure message with a
                                // close button. Any other code leaves the popup in its waiting
                                // state.
                                if (s0.equals("50002")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("电话号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (s0.equals("50004")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("主叫号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);

                                } else if (s0.equals("50003")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("用户名没有调用的特权");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (s0.equals("50001")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("系统用户信息为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (s0.equals("50008")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("切换模式失败");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);

                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                tishizhong.setText("拨号失败");
                                bt3.setText("关闭");
                                daojishi.setVisibility(View.GONE);

                            }
                        } else if (s.equals("100")) {
                            bohaoshibai.setImageResource(R.mipmap.lianjiewangluo);
                            tishizhong.setText("请连接网络后拨打电话");
                            bt3.setText("关闭");
                            daojishi.setVisibility(View.GONE);
                        }

                    }
                }.execute();


            }

        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed first, then the number is shown in a toast and handed to
                // phonecall.
                pop.dismiss();
                ll_popup.clearAnimation();
                Utils.showLongToast(MyApplication.getContext(), phonenumber);
                phonecall(phonenumber);

            }
        });

        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label decides the action. Under the hang-up label, a hangUp request
                // is sent with callid and its result is ignored. In both branches the popup is
                // reset to its dialing state and dismissed, so it opens fresh next time.
                if (bt3.getText().equals("挂断")) {
                    final String url = APIddress.GONGDAN + APIddress.CALL + "action=hangUp&Source=0" + "&callid=" + callid + "&UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
                    final AsyncTask<String, String, String> execute = new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... strings) {
                            String s = InternetHelper.requestDataByGet(url);
                            return s;

                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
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
     * Opens the dialer with the number filled in when CALL_PHONE is granted. Otherwise it either
     * sends the user to the app's settings page, when a rationale should be shown, or requests the
     * permission, and onRequestPermissionsResult calls this method again after a grant.
     */
    private void phonecall(String phone) {
        int i = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
        // 权限还没有授予
        if (i != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {
                Utils.showLongToast(MyApplication.getContext(), "请开启拨打电话权限");

                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                intent.setData(uri);
                this.startActivity(intent);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            // 已经获得权限，则打开拨号界面
            Intent her = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // start the call.
            Uri data = Uri.parse("tel:" + phone);
            her.setData(data);
            startActivity(her);
        }
    }

    /**
     * Picks the avatar colour from the first two hex digits of the name's MD5 hash, reduced modulo
     * eight. For example, a hash starting "a3" gives 163 % 8 = 3, which is colors[3]. The text
     * shows the last two characters of names longer than two characters and the whole name
     * otherwise.
     */
    private void setImage(String NAME) {
        String uniqueNumber = DES.md5(NAME);
        String substring = uniqueNumber.substring(0, 2);
        int x = Integer.parseInt(substring, 16);
        int photocolor = x % colors.length;
        if (NAME.length() > 2) {
            String twoxin = NAME.substring(NAME.length() - 2, NAME.length());
            textimage.setText(twoxin);
            textimage.setBackgroundResource(colors[photocolor]);
        } else {
            textimage.setBackgroundResource(colors[photocolor]);
            textimage.setText(NAME);
        }
    }

    @Override
    public void onClick(View view) {
        // The back button closes the activity through Utils.finish.
        if (view.getId() == R.id.return_yingyong) {
            Utils.finish(Company_service_info.this);
        }
        else if (view.getId() == R.id.bianji) {
            // The first tap enters edit mode and the next one submits. For role "0", entry into
            // edit mode needs editWholeInfo, or editAperson on a service record, or editGroup on a
            // group record; the record flags come from the intent extras. All other roles enter
            // edit mode directly.
            if (!isreadOnly) {
                if (Role_authority.getInstance().role.equals("0")) {
                    if (Role_authority.getInstance().role.equals("1") || Role_authority.getInstance().editWholeInfo.equals("1")) {
                        bianji.setText("提交");
                        isreadOnly = true;
                        createLayout();
                    } else if (Role_authority.getInstance().editAperson.equals("1") && "1".equals(is_service)) {
                        isreadOnly = true;
                        bianji.setText("提交");
                        createLayout();
                    } else if (Role_authority.getInstance().editGroup.equals("1") && "1".equals(is_group)) {
                        isreadOnly = true;
                        bianji.setText("提交");
                        createLayout();
                    } else {
                        Utils.showLongToast(MyApplication.getContext(), "您没有编辑权限");
                    }
                } else {
                    isreadOnly = true;
                    bianji.setText("提交");
                    createLayout();
                }
            } else {
                // The dialog must be shown first because setINfo writes its messages into the
                // dialog's views.
                tintDialog("提交中...");
                setINfo();
            }
        }
    }

    /**
     * Kept so onDestroy can cancel a save that is still running.
     */
    AsyncTask async;

    /**
     * Checks required fields, nests the custom values into the record and posts it. On success it
     * leaves edit mode and rebuilds the form. m_handler closes the progress dialog 1.5 seconds
     * after any outcome except a passphrase retry.
     */
    public void setINfo() {
        String urls = "";
        // Login pattern "0" adds the user id to the save URL.
        if (LoginMessage.getInstance().pattern.equals("0")) {
            urls = APIddress.GONGDAN + APIddress.NEWMODFY + "VendorID=" +
                    LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" +
                    LoginMessage.getInstance().username + "&cId=" + cId + "&uId=" + uid;
        } else {
            urls = APIddress.GONGDAN + APIddress.NEWMODFY + "VendorID=" +
                    LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" +
                    LoginMessage.getInstance().username + "&cId=" + cId;
        }
        // Stops at the first required field whose merged value is missing or empty, shows
        // "<title>不能为空" and closes the dialog after 1.5 seconds without sending anything.
        for (int i = 0; i < this.list.size(); i++) {
            Map<String, String> map2 = list.get(i);
            String requiredForServicer = map2.get("requiredForServicer");
            String columnName = map2.get("columnName");
            String title = map2.get("columnTitle");
            if (requiredForServicer != null) {
                if (requiredForServicer.equals("1")) {
                    String s = columnInfos.get(columnName);
                    if (s == null || s.equals("")) {
                        digimage.setVisibility(View.VISIBLE);
                        digpro.setVisibility(View.GONE);
                        t2.setText(title + "不能为空");
                        m_handler.sendEmptyMessageDelayed(1, 1500);
                        return;
                    }
                }
            }


        }
        // Custom values travel nested under "columnInfos", replacing the string copy that gettemps
        // put there.
        mmm.put("columnInfos", columnInfo);
        String ss = JsonUtil.objectToString(mmm);
        final String url = urls;
        async = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                // The body is the JSON of mmm, sent as a GBK-encoded POST on a background thread.
                String s = InternetHelper.requestDataByPostGBK(url, ss);
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // An empty result counts as a network failure.
                if (result.equals("")) {
                    digimage.setVisibility(View.VISIBLE);
                    digpro.setVisibility(View.GONE);
                    digimage.setImageResource(R.mipmap.shibai);
                    t2.setText("网络异常");
                    m_handler.sendEmptyMessageDelayed(1, 1500);
                } else {
                    String arr[] = result.split("APIResult;");
                    String replace = arr[arr.length - 1];
                    result = "APIResult;";
                    result += replace;
                    String[] split2 = result.split("\\;");
                    if (split2[1].equals("00")) {
                        digimage.setVisibility(View.VISIBLE);
                        digpro.setVisibility(View.GONE);
                        digimage.setImageResource(R.mipmap.chenggong);
                        // The server's message in split2[2] is shown. Leaving edit mode and
                        // redrawing makes every widget read-only again with the saved values.
                        t2.setText(split2[2]);
                        bianji.setText("编辑");
                        isreadOnly = false;
                        createLayout();
                        m_handler.sendEmptyMessageDelayed(1, 1500);
                    } else if (split2[1].equals("01")) {
                        ApplyPassphrasema passphrasema2 = new ApplyPassphrasema();
                        passphrasema2.apply(MyApplication.getContext());
                        passphrasema2.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String ret) {
                                setINfo();
                            }
                        });
                    } else {
                        // Any other code shows the server's message from split2[2] and keeps the
                        // form in edit mode.
                        digimage.setVisibility(View.VISIBLE);
                        digpro.setVisibility(View.GONE);
                        digimage.setImageResource(R.mipmap.shibai);
                        t2.setText(split2[2]);
                        m_handler.sendEmptyMessageDelayed(1, 1500);
                    }
                }
            }
        }.execute();
    }

    /**
     * Shows a progress dialog that cannot be dismissed by the user and is 42% of the screen width,
     * for example 453 px on a 1080 px display. It assigns t2, digimage and digpro, which setINfo
     * and m_handler use afterwards.
     */
    private void tintDialog(String tints) {
        View view = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(this).setView(view).show();
        WindowManager windowManager = getWindowManager();
        Window window = dialog.getWindow();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.42);//设置宽度
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);//点击空白处不会取消
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = (TextView) view.findViewById(R.id.text2);
        digimage = (ImageView) view.findViewById(R.id.imageto);
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(tints);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for the call-phone request retries the dial; a denial does nothing.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            phonecall(phonenumber);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 80 returns a chosen id, its display name and the column name under
        // "Unique". The id is stored with the usual write-back rule and the name is shown on that
        // column's dropdown.
        if (requestCode == 80) {
            if (resultCode == RESULT_OK) {
                String nId = data.getStringExtra("id");
                String nname = data.getStringExtra("name");
                String key = data.getStringExtra("Unique");
                if (mmm.containsKey(key)) {
                    mmm.put(key, nId);
                    columnInfos.put(key, nId);
                } else {
                    columnInfo.put(key, nId);
                    columnInfos.put(key, nId);
                }
                // The dropdown is looked up by the returned column name so its label matches the
                // stored id.
                Work_xiala work_xiala = xialaliebiaos.get(key);
                work_xiala.setText(nname);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared activity list and drops the shared toast reference.
        ActivityColleror2.removeActivitymain(Company_service_info.this);
        if (Utils.toast != null) {
            Utils.toast = null;
        }
        // A save still running is cancelled so its result is not applied to a destroyed activity.
        if (async != null) {
            if (async.getStatus() == AsyncTask.Status.RUNNING) {
                async.cancel(true);
            }
        }
    }

    /**
     * Main-thread handler. Message 1 counts seconds up once per second by reposting itself, 2
     * cancels the countdown, 3 resets the popup after a successful callback request, and 4
     * performs the first load once authority is known.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Each message shows x as seconds and schedules the next one a second later, so
                // the count keeps running until message 1 is removed.
                daojishi.setText(x + "S");
                x++;
                handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 2) {
                if (timer != null) {
                    timer.cancel();
                }
            } else if (msg.what == 3) {
                // Returns the popup to the dialing state it starts in, then dismisses it.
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
            }else if (msg.what == 4) {
                // The load starts before initView binds the views. Its results arrive through
                // later callbacks, after this message has finished.
                getCompanyInfo();
                setImage(name);
                initView();
            }
            return false;
        }
    });
    /**
     * Sixteen-second call countdown that ticks every second and shows the seconds left.
     */
    CountDownTimer timer = new CountDownTimer(16000, 1000) {
        // 第一个参数是总的倒计时时间，第二个参数是计时的间隔
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 15400 ms shows "15S".
            daojishi.setText(millisUntilFinished / 1000 + "S");

        }

        @Override
        public void onFinish() {
            // When the countdown ends, the popup reports a call timeout and its button becomes
            // close.
            bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
            tishizhong.setText("呼叫超时");
            bt3.setText("关闭");
            daojishi.setVisibility(View.GONE);
            daojishi.setText("15S");

        }
    };

    /**
     * Returns whether the keyboard was actually hidden, and false when the input method service is
     * unavailable.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press outside the focused EditText, the keyboard is hidden. If hiding succeeds the
        // press is consumed, so the view underneath does not react to it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(Company_service_info.this, v)) {
                    return true; // 隐藏键盘时，其他控件不响应点击事件
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判定是否需要隐藏
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding. The touch point is compared with the view's
        // bounds in window coordinates, using strict comparisons, so a touch exactly on an edge
        // counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // For an EditText at (100, 200) sized 300 by 50, a touch at (250, 220) is inside and
            // keeps the keyboard open, while (250, 260) is outside and hides it.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
    /**
     * Closes the progress dialog from tintDialog when message 1 arrives; setINfo posts it 1.5
     * seconds after each result so the message stays readable.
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
}
