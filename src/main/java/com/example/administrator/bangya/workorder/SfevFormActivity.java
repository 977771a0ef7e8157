/*
 * Builds a read-only form screen from two JSON strings passed in the launching intent: "list"
 * holds the field definitions and "info" holds the stored record. onCreate parses "list" into
 * listmap through setlist and "info" into frominfo through setinfo, and only then calls
 * createLayout. createLayout walks listmap in order, adds one custom widget per known columnType
 * to the workorderlayout container, and pre-fills each one from frominfo using the field's
 * columnName. The activity registers itself with ActivityColleror2 in onCreate and removes itself
 * in onDestroy, and the back button just finishes it.
 */
package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SfevFormActivity extends AppCompatActivity {
    @Bind(R.id.goback)
    RelativeLayout goback;
    @Bind(R.id.go)
    ImageView go;
    @Bind(R.id.title1)
    RelativeLayout title1;
    @Bind(R.id.workorderlayout)
    LinearLayout linearLayout;
    @Bind(R.id.status_bar)
    RelativeLayout statusBar;

    /**
     * Raw JSON array of field definitions from the "list" extra; info below is the raw record JSON
     * from the "info" extra.
     */
    private String list;
    private String info;
    /**
     * One insertion-ordered map per field definition, in array order; every value is stored as its
     * toString form, so a JSON null becomes the text "null".
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Column name to display value, taken from the first record only; filled by setinfo and read
     * by createLayout.
     */
    Map<String, String> frominfo = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);//透明化导航栏
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_sfev_form);
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),statusBar);//自定义导航栏的高度
        ActivityColleror2.addActivitymain(this);
        list = getIntent().getStringExtra("list");
        info = getIntent().getStringExtra("info");

        //解析传递的数据数据
        setlist(list);
        setinfo(info);
        //生成布局
        createLayout();
    }

    /**
     * 解析传递过来的数据  并存起来
     */
    public void setinfo(String infostr) {
        try {
            // Clearing first means a second call replaces the old values, whereas setlist never
            // clears listmap and would append duplicate fields.
            frominfo.clear();
            JSONObject job = new JSONObject(infostr);
            // Expected shape is {"data":[{column:value,...},...]}; a missing "data" key throws
            // JSONException, which leaves frominfo empty.
            Object datastr = job.get("data");
            // The data entry is re-parsed from its text, so it may be either a real array or a
            // string containing an array.
            JSONArray array = new JSONArray(datastr.toString());
            int count = array.length();
            // Only element 0 is read; any later records are ignored, and an empty array leaves
            // frominfo empty.
            if (count > 0) {
                Object name = array.get(0);
                JSONObject job2 = new JSONObject(name.toString());
                Iterator iterator = job2.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String position = job2.get(key).toString();
                    // JSON null prints as "null", so it is turned into "" to show a blank field
                    // instead of that word.
                    if (position.equals("null")) {
                        position = "";
                    }
                    frominfo.put(key, position);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析传递过来的数据  并存起来
     */
    private void setlist(String listinfo) {
        try {
            // If an element is not an object, parsing stops there, but the fields already added
            // stay in listmap.
            JSONArray array = new JSONArray(listinfo);
            for (int i = 0; i < array.length(); i++) {
                Object name = array.get(i);
                JSONObject job2 = new JSONObject(name.toString());
                Iterator iterator = job2.keys();
                Map<String, String> eaclist = new LinkedHashMap<>();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    eaclist.put(key, job2.get(key).toString());
                }
                listmap.add(eaclist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成页面布局
     */
    private void createLayout() {
        // Counts the widgets added so far; it is only checked by the dropdown case, to skip the
        // divider above the very first widget.
        int j = 0;
        // Clearing the container means the method can be called again without stacking a second
        // copy of the form.
        linearLayout.removeAllViews();
        for (int i = 0; i < listmap.size(); i++) {
            Map<String, String> item = listmap.get(i);
            String typename = item.get("columnType");
            String title = "";
            String value = "";
            String columnName = "";
            String required = "";
            boolean boolrequired = false;
            // A definition without columnType makes this switch throw NullPointerException, and an
            // unknown type adds no widget and leaves j unchanged.
            switch (typename) {
                case "文本":
                    new Divder(this, linearLayout);
                    title = item.get("columnTitle");
                    columnName = item.get("columnName");
                    required = item.get("required");
                    // Only the value "1" marks the field as required; a missing key or any other
                    // value leaves it optional.
                    if (required != null) {
                        if (required.equals("1") && required.equals("1")) {
                            boolrequired = true;
                        }
                    }
                    value = frominfo.get(columnName);
                    // Plain text passes -1 as the third argument; multi-line text passes 1 there,
                    // number sets the fifth argument to true, and decimal sets the sixth, with all
                    // else the same.
                    new Text_custom(this, linearLayout, title, value, -1, false, false, columnName, false, true, boolrequired, "#333333");
                    j++;
                    break;
                case "多行文本":
                    new Divder(this, linearLayout);
                    title = item.get("columnTitle");
                    columnName = item.get("columnName");
                    required = item.get("required");
                    if (required != null) {
                        if (required.equals("1") && required.equals("1")) {
                            boolrequired = true;
                        }
                    }
                    value = frominfo.get(columnName);
                    new Text_custom(this, linearLayout, title, value, 1, false, false, columnName, false, true, boolrequired, "#333333");
                    j++;
                    break;
                case "数字":
                    new Divder(this, linearLayout);
                    title = item.get("columnTitle");
                    columnName = item.get("columnName");
                    required = item.get("required");
                    if (required != null) {
                        if (required.equals("1") && required.equals("1")) {
                            boolrequired = true;
                        }
                    }
                    value = frominfo.get(columnName);
                    new Text_custom(this, linearLayout, title, value, -1, true, false, columnName, false, true, boolrequired, "#333333");
                    j++;
                    break;
                case "小数":
                    new Divder(this, linearLayout);
                    title = item.get("columnTitle");
                    columnName = item.get("columnName");
                    required = item.get("required");
                    if (required != null) {
                        if (required.equals("1") && required.equals("1")) {
                            boolrequired = true;
                        }
                    }
                    value = frominfo.get(columnName);
                    new Text_custom(this, linearLayout, title, value, -1, false, true, columnName, false, true, boolrequired, "#333333");
                    j++;
                    break;
                case "复选框":
                    title = item.get("columnTitle");
                    columnName = item.get("columnName");
                    required = item.get("required");
                    if (required != null) {
                        if (required.equals("1") && required.equals("1")) {
                            boolrequired = true;
                        }
                    }
                    // The stored value is reduced to "0" or "1": for example "true", "1" and ["Y"]
                    // give "1", while null, "[]" and anything else give "0".
                    value = frominfo.get(columnName);
                    if (value == null) {
                        value = "0";
                    } else {
                        if (value.equals("[]") || value.equals("flase")) {
                            value = "0";
                        } else if (value.equals("1") || value.equals("true")) {
                            value = "1";
                        } else if (value.equals("[\"Y\"]") || value.equals("true")) {
                            value = "1";
                        } else {
                            value = "0";
                        }
                    }
                    new Divder(this, linearLayout);
                    new Checkbox(this, linearLayout, title, columnName, value, false, boolrequired, getLayoutInflater(), "#333333");
                    j++;
                    break;
                case "下拉列表":
                    // Unlike the other types, a dropdown gets a divider only if at least one
                    // widget is already above it.
                    if (j!=0) {
                        new Divder(this, linearLayout);
                    }
                    title = item.get("columnTitle");
                    columnName = item.get("columnName");
                    required= item.get("required");
                    if (required != null) {
                        if (required.equals("1") && required.equals("1")) {
                            boolrequired = true;
                        }
                    }
                    // options is a JSON object mapping stored keys to display text, copied here in
                    // order; if it does not parse, the map stays empty and the dropdown shows "".
                    Map<String,String> map=new LinkedHashMap<>();
                    String options= item.get("options");
                    try {
                        JSONObject json=new JSONObject(options);
                        Iterator iterator=json.keys();
                        while (iterator.hasNext()){
                            String key=(String)iterator.next();
                            map.put(key,json.get(key).toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    value=frominfo.get(columnName);
                    String aa="";
                    // Maps the stored key to its label: with options {"2":"Medium"} and a stored
                    // value "2", the widget shows "Medium"; a value with no matching key shows "".
                    for (String key:map.keySet()){
                        if (key.equals(value)){
                            aa=map.get(key);
                        }
                    }
                    new Drop_down_custom(this, linearLayout, title, aa, columnName, false, false, boolrequired, "#333333");
                    j++;
                    break;
                case "评星":
                    // The rating counts itself before adding its divider, so a later dropdown will
                    // always draw a divider above itself.
                    j++;
                    new Divder(this, linearLayout);
                    title = item.get("columnTitle");
                    columnName = item.get("columnName");
                    required= item.get("required");
                    if (required != null) {
                        if (required.equals("1") && required.equals("1")) {
                            boolrequired = true;
                        }
                    }
                    String extraData=item.get("extraData");
                    Xingxing xingxing=JsonUtil.parser(extraData,Xingxing.class);
                    int xingxingtype=0;
                    if (xingxing!=null){
                        // Type 1 means 3 stars, type 2 means 5, and any other number is used as
                        // the star count itself; a missing extraData or type leaves 0, and a
                        // non-numeric type throws NumberFormatException, which is not caught here.
                        if (xingxing.type!=null){
                            int a=Integer.parseInt(xingxing.type);
                            if (a==1){
                                xingxingtype=3;
                            }else if (a==2){
                                xingxingtype=5;
                            }else {
                                xingxingtype=a;
                            }
                        }
                    }
                    value = frominfo.get(columnName);
                    // A missing or empty value becomes 0 stars, so "" renders as 0 and "4" as 4; a
                    // non-integer text such as "3.5" throws NumberFormatException.
                    if (value == null) {
                        value = "0";
                    }
                    if (value.equals("")){
                        value = "0";
                    }
                    int value2=Integer.parseInt(value);
                    new WuXingCustom(SfevFormActivity.this,linearLayout,title,columnName,"",false,value2,xingxingtype,getLayoutInflater(),boolrequired,"#333333");
                    break;
                case "附件":
                    new Divder(MyApplication.getContext(), linearLayout);
                    title = item.get("columnTitle");
                    columnName = item.get("columnName");
                    value = frominfo.get(columnName);
                    // Holds the "files" entry of the stored attachment JSON, and stays "" when
                    // there is no value or the JSON does not parse; its text is what
                    // Address_custom receives.
                    Object name = "";
                    if (value != null) {
                        try {
                            JSONObject json = new JSONObject(frominfo.get(columnName));
                            name = json.get("files");
                            JSONArray array = new JSONArray(name.toString());
                            List<WorkFIle> workFIles = new ArrayList<>();
                            for (int i2 = 0; i2 < array.length(); i2++) {
                                WorkFIle workFIle = (WorkFIle) JsonUtil.parser(array.get(i2).toString(), WorkFIle.class);
                                workFIles.add(workFIle);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Address_custom address_custom = new Address_custom(this, linearLayout, title, "展开", columnName, false, 1, getLayoutInflater(), name.toString(), false, "#333333");
                    address_custom.setfragment(null, false);
                    j++;
                    break;
            }
        }

    }

    /**
     * The custom back button in the title bar simply closes the screen.
     */
    @OnClick(R.id.goback)
    public void onViewClicked() {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so ActivityColleror2 no longer holds this
        // finished activity.
        ActivityColleror2.removeActivitymain(this);
    }
}
