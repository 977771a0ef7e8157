/*
 * Shows a work-order custom form built from field descriptors passed in the Intent, lets the user
 * edit the values, and posts them to the server. onCreate reads the descriptors (listmap), the
 * current values (frominfo) and the access flags. initView then decides whether editing is
 * allowed, and createLayout adds one widget per descriptor to linearLayout. Every widget callback
 * writes straight back into frominfo, so that map is the single source of the submitted data.
 * Dropdown and date fields share one options picker and one time picker, and dropdowntags and
 * timetags record which column opened them. submit posts frominfo as JSON, and m_handler closes
 * the progress dialog, returning the edited map on success.
 */
package com.example.administrator.bangya.workorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the editable work-order form; the values the user edits live in frominfo and
 * are handed back to the caller through setResult when a submit succeeds.
 */
public class WorkFormInfo extends BaseActivity {
    private View goback, queren_service;
    private TextView tiele;
    /**
     * timetags and dropdowntags hold the column name of the date or dropdown field whose picker is
     * open; sId is "false" or the current uid once the service checkbox is toggled, and stays null
     * until then.
     */
    private String timetags, dropdowntags, columnName, paystart, sId, serviceId;
    private ProgressBar digpro;
    private CheckBox checkBox;
    private OptionsPickerView pvCustomOptions;
    private TimePickerView pvTime;
    private Button but;
    private LinearLayout linearLayout;
    /**
     * Date widgets keyed by column name, so the time picker callback can find the widget whose
     * column matches timetags and set its text.
     */
    Map<String, Drop_down_custom> dates = new HashMap<>();
    /**
     * Dropdown widgets keyed by column name; the options picker callback looks up dropdowntags
     * here to show the chosen label.
     */
    Map<String, Drop_down_custom> xialaliebiao = new HashMap<>();
    /**
     * Text, multiline, number and decimal widgets keyed by column name; the price-times-quantity
     * calculation uses it to find the product_sum widget.
     */
    Map<String, Text_custom> textType = new HashMap<>();
    /**
     * Field values keyed by column name, read from the Intent and changed in place by every widget
     * callback; it is serialized as the Data object on submit and returned to the caller.
     */
    Map<String, String> frominfo;
    private ArrayList<CardBean> cardItem;
    private TextView t2;
    private ImageView digimage;
    private AlertDialog dialog;
    public List<Map<String, String>> parse = new ArrayList<Map<String, String>>();
    public List<Map<String, String>> par = new ArrayList<Map<String, String>>();
    public String product_name, product_num, product_price, product_sum;
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * isread comes from the Intent and, when false, makes the whole form read-only; modfiy is
     * worked out in initView from the admin role and the assigned service id.
     */
    private boolean isread, modfiy;
    /**
     * Index passed in by the caller and returned unchanged with the result, so the caller can tell
     * which entry was edited.
     */
    private int position;
    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made transparent with light-mode icons, and the status_bar placeholder
        // view is then sized to match its height.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_work_form_info);
        status_bar =  findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        // Registers this activity with ActivityColleror2; onDestroy removes it again, so the two
        // calls stay paired.
        ActivityColleror2.addActivitymain(this);
        Intent intent = getIntent();
        columnName = intent.getStringExtra("columnName");
        paystart = intent.getStringExtra("payStart");
        serviceId =intent.getStringExtra("sid");
        position = getIntent().getIntExtra("position", 0);
        // listmap holds one map per form field, with keys such as columnType, columnTitle,
        // columnName, readOnly, required, options and extraData; frominfo holds the current value
        // for each columnName.
        listmap = (List<Map<String, String>>) getIntent().getSerializableExtra("listmap");//解析的数据表单
        frominfo = (Map<String, String>) getIntent().getSerializableExtra("infomap");//初始化数据
        // Passing isread itself as the default means a missing extra leaves it false, which turns
        // the form read-only.
        isread = intent.getBooleanExtra("isread", isread);
        // The extras are read before super.onCreate runs; initView reads paystart, serviceId and
        // isread, and createLayout reads modfiy and linearLayout, which initView sets.
        super.onCreate(savedInstanceState);
        // The time picker is built once here and then reused by every date field on the form.
        initTimePicker();//日期参数创建
        createLayout();//初始化表单
    }

    /**
     * Configures the header controls and the permission flags; createLayout relies on modfiy and
     * linearLayout being set here first.
     */
    @Override
    protected void initView() {
        goback =  findViewById(R.id.goback);
        tiele = (TextView) findViewById(R.id.title);
        but = (Button) findViewById(R.id.but);
        checkBox = (CheckBox) findViewById(R.id.bangya_work_chec);
        queren_service = findViewById(R.id.queren_service);
        // Any non-null payStart hides the service checkbox and its row, and submit then takes the
        // branch that leaves sid and sname alone.
        if (paystart != null) {
            checkBox.setVisibility(View.GONE);
            queren_service.setVisibility(View.GONE);
        }
        // With an assigned service id, the checkbox starts checked only when that id is the
        // current user's. Because the listener is attached later, this setChecked does not set
        // sId.
        if (serviceId != null && !serviceId.equals("")) {
            if (serviceId.equals(LoginMessage.getInstance().uid)) {
                checkBox.setChecked(true);
            }
            // Editing is allowed for an admin ("1") or for the assigned user; anyone else gets a
            // disabled checkbox and submit button, and createLayout makes every field read-only
            // because modfiy is false.
            if (Role_authority.getInstance().admin.equals("1") || serviceId.equals(LoginMessage.getInstance().uid)) {
                modfiy = true;
            } else {
                modfiy = false;
                checkBox.setChecked(false);
                checkBox.setEnabled(false);
                but.setEnabled(false);
            }
        } else {
            // No assigned service id means anyone may edit.
            modfiy = true;
        }
        // Records the checkbox state for submit: the current uid when checked, and the marker
        // "false" when unchecked, which tells submit to remove sid and sname.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sId = LoginMessage.getInstance().uid;
                } else {
                    sId = "false";
                }
            }
        });
        but.setOnClickListener(onClick);
        goback.setOnClickListener(onClick);
        linearLayout = (LinearLayout) findViewById(R.id.workorderlayout);
        // payStart "1" hides the submit button while still leaving the fields editable under the
        // other rules.
        if (paystart != null && paystart.equals("1")) {
            but.setVisibility(View.GONE);
        }
        // Read-only mode hides submit and locks the checkbox; createLayout also forces each field
        // to non-editable in this case.
        if (!isread) {
            but.setVisibility(View.GONE);
            checkBox.setEnabled(false);
        }
    }

    /**
     * Rebuilds the form from listmap in order. Each case reads the title, column name and required
     * flag, seeds the widget from frominfo, and registers a callback that writes edits back into
     * frominfo.
     */
    private void createLayout() {
        linearLayout.removeAllViews();
        // Counts the fields handled so far; it is read only by the dropdown case, which skips its
        // leading divider when the dropdown is the first field.
        int a = 0;
        for (int i = 0; i < listmap.size(); i++) {
            Map<String, String> stringStringMap = listmap.get(i);
            boolean editable;
            String readOnly = stringStringMap.get("readOnly");
            // A field is editable only when modfiy is true, its readOnly flag is "0", and the form
            // is not in read-only mode.
            editable = modfiy && readOnly.equals("0");
            if (!isread) {
                editable = false;
            }

            boolean required = false;//默认false
            // Column types that match no case get no widget. The regular-expression type only
            // increments the counter.
            switch (stringStringMap.get("columnType")) {
                case "文本":
                    Divder divder9 = new Divder(WorkFormInfo.this, linearLayout);
                    String tle = stringStringMap.get("columnTitle");
                    String value = stringStringMap.get("columnName");
                    String requiredflag = stringStringMap.get("required");
                    // Remembers which text column holds the product name; the match is by
                    // substring, so any column name containing product_name qualifies.
                    if (value.contains("product_name")) {
                        product_name = value;
                    }
                    if (requiredflag!=null && requiredflag.equals("1") && requiredflag.equals("1")) {
                        required = true;
                    }
                    // A column with no value in frominfo reaches the widget as null.
                    String s = frominfo.get(value);
                    final Text_custom text_custom = new Text_custom(WorkFormInfo.this, linearLayout, tle, s, -1, false, false, value, editable, true, required, "#333333");
                    textType.put(value, text_custom);
                    // Each keystroke callback stores the text under its column, so frominfo always
                    // reflects what is on screen.
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnName, String value) {
                            frominfo.put(columnName, value);
                        }

                    });
                    a++;
                    break;
                case "多行文本":
                    Divder divder10 = new Divder(WorkFormInfo.this, linearLayout);
                    String tle1 = stringStringMap.get("columnTitle");
                    String value1 = stringStringMap.get("columnName");
                    String requiredflag1 = stringStringMap.get("required");
                    if (requiredflag1!=null && requiredflag1.equals("1") && requiredflag1.equals("1")) {
                        required = true;
                    }
                    String s1 = frominfo.get(value1);
                    // Compared with the single-line text case, this passes 1 instead of -1 as the
                    // fourth argument, and that argument is the only difference between the two
                    // widgets.
                    final Text_custom text_custom1 = new Text_custom(WorkFormInfo.this, linearLayout, tle1, s1, 1, false, false, value1, editable, true, required, "#333333");
                    textType.put(value1, text_custom1);
                    text_custom1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnName, String value) {
                            frominfo.put(columnName, value);
                        }

                    });
                    a++;
                    break;
                case "数字":
                    Divder divder14 = new Divder(WorkFormInfo.this, linearLayout);
                    String tle4 = stringStringMap.get("columnTitle");
                    String value4 = stringStringMap.get("columnName");
                    String requiredflag4 = stringStringMap.get("required");
                    // Number and decimal columns whose names contain product_num, product_price or
                    // product_sum are remembered so the total can be recomputed; a name matching
                    // both price and sum is treated as price.
                    if (value4.contains("product_num")) {
                        product_num = value4;
                    }
                    if (value4.contains("product_price")) {
                        product_price = value4;
                    }else if (value4.contains("product_sum")) {
                        product_sum = value4;
                    }
                    if ( requiredflag4!=null && requiredflag4.equals("1") && requiredflag4.equals("1")) {
                        required = true;
                    }
                    String s4 = frominfo.get(value4);
                    // The number widget passes true in the first boolean slot, where the decimal
                    // case passes true in the second slot instead.
                    final Text_custom text_custom4 = new Text_custom(WorkFormInfo.this, linearLayout, tle4, s4, -1, true, false, value4, editable, true, required, "#333333");
                    textType.put(value4, text_custom4);

                    text_custom4.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnName, String value) {
                            frominfo.put(columnName, value);
                            // When payStart is present, editing any number field other than the
                            // total recomputes product_sum; skipping the total column stops the
                            // total's own update from triggering another recalculation.
                            if(paystart!=null && !columnName.equals(product_sum)){
                                BigDecimal data = new BigDecimal("0.00");
                                BigDecimal data2 = new BigDecimal("0.00");
                                BigDecimal productsum;

                                // Missing or empty price or quantity counts as zero; for example,
                                // price "12.5" with an empty quantity gives 0.00.
                                try {
                                if(frominfo.get(product_price) != null && !frominfo.get(product_price).equals("")){
                                     data2 = new BigDecimal(frominfo.get(product_price));
                                }
                                if(frominfo.get(product_num) != null && !frominfo.get(product_num).equals("")){
                                    data = new BigDecimal(frominfo.get(product_num));
                                }
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                // For example, price "1.999" times quantity "3" gives 5.997, and
                                // ROUND_DOWN at scale 2 stores "5.99".
                                productsum = data2.multiply(data);
                                // The total is written to frominfo and, if a product_sum widget
                                // exists on this form, shown there as well.
                                frominfo.put(product_sum,"" + productsum.setScale(2, BigDecimal.ROUND_DOWN));
                                Text_custom text_custom = textType.get(product_sum);
                                if(text_custom != null){
                                    text_custom.editText.setText(""  + productsum.setScale(2, BigDecimal.ROUND_DOWN));
                                }
                            }
                        }

                    });
                    a++;
                    break;
                case "小数":
                    Divder divder11 = new Divder(WorkFormInfo.this, linearLayout);
                    String tle2 = stringStringMap.get("columnTitle");
                    String value2 = stringStringMap.get("columnName");
                    String requiredflag2 = stringStringMap.get("required");
                    if (value2.contains("product_num")) {
                        product_num = value2;
                    }
                    if (value2.contains("product_price")) {
                        product_price = value2;
                    }else if (value2.contains("product_sum")) {
                        product_sum = value2;
                    }
                    if (requiredflag2!=null && requiredflag2.equals("1") && requiredflag2.equals("1")) {
                        required = true;
                    }
                    String s2 = frominfo.get(value2);
                    final Text_custom text_custom2 = new Text_custom(WorkFormInfo.this, linearLayout, tle2, s2, -1, false, true, value2, editable, true, required, "#333333");
                    textType.put(value2, text_custom2);
                    text_custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnName, String value) {
                            frominfo.put(columnName, value);
                            // Same recalculation as the number case, so a decimal price or
                            // quantity also updates the total; for example, price "2.50" times
                            // quantity "4" stores "10.00".
                            if(paystart!=null && !columnName.equals(product_sum)){
                                BigDecimal data = new BigDecimal("0.00");
                                BigDecimal data2 = new BigDecimal("0.00");
                                BigDecimal productsum;

                                try {
                                if(frominfo.get(product_price) != null && !frominfo.get(product_price).equals("")){
                                    data2 = new BigDecimal(frominfo.get(product_price));
                                }
                                if(frominfo.get(product_num) != null && !frominfo.get(product_num).equals("")){
                                    data = new BigDecimal(frominfo.get(product_num));
                                }
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                productsum = data2.multiply(data);
                                frominfo.put(product_sum,"" + productsum.setScale(2, BigDecimal.ROUND_DOWN));
                                Text_custom text_custom = textType.get(product_sum);
                                if(text_custom != null){
                                    text_custom.editText.setText(""  + productsum.setScale(2, BigDecimal.ROUND_DOWN));
                                }
                            }
                        }
                    });
                    a++;
                    break;
                case "复选框":
                    String tle5 = stringStringMap.get("columnTitle");
                    final String value5 = stringStringMap.get("columnName");
                    String requiredflag5 = stringStringMap.get("required");
                    if (requiredflag5!=null && requiredflag5.equals("1") && requiredflag5.equals("1")) {
                        required = true;
                    }
                    String s5 = frominfo.get(value5);
                    // Normalizes the stored value to "1" or "0" for the widget: "1", "true" and
                    // ["Y"] become "1", while null, "[]" and any other text become "0".
                    if (s5==null) {
                        s5 = "0";
                    }else if(s5.equals("[]") || s5.equals("flase")){
                        s5 = "0";
                    }else if(s5.equals("1") || s5.equals("true")){
                        s5 = "1";
                    }else if(s5.equals("[\"Y\"]") || s5.equals("true")){
                        s5 = "1";
                    }else{
                        s5 = "0";
                    }

                    Divder divder12 = new Divder(WorkFormInfo.this, linearLayout);
                    Checkbox checkbox = new Checkbox(WorkFormInfo.this, linearLayout, tle5, value5, s5, editable, required, getLayoutInflater(), "#333333");
                    // A checked box is stored as "1" and an unchecked one as an empty string, not
                    // as "0".
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String flag, String columnName) {
                            String va = "";
                            if (flag.equals("1")) {
                                va = "1";
                            } else {
                                va = "";
                            }
                            frominfo.put(columnName, va);
                        }
                    });
                    a++;
                    break;
                case "下拉列表":
                    // The dropdown adds a divider only when it is not the first field; the other
                    // cases always add one, except the checkbox, whose divider comes after the
                    // value normalization.
                    if (a != 0) {
                        Divder divder8 = new Divder(WorkFormInfo.this, linearLayout);
                    }
                    final String title1 = stringStringMap.get("columnTitle");
                    final String columnName1 = stringStringMap.get("columnName");
                    String requiredflag6 = stringStringMap.get("required");
                    if (requiredflag6!=null && requiredflag6.equals("1") && requiredflag6.equals("1")) {
                        required = true;
                    }
                    // LinkedHashMap keeps the options in JSON key order, so the picker lists them
                    // in the same order on every open.
                    final Map<String, String> maps = new LinkedHashMap<>();
                    String dron = stringStringMap.get("options");
                    try {
                        // Options come as a JSON object of stored key to display label. Malformed
                        // JSON is logged and leaves the option map empty.
                        JSONObject object = new JSONObject(dron);
                        Iterator<String> it = object.keys();
                        while (it.hasNext()) {// 获得key
                            String key = it.next();
                            // The map is inverted to label to key; for example, {"a":"Red"}
                            // becomes Red→a, and two keys sharing one label keep only the later
                            // key.
                            maps.put(object.get(key).toString(), key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Finds the label whose key matches the stored value, so stored "a" shows
                    // "Red"; when nothing matches, the widget starts with an empty string.
                    String s6 = frominfo.get(columnName1);
                    String ss6 = "";
                    Set<String> strings = maps.keySet();
                    for (String s7 : strings) {
                        String s8 = maps.get(s7);
                        if (s8.equals(s6)) {
                            ss6 = s7;
                            break;
                        }
                    }
                    // The dropdown is not drawn directly; tapping it calls back into this
                    // activity, which builds and shows the shared options picker.
                    final Drop_down_custom text_custom6 = new Drop_down_custom(WorkFormInfo.this, linearLayout, title1, ss6, columnName1, editable, false, required, "#333333");
                    xialaliebiao.put(columnName1, text_custom6);
                    text_custom6.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String columnName) {
                            // The picker is rebuilt from this field's options on every tap, and
                            // dropdowntags tells the shared select callback which column to
                            // update.
                            dropdowntags = columnName;
                            getCarDataCustom(maps);
                            initCustomOptionPicker(cardItem);
                            pvCustomOptions.show();
                        }

                    });
                    a++;
                    break;
                case "评星":
                    a++;
                    Divder divder16 = new Divder(WorkFormInfo.this, linearLayout);
                    String tle8 = stringStringMap.get("columnTitle");
                    final String value8 = stringStringMap.get("columnName");
                    String requiredflag8 = stringStringMap.get("required");
                    if (requiredflag8!=null && requiredflag8.equals("1") && requiredflag8.equals("1")) {
                        required = true;
                    }
                    // The star count comes from extraData: type "1" maps to 3 stars, "2" to 5, any
                    // other number is used as is, and missing data leaves 0.
                    Xingxing xingxing = JsonUtil.parser(stringStringMap.get("extraData"), Xingxing.class);
                    int type = 0;
                    if (xingxing != null && xingxing.type != null) {
                        type = Integer.parseInt(xingxing.type);
                        if (type == 1) {
                            type = 3;
                        } else if (type == 2) {
                            type = 5;
                        }
                    }
                    // An empty or missing rating is treated as 0 before parsing; the rating is
                    // stored back as a decimal string such as "4".
                    String s8 = frominfo.get(value8);
                    if (s8 == null || s8.equals("")) {
                        s8 = "0";
                    }
                    int rank = Integer.parseInt(s8);
                    WuXingCustom wuXingCustom = new WuXingCustom(WorkFormInfo.this, linearLayout, tle8, value8, "", editable, rank, type, getLayoutInflater(), required, "#333333");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String name, int rank) {
                            frominfo.put(name, rank + "");
                        }
                    });
                    break;
                case "日期":
                    Divder divder13 = new Divder(WorkFormInfo.this, linearLayout);
                    String tl1 = stringStringMap.get("columnTitle");
                    final String field = stringStringMap.get("columnName");
                    String requiredflag3 = stringStringMap.get("required");
                    if (requiredflag3!=null && requiredflag3.equals("1") && requiredflag3.equals("1")) {
                        required = true;
                    }
                    String ti = frominfo.get(field);
                    // Date fields reuse the dropdown widget to show the formatted date and open
                    // the shared time picker when tapped.
                    final Drop_down_custom dateReust = new Drop_down_custom(WorkFormInfo.this, linearLayout, tl1, ti, field, editable, false, required, "#333333");
                    dates.put(field, dateReust);
                    dateReust.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String columnName) {
                            // The picker remembers which date column opened it, because a single
                            // pvTime serves every date field.
                            timetags = columnName;
                            pvTime.show();
                        }

                    });
                    a++;
                    break;
                // This type only advances the field counter and adds nothing to the layout.
                case "正则表达式":
                    a++;
                    break;
                case "验证码":
                    a++;
                    Divder divder15 = new Divder(WorkFormInfo.this, linearLayout);
                    String tle6 = stringStringMap.get("columnTitle");
                    String value6 = stringStringMap.get("columnName");
                    String requiredflag7 = stringStringMap.get("required");
                    if (requiredflag7!=null && requiredflag7.equals("1") && requiredflag7.equals("1")) {
                        required = true;
                    }
                    String s9 = frominfo.get(value6);
                    // The stored value is parsed as JSON into WorkCode. Its code is shown, and the
                    // flag passed to Code is true only when vrycode is present.
                    WorkCode workCode = JsonUtil.parser(s9, WorkCode.class);
                    String code1 = "";
                    boolean vebility = false;
                    if (workCode != null) {
                        code1 = workCode.code;
                        if (workCode.vrycode == null) {
                            vebility = false;
                        } else {
                            vebility = true;
                        }
                    }
                    Code code = new Code(WorkFormInfo.this, linearLayout, tle6, value6, editable, code1, vebility, required, "#333333");
                    code.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String name, String code) {

                            frominfo.put(name, code);
                        }

                    });
                    break;
            }
        }
    }

    /**
     * Shared click handler: the back view closes the activity through Utils.finish, and the submit
     * button starts submit.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == goback.getId()) {
                Utils.finish(WorkFormInfo.this);
            } else if (v.getId() == but.getId()) {
                    submit();
            }
        }
    };

    /**
     * Posts the form, then reports the outcome in the progress dialog and closes it through
     * m_handler a moment later.
     */
    public void submit() {
        // tintDialog must run first, because the response handling below writes into t2, digimage
        // and digpro, which it assigns.
        tintDialog("提交中...");
        String url = null;
        // Without payStart, sid and sname are settled before sending. A user-chosen sId wins
        // first; otherwise another user's existing assignment is dropped, and an explicit uncheck
        // also drops it.
        if (paystart == null) {
            if (sId != null && !sId.equals("") && !sId.equals("false")) {
                frominfo.put("sid", sId);
                frominfo.put("sname", LoginMessage.getInstance().real_name);
            } else if (serviceId != null && !serviceId.equals("") && !serviceId.equals(LoginMessage.getInstance().uid)) {
                frominfo.remove("sid");
                frominfo.remove("sname");
            } else if (sId != null && sId.equals("false")) {
                frominfo.remove("sid");
                frominfo.remove("sname");
            } else {
                frominfo.put("sid", serviceId);
                frominfo.put("sname", LoginMessage.getInstance().real_name);
            }
            // Both URLs carry the same login query parameters; only the payStart branch adds
            // type=15.
            url = APIddress.GONGDAN + APIddress.WORKFROMSUBMIT + "user_name=" +
                    LoginMessage.getInstance().username + "&pass_phrase=" +
                    APIddress.PASSPHRASEMA + "&vendor_id=" +
                    LoginMessage.getInstance().companyid + "&support_id=" +
                    LoginMessage.getInstance().uid + "&form_type=1&ticket_id=" +
                    WorkOrderInfo_company.tid;
        } else {
            url = APIddress.GONGDAN + APIddress.WORKFROMSUBMIT + "user_name=" +
                    LoginMessage.getInstance().username + "&pass_phrase=" +
                    APIddress.PASSPHRASEMA + "&vendor_id=" +
                    LoginMessage.getInstance().companyid + "&support_id=" +
                    LoginMessage.getInstance().uid + "&type=15&form_type=1&ticket_id=" +
                    WorkOrderInfo_company.tid;
        }
        // Body shape: {"tId":"<tid>","TableName":"<columnName>","Data":<frominfo as JSON>}. The
        // tid and column name are inserted without JSON escaping.
        String s = "{" + "\"tId\":" + "\"" + WorkOrderInfo_company.tid + "\"" + "," +
                "\"TableName\":" + "\"" + columnName + "\"" + "," +
                "\"Data\":" + JsonUtil.objectToString(frominfo);

        s = s + "}";
        System.out.println(s);
        // Final copies let the anonymous callback and AsyncTask below use the URL and body.
        final String finalUrl = url;
        final String finalS = s;

        // The POST is sent only after ApplyPassphrasema calls back with a passphrase; the request
        // itself uses the URL and body built above.
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(this);
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void request(String passphrase) {
                // The network call runs in doInBackground, and onPostExecute updates the dialog
                // views on the main thread.
                AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        String response = InternetHelper.requestDataByPost(finalUrl, finalS);
                        return response;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // An empty response is shown as a network error; message 1 then closes the
                        // dialog after one second and leaves the activity open.
                        if (s.equals("")) {
                            digimage.setVisibility(View.VISIBLE);
                            digpro.setVisibility(View.GONE);
                            t2.setText("网络异常");
                            m_handler.sendEmptyMessageDelayed(1, 1 * 1000);
                        } else {
                            try {
                                JSONObject object = new JSONObject(s);
                                // A code of 0 counts as success. Message 2 a second later returns
                                // frominfo to the caller and finishes the activity.
                                int code = Integer.parseInt(object.get("code") + "");
                                if (code == 0) {
                                    digimage.setVisibility(View.VISIBLE);
                                    digpro.setVisibility(View.GONE);
                                    digimage.setImageResource(R.mipmap.chenggong);
                                    t2.setText("提交成功");
                                    m_handler.sendEmptyMessageDelayed(2, 1 * 1000);
                                } else {
                                    digimage.setVisibility(View.VISIBLE);
                                    digpro.setVisibility(View.GONE);
                                    // On a server error, the data field is shown as the message
                                    // and the form stays open after the dialog closes.
                                    t2.setText(object.get("data").toString());
                                    m_handler.sendEmptyMessageDelayed(1, 1 * 1000);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unparsable response closes the dialog at once, with no
                                // message shown.
                                m_handler.sendEmptyMessage(1);
                            }
                        }
                    }
                }.execute();
            }

        });
    }

    /**
     * Turns the label→key option map into the picker's CardBean list, numbering items from 1 in
     * iteration order, so list index 0 holds id 1.
     */
    private void getCarDataCustom(Map<String, String> list) {
        cardItem = new ArrayList<>();
        int i = 0;

        for (String key : list.keySet()) {
            i += 1;
            String s = list.get(key);
            cardItem.add(new CardBean(i, key, s));
        }
    }

    /**
     * Message 1 only dismisses the dialog. Any other message, or message 1 when no dialog exists,
     * puts frominfo and position in the result as RESULT_OK and finishes.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // frominfo is cast to Serializable and put in the result bundle under "map", with
                // the original position beside it.
                bundle.putSerializable("map", (Serializable) frominfo);
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
            return false;
        }

    });

    /**
     * Builds a fresh options picker for the dropdown that was tapped; it must be called after
     * getCarDataCustom, because the select callback indexes cardItem.
     */
    private void initCustomOptionPicker(ArrayList<CardBean> list) {//条件选择器初始化
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Set<String> strings = xialaliebiao.keySet();
                // Only the widget whose column equals dropdowntags is updated: its text becomes
                // the chosen card's getCardNo() and its value field is stored in frominfo.
                for (String sss : strings) {
                    if (dropdowntags.equals(sss)) {
                        xialaliebiao.get(sss).setText(cardItem.get(options1).getCardNo());
                        frominfo.put(sss, cardItem.get(options1).value);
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
                                // The finish button calls returnData before dismissing, which is
                                // what fires onOptionsSelect; cancel only dismisses, so nothing is
                                // stored.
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
        pvCustomOptions.setPicker(list);//条件选择器

    }

    /**
     * Builds the one date-time picker shared by all date fields; it opens at the current time and
     * limits the range to fixed start and end dates.
     */
    private void initTimePicker() {
        Calendar calendar = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Splitting on "-" gives "2000", "12" and "12 00:00:00". The first two characters of the
        // last part give day 12, and month 12 minus one selects December in Calendar's zero-based
        // months.
        String s = "2000-12-12 00:00:00";
        String[] split2 = s.split("\\-");
        int year = Integer.parseInt(split2[0]);
        int month = Integer.parseInt(split2[1]);
        int day = Integer.parseInt(split2[2].substring(0, 2));
        startDate.set(year, month - 1, day);
        Calendar endDate = Calendar.getInstance();
        // Month 11 is December, so the latest selectable date is 28 December 2100.
        endDate.set(2100, 11, 28);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Updates only the date widget whose column matches timetags, storing the same
                // formatted string in the widget and in frominfo.
                Set<String> strings = dates.keySet();
                for (String sss : strings) {
                    if (timetags.equals(sss)) {
                        dates.get(sss).setText(getTime(date));
                        frominfo.put(timetags, getTime(date));
                    }
                }
            }
        })
                .setType(TimePickerView.Type.ALL)
                .setLabel("年", "月", "日", "时", "分", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .build();
    }

    /**
     * Formats with a 24-hour pattern, so 3:05 pm on 1 March 2021 becomes "2021-03-01 15:05:00"; a
     * new formatter is built on each call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }


    /**
     * Forwards resume and pause to MobclickAgent for analytics page tracking; the two overrides
     * belong together.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Shows the non-cancellable progress dialog and keeps references to its text, image and
     * progress views, which the submit response handler changes.
     */
    private void tintDialog(String msg) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(this).setView(inflate).show();
        Window window = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog is sized to 42% of the screen width; for example, a 1080-pixel-wide display
        // gives 453 pixels after the int cast truncates 453.6.
        attributes.width = (int) (display.getWidth() * 0.42);
        window.setAttributes(attributes);
        // The dialog can't be dismissed by touch or the back key, so it stays up until m_handler
        // or onDestroy dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = (TextView) inflate.findViewById(R.id.text2);
        digimage = (ImageView) inflate.findViewById(R.id.imageto);
        digpro = (ProgressBar) inflate.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(msg);
    }

    /**
     * Unregisters from ActivityColleror2 and dismisses any dialog still showing, so the dialog
     * does not outlive the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
