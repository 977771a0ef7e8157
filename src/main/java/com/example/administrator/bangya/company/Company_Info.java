/*
 * Shows one company record as a form built from server data and lets the user edit and submit it.
 * getCompanyInfo loads the record's values, and gettemps and gettemp copy them into the shared
 * maps. getCompanyTemp then loads the field definitions into list, and createLayout turns each
 * definition into a row widget. Edits flow back through widget callbacks, pickers and
 * onActivityResult into the same maps. setINfo checks required fields and POSTs mmm, with
 * columnInfo nested under "columnInfos". The bianji button switches between viewing and submitting
 * by flipping isreadOnly and rebuilding the rows.
 */
package com.example.administrator.bangya.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The maps hold all form state, and createLayout reads them on every rebuild. mmm holds top-level
 * record values and is the submit payload. columnInfo holds the custom-column values. columnInfos
 * merges both and is used for display and required checks. Every edit callback writes to mmm when
 * the key is already there, otherwise to columnInfo, and always to columnInfos.
 */
public class Company_Info extends BaseActivity implements View.OnClickListener {
    private String uid;
    private TextView title;
    private String name;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout linearLayout;
    private View return_door;
    private TextView bianji;
    private OptionsPickerView pvCustomOptions;
    private ArrayList<CardBean> cardItem;
    private ProgressBar companyprogress;
    private String dropdowntags;
    private AlertDialog dialog;
    private View status_bar;
    /**
     * Source tag from the launching intent; one particular value hides the edit button in
     * initView.
     */
    private String laiyuan;
    /**
     * Intent extra compared with "1" in the permission check: with editAperson granted, editing is
     * allowed only when this is "1".
     */
    private String is_service;
    /**
     * Intent extra compared with "1" in the permission check: with editGroup granted, editing is
     * allowed only when this is "1".
     */
    private String is_group;
    /**
     * Column name of the date row whose picker is open; onTimeSelect matches it against the keys
     * of dates.
     */
    private String timetags;
    /**
     * Custom-column values keyed by column name, filled by gettemp and by edits to keys not in
     * mmm; setINfo nests this map in mmm under "columnInfos".
     */
    public Map<String, String> columnInfo = new LinkedHashMap<>();
    /**
     * Verification-code widgets by column name, replaced on each createLayout pass.
     */
    private Map<String, Code> codes = new HashMap<>();
    /**
     * Attachment column names, appended on every layout pass, so the same name is added again
     * after each rebuild.
     */
    private List<String> fujian = new ArrayList<>();
    private ProvinceAndCity parser;
    private String provinceId;
    private List<ProvinceInfo> provinces;
    private String cityId;
    /**
     * Holds only the last city name read in initOptionData.
     */
    private String cName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar styling runs before setContentView, and the status_bar view is then resized
        // to the bar height so content starts below it.
        StatusBarUtil.transparencyBar(this);//透明状态栏
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_company__info);
        status_bar = (View) findView(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(), status_bar);
        ActivityColleror2.addActivitymain(this);
        // All five extras may be absent and read as null; laiyuan is null-checked before use.
        uid = getIntent().getStringExtra("uid");
        name = getIntent().getStringExtra("name");
        laiyuan = getIntent().getStringExtra("laiyuan");
        is_service = getIntent().getStringExtra("is_service");
        is_group = getIntent().getStringExtra("is_group");
        // The record fetch starts here, before super.onCreate; its callback later drives the
        // template fetch and the layout build.
        getCompanyInfo();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_main);
        companyprogress = (ProgressBar) findViewById(R.id.companyprogress);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh reruns the whole chain, which clears the value maps and rebuilds the
        // form.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCompanyInfo();
            }
        });
        return_door = findViewById(R.id.return_door);
        return_door.setOnClickListener(this);
        bianji = (TextView) findViewById(R.id.bianji);
        bianji.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title1);
        title.setText(name);
        // The null check comes first, so a missing extra leaves the edit button visible.
        if (laiyuan != null && laiyuan.equals("baidumap")) {
            bianji.setVisibility(View.GONE);
        }
        // Both pickers are created once here and reused by every row that opens them.
        initTimePicker();
        getinfo();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.return_door) {
            finish();
        } else if (view.getId() == R.id.bianji) {
            // isreadOnly true marks edit mode: the button then reads 提交 (submit), and the next
            // click submits instead of toggling.
            if (!isreadOnly) {
                // With role "0", && binds tighter than ||, so editing needs editWholeInfo, or
                // editAperson with is_service "1", or editGroup with is_group "1". Any other role
                // goes straight to edit mode.
                if (Role_authority.getInstance().role.equals("0")) {
                    if (Role_authority.getInstance().role.equals("1")||
                            Role_authority.getInstance().editWholeInfo.equals("1")||
                            Role_authority.getInstance().editAperson.equals("1") && is_service.equals("1")||
                            Role_authority.getInstance().editGroup.equals("1") && is_group.equals("1")){
                        bianji.setText("提交");
                        isreadOnly = true;
                        // The rows are rebuilt with the new isreadOnly value so the widgets
                        // reflect the mode.
                        createLayout();
                    }else {
                        Utils.showLongToast(MyApplication.getContext(), "您没有编辑权限");
                    }
                } else {
                    bianji.setText("提交");
                    isreadOnly = true;
                    createLayout();
                }
            } else {
                // The dialog must exist first, because setINfo writes its result into t2, digimage
                // and digpro.
                tintDialog("请求中...");
                setINfo();
            }
        }
    }

    public void setINfo() {
        String url = APIddress.GONGDAN + APIddress.SETCOMPANYINFO + "VendorID=" + LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username
                + "&uId=" + uid;
        // Each definition whose requiredForServicer is "1" must have a non-empty value in
        // columnInfos. The first failure shows "<title>不能为空" (cannot be empty) and stops before
        // any request. Example: a field titled 电话 with value "" shows 电话不能为空, and the dialog
        // closes 1500 ms later.
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            String requiredFlag = map.get("requiredForServicer");
            String columnName = map.get("columnName");//字段名
            String columnTitle = map.get("columnTitle");//字段标题
            if (requiredFlag != null && requiredFlag.equals("1")) {
                String value = columnInfos.get(columnName);
                if (value == null || value.equals("")) {
                    digimage.setVisibility(View.VISIBLE);
                    digpro.setVisibility(View.GONE);
                    t2.setText(columnTitle + "不能为空");
                    m_handler.sendEmptyMessageDelayed(1, 1500);
                    return;
                }
            }
        }
        // columnInfo is nested as one entry, so the payload is the top-level fields plus a
        // "columnInfos" object.
        mmm.put("columnInfos", columnInfo);
        final String json = JsonUtil.objectToString(mmm);
        ApplyPassphrasema passphrasema = new ApplyPassphrasema();
        passphrasema.apply(MyApplication.getContext());//传进去上下文，让其获取密码
        // The POST runs only after ApplyPassphrasema reports back; the task is kept in async so
        // onDestroy can cancel it.
        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String s) {
                async = new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... strings) {
                        return InternetHelper.requestDataByPostGBK(url, json);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // An empty reply is shown as 网络异常 (network error), and edit mode stays on
                        // so the user can retry.
                        if (s.equals("")) {
                            digimage.setVisibility(View.VISIBLE);
                            digpro.setVisibility(View.GONE);
                            digimage.setImageResource(R.mipmap.shibai);
                            t2.setText("网络异常");
                            m_handler.sendEmptyMessageDelayed(1, 1500);
                        } else {
                            // Only the text after the last "APIResult;" is parsed. Example:
                            // "...APIResult;00;ok" gives value = ["APIResult","00","ok"], where
                            // value[1] is the status and value[2] the message shown.
                            String[] s1 = s.split("APIResult;");
                            String s2 = "APIResult;" + s1[s1.length - 1];
                            String[] value = s2.split("\\;");
                            // On success the form goes back to view mode and is rebuilt with the
                            // submitted values still in the maps.
                            if (value[1].equals("00")) {
                                digimage.setVisibility(View.VISIBLE);
                                digpro.setVisibility(View.GONE);
                                digimage.setImageResource(R.mipmap.chenggong);
                                t2.setText(value[2]);
                                bianji.setText("编辑");
                                isreadOnly = false;
                                createLayout();
                                m_handler.sendEmptyMessageDelayed(1, 1500);
                            } else {
                                digimage.setVisibility(View.VISIBLE);
                                digpro.setVisibility(View.GONE);
                                digimage.setImageResource(R.mipmap.shibai);
                                t2.setText(value[2]);
                                m_handler.sendEmptyMessageDelayed(1, 1500);
                            }
                        }
                    }
                }.execute();
            }
        });
    }

    /**
     * Fetches the record values through MyVolley; the reply string "100" is treated as a network
     * failure.
     */
    public void getCompanyInfo() {
        String url = APIddress.GONGDAN + APIddress.COMPANYINFO + "VendorID=" + LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username
                + "&uId=" + uid;
        MyVolley volley = new MyVolley(url);
        volley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String s) {
                if (s.equals("100")) {
                    Utils.showLongToast(MyApplication.getContext(), "网络异常");
                    companyprogress.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    String[] s1 = s.split("APIResult;");
                    String s2 = "APIResult;" + s1[s1.length - 1];
                    String[] value = s2.split("\\;");
                    // Status "00" is success. Status "02" means the passphrase has expired, so a
                    // new one is applied for and the whole request runs again. Any other status
                    // ends the loading state.
                    if (value[1].equals("00")) {
                        try {
                            // substring(13, length - 1) drops the 13 characters of "APIResult;00;"
                            // and the final character. Example: "APIResult;00;{...};" becomes
                            // "{...}".
                            JSONObject jsonObject = new JSONObject(s2.substring(13, s2.length() - 1));
                            // All three value maps are cleared before refilling, so keys from an
                            // earlier load do not survive a refresh.
                            columnInfos.clear();
                            mmm.clear();
                            columnInfo.clear();
                            // Top-level keys go into mmm, and the columnInfos member is then split
                            // into columnInfo. gettemp then starts the template fetch.
                            gettemps(jsonObject.toString());
                            gettemp(jsonObject.getString("columnInfos"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (value[1].equals("02")) {//秘钥失效
                        ApplyPassphrasema passphrasema = new ApplyPassphrasema();
                        passphrasema.apply(MyApplication.getContext());//传进去上下文，让其获取密码
                        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String s) {
                                getCompanyInfo();
                            }
                        });
                    } else {
                        companyprogress.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    /**
     * Loads the field definitions. The refresh spinner and progress bar are hidden on every reply,
     * before the status is checked.
     */
    public void getCompanyTemp() {
        String url = APIddress.GONGDAN + APIddress.COMPANYTEMPLATE + "VendorID=" + LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username
                + "&uId=" + uid;
        MyVolley volley = new MyVolley(url);
        volley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String s) {
                swipeRefreshLayout.setRefreshing(false);
                companyprogress.setVisibility(View.GONE);
                if (s.equals("100")) {
                    Utils.showLongToast(MyApplication.getContext(), "网络异常");
                } else {
                    String[] s1 = s.split("APIResult;");
                    String s2 = "APIResult;" + s1[s1.length - 1];
                    String[] value = s2.split("\\;");
                    if (value[1].equals("00")) {
                        try {
                            JSONObject jsonObject = new JSONObject(s2.substring(13, s2.length() - 1));
                            // columnInfo holds the custom-column array; it is read before list is
                            // cleared and is parsed after the fixed fields.
                            Object columnInfo = jsonObject.get("columnInfo");
                            list.clear();
                            // Fixed fields are added to list first, then custom columns, and this
                            // order sets the row order in createLayout.
                            setxitonng(jsonObject);
                            initworkinfo(columnInfo.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (value[1].equals("02")) {//秘钥失效
                        ApplyPassphrasema passphrasema = new ApplyPassphrasema();
                        passphrasema.apply(MyApplication.getContext());//传进去上下文，让其获取密码
                        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String s) {
                                getCompanyTemp();
                            }
                        });
                    }
                }
            }
        });
    }

    AsyncTask async;
    private TextView t2;
    private ImageView digimage;
    private ProgressBar digpro;

    /**
     * Builds the non-cancelable progress dialog at 0.42 of screen width, for example 432 px on a
     * 1080 px screen. It stores t2, digimage and digpro for setINfo to update.
     */
    private void tintDialog(final String dat) {
        View view1 = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(this).setView(view1).show();
        Window win = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = win.getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.42);    //宽度设置为屏幕的0.42
        win.setAttributes(p);     //设置生效
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = (TextView) view1.findViewById(R.id.text2);
        digimage = (ImageView) view1.findViewById(R.id.imageto);
        digpro = (ProgressBar) view1.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(dat);
    }

    /**
     * Message 1 dismisses the current dialog; the result paths post it with a 1500 ms delay so the
     * outcome stays visible briefly.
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
     * Date rows by column name; onTimeSelect finds the row to update through timetags.
     */
    private Map<String, Drop_down_custom> dates = new HashMap<>();

    /**
     * Copies every top-level key, including the nested columnInfos, as a string into columnInfos
     * and mmm. JSON null becomes "", so later empty checks treat it as missing.
     */
    public void gettemps(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object o = jsonObject.get(key);
                String s1 = o.toString();
                if (s1.equals("null")) {
                    s1 = "";
                }
                columnInfos.put(key, s1);
                mmm.put(key, s1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same copy as gettemps, but into columnInfo instead of mmm. It always calls getCompanyTemp
     * afterwards, even if parsing failed.
     */
    public void gettemp(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object o = jsonObject.get(key);
                String s1 = o.toString();
                if (s1.equals("null")) {
                    s1 = "";
                }
                columnInfos.put(key, s1);
                columnInfo.put(key, s1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getCompanyTemp();
    }

    /**
     * Province/city rows by column name, matched against dropdowntags when pvOptions returns.
     */
    private Map<String, Drop_down_custom> xialaliebiao = new HashMap<>();
    /**
     * Drop-down rows by column name, used by the custom option picker and by onActivityResult to
     * show the chosen name.
     */
    private Map<String, Work_xiala> xialaliebiaos = new HashMap<>();
    private Map<String, Text_custom> textType = new HashMap<>();

    /**
     * Each top-level key of the template is one fixed field whose value is an object of
     * attributes. The attributes become a string map, and the key is stored as columnName,
     * overwriting any attribute of that name.
     */
    private void setxitonng(JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String s = keys.next();
            try {
                Object columnInfo = jsonObject.get(s);
                JSONObject jsonObject1 = new JSONObject(columnInfo.toString());
                Iterator<String> keys1 = jsonObject1.keys();
                Map<String, String> mapinfo = new LinkedHashMap<>();
                while (keys1.hasNext()) {
                    String s1 = keys1.next();
                    String datatype = jsonObject1.get(s1).toString();
                    mapinfo.put(s1, datatype);
                }
                // Fixed-field definitions have no columnName attribute of their own, so the outer
                // key is stored in its place.
                mapinfo.put("columnName", s);
                list.add(mapinfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Field definitions in display order; each map holds attributes such as dataType, columnTitle,
     * columnName and requiredForServicer as strings.
     */
    public List<Map<String, String>> list = new ArrayList<>();
    public Map<String, Object> mmm = new LinkedHashMap<>();

    /**
     * Appends each element of the custom-column array as a string map, and then builds the form. A
     * parse error keeps the entries added so far.
     */
    private void initworkinfo(String s) {
        try {
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object o = jsonArray.get(i);
                JSONObject jsonObject = new JSONObject(o.toString());
                Iterator<String> keys = jsonObject.keys();
                Map<String, String> mapinfo = new LinkedHashMap<>();
                while (keys.hasNext()) {
                    String s1 = keys.next();
                    String datatype = jsonObject.get(s1).toString();
                    mapinfo.put(s1, datatype);
                }
                list.add(mapinfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        createLayout();
    }

    boolean isreadOnly = false;

    /**
     * Rebuilds every row from list and the current maps, so any rebuild shows the latest edited
     * values. A definition whose dataType matches no case adds no row; a null dataType makes the
     * switch throw.
     */
    private void createLayout() {
        linearLayout.removeAllViews();
        int huanhang = 0;
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            String typeInfo = map.get("dataType");
            switch (typeInfo) {
                case "下拉列表":
                    // The drop-down case builds a Divder only when a row came before it; the other
                    // cases build one unconditionally.
                    if (huanhang != 0) {
                        Divder divder = new Divder(MyApplication.getContext(), linearLayout);
                    }
                    huanhang++;
                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String requiredForServicer = map.get("requiredForServicer");
                    boolean isreq;
                    if (requiredForServicer != null) {
                        isreq = requiredForServicer.equals("1");
                    } else {
                        isreq = false;
                    }
                    Map<String, String> map2 = new LinkedHashMap<>();
                    String optInfos = map.get("optInfos");
                    String optionjs;
                    // Options come either from optInfos, an array of {optName, optId} mapped as id
                    // to name, or from option, an object mapped name to id and inverted here.
                    // Either way map2 ends up keyed by id.
                    if (optInfos != null && !optInfos.equals("null")) {
                        try {
                            JSONArray jsonArray = new JSONArray(optInfos);
                            for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                                Object o = jsonArray.get(i2);
                                JSONObject js = new JSONObject(o.toString());
                                String optname = js.get("optName").toString();
                                String optid = js.get("optId").toString();
                                map2.put(optid, optname);
                            }
                            optionjs = JsonUtil.objectToString(map2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            optionjs = optInfos;
                        }
                    } else {
                        String option1 = map.get("option");
                        optionjs = option1;
                        try {
                            JSONObject jsonObject = new JSONObject(option1);
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String s = keys.next();
                                String s1 = jsonObject.get(s).toString();
                                map2.put(s1, s);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The stored value is an option id, and the row shows the matching name.
                    // Example: stored "3" with map2 {"3":"A"} shows "A"; no match shows "".
                    String chongte = "";
                    String s = columnInfos.get(columnName);//值
                    for (String key : map2.keySet()) {
                        if (key.equals(s)) {
                            chongte = map2.get(key);//名字
                        }
                    }
                    Work_xiala work_xiala = new Work_xiala(this, linearLayout, columnTitle, chongte, columnName, isreadOnly, false, isreq, "#333333", optionjs, null, "");
                    xialaliebiaos.put(columnName, work_xiala);

                    break;
                case "验证码":
                    huanhang++;
                    Divder divder = new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle1 = map.get("columnTitle");
                    String columnName1 = map.get("columnName");
                    String required1 = map.get("requiredForServicer");//必填项
                    boolean isreq1;
                    if (required1 != null) {
                        isreq1 = required1.equals("1");
                    } else {
                        isreq1 = false;
                    }
                    // The stored value is parsed as a WorkCode. shifoumoni is true only when it
                    // carries a vrycode; a value that does not parse leaves the code empty and the
                    // flag false.
                    WorkCode workCode = JsonUtil.parser(columnInfos.get(columnName1), WorkCode.class);
                    String code = "";
                    boolean shifoumoni;
                    if (workCode != null) {
                        code = workCode.code;
                        shifoumoni = workCode.vrycode != null;
                    } else {
                        shifoumoni = false;
                    }
                    Code code1 = new Code(MyApplication.getContext(), linearLayout, columnTitle1, columnName1, isreadOnly, code, shifoumoni, isreq1, "#333333");
                    codes.put(columnName1, code1);
                    code1.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String k, String v) {
                            if (mmm.containsKey(k)) {
                                mmm.put(k, v);
                                columnInfos.put(k, v);
                            } else {
                                columnInfo.put(k, v);
                                columnInfos.put(k, v);
                            }
                        }
                    });
                    break;
                case "评星":
                    huanhang++;
                    Divder divder1 = new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle2 = map.get("columnTitle");
                    String columnName2 = map.get("columnName");
                    String extraData = map.get("extraData");//后台给的数据
                    String required2 = map.get("requiredForServicer");//必填项
                    boolean isreq2;
                    if (required2 != null) {
                        isreq2 = required2.equals("1");
                    } else {
                        isreq2 = false;
                    }
                    int totalItems = 0;
                    Xingxing xingxing = JsonUtil.parser(extraData, Xingxing.class);
                    if (xingxing != null && xingxing.type != null) {
                        // Rating type 1 means 3 stars and type 2 means 5; any other number is used
                        // as the star count. A missing type leaves 0.
                        totalItems = Integer.parseInt(xingxing.type);
                        if (totalItems == 1) {
                            totalItems = 3;
                        } else if (totalItems == 2) {
                            totalItems = 5;
                        }
                    }
                    String columnInfo1 = columnInfos.get(columnName2);
                    // An empty or missing rating starts at 0 stars.
                    if (columnInfo1 == null || columnInfo1.equals("")) {
                        columnInfo1 = "0";
                    }
                    int cuurentitems = Integer.parseInt(columnInfo1);
                    WuXingCustom wuXingCustom = new WuXingCustom(MyApplication.getContext(), linearLayout, columnTitle2, columnName2, "", isreadOnly, cuurentitems, totalItems, getLayoutInflater(), isreq2, "#333333");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String k, int v) {
                            if (mmm.containsKey(k)) {
                                mmm.put(k, v + "");
                                columnInfos.put(k, v + "");
                            } else {
                                columnInfo.put(k, v + "");
                                columnInfos.put(k, v + "");
                            }
                        }
                    });

                    break;
                case "文本":
                    huanhang++;
                    Divder divder2 = new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle3 = map.get("columnTitle");
                    String columnName3 = map.get("columnName");
                    String required3 = map.get("requiredForServicer");//必填项
                    boolean isreq3;
                    if (required3 != null) {
                        isreq3 = required3.equals("1");
                        if (required3.equals("1")) {
                            isreq3 = true;
                        } else {
                            isreq3 = false;
                        }
                    } else {
                        isreq3 = false;
                    }
                    String columnInfo2 = columnInfos.get(columnName3);
                    if (columnInfo2 == null || columnInfo2.equals("null")) {
                        columnInfo2 = "";
                    }
                    Text_custom text_custom;
                    // The 服务费余额 (service fee balance) row always passes false where the other text
                    // rows pass isreadOnly.
                    if (columnTitle3.equals("服务费余额")) {
                         text_custom = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle3, columnInfo2, 1, false, false, columnName3, false, true, isreq3, "#333333");
                    }else {
                        text_custom = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle3, columnInfo2, 1, false, false, columnName3, isreadOnly, true, isreq3, "#333333");
                    }
                    textType.put(columnName3, text_custom);
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String k, String v) {
                            if (mmm.containsKey(k)) {
                                mmm.put(k, v);
                                columnInfos.put(k, v);
                            } else {
                                columnInfo.put(k, v);
                                columnInfos.put(k, v);
                            }
                        }
                    });

                    break;
                case "文本(电话类型)":
                    huanhang++;
                    Divder divder3 = new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle4 = map.get("columnTitle");
                    String columnName4 = map.get("columnName");
                    String required4 = map.get("requiredForServicer");//必填项
                    boolean isreq4;
                    if (required4 != null) {
                        isreq4 = required4.equals("1");
                        if (required4.equals("1")) {
                            isreq4 = true;
                        } else {
                            isreq4 = false;
                        }
                    } else {
                        isreq4 = false;
                    }
                    String columnInfo3 = columnInfos.get(columnName4);
                    if (columnInfo3 == null || columnInfo3.equals("null")) {
                        columnInfo3 = "";
                    }
                    Text_custom text_custom1 = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle4, columnInfo3, 1, false, false, columnName4, isreadOnly, true, isreq4, "#333333");
                    textType.put(columnName4, text_custom1);
                    text_custom1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String k, String v) {
                            if (mmm.containsKey(k)) {
                                mmm.put(k, v);
                                columnInfos.put(k, v);
                            } else {
                                columnInfo.put(k, v);
                                columnInfos.put(k, v);
                            }
                        }
                    });

                    break;
                case "日期":
                    huanhang++;
                    Divder divder4 = new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle5 = map.get("columnTitle");
                    String columnName5 = map.get("columnName");
                    String required5 = map.get("requiredForServicer");//必填项
                    boolean isreq5;
                    if (required5 != null) {
                        isreq5 = required5.equals("1");
                        if (required5.equals("1")) {
                            isreq5 = true;
                        } else {
                            isreq5 = false;
                        }
                    } else {
                        isreq5 = false;
                    }
                    String columnInfo5 = columnInfos.get(columnName5);
                    if (columnInfo5 == null) {
                        columnInfo5 = "";
                    }
                    Drop_down_custom iii = new Drop_down_custom(MyApplication.getContext(), linearLayout, columnTitle5, columnInfo5, columnName5, isreadOnly, false, isreq5, "#333333");
                    dates.put(columnName5, iii);
                    // Tapping a date row records its column name in timetags and opens the shared
                    // date picker.
                    iii.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tags) {
                            timetags = tags;
                            pvTime.show();
                        }
                    });

                    break;
                case "正则表达式":
                    huanhang++;
                    Divder divder5 = new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle6 = map.get("columnTitle");
                    String columnName6 = map.get("columnName");
                    // Reads the flag from required, where the other cases read
                    // requiredForServicer.
                    String required6 = map.get("required");//必填项
                    boolean isreq6;
                    if (required6 != null) {
                        isreq6 = required6.equals("1");
                        if (required6.equals("1")) {
                            isreq6 = true;
                        } else {
                            isreq6 = false;
                        }
                    } else {
                        isreq6 = false;
                    }
                    String columnInfo6 = columnInfos.get(columnName6);
                    if (columnInfo6 == null) {
                        columnInfo6 = "";
                    }
                    // Passes -1 and "#6e6e6e" where plain text rows pass 1 and "#333333".
                    Text_custom te = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle6, columnInfo6, -1, false, true, columnName6, isreadOnly, true, isreq6, "#6e6e6e");
                    textType.put(columnName6, te);
                    te.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String k, String v) {
                            if (mmm.containsKey(k)) {
                                mmm.put(k, v);
                                columnInfos.put(k, v);
                            } else {
                                columnInfo.put(k, v);
                                columnInfos.put(k, v);
                            }
                        }
                    });

                    break;
                case "复选框":
                    String columnTitle7 = map.get("columnTitle");
                    String columnName7 = map.get("columnName");
                    String required7 = map.get("requiredForServicer");//必填项
                    boolean isreq7;
                    if (required7 != null) {
                        isreq7 = required7.equals("1");
                        if (required7.equals("1")) {
                            isreq7 = true;
                        } else {
                            isreq7 = false;
                        }
                    } else {
                        isreq7 = false;
                    }
                    String columnInfo7 = columnInfos.get(columnName7);
                    // Stored "1" or ["Y"] show as checked ("1"); null, "[]" and any other value
                    // show as unchecked ("0").
                    String juts;
                    if (columnInfo7 == null) {
                        juts = "0";
                    } else if (columnInfo7.equals("[]")) {
                        juts = "0";
                    } else if (columnInfo7.equals("1")) {
                        juts = "1";
                    } else if (columnInfo7.equals("[\"Y\"]")) {
                        juts = "1";
                    } else {
                        juts = "0";
                    }
                    Divder divdercehc = new Divder(MyApplication.getContext(), linearLayout);
                    Checkbox caibox = new Checkbox(MyApplication.getContext(), linearLayout, columnTitle7, columnName7, juts, isreadOnly, isreq7, getLayoutInflater(), "#333333");
                    caibox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String v, String mark) {
                            String ds;
                            // A checked box is stored as "1" and an unchecked one as "", which the
                            // required check in setINfo counts as empty.
                            if (v.equals("1")) {
                                ds = "1";
                            } else {
                                ds = "";
                            }
                            if (mmm.containsKey(mark)) {
                                mmm.put(mark, ds);
                                columnInfos.put(mark, ds);
                            } else {
                                columnInfo.put(mark, ds);
                                columnInfos.put(mark, ds);
                            }
                        }
                    });
                    huanhang++;
                    break;
                //获取省市
                case "省市":
                    Divder divderShenshi = new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle8 = map.get("columnTitle");
                    String columnName8 = map.get("columnName");
                    // The row shows names looked up from the province and city ids stored under
                    // area and area2, whatever its own column name is. Example: a province named A
                    // with a city named B shows "AB"; an unknown id contributes "".
                    String sheng = columnInfos.get("area");
                    String shi = columnInfos.get("area2");
                    String tableId="";
                    String tableId2="";
                    for (int i1 = 0; CompanyService.provinceAndCity.getProvinces() != null && i1 < CompanyService.provinceAndCity.getProvinces().size(); i1++) {
                        if (sheng!=null) {
                            if (CompanyService.provinceAndCity.getProvinces().get(i1).getpId().equals(sheng)) {
                                tableId = CompanyService.provinceAndCity.getProvinces().get(i1).getpName();
                                for (int i2 = 0; i2 < CompanyService.provinceAndCity.getProvinces().get(i1).getCitys().size(); i2++) {
                                    if (shi!=null) {
                                        if (CompanyService.provinceAndCity.getProvinces().get(i1).getCitys().get(i2).cId.equals(shi)) {
                                            tableId2 = CompanyService.provinceAndCity.getProvinces().get(i1).getCitys().get(i2).cName;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    String tea=tableId+tableId2;
                    Drop_down_custom drop_down_custom = new Drop_down_custom(MyApplication.getContext(), linearLayout, columnTitle8, tea, columnName8, isreadOnly, false, false, "#333333");
                    xialaliebiao.put(columnName8, drop_down_custom);
                    // Tapping the row records its column name in dropdowntags and opens the
                    // province/city picker.
                    drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tag) {
                            dropdowntags = tag;
                            pvOptions.show();
                        }
                    });
                    huanhang++;

                    break;
                case "附件":
                    Divder divder6 = new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle9 = map.get("columnTitle");
                    String columnName9 = map.get("columnName");
                    fujian.add(columnName9);
                    // Attachment rows have no change callback, so nothing from them reaches the
                    // submit maps.
                    Address_custom fuju = new Address_custom(this, linearLayout, columnTitle9, "展开", columnName9, true, 1, getLayoutInflater(), "", true, "#333333");
                    huanhang++;
                    break;
                case "数字":
                    huanhang++;
                    Divder divder7 = new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle10 = map.get("columnTitle");
                    String columnName10 = map.get("columnName");
                    String required10 = map.get("requiredForServicer");//必填项
                    boolean isreq10;
                    if (required10 != null) {
                        isreq10 = required10.equals("1");
                        if (required10.equals("1")) {
                            isreq10 = true;
                        } else {
                            isreq10 = false;
                        }
                    } else {
                        isreq10 = false;
                    }
                    String columnInfo10 = columnInfos.get(columnName10);
                    if (columnInfo10 == null || columnInfo10.equals("null")) {
                        columnInfo10 = "";
                    }
                    Text_custom textdata = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle10, columnInfo10, -1, true, false, columnName10, isreadOnly, true, isreq10, "#333333");
                    textType.put(columnName10, textdata);
                    textdata.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String k, String v) {
                            if (mmm.containsKey(k)) {
                                mmm.put(k, v);
                                columnInfos.put(k, v);
                            } else {
                                columnInfo.put(k, v);
                                columnInfos.put(k, v);
                            }
                        }
                    });

                    break;
                case "数据表格":
                    huanhang++;
                    Divder divder8 = new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle11 = map.get("columnTitle");
                    String columnName11 = map.get("columnName");
                    // The whole definition map is passed in its string form, together with the
                    // stored grid value.
                    String s1 = list.get(i).toString();
                    String s3 = columnInfos.get(columnName11);
                    Address_custom datagrid = new Address_custom(this, linearLayout, columnTitle11, s1, columnName11, true, 2, getLayoutInflater(), s3, true, "#333333");
                    break;
                case "多行文本":
                    huanhang++;
                    Divder divder9 = new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle12 = map.get("columnTitle");
                    String columnName12 = map.get("columnName");
                    String required12 = map.get("requiredForServicer");//必填项
                    boolean isreq12;
                    if (required12 != null) {
                        isreq12 = required12.equals("1");
                        if (required12.equals("1")) {
                            isreq12 = true;
                        } else {
                            isreq12 = false;
                        }
                    } else {
                        isreq12 = false;
                    }
                    String columnInfo12 = columnInfos.get(columnName12);
                    if (columnInfo12 == null || columnInfo12.equals("null")) {
                        columnInfo12 = "";
                    }
                    Text_custom text_custom2 = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle12, columnInfo12, 1, false, false, columnName12, isreadOnly, true, isreq12, "#333333");
                    textType.put(columnName12, text_custom2);
                    text_custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String k, String v) {
                            if (mmm.containsKey(k)) {
                                mmm.put(k, v);
                                columnInfos.put(k, v);
                            } else {
                                columnInfo.put(k, v);
                                columnInfos.put(k, v);
                            }
                        }
                    });

                    break;
                case "小数":
                    huanhang++;
                    Divder divder10 = new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle13 = map.get("columnTitle");
                    String columnName13 = map.get("columnName");
                    String required13 = map.get("requiredForServicer");//必填项
                    boolean isreq13;
                    if (required13 != null) {
                        isreq13 = required13.equals("1");
                        if (required13.equals("1")) {
                            isreq13 = true;
                        } else {
                            isreq13 = false;
                        }
                    } else {
                        isreq13 = false;
                    }
                    String columnInfo13 = columnInfos.get(columnName13);
                    if (columnInfo13 == null || columnInfo13.equals("null")) {
                        columnInfo13 = "";
                    }
                    Text_custom text_custom3 = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle13, columnInfo13, -1, false, true, columnName13, isreadOnly, true, isreq13, "#333333");
                    textType.put(columnName13, text_custom3);
                    text_custom3.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String k, String v) {
                            if (mmm.containsKey(k)) {
                                mmm.put(k, v);
                                columnInfos.put(k, v);
                            } else {
                                columnInfo.put(k, v);
                                columnInfos.put(k, v);
                            }
                        }
                    });

                    break;
            }
        }
    }

    /**
     * Turns a key-to-value map into CardBean entries numbered from 1 in map order.
     */
    private void getCarDataCustom(Map<String, String> map) {
        cardItem = new ArrayList<CardBean>();
        int i = 0;
        for (String key : map.keySet()) {
            i++;
            cardItem.add(new CardBean(i, key, map.get(key)));
        }
    }

    /**
     * A confirmed choice updates only the drop-down row whose name equals dropdowntags. It shows
     * the chosen card's getCardNo text and stores its value.
     */
    private void initCustomOptionPicker(ArrayList<CardBean> cardBean) {//条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                for (String s : xialaliebiaos.keySet()) {
                    if (dropdowntags.equals(s)) {
                        xialaliebiaos.get(s).setText(cardItem.get(options1).getCardNo());
                        if (mmm.containsKey(s)) {
                            mmm.put(s, cardItem.get(options1).value);
                            columnInfos.put(s, cardItem.get(options1).value);
                        } else {
                            columnInfo.put(s, cardItem.get(options1).value);
                            columnInfos.put(s, cardItem.get(options1).value);
                        }
                    }
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current selection to onOptionsSelect; the
                                // dialog is dismissed afterwards.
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

        pvCustomOptions.setPicker(cardBean);//设置选择的数据
    }

    private OptionsPickerView pvOptions;
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<List<String>> options2Items = new ArrayList<>();

    /**
     * Two-level picker over the province and city lists filled by initOptionData; the two lists
     * share province indexes.
     */
    private void initOptionPicker() {//条件选择器初始化

        //条件选择器
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + (option2 >= 0 ? options2Items.get(options1).get(option2) : "");

                for (String s : xialaliebiao.keySet()) {
                    if (dropdowntags.equals(s)) {
                        xialaliebiao.get(s).setText(tx);
                        // The province id always goes into mmm and columnInfos under area, never
                        // into columnInfo. area2 gets the city id, or null when no city is chosen.
                        provinceId = provinces.get(options1).getpId();
                        mmm.put("area", provinceId);
                        columnInfos.put("area",provinceId);
                        if (option2>=0) {
                            cityId = provinces.get(options1).getCitys().get(option2).cId;
                            mmm.put("area2", cityId);
                            columnInfos.put("area2",cityId);
                        }else {
                            mmm.put("area2", null);
                            columnInfos.put("area2",null);
                        }
                    }
                }

            }
        })
                .setTitleText("选择地址")
                .setContentTextSize(20)
                .setDividerColor(Color.BLACK)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false)
                .build();

        pvOptions.setPicker(options1Items, options2Items);//二级选择器
    }

    /**
     * Picker data must be filled before initOptionPicker, because setPicker takes the lists as
     * they are then. A non-null Utils.toast is cleared here.
     */
    private void getinfo() {
        parser = CompanyService.provinceAndCity;
        initOptionData();
        initOptionPicker();
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    private void initOptionData() {
        provinces = parser.getProvinces();
        // With no province data both option lists stay empty.
        if (provinces != null) {
            for (int i = 0; i < provinces.size(); i++) {
                options1Items.add(new ProvinceBean(i, provinces.get(i).getpName(), "描述部分", "其他数据"));
            }

            for (int i = 0; i < provinces.size(); i++) {
                ArrayList<String> cityList = new ArrayList<>();
                //获取城市对象
                for (int j = 0; j < provinces.get(i).getCitys().size(); j++) {
                    cName = provinces.get(i).getCitys().get(j).cName;
                    cityList.add(cName);
                }
                options2Items.add(cityList);
            }
        }
    }

    private TimePickerView pvTime;

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Splitting on "-" gives ["2000","12","12 00:00:00"]. The month becomes 12 - 1 = 11
        // because Calendar months start at 0, and substring(0,2) of the third part gives day 12.
        String[] date = "2000-12-12 00:00:00".split("\\-");
        startDate.set(Integer.parseInt(date[0]), Integer.parseInt(date[1])-1, Integer.parseInt(date[2].substring(0,2)));
        Calendar endDate = Calendar.getInstance();
        // Month 11 is December, so the range ends on 2100-12-28.
        endDate.set(2100, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the date row whose name equals timetags is updated, with the date formatted
                // as yyyy-MM-dd.
                for (String s : dates.keySet()) {
                    if (timetags.equals(s)) {
                        dates.get(s).setText(getTime(date));
                        if (mmm.containsKey(s)) {
                            mmm.put(s, getTime(date));
                            columnInfos.put(s, getTime(date));
                        } else {
                            columnInfo.put(s, getTime(date));
                            columnInfos.put(s, getTime(date));
                        }
                    }
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 80 returns an option's id, name and target column (Unique). The id is
        // stored and the name is shown in that drop-down row, which must exist in xialaliebiaos.
        if (requestCode == 80) {
            if (resultCode == RESULT_OK) {
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                String unik = data.getStringExtra("Unique");
                if (mmm.containsKey(unik)) {
                    mmm.put(unik, id);
                    columnInfos.put(unik, id);
                } else {
                    columnInfo.put(unik, id);
                    columnInfos.put(unik, id);
                }
                xialaliebiaos.get(unik).setText(name);
            }
        }
    }

    /**
     * Merged view of every value; createLayout reads it for display and setINfo reads it for
     * required checks.
     */
    final Map<String, String> columnInfos = new LinkedHashMap<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        // A running submit task is cancelled so onPostExecute does not touch the dialog of a
        // destroyed activity.
        if (async != null && async.getStatus() == AsyncTask.Status.RUNNING) {
            async.cancel(true);
        }
    }

    //点击隐藏键盘
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns true only when the keyboard was actually hidden; dispatchTouchEvent relies on
        // this to decide whether to consume the touch.
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {  //把操作放在用户点击的时候
            View v = getCurrentFocus();      //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
            if (isShouldHideInput(v, event)) { //判断用户点击的是否是输入框以外的区域
                if (hideInputMethod(this, v)) {   //隐藏软键盘
                    // The touch that hides the keyboard is consumed, so it does not also reach the
                    // view under the finger.
                    return true; //隐藏键盘时，其他控件不响应点击事件
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText is tested; a touch strictly inside its bounds keeps the
        // keyboard, and a touch on its exact edge counts as outside.
        if (v != null && (v instanceof EditText)) {  //判断得到的焦点控件是否包含EditText
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);  //得到输入框在屏幕中上下左右的位置
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();//此处是指点击的是edittext的区域，过滤掉
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {   // 值判断焦点点击位置是都是输入框的位置，所以过滤掉输入框的点击事件
                return false;   //保留点击EditText的事件
            } else {
                return true;
            }
        }
        return false;
    }
}
