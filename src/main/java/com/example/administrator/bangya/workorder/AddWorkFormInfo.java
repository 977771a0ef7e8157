/*
 * Builds an entry form from a list of field descriptions passed in the launching intent, keeps
 * each field's current value in frominfo keyed by column name, and hands that map back to the
 * caller, either directly or after posting it to the server. onCreate reads the extras, prepares a
 * shared date picker and calls createLayout. createLayout adds one widget per field and registers
 * callbacks that write edits into frominfo. When the laiyuan extra is present, the submit button
 * runs addfrom on a background thread, which reports back to the UI thread through handler
 * messages 1 to 5. On success the server's row id is added to the map before it is returned. When
 * the paystart extra is present, editing a price or quantity field refills the total field.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.WorkDialog;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.aldaza.bangwoba.utils.ActivityColleror2;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加单据
 */
public class AddWorkFormInfo extends BaseActivity {

    /**
     * ButterKnife fills these view fields from the layout when ButterKnife.bind runs in onCreate,
     * so they are null before that call.
     */
    @Bind(R.id.goback)
    RelativeLayout goback;
    @Bind(R.id.go)
    ImageView go;
    @Bind(R.id.workorderlayout)
    LinearLayout linearLayout;
    @Bind(R.id.but)
    Button but;
    @Bind(R.id.title1)
    RelativeLayout title1;
    @Bind(R.id.status_bar)
    RelativeLayout statusBar;

    /**
     * One picker serves every date field; timetags records which field opened it, so the selection
     * callback knows which field to write.
     */
    private TimePickerView pvTime;
    /**
     * Created on each server submit in onViewClicked before addfrom starts, because the handler
     * updates and dismisses it.
     */
    private WorkDialog workDialog;
    /**
     * A non-null value turns on the price × quantity total and sets type to "15" for the submit
     * request.
     */
    String paystart;
    /**
     * A non-null value makes the submit button post the form to the server; when it is null the
     * map is only returned to the caller.
     */
    String laiyuan;
    //表单字段名称
    String columnName;
    /**
     * Column names found by substring match in createLayout. When several columns match, the last
     * one wins. They stay null when no column matches, and the total logic then looks up null
     * keys.
     */
    public String product_num;
    public String product_price;
    public String product_sum;
    public String product_name;
    /**
     * Sent as the type query parameter in addfrom. onCreate sets it only when paystart is present.
     */
    String type;
    String timetags;
    /**
     * Column name → current value. Every built field is seeded with "" so untouched fields still
     * appear as keys. This map is both the JSON request body and the result extra "map".
     */
    public Map<String, String> frominfo = new HashMap<>();
    /**
     * Dropdown widgets by column name, so onActivityResult can show the chosen name on the right
     * widget.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    /**
     * Field descriptions, each a map with keys such as columnType, columnName, columnTitle,
     * required, readOnly, options and extraData.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Date widgets by column name; onTimeSelect searches this map for the key equal to timetags.
     */
    private Map<String, Drop_down_custom> dates = new HashMap<String, Drop_down_custom>();
    /**
     * Number and decimal widgets by column name, kept so the total widget's text can be rewritten
     * when price or quantity changes.
     */
    Map<String, Text_custom> textType = new HashMap<String, Text_custom>();

