/*
 * Builds an editable form whose fields are described by the server, fills it with existing values
 * and posts the result back. `getCompanyInfo` loads the current values into `columnInfos`, `mmm`
 * and `columnInfo`, then `getCompanyTemp` loads field descriptors into `list`, and `createLayout`
 * turns each descriptor into a widget. Widget callbacks and the date and option pickers write
 * every edit into `columnInfos`. Each edit also goes into `mmm` when the key is a top-level field,
 * otherwise into `columnInfo`. `setINfo` checks required fields against `columnInfos`, nests
 * `columnInfo` inside `mmm` and POSTs it. The result goes out on EventBus and the handler closes
 * the screen.
 */
package com.example.administrator.bangya.company;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCorporate extends BaseActivity implements View.OnClickListener{
    private LinearLayout linearLayout;
    private View return_door;
    private AlertDialog dialog;
    private TextView dialogText;
    private String uid;
    private ProgressBar companyprogress;
    private ImageView bianji;
    private ImageView digimage;
    private ProgressBar digpro;
    private TimePickerView pvTime;
    private View views;
    private OptionsPickerView pvCustomOptions;
    /**
     * Field descriptors, one map per field. Entries from `setxitonng` come first, then those from
     * `initworkinfo`, and `createLayout` and `setINfo` both walk this list in that order.
     */
    public List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Every current value keyed by column name, across both top-level and nested fields; this is
     * the map the widgets read on build and the map `setINfo` checks required fields against.
     */
    final Map<String, String> columnInfos = new LinkedHashMap<String, String>();        //要显示的数
    /**
     * Top-level values serialized as the request body; its key set also decides where each edit is
     * routed, since every callback writes here only when the key already exists.
     */
    public Map<String, Object> mmm = new LinkedHashMap<String, Object>();     //默认数据
    /**
     * Nested custom-field values; `setINfo` puts this whole map into `mmm` under the key
     * "columnInfos" just before serializing.
     */
    public Map<String, String> columnInfo = new LinkedHashMap<String, String>();        //后台所需数据

    /**
     * Passed unchanged as the read-only argument to every widget created in `createLayout`;
     * nothing in the shown code changes it.
     */
    boolean isreadOnly = true;
    /**
     * Column name of the date field whose picker is open; set by the date widget's callback and
     * matched in the `pvTime` selection listener.
     */
    private String timetags;              //日期标签
    /**
     * Column name of the dropdown being edited; compared against `xialaliebiao` keys when an
     * option is chosen in `pvCustomOptions`.
     */
    private String dropdowntags;         //下拉列表标签
    private View status_bar;
    /**
     * Read from the "laiyuan" intent extra, default 0. A value of 0 makes a success post
     * `NewContacts` and finish only this activity; any other value posts `NnwWorkcontacts` and
     * calls `ActivityColleror.finishlist()`.
     */
    private int laiyuan;

    /**
     * Widgets keyed by column name so that pickers and activity results can find the widget to
     * relabel.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    private Map<String, Text_custom> textType = new HashMap<>();
    private Map<String,Drop_down_custom> dates = new HashMap<>();
    private Map<String, Code> codes = new HashMap<>();
    AsyncTask async;
    /**
     * Column names of attachment fields, appended in `createLayout`.
     */
    private List<String> fujian = new ArrayList<>();
    /**
     * Options for the dropdown picker, rebuilt by `getCarDataCustom`; the picker listener indexes
     * it with the selected position.
     */
    private ArrayList<CardBean> cardItem;
    private String provinceId;
    private String cityId;
    private String cName;
    private ProvinceAndCity parser;
    private List<ProvinceInfo> provinces;
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<List<String>> options2Items = new ArrayList<>();
    private OptionsPickerView pvOptions;
    /**
     * Closes the progress dialog from delayed messages so the result text stays visible for the
     * 1500 ms delay used by `setINfo`. `what` 1 only dismisses it; `what` 2 also closes the
     * screen.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both branches require `dialog`, which exists only after `tintDialog` has run.
            if (null != dialog && msg.what == 1) {
                dialog.dismiss();

            } else if (null != dialog && msg.what == 2) {
                // 0 is the default when the extra is absent, so a plain launch finishes just this
                // screen.
                if(laiyuan==0){
                    dialog.dismiss();
                    AddCorporate.this.finish();
                }else{
                    dialog.dismiss();
                    ActivityColleror.finishlist();
                }
            }
            return false;
        }
    });

    /**
     * Reads the intent extras before starting the load so that `uid` and `laiyuan` are set before
     * any network callback or submit uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Makes the status bar transparent with dark icons; `status_bar` is then sized to the bar
        // height so content starts below it.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_add_corporate);
        status_bar=findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        // Registers with both activity collectors; `onDestroy` removes it from both.
        ActivityColleror.addactivityList(this);
        ActivityColleror2.addActivitymain(this);
        Intent intent = getIntent();
        uid = intent.getStringExtra("uId");
        laiyuan = intent.getIntExtra("laiyuan",0);
        // Starts the chain of value load, then template load, then layout build; the template
        // request is issued only from inside this request's callback.
        getCompanyInfo();
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up the views used by the network callbacks and builds the date picker once, so
     * `pvTime` exists before any date field can call `show()`.
     */
    @Override
    protected void initView() {
        linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_main);
        companyprogress = (ProgressBar) findViewById(R.id.companyprogress);
        return_door = findViewById(R.id.return_door);
        return_door.setOnClickListener(this);
        bianji = (ImageView) findViewById(R.id.bianji);
        bianji.setOnClickListener(this);
        initTimePicker();

    }
    /**
     * The edit button both opens the progress dialog and submits, so `tintDialog` must run first
     * to create `dialogText`, `digimage` and `digpro`, which `setINfo` writes to.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.return_door){
            Utils.finish(this);
        }else if(v.getId() == R.id.bianji){
            tintDialog("请求中...");
            setINfo();
        }
    }
    /**
     * Requests the field template once a passphrase is ready, and on success registers the
     * top-level descriptors and then the custom descriptors before building the form.
     */
    public void getCompanyTemp() {
        ApplyPassphrasema apply = new ApplyPassphrasema();
        apply.apply(MyApplication.getContext());
        apply.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String PASSPHRASE) {
                // Query string built by concatenation with no URL encoding, carrying the vendor
                // id, the fixed passphrase constant and the user name.
                String Gongdantemp = APIddress.GONGDAN + APIddress.GETLIXNXIRENMOBAN;                       //工单
                Gongdantemp += "VendorID=" + LoginMessage.getInstance().companyid;
                Gongdantemp += "&PassPhrase=" + APIddress.PASSPHRASEMA;
                Gongdantemp += "&UserName=" + LoginMessage.getInstance().username;
                MyVolley myVolley = new MyVolley(Gongdantemp);
                myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
                    @Override
                    public void shuju(String json) {
                        // A body of exactly "100" is handled as a network failure: a toast is
                        // shown and the spinner hidden, and the form is never built.
                        if (json.equals("100")) {
                            Utils.showLongToast(MyApplication.getContext(), "网络异常");
                            companyprogress.setVisibility(View.GONE);
                        } else {
                            // Only the text after the last "APIResult;" marker is kept, and the
                            // marker is put back. For example, "xxAPIResult;00;{...}x" becomes
                            // "APIResult;00;{...}x".
                            String[] APIResult = json.split("APIResult;");
                            String GsonStr = "APIResult;" + APIResult[APIResult.length - 1];
                            String[] s1 = GsonStr.split("\\;");
                            // After splitting on ';', index 1 is the status code and index 2 the
                            // message on failure; "00" means success.
                            if (s1[1].equals("00")) {
                                bianji.setVisibility(View.VISIBLE);
                                companyprogress.setVisibility(View.GONE);
                                JSONObject jsonObject1 = null;
                                try {
                                    // Offset 13 is the length of "APIResult;00;", so this keeps
                                    // the JSON body and drops one trailing character. In
                                    // "APIResult;00;{\"a\":1}x" the result is "{\"a\":1}".
                                    jsonObject1 = new JSONObject(GsonStr.substring(13, GsonStr.length() - 1));
                                    Object columnInfo = jsonObject1.get("columnInfo");
                                    // Top-level descriptors must be added to `list` and to `mmm`
                                    // before `initworkinfo` appends the custom ones and triggers
                                    // the layout build.
                                    setxitonng(jsonObject1);
                                    initworkinfo(columnInfo.toString());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // On a server-side failure the edit button is still shown, but
                                // `list` stays empty and no fields are drawn.
                                bianji.setVisibility(View.VISIBLE);
                                companyprogress.setVisibility(View.GONE);
                                Utils.showLongToast(MyApplication.getContext(), s1[2]);
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Requests the existing values. On success it fills the maps and then requests the template;
     * on a server-reported failure it shows the message and still requests the template, so the
     * form is built with empty values.
     */
    public void getCompanyInfo() {
        ApplyPassphrasema apply = new ApplyPassphrasema();
        apply.apply(MyApplication.getContext());
        apply.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String PASSPHRASE) {
                String Gongdantemp = APIddress.GONGDAN + APIddress.GETLIANXIRENINFO;
                Gongdantemp += "VendorID=" + LoginMessage.getInstance().companyid;
                Gongdantemp += "&PassPhrase=" + APIddress.PASSPHRASEMA;
                Gongdantemp += "&UserName=" + LoginMessage.getInstance().username;
                MyVolley myVolley = new MyVolley(Gongdantemp);
                myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
                    @Override
                    public void shuju(String json) {
                        // A network failure here stops the chain, so the template is never
                        // requested and the form stays empty.
                        if (json.equals("100")) {
                            Utils.showLongToast(MyApplication.getContext(), "网络异常");
                            companyprogress.setVisibility(View.GONE);
                        } else {
                            // Same envelope as in `getCompanyTemp`: keep the part after the last
                            // marker, split on ';', status at index 1, JSON from offset 13.
                            String[] APIResult = json.split("APIResult;");
                            String GsonStr = "APIResult;" + APIResult[APIResult.length - 1];
                            String[] s1 = GsonStr.split("\\;");
                            if (s1[1].equals("00")) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(GsonStr.substring(13, GsonStr.length() - 1));
                                    // The whole object goes to `mmm` first so every top-level key
                                    // exists there; later callbacks use that key set to route
                                    // edits.
                                    gettemps(jsonObject.toString());
                                    // Only the nested "columnInfos" object goes to `columnInfo`. A
                                    // missing key throws `JSONException`, is caught, and skips
                                    // `gettemp` along with its template request.
                                    Object columnInfos = jsonObject.getString("columnInfos");
                                    gettemp(columnInfos.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Even on failure the template is still loaded, so the user gets
                                // an empty form to fill in.
                                Utils.showLongToast(MyApplication.getContext(), s1[2]);
                                getCompanyTemp();
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Turns every top-level template entry whose value is a JSON object into a field descriptor
     * named after its key. Entries whose value is an array or a plain value cannot be parsed as an
     * object, throw `JSONException` and are skipped one by one without stopping the loop.
     */
    private void setxitonng(JSONObject jsonObject1) {
        Iterator<String> iterator = jsonObject1.keys();
        while (iterator.hasNext()) {
            String next = iterator.next();
            try {
                Object o = jsonObject1.get(next);
                // Re-parsing from the value's text gives a separate object whose keys are copied
                // as strings, so descriptor values such as "requiredForServicer" can be compared
                // as text.
                JSONObject obin = new JSONObject(o.toString());
                Iterator<String> iterator2 = obin.keys();
                Map<String, String> stringxi = new LinkedHashMap<>();
                while (iterator2.hasNext()) {
                    String next2 = iterator2.next();
                    Object o1 = obin.get(next2);
                    stringxi.put(next2, o1.toString());
                }
                // Custom descriptors get their name from their own "columnName" entry; these
                // top-level ones get it from the key here.
                stringxi.put("columnName", next);
                // Registering the key in mmm sends later edits of this field to mmm rather than
                // columnInfo. A value already loaded is kept; otherwise it starts as an empty string.
                if (!mmm.containsKey(next)) {
                    mmm.put(next, "");
                }
                list.add(stringxi);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Appends one descriptor per element of the template's custom-field array, each value as its
     * string form, and always builds the layout afterwards, even if parsing failed partway.
     */
    private void initworkinfo(String columnInfo) {
        try {
            JSONArray array = new JSONArray(columnInfo);
            for (int i = 0; i < array.length(); i++) {
                // Keys are copied in JSON order into a `LinkedHashMap`. `createLayout` reads
                // "dataType", "columnTitle", "columnName", "requiredForServicer" and type-specific
                // keys such as "optInfos", "option" and "extraData".
                JSONObject sjon = new JSONObject(array.get(i).toString());
                Iterator<String> keys = sjon.keys();
                Map<String,String> maps = new LinkedHashMap<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object o = sjon.get(key);
                    maps.put(key, o.toString());
                }
                list.add(maps);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called outside the try so that the fields parsed before an error are still drawn.
        createLayout();
    }

    /**
     * Copies every top-level value of the record into both `columnInfos` and `mmm`. Nested objects
     * arrive as their JSON text, including the "columnInfos" entry, which `setINfo` later replaces
     * with the live map.
     */
    public void gettemps(String mains) {                //要显示数据
        JSONObject sjon = null;
        try {
            sjon = new JSONObject(mains);
            Iterator<String> keys = sjon.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object o = sjon.get(key);
                String value = o.toString();
                // A JSON null has the string form "null"; it is stored as "" so the fields show
                // empty and the required check treats them as missing.
                if (value.equals("null")) {
                    value = "";
                }
                columnInfos.put(key, value);
                mmm.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies the nested custom values into `columnInfos` and `columnInfo`, turning "null" into "".
     * It then always requests the template, even if parsing threw.
     */
    public void gettemp(String mains) {
        JSONObject sjon = null;
        try {
            sjon = new JSONObject(mains);
            Iterator<String> keys = sjon.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object o = sjon.get(key);
                String value = o.toString();
                if (value.equals("null")) {
                    value = "";
                }
                columnInfos.put(key, value);
                // `columnInfos` gets these values after the top-level ones, so a key present at
                // both levels shows the nested value.
                columnInfo.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The template request has to follow the value load, because `createLayout` reads
        // `columnInfos` to fill in the widgets.
        getCompanyTemp();
    }


    /**
     * Rebuilds the form from `list`, choosing a widget by the descriptor's "dataType" and seeding
     * it from `columnInfos`. Each editable widget gets a callback that writes back to
     * `columnInfos` and to `mmm` or `columnInfo`, and most widgets are stored in a map by column
     * name.
     */
    private void createLayout() {
        // Clears earlier widgets so a repeated build does not duplicate fields.
        linearLayout.removeAllViews();
        // Counts fields drawn so far; only the dropdown case checks it, to skip the divider before
        // a first field.
        int z = 0;
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            String datatype = map.get("dataType");
            switch (datatype) {
                case "下拉列表": {
                    boolean required;
                    // With z == 0 the dropdown is the first field and gets no divider above it;
                    // every other field type always adds one.
                    if (z != 0) {
                        new Divder(MyApplication.getContext(), linearLayout);
                    }

                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String option = null;
                    // A field is required only when "requiredForServicer" is exactly "1"; a
                    // missing key or any other value makes it optional. `setINfo` applies the same
                    // test.
                    String canfillback = map.get("requiredForServicer");
                    if (canfillback!=null&&canfillback.equals("1")) {
                        required = true;
                    } else {
                        required = false;
                    }
                    Map<String, String> maps = new LinkedHashMap<>();
                    // Two option formats are accepted. "optInfos" is an array of {optId, optName},
                    // turned into id→name, so [{"optId":"3","optName":"Red"}] gives {"3":"Red"},
                    // and the string passed on is that map serialized again.
                    String optinfs = map.get("optInfos");
                    if (optinfs != null && (!optinfs.equals("null"))) {
                        option = optinfs;
                        try {
                            JSONArray array = new JSONArray(optinfs);
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject ject = new JSONObject(array.get(j).toString());
                                String key = ject.get("optId").toString();
                                String value = ject.get("optName").toString();
                                maps.put(key, value);
                            }
                            String risda = JsonUtil.objectToString(maps);
                            option = risda;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without "optInfos", the "option" object is read with each entry
                        // reversed, value → key, so {"Red":"3"} also gives {"3":"Red"}. Here the
                        // widget receives the raw "option" text, not the reversed map.
                        String options = map.get("option");
                        option = options;
                        try {
                            JSONObject jsonObject = new JSONObject(options);
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String next = keys.next();
                                String key = jsonObject.get(next).toString();
                                maps.put(key, next);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The stored value is an option id. The label is the map value whose key
                    // equals it, so a stored "3" shows "Red", and an id with no match shows "".
                    String xiala = columnInfos.get(columnName);
                    Set<String> strings = maps.keySet();
                    String xialas="";
                    for (String s : strings) {
                        if (s.equals(xiala)) {
                            xialas = maps.get(s);
                        }
                    }
                    // Stored by column name so that `onActivityResult` and the option picker can
                    // relabel it after a choice.
                    Work_xiala coxiala = new Work_xiala(this, linearLayout, columnTitle, xialas, columnName, isreadOnly, false, required, "#333333", option, null, "");
                    xialaliebiao.put(columnName, coxiala);
                    z++;
                }
                break;
                case "文本": {
                    boolean required;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String canfillback = map.get("requiredForServicer");
                    if (canfillback!=null&&canfillback.equals("1") && canfillback.equals("1")) {
                        required = true;
                    } else {
                        required = false;
                    }
                    String value = columnInfos.get(columnName);
                    if (value == null||value.equals("null")) {
                        value = "";
                    }
                    Text_custom textType = new Text_custom(MyApplication.getContext(), this.linearLayout, columnTitle, value, 1, false, false, columnName, isreadOnly, true, required, "#333333");
                    this.textType.put(columnName, textType);
                    // Each edit goes to `mmm` if the key is a top-level field, otherwise to
                    // `columnInfo`, and always to `columnInfos` so the required check sees it.
                    textType.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String unique, String retunvalue) {
                            if(mmm.containsKey(unique)){
                                mmm.put(unique,retunvalue);
                                columnInfos.put(unique,retunvalue);
                            }else{
                                columnInfo.put(unique,retunvalue);
                                columnInfos.put(unique,retunvalue);
                            }
                        }
                    });
                    z++;
                }
                break;
                // Phone-type text uses the same widget arguments and write-back as plain text.
                case "文本(电话类型)": {
                    boolean required;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String canfillback = map.get("requiredForServicer");
                    if (canfillback!=null&&canfillback.equals("1") && canfillback.equals("1")) {
                        required = true;
                    } else {
                        required = false;
                    }
                    String value = columnInfos.get(columnName);
                    if (value == null||value.equals("null")) {
                        value = "";
                    }
                    Text_custom textType = new Text_custom(MyApplication.getContext(), this.linearLayout, columnTitle, value, 1, false, false, columnName, isreadOnly, true, required, "#333333");
                    this.textType.put(columnName, textType);
                    textType.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String unique, String retunvalue) {
                            if(mmm.containsKey(unique)){
                                mmm.put(unique,retunvalue);
                                columnInfos.put(unique,retunvalue);
                            }else{
                                columnInfo.put(unique,retunvalue);
                                columnInfos.put(unique,retunvalue);
                            }
                        }
                    });
                    z++;
                }
                break;
                // Multi-line text is built with the same arguments as single-line text.
                case "多行文本": {                                    //多行文本
                    boolean required;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String canfillback = map.get("requiredForServicer");
                    if (canfillback!=null&&canfillback.equals("1") && canfillback.equals("1")) {
                        required = true;
                    } else {
                        required = false;
                    }
                    String value = columnInfos.get(columnName);
                    if (value == null||value.equals("null")) {
                        value = "";
                    }
                    Text_custom textType2 = new Text_custom(MyApplication.getContext(), this.linearLayout, columnTitle, value, 1, false, false, columnName, isreadOnly, true, required, "#333333");
                    textType.put(columnName, textType2);

                    textType2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String unique, String retunvalue) {
                            if(mmm.containsKey(unique)){
                                mmm.put(unique,retunvalue);
                                columnInfos.put(unique,retunvalue);
                            }else{
                                columnInfo.put(unique,retunvalue);
                                columnInfos.put(unique,retunvalue);
                            }

                        }
                    });

                    z++;
                }
                break;
                case "数字":                  //数字
                case "小数": {                  //小数
                    boolean required = false;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String canfillback = map.get("requiredForServicer");
                    if (canfillback!=null&&canfillback.equals("1") && canfillback.equals("1")) {
                        required = true;
                    } else {
                        required = false;
                    }
                    String value = columnInfos.get(columnName);
                    if (value == null||value.equals("null")) {
                        value = "";
                    }
                    // Integer and decimal fields share this branch; the two flags after the -1
                    // argument are set opposite ways, true/false for "数字" and false/true for "小数".
                    boolean str = (datatype.equals("数字")) ? true : false;
                    Text_custom textType2 = new Text_custom(MyApplication.getContext(), this.linearLayout, columnTitle, value, -1, str, !str, columnName, isreadOnly, true, required, "#333333");
                    textType.put(columnName, textType2);
                    textType2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String unique, String retunvalue) {
                            if(mmm.containsKey(unique)){
                                mmm.put(unique,retunvalue);
                                columnInfos.put(unique,retunvalue);
                            }else{
                                columnInfo.put(unique,retunvalue);
                                columnInfos.put(unique,retunvalue);
                            }
                        }
                    });
                    z++;
                }
                break;
                case "复选框": {
                    boolean required;
                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String canfillback = map.get("requiredForServicer");
                    if (canfillback!=null&&canfillback.equals("1") && canfillback.equals("1")) {
                        required = true;
                    } else {
                        required = false;
                    }
                    // Stored checkbox values are reduced to "0" or "1": "1" and ["Y"] count as
                    // checked, while null, "[]" and anything else count as unchecked.
                    String value = columnInfos.get(columnName);
                    if (value == null) {
                        value = "0";
                    } else if (value.equals("[]")) {
                        value = "0";
                    } else if (value.equals("1")) {
                        value = "1";
                    } else if (value.equals("[\"Y\"]")) {
                        value = "1";
                    } else {
                        value = "0";
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    Checkbox checkLayout = new Checkbox(MyApplication.getContext(), this.linearLayout, columnTitle, columnName, value, this.isreadOnly, required, this.getLayoutInflater(), "#333333");
                    checkLayout.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String retunvalue, String unique) {
                            // A check is saved as "1" and an uncheck as "", so an unchecked
                            // required checkbox fails the empty-value check in `setINfo`.
                            String danqian = "";
                            if(retunvalue.equals("1")){
                                danqian = "1";
                            }else{
                                danqian = "";
                            }
                            if(mmm.containsKey(unique)){
                                mmm.put(unique,danqian);
                                columnInfos.put(unique,danqian);
                            }else{
                                columnInfos.put(unique,danqian);
                                columnInfo.put(unique,danqian);
                            }
                        }
                    });
                    z++;

                }
                break;
                // Date fields do not edit text themselves; tapping records the column in
                // `timetags` and opens the shared `pvTime`, whose listener writes the value back.
                case "日期": {
                    boolean required = false;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String canfillback = map.get("requiredForServicer");
                    if (canfillback!=null&&canfillback.equals("1") && canfillback.equals("1")) {
                        required = true;
                    } else {
                        required = false;
                    }
                    String value = columnInfos.get(columnName);
                    if (value == null) {
                        value = "";
                    }
                    // Unlike the text cases, a stored "null" string is not cleared here, but
                    // `gettemps` and `gettemp` have already turned JSON nulls into "".
                    Drop_down_custom date = new Drop_down_custom(MyApplication.getContext(), this.linearLayout, columnTitle, value, columnName, this.isreadOnly, false, required, "#333333");
                    dates.put(columnName, date);
                    date.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String unique) {
                            timetags = unique;
                            pvTime.show();
                        }
                    });
                    z++;
                }
                break;
                case "正则表达式": {
                    boolean required;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String canfillback = map.get("requiredForServicer");
                    if (canfillback!=null&&canfillback.equals("1") && canfillback.equals("1")) {
                        required = true;
                    } else {
                        required = false;
                    }
                    String value = columnInfos.get(columnName);
                    if (value == null) {
                        value = "";
                    }
                    // Same routing as the text types, with a grey label colour and -1, false, true
                    // as the flags.
                    Text_custom textType2 = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle, value, -1, false, true, columnName, isreadOnly, true, required, "#6e6e6e");
                    this.textType.put(columnName, textType2);
                    textType2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String unique, String retunvalue) {
                            if(mmm.containsKey(unique)){
                                mmm.put(unique,retunvalue);
                                columnInfos.put(unique,retunvalue);
                            }else{
                                columnInfo.put(unique,retunvalue);
                                columnInfos.put(unique,retunvalue);
                            }
                        }
                    });
                    z++;
                }
                break;
                // z is counted at the start of this case, not the end, but the effect on the
                // dropdown divider check is the same.
                case "评星": {
                    z++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String fenname = map.get("extraData");
                    String canfillback = map.get("requiredForServicer");
                    boolean required;
                    if (canfillback!=null&&canfillback.equals("1") && canfillback.equals("1")) {
                        required = true;
                    } else {
                        required = false;
                    }
                    // "extraData" holds JSON whose "type" maps to the star count passed as n: 1
                    // gives 3, 2 gives 5, 3 stays 3, any other number passes through, and a
                    // missing or unparsable value leaves 0.
                    Xingxing xingxing = JsonUtil.parser(fenname, Xingxing.class);
                    int n = 0;
                    if (xingxing != null && xingxing.type != null) {
                        n = Integer.parseInt(xingxing.type);
                        switch (n) {
                            case 1:
                                n = 3;
                                break;
                            case 2:
                                n = 5;
                                break;
                            case 3:
                                n = n;
                                break;
                        }
                    }
                    // An empty or absent rating becomes "0" before being parsed as the initial
                    // star count.
                    String xingsu = columnInfos.get(columnName);
                    if (xingsu == null||xingsu.equals("")) {
                        xingsu = "0";
                    }
                    int druingid = Integer.parseInt(xingsu);
                    WuXingCustom heilayout = new WuXingCustom(MyApplication.getContext(), this.linearLayout, columnTitle, columnName, "", this.isreadOnly, druingid, n, getLayoutInflater(), required, "#333333");
                    heilayout.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String unique, int star) {
                            if (mmm.containsKey(unique)) {
                                mmm.put(unique, star + "");
                                columnInfos.put(unique, star + "");
                            } else {
                                columnInfo.put(unique, star + "");
                                columnInfos.put(unique, star + "");
                            }
                        }
                    });
                }
                break;
            case "验证码":{
                boolean required;
                z++;
                new Divder(MyApplication.getContext(),linearLayout);
                String columnTitle = map.get("columnTitle");
                String columnName = map.get("columnName");
                String codeer1 = null;
                String canfillback = map.get("requiredForServicer");
                if (canfillback!=null&&canfillback.equals("1") && canfillback.equals("1")) {
                    required = true;
                } else {
                    required = false;
                }
                // The stored value is read as JSON for `WorkCode`; the flag given to the widget is
                // true only when the parsed object has a non-null `vrycode`, and it is false when
                // parsing yields null.
                String codeer = columnInfos.get(columnName);
                WorkCode workCode = JsonUtil.parser(codeer, WorkCode.class);
                boolean iss;
                if(workCode!=null){
                    codeer1 = workCode.code;
                    if(workCode.vrycode==null){
                        iss = false;
                    }else{
                        iss = true;
                    }
                }else{
                    iss = false;
                }
                Code codes = new Code(MyApplication.getContext(),this.linearLayout,columnTitle,columnName,this.isreadOnly,"",iss,required,"#333333");
                this.codes.put(columnName,codes);
                codes.setReturninter(new Code.Returninter() {
                    @Override
                    public void ret(String unique, String retunvalue) {
                        if(mmm.containsKey(unique)){
                            mmm.put(unique,retunvalue);
                            columnInfos.put(unique,retunvalue);
                        }else{
                            columnInfo.put(unique,retunvalue);
                            columnInfos.put(unique,retunvalue);
                        }
                    }
                });
            }
            break;
            // The whole descriptor's `toString()` is handed to the widget, along with the stored
            // value; the widget is neither stored nor given a callback here.
            case "数据表格": {                    //数据表格
                z++;
                new Divder(MyApplication.getContext(), linearLayout);
                String columnTitle = map.get("columnTitle");
                String columnName = map.get("columnName");
                String userInfo = list.get(i).toString();
                String value = columnInfos.get(columnName);
                Address_custom textType3 = new Address_custom(this, this.linearLayout, columnTitle, userInfo, columnName, true, 2, this.getLayoutInflater(), value, true, "#333333");
            }
            break;
            case "附件": {
                new Divder(MyApplication.getContext(), linearLayout);
                String columnTitle = map.get("columnTitle");
                String columnName = map.get("columnName");
                // Attachment column names are collected here, and the widget gets the stored value
                // and the label "展开".
                fujian.add(columnName);
                Address_custom textType4 = new Address_custom(this, this.linearLayout, columnTitle, "展开", columnName, true, 1, this.getLayoutInflater(), columnInfos.get(columnName), true, "#333333");
                z++;
            }
            break;
        }
    }
}

    // 将下拉选项转换为选择器数据
    private void getCarDataCustom(Map<String,String> mapss) {
        // Builds picker rows from a dropdown map in iteration order with ids counting from 1, so
        // {"3":"Red","5":"Blue"} gives (1,"3","Red") and (2,"5","Blue").
        cardItem = new ArrayList<>();
        int i = 0;
        for (String key : mapss.keySet()) {
            i++;
            String Value = mapss.get(key);
            cardItem.add(new CardBean(i,key,Value));
        }
    }

    /**
     * 选项选择器初始化:下拉框
     */
    private void initCustomOptionPicker(ArrayList<CardBean> cardItems) {//条件选择器初始化，自定义布局
        // Builds the dropdown picker with a custom layout; the selected row index `options1`
        // indexes `cardItem`, so this picker must be fed the same list `getCarDataCustom` built.
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only the widget whose column name equals `dropdowntags` is updated; its label
                // comes from the row's `getCardNo()` and its saved value from the row's `value`,
                // routed like every other edit.
                for(String unique:xialaliebiao.keySet()){
                    if(dropdowntags.equals(unique)){
                        xialaliebiao.get(unique).setText(cardItem.get(options1).getCardNo());
                        if(mmm.containsKey(unique)){
                            mmm.put(unique,cardItem.get(options1).value);
                            columnInfos.put(unique,cardItem.get(options1).value);
                        }else{
                            columnInfo.put(unique,cardItem.get(options1).value);
                            columnInfos.put(unique,cardItem.get(options1).value);
                        }
                    }
                }
            }
        }) .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);

                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm first calls `returnData()`, which passes the current selection
                        // to the listener above, and then closes; cancel only closes without
                        // saving.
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
        pvCustomOptions.setPicker(cardItems);//添加数据
    }

    /**
     * Builds the two-level region picker data from `parser`; the index i of a province in
     * `options1Items` matches the index of its city list in `options2Items`.
     */
    private void initOptionData() {
        provinces = parser.getProvinces();
        if (provinces != null) {
            for (int i = 0; i < provinces.size(); i++) {
                options1Items.add(new ProvinceBean(i, provinces.get(i).getpName(), "描述部分", "其他数据"));
            }

            for (int i = 0; i < provinces.size(); i++) {//遍历省份
                ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
                for (int c = 0; c < provinces.get(i).getCitys().size(); c++) {//遍历该省份的所有城市
                    // `cName` is a field, so after the loop it holds the last city name of the
                    // last province.
                    cName = provinces.get(i).getCitys().get(c).cName;
                    CityList.add(cName);//添加城市
                }
                options2Items.add(CityList);
            }
        }

    }

    /**
     * Builds the shared year-month-day picker with a fixed range; the selection starts at the
     * current moment and the listener writes the chosen day into the field named by `timetags`.
     */
    private void initTimePicker() {

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Only the part before the first space of the day piece is used: splitting on '-' gives
        // "2000", "12" and "12 00:00:00".
        String nowtime="2000-12-12 00:00:00";
        String[] sandsa = nowtime.split("\\-");
        int x = Integer.parseInt(sandsa[0]);
        // `Calendar` months count from 0, so "12" becomes 11; the day takes the first two
        // characters of "12 00:00:00", giving 12, and the start is set from x=2000, y=11, z=12.
        int y = Integer.parseInt(sandsa[1])-1;
        String redf = sandsa[2];
        char[] red = redf.toCharArray();
        int z = Integer.parseInt(red[0]+""+red[1]);
        startDate.set(x,y,z);
        Calendar endDate = Calendar.getInstance();
        // The month argument 11 is the last month of the year, again because `Calendar` months
        // count from 0.
        endDate.set(2100, 11, 28);

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Scans the date widgets for the one matching `timetags`, shows the chosen day
                // formatted by `getTime` and routes the same text to `mmm` or `columnInfo`.
                for(String unique:dates.keySet()){
                    if(timetags.equals(unique)){
                        dates.get(unique).setText(getTime(date));
                        if(mmm.containsKey(unique)){
                            mmm.put(unique,getTime(date));
                            columnInfos.put(unique,getTime(date));
                        }else{
                            columnInfo.put(unique,getTime(date));
                            columnInfos.put(unique,getTime(date));
                        }
                    }
                }
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY).setContentSize(20).setDate(selectedDate)
                .setRangDate(startDate, endDate).build();
    }

    /**
     * Formats with the default locale as four-digit year, two-digit month and day joined by '-',
     * e.g. year 2024 month 3 day 5 gives "2024-03-05".
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * 设置信息
     */
    @SuppressLint("StaticFieldLeak")
    public void setINfo() {
        // Both branches build the same URL, except that pattern "0" also adds the record's `uId`.
        String Gongdantemp = "";
        if (LoginMessage.getInstance().pattern.equals("0")) {
            Gongdantemp = APIddress.GONGDAN + APIddress.NEWMODFY;                       //工单
            Gongdantemp += "VendorID=" + LoginMessage.getInstance().companyid;
            Gongdantemp += "&PassPhrase=" + APIddress.PASSPHRASEMA;
            Gongdantemp += "&UserName=" + LoginMessage.getInstance().username;
            Gongdantemp += "&uId=" + uid;
        } else {
            Gongdantemp = APIddress.GONGDAN + APIddress.NEWMODFY;                       //工单
            Gongdantemp += "VendorID=" + LoginMessage.getInstance().companyid;
            Gongdantemp += "&PassPhrase=" + APIddress.PASSPHRASEMA;
            Gongdantemp += "&UserName=" + LoginMessage.getInstance().username;
        }
        // Walks descriptors in `list` order and stops at the first required field whose value in
        // `columnInfos` is null or "", so only one missing field is reported per tap.
        for(int i=0;i<list.size();i++){
            Map<String, String> stringMap = list.get(i);
            String canfillback = stringMap.get("requiredForServicer");
            String unique =  stringMap.get("columnName");
            String columnTitle = stringMap.get("columnTitle");
            if(canfillback!=null&&canfillback.equals("1")){
                String value = columnInfos.get(unique);
                if(value==null||value.equals("")){
                    // The dialog text becomes the field title plus "不能为空", and message 1 closes
                    // the dialog after 1500 ms without sending anything.
                    digimage.setVisibility(View.VISIBLE);
                    digpro.setVisibility(View.GONE);
                    dialogText.setText(columnTitle+"不能为空");
                    m_handler.sendEmptyMessageDelayed(1, 1500);
                    return;
                }
            }
        }
        // The "columnInfos" key is removed and put back with the live `columnInfo` map, replacing
        // any text copy from `gettemps`, so custom fields are nested as an object in the body.
        mmm.remove("columnInfos");
        mmm.put("columnInfos",columnInfo);

       // `mmm` is serialized on the calling thread before the task starts, so edits made while the
       // request runs are not included.
       final String json = JsonUtil.objectToString(mmm);
       final String url = Gongdantemp;
        async = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                // The JSON body is POSTed in the background; the helper's name marks a GBK
                // encoding, and `onPostExecute` treats an empty string as a failed request.
                return InternetHelper.requestDataByPostGBK(url, json);
            }

            @Override
            protected void onPostExecute(final String result) {
                super.onPostExecute(result);
                // An empty result shows a failure icon and "网络异常", then closes the dialog after
                // 1500 ms while staying on the form.
                if (result.equals("")) {
                    digimage.setVisibility(View.VISIBLE);
                    digpro.setVisibility(View.GONE);
                    digimage.setImageResource(R.mipmap.shibai);
                    dialogText.setText("网络异常");
                    m_handler.sendEmptyMessageDelayed(1, 1500);
                } else {
                    // Same response envelope as the loads: keep the text after the last
                    // "APIResult;", split on ';', status at index 1, payload or message at index
                    // 2.
                    String[] split = result.split("APIResult;");
                    String RET = "APIResult;" + split[split.length - 1];
                    String[] strs = RET.split("\\;");
                    if(strs[1].equals("00")){
                        digimage.setVisibility(View.VISIBLE);
                        digpro.setVisibility(View.GONE);
                        digimage.setImageResource(R.mipmap.chenggong);
                        dialogText.setText("创建成功");
                        // On "00" the payload at index 2 is parsed into `NewContacts`, and its
                        // `phone` is filled from the submitted "mobile" value because it is set
                        // before the event is posted.
                        NewContacts contacts = JsonUtil.parser(strs[2], NewContacts.class);
                        String phone = mmm.get("mobile").toString();
                        contacts.phone=phone;
                        // With `laiyuan` 0 the `NewContacts` object is posted; otherwise the same
                        // payload is parsed as `NnwWorkcontacts`, posted instead, and the
                        // `NewContacts` object is dropped.
                        if(laiyuan==0){
                            EventBus.getDefault().post(contacts);
                        }else{
                            NnwWorkcontacts cont = JsonUtil.parser(strs[2], NnwWorkcontacts.class);
                            EventBus.getDefault().post(cont);
                        }
                        // Message 2 closes the dialog and the screen after 1500 ms, so the success
                        // text stays visible until then.
                        m_handler.sendEmptyMessageDelayed(2,1500);
                    }else if(strs[1].equals("01")){
                        ApplyPassphrasema apply = new ApplyPassphrasema();
                        apply.apply(MyApplication.getContext());
                        apply.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String PASSPHRASE) {
                                setINfo();
                            }
                        });
                    }else {
                        digimage.setVisibility(View.VISIBLE);
                        digpro.setVisibility(View.GONE);
                        digimage.setImageResource(R.mipmap.shibai);
                        dialogText.setText(strs[2]);
                        m_handler.sendEmptyMessageDelayed(1, 1500);
                    }
                }
            }
        }.execute();
    }
    /**
     * 弹出布局
     */
    private void tintDialog(String s) {
        // Creates a new non-cancellable progress dialog and keeps its text, icon and spinner in
        // fields for `setINfo` and its task to update; it must run before `setINfo` on every
        // submit.
        View layout = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(this).setView(layout).show();
        Window win = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = win.getAttributes();
        // The dialog is set to 42% of the display width; a 1080-pixel-wide display gives
        // (int)(1080 × 0.42) = 453 pixels.
        params.width = (int) (d.getWidth() * 0.42);
        win.setAttributes(params);
        // Both outside taps and back are blocked, so only the handler messages from `setINfo`
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        dialogText = (TextView) layout.findViewById(R.id.text2);
        digimage = (ImageView) layout.findViewById(R.id.imageto);
        digpro = (ProgressBar) layout.findViewById(R.id.reg_req_code_gif_view);
        dialogText.setText(s);
    }
    /**
     * Handles results for request code 80: a successful result carries "id", "name" and "Unique".
     * The id is saved under the column named by "Unique", and the name is shown on that column's
     * dropdown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 80) {
            if (resultCode == RESULT_OK) {
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                String unique = data.getStringExtra("Unique");
                if(mmm.containsKey(unique)){
                    mmm.put(unique,id);
                    columnInfos.put(unique,id);
                }else{
                    columnInfo.put(unique,id);
                    columnInfos.put(unique,id);
                }
                // The lookup expects "Unique" to be a dropdown column in `xialaliebiao`; a column
                // without a dropdown has no entry here.
                xialaliebiao.get(unique).setText(name);
            }
        }

    }
    /**
     * Takes this activity out of both collectors it joined in `onCreate` and clears the shared
     * toast reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        ActivityColleror.removeactivityList(this);
        if(Utils.toast !=null){
            Utils.toast=null;
        }
    }
    // 隐藏键盘
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // 隐藏软键盘

            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * On each finger-down outside the focused `EditText` it hides the keyboard, and consumes the
     * touch only if hiding succeeded; otherwise the event is dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /* 判定是否需要隐藏
    */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // The bounds come from the view's position in the window plus its size, and the checks
            // are strict, so a touch exactly on an edge counts as outside and hides the keyboard.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 如果焦点落在当前EditText范围内，点击不隐藏
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
