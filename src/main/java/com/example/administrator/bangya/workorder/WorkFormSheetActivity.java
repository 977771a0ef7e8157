/*
 * Renders a read-only view of a work-order form. The launching intent supplies listmap, with one
 * map per field giving columnType, columnTitle, columnName, the required flag and type-specific
 * data. It also supplies infomap, the stored values keyed by columnName. createLayout walks the
 * fields in order and, for each known type, builds a Divder and a custom field widget on
 * linearLayout, filled from infomap. ButterKnife binds the views, and goback closes the screen.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkFormSheetActivity extends BaseActivity {

    /**
     * Package-private rather than private so the ButterKnife binder can assign these fields
     * directly.
     */
    @Bind(R.id.status_bar)
    RelativeLayout statusBar;
    @Bind(R.id.go)
    ImageView go;
    @Bind(R.id.goback)
    RelativeLayout goback;
    @Bind(R.id.title1)
    RelativeLayout title1;
    @Bind(R.id.workorderlayout)
    LinearLayout linearLayout;
    private Activity activity;
    /**
     * Both start empty, but onCreate replaces them with the intent extras. If either extra is
     * absent, the field becomes null and createLayout fails on it.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();//包含数据信息
    public Map<String, String> infomap = new HashMap<>();//包含数据信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);//状态栏字体改变为黑色
        setContentView(R.layout.activity_work_form_sheet);
        // Binding must follow setContentView so the ids resolve, and statusBar is used on the very
        // next line.
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        ActivityColleror2.addActivitymain(this);
        listmap= (List<Map<String, String>>) getIntent().getSerializableExtra("listmap");
        infomap= (Map<String, String>) getIntent().getSerializableExtra("infomap");
        createLayout();
    }

    @Override
    protected void initView() {

    }


    @OnClick(R.id.goback)
    public void onViewClicked() {
        finish();
    }

    private void createLayout() {
        // Clearing first makes a second call rebuild the form rather than append a copy.
        linearLayout.removeAllViews();
        // Only the dropdown case reads num; its divider is skipped only when no field has been
        // counted yet. For example, [dropdown, text] gives no divider before the dropdown and one
        // before the text, while in [regex, dropdown] the regex field is counted though it draws
        // nothing, so the dropdown gets a divider.
        int num = 0;//已处理的字段数，为0时下拉列表前不加divder
        for (int i = 0; i < listmap.size(); i++) {
            Map<String, String> map = listmap.get(i);
            String readOnly = map.get("readOnly");
            // Switching on a null String throws NullPointerException, so every field map needs
            // columnType; unknown types fall to default.
            switch (map.get("columnType")) {
                // 下拉列表 is the dropdown-list type.
                case "下拉列表":
                    if (num != 0) {
                        Divder divder = new Divder(WorkFormSheetActivity.this, linearLayout);
                    }

                    String title = map.get("columnTitle");
                    String nextTitle = map.get("columnName");
                    String isTrue = map.get("required");
                    boolean required;
                    // required is true only when the flag is exactly "1"; null, "0" or "true" all
                    // give false, and the same test recurs in each case below.
                    if (isTrue == null || !isTrue.equals("1") || !isTrue.equals("1")) {
                        required = false;
                    } else {
                        required = true;
                    }

                    // Entries map an option's display text to its key, in the order keys() yields
                    // them. Two options with the same text therefore collapse into one, and the
                    // later key wins.
                    Map<String, String> datalist = new LinkedHashMap<String, String>();
                    String options = map.get("options");
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator<String> it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            datalist.put(jsonObject.get(key).toString(), key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Finds the text whose key equals the stored value. For example, options
                    // {"1":"High","2":"Low"} with stored "2" give hint "Low"; no match, a null
                    // stored value or unparseable options leave hint as "".
                    String data = infomap.get(nextTitle);
                    String hint = "";
                    for (String key : datalist.keySet()) {
                        if (datalist.get(key).equals(data)) {
                            hint = key;
                        }
                    }

                    Drop_down_custom drop_down_custom = new Drop_down_custom(WorkFormSheetActivity.this, linearLayout, title, hint, nextTitle, false, false, required, "#6e6e6e");
                    num++;
                    break;
                // 复选框 is the checkbox type. Its stored value is normalised below: "1", "true" or
                // ["Y"] become "1", while null, "[]" and anything else become "0".
                case "复选框":


                    String title_ = map.get("columnTitle");
                    String nextTitle_ = map.get("columnName");
                    String isTrue_ = map.get("required");
                    boolean required_;
                    if (isTrue_ == null || !isTrue_.equals("1") || !isTrue_.equals("1")) {
                        required_ = false;
                    } else {
                        required_ = true;
                    }
                    String data_do = infomap.get(nextTitle_);
                    if (data_do == null) {

                        data_do = "0";

                    } else if (data_do.equals("[]") || data_do.equals("flase")) {
                        data_do = "0";
                    } else if (data_do.equals("1") || data_do.equals("true")) {
                        data_do = "1";
                    } else if (data_do.equals("[\"Y\"]") || data_do.equals("true")) {
                        data_do = "1";
                    } else {
                        data_do = "0";
                    }

                    // Unlike the dropdown, the checkbox always gets a divider, even as the first
                    // field.
                    Divder divde_ = new Divder(WorkFormSheetActivity.this, linearLayout);
                    Checkbox checkbox = new Checkbox(WorkFormSheetActivity.this, linearLayout, title_, nextTitle_, data_do, false, required_, getLayoutInflater(), "#6e6e6e");
                    num++;

                    break;

                // 日期 is the date type. It is displayed through Drop_down_custom with the stored
                // text passed through unchanged.
                case "日期":
                    Divder div_date = new Divder(WorkFormSheetActivity.this, linearLayout);
                    String title_date = map.get("columnTitle");
                    String table_date = map.get("columnName");
                    String isTrue_date = map.get("required");
                    boolean required_date;
                    if (isTrue_date == null || !isTrue_date.equals("1") || !isTrue_date.equals("1")) {
                        required_date = false;
                    } else {
                        required_date = true;
                    }
                    String data_date = infomap.get(table_date);
                    Drop_down_custom drop_date = new Drop_down_custom(WorkFormSheetActivity.this, linearLayout, title_date, data_date, table_date, false, false, required_date, "#6e6e6e");
                    num++;
                    break;

                // 附件 is the attachment type. It passes the label "展开" (expand) and the raw stored
                // value, and its required flag is never read.
                case "附件":
                    Divder divde = new Divder(MyApplication.getContext(), linearLayout);

                    String title__ = map.get("columnTitle");
                    String tablename_ = map.get("columnName");
                    Address_custom address_custom = new Address_custom(activity, linearLayout, title__, "展开", tablename_, true, 1, getLayoutInflater(), infomap.get(tablename_), false, "#6e6e6e");
                    num++;

                    break;
                // 正则表达式 (regular expression) fields are counted but produce no view.
                case "正则表达式":
                    num++;


                    break;
                // 文本, 数字, 多行文本, 小数 and 所属人 (text, number, multi-line text, decimal, owner) all use
                // Text_custom. They differ only in the int and the two booleans after the value:
                // 数字 sets the first boolean, 小数 the second, and 多行文本 passes 1 instead of -1.
                case "文本":
                    Divder div_ = new Divder(WorkFormSheetActivity.this, linearLayout);
                    String title_1 = map.get("columnTitle");
                    String table_ = map.get("columnName");
                    String isTrue_1 = map.get("required");
                    boolean required_1;
                    if (isTrue_1 == null || !isTrue_1.equals("1") || !isTrue_1.equals("1")) {
                        required_1 = false;
                    } else {
                        required_1 = true;
                    }
                    String data_do_ = infomap.get(table_);
                    Text_custom text_custom = new Text_custom(activity, linearLayout, title_1, data_do_, -1, false, false, table_, false, true, required_1, "#6e6e6e");
                    num++;
                    break;
                case "数字":

                    Divder div = new Divder(WorkFormSheetActivity.this, linearLayout);
                    String title_num = map.get("columnTitle");
                    String table = map.get("columnName");
                    String isTrue_num = map.get("required");
                    boolean required_num;
                    if (isTrue_num == null || !isTrue_num.equals("1") || !isTrue_num.equals("1")) {
                        required_num = false;
                    } else {
                        required_num = true;
                    }

                    String data_do_num = infomap.get(table);
                    Text_custom text_num = new Text_custom(activity, linearLayout, title_num, data_do_num, -1, true, false, table, false, true, required_num, "#6e6e6e");
                    num++;
                    break;
                case "多行文本":
                    Divder _div = new Divder(WorkFormSheetActivity.this, linearLayout);
                    String title_m = map.get("columnTitle");
                    String table_m = map.get("columnName");
                    String isTrue_m = map.get("required");
                    boolean required_m;
                    if (isTrue_m == null || !isTrue_m.equals("1") || !isTrue_m.equals("1")) {
                        required_m = false;
                    } else {
                        required_m = true;
                    }
                    String data_do_m = infomap.get(table_m);
                    Text_custom _custom = new Text_custom(activity, linearLayout, title_m, data_do_m, 1, false, false, table_m, false, true, required_m, "#6e6e6e");
                    num++;
                    break;
                case "小数":
                    Divder div_m = new Divder(WorkFormSheetActivity.this, linearLayout);
                    String title_0 = map.get("columnTitle");
                    String table_0 = map.get("columnName");
                    String isTrue_0 = map.get("required");
                    boolean required_0;
                    if (isTrue_0 == null || !isTrue_0.equals("1") || !isTrue_0.equals("1")) {
                        required_0 = false;
                    } else {
                        required_0 = true;
                    }
                    String data_do_0 = infomap.get(table_0);
                    Text_custom text_custom0 = new Text_custom(activity, linearLayout, title_0, data_do_0, -1, false, true, table_0, false, true, required_0, "#6e6e6e");
                    num++;
                    break;
                case "所属人":
                    Divder div_p = new Divder(MyApplication.getContext(), linearLayout);
                    String title_p = map.get("columnTitle");
                    String table_p = map.get("columnName");
                    String isTrue_p = map.get("required");
                    boolean required_p;
                    if (isTrue_p == null || !isTrue_p.equals("1") || !isTrue_p.equals("1")) {
                        required_p = false;
                    } else {
                        required_p = true;
                    }

                    String data_do_p = infomap.get(table_p);
                    Text_custom custom_p = new Text_custom(activity, linearLayout, title_p, data_do_p, -1, false, false, table_p, false, true, required_p, "#6e6e6e");
                    num++;
                    break;
                // 验证码 is the verification-code type. Its stored value is parsed as JSON into
                // WorkCode; when that yields null, the code is "" and isData stays false, and
                // isData becomes true only when vrycode is present.
                case "验证码":

                    num++;

                    Divder div_code = new Divder(WorkFormSheetActivity.this, linearLayout);

                    String title_codepg = map.get("columnTitle");
                    String table_code = map.get("columnName");
                    String isTrue_code = map.get("required");
                    boolean required_code;
                    if (isTrue_code == null || !isTrue_code.equals("1") || !isTrue_code.equals("1")) {
                        required_code = false;
                    } else {
                        required_code = true;
                    }

                    WorkCode workCode = JsonUtil.parser(infomap.get(table_code), WorkCode.class);
                    String data_code = "";
                    boolean isData = false;
                    if (workCode != null) {
                        data_code = workCode.code;
                        if (workCode.vrycode != null) {
                            isData = true;
                        }
                    }

                    Code code = new Code(this, linearLayout, title_codepg, table_code, false, data_code, isData, required_code, "#6e6e6e");


                    break;
                // 评星 is the star-rating type. Its extraData type sets the maximum: "1" gives 3 and
                // "2" gives 5, any other number is used as is, and no type leaves 0. A non-numeric
                // type throws NumberFormatException.
                case "评星":
                    num++;

                    Divder div_x = new Divder(WorkFormSheetActivity.this, linearLayout);

                    String title_x = map.get("columnTitle");
                    String table_x = map.get("columnName");
                    String isTrue_x = map.get("required");
                    boolean required_x;
                    if (isTrue_x == null || !isTrue_x.equals("1") || !isTrue_x.equals("1")) {
                        required_x = false;
                    } else {
                        required_x = true;
                    }

                    Xingxing xing = JsonUtil.parser(map.get("extraData"), Xingxing.class);
                    int maxPosition = 0;

                    if (xing != null && xing.type != null) {
                        maxPosition = Integer.parseInt(xing.type);
                        if (maxPosition == 1) {
                            maxPosition = 3;
                        } else if (maxPosition == 2) {
                            maxPosition = 5;
                        }
                    }


                    String data_do_x = infomap.get(table_x);
                    // An absent or empty rating becomes 0; any other value must be an integer
                    // string, or parseInt throws.
                    if (data_do_x == null || data_do_x.equals("")) {
                        data_do_x = "0";
                    }

                    int position = Integer.parseInt(data_do_x);

                    WuXingCustom custom_x = new WuXingCustom(this, linearLayout, title_x, table_x, "", false, position, maxPosition, getLayoutInflater(), required_x, "#6e6e6e");


                    break;
                // Other column types add nothing and are not counted in num.
                default:

                    break;
            }

        }
    }


}