    /**
     * The handler is created on the main thread with the activity, so messages that addfrom sends
     * from its worker thread run here. 1 and 4 show a failure, 3 shows success, and 2 and 5 are
     * the delayed follow-ups.
     */
    Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                workDialog.setshibai("提交失败");
                // The failure text stays visible for one second before message 2 closes the
                // dialog; the form stays open for another try.
                handler.sendEmptyMessageDelayed(2, 1000);
            } else if (msg.what == 2) {
                workDialog.dismiss();
            } else if (msg.what == 3) {
                workDialog.setchengong();
                // After one second of the success state, message 5 returns the map, which by then
                // holds _EAVRowId_.
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 4) {
                Bundle b = msg.getData();
                String s = b.getString("ss");
                workDialog.setshibai(s);
                handler.sendEmptyMessageDelayed(2, 1000);
            } else if (msg.what == 5) {
                workDialog.dismiss();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();//负责传递的
                // HashMap is Serializable, so the whole column→value map goes back to the caller
                // under the "map" key.
                bundle.putSerializable("map", (Serializable) frominfo);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);//返回请求结果
                finish();

            }
            // Returning false also passes the message to Handler.handleMessage, which this
            // anonymous Handler does not override, so nothing more happens.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_work_form_info);
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        // columnName is sent as column_name when posting. paystart and laiyuan only matter for
        // being null or not.
        columnName = getIntent().getStringExtra("columnName");
        paystart = getIntent().getStringExtra("paystart");
        if (paystart != null) {
            type = "15";
        }
        laiyuan = getIntent().getStringExtra("laiyuan");
        initTimePicker();
        // The intent must carry a listmap extra. With an empty list no widgets are built, and the
        // submit button shows the "模板不能为空" toast instead.
        listmap = (List<Map<String, String>>) getIntent().getSerializableExtra("listmap");
        if (listmap.size() > 0) {
            createLayout();
        }
    }

    /**
     * 将所有字段添加到view中
     */
    private void createLayout() {
        // Clearing first means a second call rebuilds the form rather than adding a duplicate set
        // of widgets.
        linearLayout.removeAllViews();
        // Counts fields handled so far. Only the dropdown case reads it, to skip the divider
        // before the first field.
        int show = 0;
        for (int j = 0; j < listmap.size(); j++) {
            Map<String, String> mapdata = listmap.get(j);//取出对应item的字段信息  即:各个字段本身有自己的属性 如字段名字等
            String readonly = mapdata.get("readOnly");
            String type = mapdata.get("columnType");
            boolean canedit;
            // Only "0" makes a field editable; any other readOnly value builds it read-only.
            if (readonly.equals("0")) {
                canedit = true;
            } else {
                canedit = false;
            }
            // Dispatch is on the Chinese type label. A columnType that matches no case produces no
            // widget and no frominfo entry.
            switch (type) {
                case "文本":
                    final Divder divder = new Divder(AddWorkFormInfo.this, linearLayout);
                    String titlename = mapdata.get("columnTitle");//字段名称
                    String columnname = mapdata.get("columnName");//字段名字
                    String c = mapdata.get("required");//是否必填
                    // A text column whose name contains product_name is remembered in
                    // product_name. No method in this class reads that field.
                    if (columnname.contains("product_name")) {
                        product_name = columnname;
                    }
                    boolean is1 = false;
                    // A field is required only when required is exactly "1"; a missing key or any
                    // other value makes it optional.
                    if (c != null && c.equals("1") && c.equals("1")) {
                        is1 = true;
                    }
                    // Seeding "" here ensures the column is sent even if the user never touches
                    // it.
                    frominfo.put(columnname, "");
                    Text_custom stringobject = new Text_custom(AddWorkFormInfo.this, linearLayout, titlename,
                            "", -1, false, false, columnname, canedit, true, is1,"#333333");
                    stringobject.setReturninter(new Text_custom.Returninter() {
                        public void ret(String name, String str) {
                            frominfo.put(name, str);
                        }
                    });
                    show++;
                    break;
                case "数字":
                    final Divder divder3 = new Divder(AddWorkFormInfo.this, linearLayout);
                    String titlename3 = mapdata.get("columnTitle");//字段名称
                    String columnname3 = mapdata.get("columnName");//字段名字
                    String b3 = mapdata.get("required");//是否必填
                    // The quantity check stands alone, but price and sum are exclusive: a name
                    // containing both product_price and product_sum is treated as price only.
                    if (columnname3.contains("product_num")) {
                        product_num = columnname3;
                    }
                    if (columnname3.contains("product_price")) {
                        product_price = columnname3;
                    } else if (columnname3.contains("product_sum")) {
                        product_sum = columnname3;
                    }
                    boolean is3 = false;
                    if (b3 != null && b3.equals("1") && b3.equals("1")) {
                        is3 = true;
                    }
                    frominfo.put(columnname3, "");
                    Text_custom stringobject3 = new Text_custom(AddWorkFormInfo.this, linearLayout, titlename3,
                            "", -1, true, false, columnname3, canedit, true, is3,"#333333");
                    // Only number and decimal fields go into textType, so only they can show a
                    // recomputed total.
                    textType.put(columnname3, stringobject3);
                    stringobject3.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String str) {
                            frominfo.put(name, str);
                            // The total recompute runs only when the paystart extra was given.
                            // Otherwise the callback just records the edit.
                            if (paystart != null) {
                                // A change reported for the sum column itself is stored as typed
                                // and does not recompute. Any other numeric change sets sum =
                                // price × num, cut to two decimals. For example, 12.345 × 3 =
                                // 37.035 gives "37.03". A missing or empty price or quantity
                                // counts as 0. A value BigDecimal cannot parse leaves the total as it is.
                                if (!name.equals(product_sum)) {
                                    BigDecimal decimal;
                                    BigDecimal decimal1;
                                    try {
                                        decimal = frominfo.get(product_price) == null || frominfo.get(product_price).equals("") ? new BigDecimal("0.00") : new BigDecimal(frominfo.get(product_price));
                                        decimal1 = frominfo.get(product_num) == null || frominfo.get(product_num).equals("") ? new BigDecimal("0.00") : new BigDecimal(frominfo.get(product_num));
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    BigDecimal decimal2 = new BigDecimal(decimal.multiply(decimal1) + "");
                                    frominfo.put(product_sum, decimal2.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                    // If the sum column is not a number or decimal field, the
                                    // lookup gives null and only frominfo receives the new total.
                                    Text_custom stringUpdateCustomer1 = textType.get(product_sum);
                                    if (stringUpdateCustomer1 != null) {
                                        stringUpdateCustomer1.editText.setText(decimal2.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                    }
                                }
                            }
                        }
                    });
                    show++;
                    break;
                case "小数":
                    final Divder divder2 = new Divder(AddWorkFormInfo.this, linearLayout);
                    String titlename2 = mapdata.get("columnTitle");//字段名称
                    String columnname2 = mapdata.get("columnName");//字段名字
                    String b2 = mapdata.get("required");//是否必填
                    if (columnname2.contains("product_num")) {
                        product_num = columnname2;
                    }
                    if (columnname2.contains("product_price")) {
                        product_price = columnname2;
                    } else if (columnname2.contains("product_sum")) {
                        product_sum = columnname2;
                    }
                    boolean is2 = false;
                    if (b2 != null && b2.equals("1") && b2.equals("1")) {
                        is2 = true;
                    }
                    frominfo.put(columnname2, "");
                    // This differs from the number case only in the sixth and seventh flags passed
                    // to Text_custom.
                    Text_custom stringobject2 = new Text_custom(AddWorkFormInfo.this, linearLayout, titlename2,
                            "", -1, false, true, columnname2, canedit, true, is2,"#333333");
                    textType.put(columnname2, stringobject2);
                    stringobject2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String str) {
                            frominfo.put(name, str);
                            // Same total rule as the number case: price × quantity cut to two
                            // decimals, with "" or missing counted as 0. Editing the sum column
                            // itself is stored unchanged.
                            if (paystart != null) {
                                if (!name.equals(product_sum)) {
                                    BigDecimal decimal;
                                    BigDecimal decimal1;
                                    try {
                                        decimal = frominfo.get(product_price) == null || frominfo.get(product_price).equals("") ? new BigDecimal("0.00") : new BigDecimal(frominfo.get(product_price));
                                        decimal1 = frominfo.get(product_num) == null || frominfo.get(product_num).equals("") ? new BigDecimal("0.00") : new BigDecimal(frominfo.get(product_num));
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    BigDecimal decimal2 = new BigDecimal(decimal.multiply(decimal1) + "");
                                    frominfo.put(product_sum, decimal2.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                    Text_custom stringUpdateCustomer1 = textType.get(product_sum);
                                    if (stringUpdateCustomer1 != null) {
                                        stringUpdateCustomer1.editText.setText(decimal2.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                    }
                                }
                            }
                        }
                    });
                    show++;
                    break;
                case "多行文本":
                    final Divder divder1 = new Divder(AddWorkFormInfo.this, linearLayout);
                    String titlename1 = mapdata.get("columnTitle");//字段名称
                    String columnname1 = mapdata.get("columnName");//字段名字
                    String d = mapdata.get("required");//是否必填
                    boolean is11 = false;
                    if (d != null && d.equals("1") && d.equals("1")) {
                        is11 = true;
                    }
                    frominfo.put(columnname1, "");
                    // Same widget as the single-line text case, but with 1 instead of -1 in the
                    // fifth argument.
                    Text_custom stringobject1 = new Text_custom(AddWorkFormInfo.this, linearLayout, titlename1,
                            "", 1, false, false, columnname1, canedit, true, is11,"#333333");
                    stringobject1.setReturninter(new Text_custom.Returninter() {
                        public void ret(String name, String str) {
                            frominfo.put(name, str);
                        }
                    });
                    show++;
                    break;
                case "下拉列表":
                    // This case adds its divider only after at least one earlier field; all other
                    // built cases always add one.
                    if (show != 0) {
                        new Divder(AddWorkFormInfo.this, linearLayout);
                    }
                    String title = mapdata.get("columnTitle");//字段名称
                    String columnname4 = mapdata.get("columnName");//字段名字
                    String str_ids4 = mapdata.get("required");//是否必填  0为否，1为是
                    boolean is4 = false;
                    if (str_ids4 != null && str_ids4.equals("1") && str_ids4.equals("1")) {
                        is4 = true;
                    }
                    Map<String, String> selectlist4 = new LinkedHashMap<String, String>();//字段选项
                    String selectdata2 = mapdata.get("options");
                    JSONObject jsonObject;
                    try {
                        // options is a JSON object; a parse failure only prints the stack trace,
                        // and the widget is still built with the raw string.
                        jsonObject = new JSONObject(selectdata2);
                        Iterator<String> iterator4 = jsonObject.keys();//key
                        while (iterator4.hasNext()) {
                            String key = iterator4.next();
                            String value = jsonObject.get(key).toString();
                            selectlist4.put(value, key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    frominfo.put(columnname4, "");
                    // The widget receives the raw options string, and its value in frominfo stays
                    // "" until onActivityResult stores an id.
                    Work_xiala columntypeobject = new Work_xiala(AddWorkFormInfo.this, linearLayout, title, "", columnname4, canedit, false,
                            is4, "#333333", selectdata2, null, "");
                    // Registering by column name is what lets a reply carrying that name in Unique
                    // find this widget.
                    xialaliebiao.put(columnname4, columntypeobject);
                    show++;
                    break;
                // Regex fields are counted in show but get no widget and no frominfo entry.
                case "正则表达式":
                    show++;
                    break;
                case "日期":
                    final Divder divder5 = new Divder(AddWorkFormInfo.this, linearLayout);
                    String titlename5 = mapdata.get("columnTitle");//字段名称
                    String columnname5 = mapdata.get("columnName");//字段名字
                    String b5 = mapdata.get("required");//是否必填
                    boolean is51 = false;
                    if (b5 != null && b5.equals("1") && b5.equals("1")) {
                        is51 = true;
                    }
                    frominfo.put(columnname5, "");
                    Drop_down_custom stringobject5 = new Drop_down_custom(AddWorkFormInfo.this, linearLayout, titlename5,
                            "", columnname5, canedit, false, is51,"#333333");
                    // The key here must equal the name the widget later passes to ret, since
                    // onTimeSelect matches on it.
                    dates.put(columnname5, stringobject5);
                    show++;
                    stringobject5.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String name) {
                            // Recording the column before showing the shared picker tells
                            // onTimeSelect which date field to fill.
                            timetags = name;
                            pvTime.show();
                        }
                    });
                    break;
                case "复选框":
                    String titlename6 = mapdata.get("columnTitle");//字段名称
                    String columnname6 = mapdata.get("columnName");//字段名字
                    String a6 = mapdata.get("required");//是否必填
                    boolean isneed6;
                    if (a6 != null && a6.equals("1") && a6.equals("1")) {
                        isneed6 = true;
                    } else {
                        isneed6 = false;
                    }
                    frominfo.put(columnname6, "");
                    //分割线
                    final Divder divder6 = new Divder(AddWorkFormInfo.this, linearLayout);
                    Checkbox checkboxob = new Checkbox(AddWorkFormInfo.this, linearLayout,
                            titlename6, columnname6, "", canedit, isneed6, getLayoutInflater(),"#333333");
                    checkboxob.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String string, String coumnname) {
                            String strin = "";
                            // Only "1" is stored as checked; every other value becomes "", the
                            // same as an untouched box.
                            if (string.equals("1")) {
                                strin = "1";
                            }
                            frominfo.put(coumnname, strin);
                        }
                    });
                    show++;
                    break;
                case "评星":
                    show++;
                    int s7 = 0;
                    final Divder divder7 = new Divder(AddWorkFormInfo.this, linearLayout);
                    String a7 = mapdata.get("columnTitle");//字段名称
                    String columnname7 = mapdata.get("columnName");//字段名字
                    String b7 = mapdata.get("required");//是否必填
                    boolean isneed7;
                    if (b7 != null && b7.equals("1") && b7.equals("1")) {
                        isneed7 = true;
                    } else {
                        isneed7 = false;
                    }
                    String starnum = mapdata.get("extraData");

                    // extraData is JSON parsed into Xingxing. If parsing yields null, the star
                    // count stays 0.
                    Xingxing starfromjsonbean = JsonUtil.parser(starnum, Xingxing.class);
                    int num7 = 0;
                    if (starfromjsonbean != null) {
                        if (starfromjsonbean.type != null) {
                            num7 = Integer.parseInt(starfromjsonbean.type);
                        }
                        // A type of 1 means 3 stars and 2 means 5 stars; any other number is used
                        // as the count. So type "4" gives 4 stars, and a missing type gives 0.
                        if (num7 == 1) {
                            s7 = 3;
                        } else if (num7 == 2) {
                            s7 = 5;
                        } else {
                            s7 = num7;
                        }
                    }
                    frominfo.put(columnname7, "");
                    WuXingCustom custom7 = new WuXingCustom(AddWorkFormInfo.this, linearLayout, a7, columnname7, "",
                            canedit, 0, s7, getLayoutInflater(), isneed7,"#333333");
                    custom7.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String field, int number) {
                            // The chosen star count is stored as a decimal string, so 4 stars
                            // becomes "4".
                            frominfo.put(field, number + "");
                        }
                    });
                    break;
                case "验证码":
                    show++;
                    final Divder divder8 = new Divder(AddWorkFormInfo.this, linearLayout);

                    String titlename8 = mapdata.get("columnTitle");//字段名称
                    String columnname8 = mapdata.get("columnName");//字段名字
                    String a8 = mapdata.get("required");//是否必填
                    boolean isneed8;
                    if (a8 != null && a8.equals("1") && a8.equals("1")) {
                        isneed8 = true;
                    } else {
                        isneed8 = false;
                    }
                    frominfo.put(columnname8, "");
                    // The confirmation-code field reports its text through ret, which is copied
                    // into frominfo like a text field.
                    Code codeob = new Code(AddWorkFormInfo.this, linearLayout, titlename8,
                            columnname8, canedit, "", false, isneed8,"#333333");
                    codeob.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String coulname, String str) {
                            frominfo.put(coulname, str);
                        }
                    });

                    break;

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 80) {                           //判断请求码  这里必须与之前的请求码统一   80
            if (resultCode == RESULT_OK) {                     //判断结果码  这里必须与之前的结果码统一   RESULT_OK
                // The reply's Unique extra names the dropdown column. Its id goes into frominfo
                // and its name is only displayed.
                String IDS = data.getStringExtra("id");//获取传回来的id
                String names = data.getStringExtra("name");
                String related = data.getStringExtra("Unique");
                frominfo.put(related, IDS);
                // Unique must be a column registered in xialaliebiao by createLayout for the
                // widget lookup to find it.
                Work_xiala costumerAdd = xialaliebiao.get(related);
                costumerAdd.setText(names);
            }
        }
    }

    @Override
    protected void initView() {

    }

    /**
     * 日期选择器
     */
    private void initTimePicker() {

        // The picker opens on today's date.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();//起始时间
        String start = "2000-12-12 00:00:00";
        String[] getdattime = start.split("\\-");
        // The start string is split on "-". The year, the month and the first two characters of
        // the day part are used, and the month is reduced by 1 because Calendar months start at 0.
        startDate.set(Integer.parseInt(getdattime[0]), Integer.parseInt(getdattime[1]) - 1, Integer.parseInt(getdattime[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();//终止时间
        // Calendar month 11 is December, so the end bound is the 28th of December of that year.
        // Calendar.set keeps the current time of day in both bounds.
        endDate.set(2100, 11, 28);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the key equal to timetags is updated. The widget and frominfo get the same
                // yyyy-MM-dd text.
                for (String key : dates.keySet()) {
                    if (timetags.equals(key)) {
                        dates.get(key).setText(getTime(date));
                        frominfo.put(key, getTime(date));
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

    /**
     * A new formatter per call using the default locale; only the date part is kept.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @OnClick({R.id.goback, R.id.but})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Going back finishes without setting a result, so the caller gets RESULT_CANCELED and
            // no map.
            case R.id.goback:
                finish();
                break;
            case R.id.but:
                // With laiyuan the map goes to the server first; without it the map is returned as
                // is.
                if (laiyuan != null) {
                    if (listmap.size() > 0) {
                        // The dialog must exist before addfrom starts, because every handler
                        // message touches workDialog.
                        workDialog = new WorkDialog(AddWorkFormInfo.this);
                        workDialog.intiView("提交中...");
                        addfrom();
                    } else {
                        Utils.showLongToast(MyApplication.getContext(), "模板不能为空");
                    }
                } else {
                    // The local path returns frominfo immediately, without _EAVRowId_ and without
                    // checking required fields.
                    if (listmap.size() > 0) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();//负责传递的
                        bundle.putSerializable("map", (Serializable) frominfo);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK,intent);//返回请求结果
                        finish();
                    } else {
                        Utils.showLongToast(MyApplication.getContext(), "模板不能为空");
                    }
                }
                break;
        }
    }

    /**
     * 提交表单
     */
    private void addfrom() {
        // The post runs off the main thread because requsetManagerApp.post is called synchronously
        // and its reply is used on the next line. Results reach the UI only through handler
        // messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginMessage login = LoginMessage.getInstance();
                RequsetManagerApp requsetManagerApp = RequsetManagerApp.getInstance();
                // getPass is called before the URL is built, and its return value is not used
                // here.
                requsetManagerApp.getPass();
                // The URL carries login identity, columnName, the ticket id from
                // WorkOrderInfo_company.tid and type as query parameters, joined by plain
                // concatenation.
                String a = APIddress.GONGDAN + APIddress.ADDWORKFROM + "user_name=" + login.username + "&support_id=" + login.uid+ "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + login.companyid+ "&column_name="+ columnName+"&form_type=1&ticket_id="+WorkOrderInfo_company.tid+"&type="+type;

                // The body is frominfo as JSON, holding every seeded column including those still
                // "".
                String b = JsonUtil.objectToString(frominfo);
                String ss = requsetManagerApp.post(a, b);
                // A null reply, "" or "100" all count as a plain failure (message 1); any other
                // reply is parsed as JSON.
                if (ss != null && !ss.equals("") && !ss.equals("100")) {
                    if (!ss.equals("")) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(ss);
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                // code 0 means success, and data is stored as _EAVRowId_ so the
                                // returned map carries the new row's id.
                                frominfo.put("_EAVRowId_", jsonObject.get("data").toString());
                                handler.sendEmptyMessage(3);
                            } else {
                                Message message = new Message();
                                Bundle bundle = new Bundle();// 存放数据
                                // For a non-zero code, the server's data text becomes the failure
                                // message shown by message 4.
                                bundle.putString("ss", jsonObject.get("data").toString());
                                message.setData(bundle);
                                message.what = 4;
                                handler.sendMessage(message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON, or lacks code or data, falls back to
                            // the generic failure message.
                            handler.sendEmptyMessage(1);
                        }
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from ActivityColleror2 and drops the static toast reference held by Utils.
        ActivityColleror2.removeActivitymain(this);
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    /**
     * Returns true only when the input method manager reports the keyboard was hidden; a missing
     * manager gives false.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    //点击屏幕  键盘消失
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new touch is checked against the focused view before normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(AddWorkFormInfo.this, v)) {
                    // When the keyboard was actually hidden, the touch is consumed, so that tap
                    // does not also reach the view under the finger.
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only for a focused EditText touched outside its window bounds. For an EditText at left
     * 100, top 200, size 300×50, a touch at (50, 220) gives true and one at (150, 220) gives
     * false. A null view or a non-EditText gives false.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons mean a touch exactly on the edge counts as outside and hides the
            // keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
