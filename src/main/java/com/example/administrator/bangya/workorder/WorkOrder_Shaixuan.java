/*
 * Builds a filter screen for one work-order category: it downloads that category's field
 * definitions, turns each one into an input widget inside lay_main, and gathers the user's entries
 * in lists, one map per field holding columnTitle, columnName and dataType plus, later, value,
 * name, start or end. Customfile fetches the definitions, initworkinfo parses them into list, and
 * one of the two createLayout overloads builds the widgets, restoring earlier entries from
 * WorkOrderActivity.screendata when they exist. Widget callbacks and the time picker write into
 * lists by column name and set isNomore. Confirming publishes lists over EventBus and saves it
 * under rid; resetting clears both and rebuilds blank widgets.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_shuang;
import com.example.administrator.bangya.custom_field_layout.Drop_down_xin;
import com.example.administrator.bangya.custom_field_layout.Text_custom_shaixuan;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.Workordershai_finsh;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener so goback, chongzhi and queding share one onClick, and stays
 * registered on EventBus from onCreate until onDestroy.
 */
public class WorkOrder_Shaixuan extends BaseActivity implements View.OnClickListener{

    /**
     * Container that receives every filter widget; createLayout() empties it before rebuilding,
     * while the restoring overload appends to it as it is.
     */
    private LinearLayout linearLayout;
    private LayoutInflater layouinflater;
    /**
     * Field definitions from the server, one LinkedHashMap per field in the order the JSON keys
     * were iterated; initworkinfo clears and refills it on each successful response.
     */
    public  List<Map<String, String>> list=new ArrayList<>();
    /**
     * Category id from the launching intent; it is sent as rId in the request and used as the key
     * in WorkOrderActivity.screendata and in every Workshaixuan event.
     */
    private String rid;
    /**
     * Kept only for its window token, which is needed to hide the soft keyboard before the time
     * picker opens.
     */
    private View decorView;
    private Button chongzhi;
    private View goback;
    private InputMethodManager imm;
    private Workget workRequest;
    private Button queding;
    private ProgressBar workpro;
    /**
     * Widget maps keyed by columnName so callbacks and pickers can find the widget for a column;
     * text, multi-line, number and decimal fields all share textType, and a later put for the same
     * column replaces the earlier widget.
     */
    private Map<String,Text_custom_shaixuan> textType = new HashMap<>();                      //文本
    private Map<String,Drop_down_xin> xialaliebiao = new HashMap<>();                          //下拉
    private Map<String,Drop_down_shuang> dates = new HashMap<>();                          //日期
    private Map<String,Checkbox> checkbox = new HashMap<>();                                  //选择框
    private Map<String,Code> codes = new HashMap<>();                                    //二维码
    private String name;                                                                  //名称
    private Activity activity;
    private TimePickerView pvTime;
    /**
     * timetext and timetags are written by a date widget's callback just before pvTime is shown
     * and read back in onTimeSelect: timetags names the column, and timetext equal to "end"
     * selects the end slot while any other value selects the start slot.
     */
    private String timetext;
    private String timetags;
    private OptionsPickerView pvCustomOptions;
    private ArrayList<CardBean> cardItem;
    private String dropdowntags;
    /**
     * Filter state handed to the list screen: each map starts with columnTitle, columnName and
     * dataType (dates also get start, end and value "0"), and callbacks add value, name, start or
     * end as the user edits.
     */
    public List<Map<String, String>> lists=new ArrayList<>();
    /**
     * Set true by any edit callback or picker result and false by reset; queding only publishes
     * and saves lists while it is true, so closing without changes leaves the earlier saved filter
     * as it was.
     */
    private boolean isNomore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //初始化沉浸式布局
        StatusBarUtil.transparencyBar(WorkOrder_Shaixuan.this);
        //初始化状态栏布局
        StatusBarUtil.StatusBarLightMode(WorkOrder_Shaixuan.this);
        // The layout has to be set before initView looks up its views with findViewById.
        setContentView(R.layout.activity_work_order__shaixuan);
        ActivityColleror2.addActivitymain(this);
        activity=this;
        // Paired with the unregister in onDestroy; without it onReceiveMessage would never receive
        // Workordershai_finsh.
        EventBus.getDefault().register(this);                            //注册eventbus
        layouinflater=WorkOrder_Shaixuan.this.getLayoutInflater();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Intent intent=getIntent();
        // rid must be read here, before Customfile builds its request URL from it.
        rid=intent.getStringExtra("rid");
        name=intent.getStringExtra("name");
        // Called last, after the layout, EventBus registration, inflater, keyboard service and
        // intent extras are in place.
        super.onCreate(savedInstanceState);
    }


    /**
     * Sets up the views and click listeners, then creates the time picker before Customfile starts
     * the request, since date widgets built from the response call pvTime.show() in their
     * callbacks.
     */
    @Override
    protected void initView(){
        //改变标题栏高度
        SetActivityHeight.setbarHeight2(this,findViewById(R.id.desta));
        //修改宽度
        int x = (int)(getResources().getDisplayMetrics().widthPixels*0.808);
        // Minimum width is 80.8% of the screen width, truncated by the int cast: a 1080-pixel-wide
        // screen gives 872 (from 872.64).
        RelativeLayout relativeLayout=findViewById(R.id.xuanzelayout);
        relativeLayout.setMinimumWidth(x);
        //获得整个页面
        decorView = getWindow().peekDecorView();
        linearLayout=findViewById(R.id.lay_main);
        goback=findViewById(R.id.goback);
        goback.setOnClickListener(this);
        chongzhi=findViewById(R.id.chongzhi);
        chongzhi.setOnClickListener(this);
        workpro=findViewById(R.id.work_pro);
        queding=findViewById(R.id.queding);
        queding.setOnClickListener(this);
        // Must come before Customfile so pvTime already exists when any date widget can be tapped.
        initTimePicker();
        Customfile();                            //自定义字段

    }


    @Override
    public void onClick(View view) {
        // goback just finishes without publishing anything; queding finishes after publishing only
        // if something changed; chongzhi keeps the screen open and resets everything.
        if(view.getId()==R.id.goback){
            finish();
        }else if(view.getId()==R.id.chongzhi){
            //清空数据
            lists.clear();
            // lists is emptied before createLayout() rebuilds it; otherwise the new blank maps
            // would be appended after the old ones and every callback would update both copies.
            isNomore=false;
            // Listeners get WorkChongzhi first, then a Workshaixuan for rid with idtrue false, and
            // the saved filter for rid is dropped so the next visit starts blank.
            EventBus.getDefault().post(new WorkChongzhi());
            //清空过滤条件
            Workshaixuan workshaixuan=new Workshaixuan();
            workshaixuan.setX(rid);
            workshaixuan.setIdtrue(false);
            EventBus.getDefault().post(workshaixuan);
            WorkOrderActivity.screendata.remove(rid);
            //删除布局
            createLayout();
        }else if(view.getId()==R.id.queding){
            // Nothing is posted or saved unless an edit set isNomore; the list posted here is the
            // same instance stored in screendata, so subscribers and the next visit to this screen
            // share those maps.
            if(isNomore){
                EventBus.getDefault().post(lists);
                Workshaixuan workshaixuan=new Workshaixuan();
                workshaixuan.setIdtrue(true);
                workshaixuan.setX(rid);
                EventBus.getDefault().post(workshaixuan);
                WorkOrderActivity.screendata.put(rid,lists);
            }

            // Reached on every queding tap, whether or not anything was published.
            finish();
        }
    }


    /**
     * 创建筛选条件布局
     */
    private void createLayout() {
        //删除布局
        linearLayout.removeAllViews();
        // Walks the definitions in order; for each recognised dataType it appends a widget to
        // linearLayout, registers it by columnName in the matching widget map and appends a fresh
        // state map to lists. "正则表达式" and any unrecognised type produce neither a widget nor an
        // entry, so they never reach the filter.
        for (int i=0;i<list.size();i++){
            Map<String, String> map =list.get(i);
            String s3 = map.get("dataType").toString();
            switch (s3){
                // Drop-down fields store no value here; value and name arrive later through
                // onActivityResult when a request-130 result names this column.
                case "下拉列表":
                    String s10 = map.get("columnTitle");
                    String s4 = map.get("columnName");
                    Map<String ,String> map22=new HashMap<>();
                    map22.put("columnTitle",s10);
                    map22.put("columnName",s4);
                    map22.put("dataType","下拉列表");
                    lists.add(map22);
                    Map<String, String> map_linshi=new LinkedHashMap<>();
                    String options = map.get("options");
                    if(options!=null) {
                        try {
                            JSONObject jStr = new JSONObject(options);
                            Iterator<String> sIterator = jStr.keys();
                            while (sIterator.hasNext()) {
                                //获得key
                                String key = sIterator.next();
                                //根据key获得value, value也可以是JSONObject,JSONArray,使用对应的参数接收即可
                                String value = jStr.get(key).toString();
                                map_linshi.put(key,value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The raw options string is passed to Drop_down_xin unchanged, and the field
                    // starts with no selection.
                    Drop_down_xin drop_down = new Drop_down_xin(activity, linearLayout, s10, "", s4, true, false, false, "#333333", layouinflater,options);
                    xialaliebiao.put(s4, drop_down);
                    break;
                case "文本":
                    String s11 = map.get("columnTitle");
                    String s5 = map.get("columnName");
                    Map<String ,String> map33=new HashMap<>();
                    map33.put("columnTitle",s11);
                    map33.put("columnName",s5);
                    map33.put("dataType","文本");
                    lists.add(map33);
                    Text_custom_shaixuan text_custom = new Text_custom_shaixuan(MyApplication.getContext(), linearLayout, s11, "", 1, false, false, s5, true,true , false, "#333333", layouinflater);
                    textType.put(s5, text_custom);
                    // The callback passes the column name (re) and the entered text (sd).
                    text_custom.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String re,String sd) {
                            isNomore=true;
                            // Each map in lists that holds re as any of its values, not only under
                            // columnName, gets value set to sd; the break only leaves that map's
                            // key loop, so the scan carries on through the remaining maps.
                            for (int i=0;i<lists.size();i++){
                                Map<String, String> map =lists.get(i);
                                for(String key:map.keySet()){
                                    if(map.get(key).equals(re)){
                                        map.put("value",sd);
                                        break;
                                    }
                                }
                            }

                        }
                    });
                    break;
                // Multi-line text is handled exactly like a single-line text field, including the
                // write-back into value.
                case "多行文本":
                    String s12 = map.get("columnTitle");
                    String s6 = map.get("columnName");
                    Map<String ,String> map44=new HashMap<>();
                    map44.put("columnTitle",s12);
                    map44.put("columnName",s6);
                    map44.put("dataType","多行文本");
                    lists.add(map44);
                    Text_custom_shaixuan text2 = new Text_custom_shaixuan(MyApplication.getContext(), linearLayout, s12, "", 1, false, false, s6, true, true,false, "#333333", layouinflater);
                    textType.put(s6, text2);
                    text2.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String re,String sd) {
                            isNomore=true;
                            for (int i=0;i<lists.size();i++){
                                Map<String, String> map =lists.get(i);
                                for(String key:map.keySet()){
                                    if(map.get(key).equals(re)){
                                        map.put("value",sd);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                // Number and decimal fields use the same text widget with -1 in place of 1 and a
                // different one of the two flags set; their edits are stored under value the same
                // way as text.
                case "数字":
                    String s13 = map.get("columnTitle");
                    String s7 = map.get("columnName");
                    Map<String ,String> map55=new HashMap<>();
                    map55.put("columnTitle",s13);
                    map55.put("columnName",s7);
                    map55.put("dataType","数字");
                    lists.add(map55);
                    Text_custom_shaixuan text3 = new Text_custom_shaixuan(MyApplication.getContext(), linearLayout, s13, "", -1, true, false, s7, true,true, false, "#333333", layouinflater);
                    textType.put(s7, text3);
                    text3.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String re,String sd) {
                            isNomore=true;
                            for (int i=0;i<lists.size();i++){
                                Map<String, String> map =lists.get(i);
                                for(String key:map.keySet()){
                                    if(map.get(key).equals(re)){
                                        map.put("value",sd);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "小数":
                    String s14 = map.get("columnTitle");
                    String s8 = map.get("columnName");
                    Map<String ,String> map66=new HashMap<>();
                    map66.put("columnTitle",s14);
                    map66.put("columnName",s8);
                    map66.put("dataType","数字");
                    lists.add(map66);
                    Text_custom_shaixuan text4 = new Text_custom_shaixuan(MyApplication.getContext(), linearLayout, s14, "", -1, false, true, s8, true, true,false, "#333333", layouinflater);
                    textType.put(s8, text4);
                    text4.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String re,String sd) {
                            isNomore=true;
                            for (int i=0;i<lists.size();i++){
                                Map<String, String> map =lists.get(i);
                                for(String key:map.keySet()){
                                    if(map.get(key).equals(re)){
                                        map.put("value",sd);
                                        break;
                                    }
                                }

                            }
                        }
                    });
                    break;
                // Regular-expression fields are skipped, with no widget and no state entry.
                case "正则表达式":
                    break;
                // Date state starts with empty start and end and value "0"; the widget callback
                // only records which column and which end (f) was tapped and opens pvTime, and
                // onTimeSelect later writes the chosen time into start or end.
                case "日期":
                    String s15 = map.get("columnTitle");
                    String s9 = map.get("columnName");
                    Map<String ,String> map77=new HashMap<>();
                    map77.put("columnTitle",s15);
                    map77.put("columnName",s9);
                    map77.put("dataType","日期");
                    map77.put("start","");
                    map77.put("end","");
                    map77.put("value","0");
                    lists.add(map77);
                    Drop_down_shuang drop_down2 = new Drop_down_shuang(MyApplication.getContext(), linearLayout, s15, "", s9, true, false, false, getLayoutInflater(),"");
                    dates.put(s9, drop_down2);
                    drop_down2.setDrop_down_shuang(new Drop_down_shuang.Returninter() {
                        @Override
                        public void ret(String columnName,String f) {
                            isNomore=true;
                            // Both fields must be set before pvTime.show(), because onTimeSelect
                            // reads them to choose the widget and the key.
                            timetext=f;
                            timetags=columnName;
                            pvTime.show();
                            // Hides the keyboard so it does not cover the picker; decorView
                            // supplies the window token.
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                            }
                        }
                    });
                    break;
                case "复选框":
                    String s16 = map.get("columnTitle");
                    String s17 = map.get("columnName");
                    Map<String ,String> map88=new HashMap<>();
                    map88.put("columnTitle",s16);
                    map88.put("columnName",s17);
                    map88.put("dataType","复选框");
                    lists.add(map88);
                    Checkbox checkbox2 = new Checkbox(MyApplication.getContext(), linearLayout, s16, s17, "", true,false, layouinflater, "#6e6e6e");
                    checkbox.put(s17, checkbox2);
                    // The callback reports a state string and the column; "1" is stored as value
                    // "1" and any other string as "", so the value is always one of those two.
                    checkbox2.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String str,String columnName) {
                            isNomore=true;
                            String s18="";
                            if(str.equals("1")){
                                s18="1";
                            }
                            for (int i=0;i<lists.size();i++){
                                Map<String, String> map =lists.get(i);
                                for(String key:map.keySet()){
                                    if(map.get(key).equals(columnName)){
                                        map.put("value",s18);
                                        break;
                                    }
                                }

                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 创建筛选条件布局
     * @param thisList
     */
    private void createLayout(List<Map<String, String>> thisList) {
        // Restoring variant: it still iterates the server definitions in list rather than
        // thisList, so only fields the server still returns are shown, and each widget is
        // prefilled from the saved map in thisList with the same columnName, the last match
        // winning. The maps built here are never added to lists; initworkinfo adds the saved maps
        // afterwards, so callbacks update those saved maps directly.
        for (int i=0;i<list.size();i++){
            Map<String, String> map =list.get(i);
            String s3 = map.get("dataType").toString();
            switch (s3){
                case "下拉列表":
                    String s10 = map.get("columnTitle");
                    String s4 = map.get("columnName");
                    Map<String ,String> map22=new HashMap<>();
                    map22.put("columnTitle",s10);
                    map22.put("columnName",s4);
                    map22.put("dataType","下拉列表");
                    Map<String, String> map_linshi=new LinkedHashMap<>();
                    String options = map.get("options");
                    if(options!=null) {
                        try {
                            JSONObject jStr = new JSONObject(options);
                            Iterator<String> sIterator = jStr.keys();
                            while (sIterator.hasNext()) {
                                //获得key
                                String key = sIterator.next();
                                //根据key获得value, value也可以是JSONObject,JSONArray,使用对应的参数接收即可
                                String value = jStr.get(key).toString();
                                map_linshi.put(key,value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Drop-downs restore the display label from the saved name rather than the
                    // stored value; with no saved name the widget starts empty.
                    String linshi="";
                    for(int p=0;p<thisList.size();p++){
                        if(thisList.get(p).get("columnName").equals(s4)) {
                            if(thisList.get(p).get("name")!=null) {
                                linshi = thisList.get(p).get("name");
                            }
                    }
                    }
                    Drop_down_xin drop_down = new Drop_down_xin(activity, linearLayout, s10, linshi, s4, true, false, false, "#333333", layouinflater,options);
                    xialaliebiao.put(s4, drop_down);
                    break;
                case "文本":
                    String s11 = map.get("columnTitle");
                    String s5 = map.get("columnName");
                    Map<String ,String> map33=new HashMap<>();
                    map33.put("columnTitle",s11);
                    map33.put("columnName",s5);
                    map33.put("dataType","文本");
                    // Text, multi-line, number and decimal fields restore the saved value; a
                    // missing or null value leaves the prefill empty.
                    String linshi2="";
                    for(int p=0;p<thisList.size();p++){
                        if(thisList.get(p).get("columnName").equals(s5)){
                            if( thisList.get(p).get("value")!=null){
                                linshi2=thisList.get(p).get("value");
                            }
                        }
                    }
                    Text_custom_shaixuan text_custom = new Text_custom_shaixuan(WorkOrder_Shaixuan.this, linearLayout, s11, linshi2, 1,false, false, s5, true,true, false, "#333333", layouinflater);
                    textType.put(s5, text_custom);
                    text_custom.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String re,String sd) {
                            isNomore=true;
                            // Updates the saved maps taken from screendata, since those are what
                            // lists holds in this mode.
                            for (int i=0;i<lists.size();i++){
                                Map<String, String> map =lists.get(i);
                                for(String key:map.keySet()){
                                    if(map.get(key).equals(re)){
                                        map.put("value",sd);
                                        break;
                                    }
                                }                        }
                        }
                    });
                    break;
                case "多行文本":
                    String s12 = map.get("columnTitle");
                    String s6 = map.get("columnName");
                    Map<String ,String> map44=new HashMap<>();
                    map44.put("columnTitle",s12);
                    map44.put("columnName",s6);
                    map44.put("dataType","多行文本");
                    String linshi3="";
                    for(int p=0;p<thisList.size();p++){
                        if(thisList.get(p).get("columnName").equals(s6)){
                            if(thisList.get(p).get("value")!=null){
                                linshi3=thisList.get(p).get("value");
                            }
                        }
                    }
                    Text_custom_shaixuan text2 = new Text_custom_shaixuan(WorkOrder_Shaixuan.this, linearLayout, s12, linshi3, 1, false, false, s6, true, true, false, "#333333", layouinflater);
                    textType.put(s6, text2);
                    text2.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String re,String sd) {
                            isNomore=true;
                            for (int i=0;i<lists.size();i++){
                                Map<String, String> map =lists.get(i);
                                for(String key:map.keySet()){
                                    if(map.get(key).equals(re)){
                                        map.put("value",sd);
                                        break;
                                    }
                                }                        }
                        }
                    });
                    break;
                case "数字":
                    String s13 = map.get("columnTitle");
                    String s7 = map.get("columnName");
                    Map<String ,String> map55=new HashMap<>();
                    map55.put("columnTitle",s13);
                    map55.put("columnName",s7);
                    map55.put("dataType","数字");
                    String linshi4="";
                    for(int p=0;p<thisList.size();p++){
                        if(thisList.get(p).get("columnName").equals(s7)){
                            if( thisList.get(p).get("value")!=null){
                                linshi4=thisList.get(p).get("value");
                            }
                        }
                    }
                    Text_custom_shaixuan text3 = new Text_custom_shaixuan(WorkOrder_Shaixuan.this, linearLayout, s13, linshi4, -1, true,false, s7, true,true, false, "#333333", layouinflater);
                    textType.put(s7, text3);
                    text3.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String re,String sd) {
                            isNomore=true;
                            for (int i=0;i<lists.size();i++){
                                Map<String, String> map =lists.get(i);
                                for(String key:map.keySet()){
                                    if(map.get(key).equals(re)){
                                        map.put("value",sd);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "小数":
                    String s14 = map.get("columnTitle");
                    String s8 = map.get("columnName");
                    Map<String ,String> map66=new HashMap<>();
                    map66.put("columnTitle",s14);
                    map66.put("columnName",s8);
                    map66.put("dataType","小数");
                    String linshi5="";
                    for(int p=0;p<thisList.size();p++){
                        if(thisList.get(p).get("columnName").equals(s8)){
                            if(thisList.get(p).get("value")!=null) {
                                linshi5=thisList.get(p).get("value");
                            }
                        }
                    }
                    Text_custom_shaixuan text4 = new Text_custom_shaixuan(WorkOrder_Shaixuan.this, linearLayout, s14, linshi5, -1, false, true, s8, true,true, false, "#333333", layouinflater);
                    textType.put(s8, text4);
                    text4.setReturninter(new Text_custom_shaixuan.Returninter() {
                        @Override
                        public void ret(String re,String sd) {
                            isNomore=true;
                            for (int i=0;i<lists.size();i++){
                                Map<String, String> map =lists.get(i);
                                for(String key:map.keySet()){
                                    if(map.get(key).equals(re)){
                                        map.put("value",sd);
                                        break;
                                    }
                                }

                            }
                        }
                    });
                    break;
                case "正则表达式":
                    break;
                case "日期":
                    String s15 = map.get("columnTitle");
                    String s9 = map.get("columnName");
                    Map<String ,String> map77=new HashMap<>();
                    map77.put("columnTitle",s15);
                    map77.put("columnName",s9);
                    map77.put("dataType","日期");
                    map77.put("start","");
                    map77.put("end","");
                    map77.put("value","0");
                    // start is copied only when the saved value key is non-null, which holds for
                    // maps built by createLayout() since value starts as "0"; end is copied
                    // whenever the column matches.
                    String linshi6="";
                    String linshi7="";
                    for(int p=0;p<thisList.size();p++){
                        if(thisList.get(p).get("columnName").equals(s9)){
                            if(thisList.get(p).get("value")!=null) {
                                linshi6=thisList.get(p).get("start");
                            }linshi7=thisList.get(p).get("end");
                        }
                    }
                    // Both ends of the saved range are handed to the widget so its two texts show
                    // the earlier selection.
                    Drop_down_shuang drop_down2 = new Drop_down_shuang(WorkOrder_Shaixuan.this, linearLayout, s15, linshi6, s9, true, false, false, getLayoutInflater(),linshi7);
                    dates.put(s9, drop_down2);
                    drop_down2.setDrop_down_shuang(new Drop_down_shuang.Returninter() {
                        @Override
                        public void ret(String columnName,String f) {
                            isNomore=true;
                            timetext=f;
                            timetags=columnName;
                            pvTime.show();
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                            }
                        }
                    });
                    break;
                case "复选框":
                    String s16 = map.get("columnTitle");
                    String s17 = map.get("columnName");
                    String linshi8="";
                    for(int p=0;p<thisList.size();p++){
                        if(thisList.get(p).get("columnName").equals(s17)){
                            if(thisList.get(p).get("value")!=null) {
                                linshi8=thisList.get(p).get("value");
                            }
                        }
                    }
                    // Restored checkboxes get a Divder placed before them and a title suffixed
                    // with "  :  ", unlike the blank layout.
                    Divder divder=new Divder(WorkOrder_Shaixuan.this,linearLayout);
                    // Prefilled with the saved value, which is "1" or "" given how the checkbox
                    // callback stores it.
                    Checkbox checkbox2 = new Checkbox(WorkOrder_Shaixuan.this, linearLayout, s16+"  :  ", s17, linshi8, true, false, layouinflater, "#6e6e6e");
                    checkbox.put(s17, checkbox2);
                    checkbox2.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String str,String columnName) {
                            isNomore=true;
                            String s18="";
                            if(str.equals("1")){
                                s18="1";
                            }
                            for (int i=0;i<lists.size();i++){
                                Map<String, String> map =lists.get(i);
                                for(String key:map.keySet()){
                                    if(map.get(key).equals(columnName)){
                                        map.put("value",s18);
                                        break;
                                    }
                                }

                            }
                        }
                    });
                    break;
            }
        }
    }


    /**
     * 生成下拉选项数据
     *
     * @param map
     */
    private void getCarDataCustom(Map<String,String> map) {
        cardItem = new ArrayList<>();
        int i=0;
        for(String key:map.keySet()){
            i++;
            cardItem.add(new CardBean(i,map.get(key),key));
        }
    }

    /**
     * 下拉列表选项布局
     */
    private void initCustomOptionPicker(ArrayList<CardBean> cardItem) {
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                for(String s:xialaliebiao.keySet()) {
                    if (dropdowntags.equals(s)) {
                        xialaliebiao.get(s).setText(WorkOrder_Shaixuan.this.cardItem.get(options1).getCardNo());
                        for (int i=0;i<lists.size();i++){
                            Map<String, String> map =lists.get(i);
                            for(String key:map.keySet()){
                                if(map.get(key).equals(dropdowntags)){
                                    map.put("value",WorkOrder_Shaixuan.this.cardItem.get(options1).value);
                                    map.put("name",WorkOrder_Shaixuan.this.cardItem.get(options1).getCardNo());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView iv_cancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });

                    }
                })
                .build();
        pvCustomOptions.setPicker(cardItem);
    }




    /**
     * 设置时间选择控件
     */
    private void initTimePicker() {
        // The picker opens on the current time and only lets the user choose between startDate and
        // endDate.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        String date="2000-12-12 00:00:00";
        // The literal splits on '-' into three pieces: the year comes from the first, the month
        // from the second minus one because Calendar months start at 0 (12 becomes 11), and the
        // day from the first two characters of the third, which drops the time part.
        String[] strings = date.split("\\-");
        // set(year, month, day) leaves the hour, minute and second fields at the current time.
        startDate.set(Integer.parseInt(strings[0]), Integer.parseInt(strings[1])-1, Integer.parseInt(strings[2].substring(0,2)));
        Calendar endDate = Calendar.getInstance();
        // Month 11 is the twelfth month, again because Calendar months are zero-based.
        endDate.set(2100, 11, 28);

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Finds the date widget for timetags and writes the formatted time into its second
                // text when timetext is "end", otherwise into its first text.
                for(String s:dates.keySet()){
                    if(timetags.equals(s)){
                        Drop_down_shuang drop_down_shuang=dates.get(s);
                        if(timetext.equals("end")){
                            drop_down_shuang.setTextView2(getTime(date));
                        }else {
                            drop_down_shuang.setText1(getTime(date));
                        }
                        //添加值
                        for (int i=0;i<lists.size();i++){
                            Map<String, String> map =lists.get(i);
                            for(String key:map.keySet()){
                                if(map.get(key).equals(timetags)){
                                    if(timetext.equals("end")){
                                        map.put("end",getTime(date));
                                    }else {
                                        map.put("start",getTime(date));
                                    }
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        })
                .setType(TimePickerView.Type.ALL)//默认全部显示
                .setLabel("年","月","日","时","分","")//默认设置为年月日时分秒   空字符隐藏
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .build();

    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter is made on each call and uses the default time zone; 24-hour HH means
        // nine in the morning prints as 09, never 9.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     *
     *请求筛选字段
     */
    private void Customfile(){
        // The query carries the logged-in user name, support id and company id from LoginMessage,
        // the passphrase from APIddress and rid as rId.
        String url= APIddress.GONGDAN+APIddress.SCREEN+"UserName="+ LoginMessage.getInstance().username+"&PassPhrase="+
                APIddress.PASSPHRASEMA+"&SupportID="+ LoginMessage.getInstance().uid + "&VendorID="+LoginMessage.getInstance().companyid+"&rId="+rid;

        // Each call, including the retry after a passphrase refresh, creates its own Workget and
        // listener.
        workRequest=new Workget();                           // 网络请求
        workRequest.get(url);
        workRequest.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String json) {
                // "100" is treated as a network failure, with a toast and the spinner hidden. An
                // empty response does nothing and leaves the spinner visible, as does any status
                // other than "00" and "02".
                if (json.equals("100")) {
                    Utils.showLongToast(MyApplication.getContext(), "网络异常");
                    workpro.setVisibility(View.GONE);
                } else {
                    if (!json.equals("")) {
                        // Keeps only the text after the last "APIResult;" marker, so
                        // "xAPIResult;00;{...}" becomes "APIResult;00;{...}" and splits[1] is the
                        // status code.
                        String[] s = json.split("APIResult;");
                        json = "APIResult;" + s[s.length - 1];
                        String[] splits = json.split("\\;");
                        // Offset 13 is the length of "APIResult;" plus a two-character status and
                        // its ";", as in "APIResult;00;". The substring drops that prefix and the
                        // final character, so it only lines up for two-character codes such as
                        // "00" and "02".
//                        请求成功
                        if (splits[1].equals("00")) {
                            String strjson = json.substring(13, json.length() - 1);
                            // The spinner is hidden before parsing, so it disappears even if
                            // initworkinfo hits a JSONException.
                            workpro.setVisibility(View.GONE);
                            initworkinfo(strjson);
                        }
//                        令牌失效
                        else if (splits[1].equals("02")) {
                            // Status "02": a new passphrase is requested, and when its callback
                            // fires Customfile runs again from the start; no retry limit appears
                            // here.
                            ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
                            applyPassphrasema.apply(WorkOrder_Shaixuan.this);
                            applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                                @Override
                                public void request(String str) {
                                    Customfile();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Expects an object whose values are themselves objects; each inner object becomes one
     * LinkedHashMap of string values, kept in the iterator's key order. A JSONException stops
     * parsing, leaving list with the maps read so far and no widgets built.
     */
    private void initworkinfo(String strjson){
        // Clearing first keeps a repeated successful response from doubling the definitions.
        list.clear();
        try {
            JSONObject jStr = new JSONObject(strjson);
            Iterator<String> sIterator = jStr.keys();
            while(sIterator.hasNext()){
                //获得key
                Map<String ,String>  map2=new LinkedHashMap<>();
                String key = sIterator.next();
                //根据key获得value, value也可以是JSONObject,JSONArray,使用对应的参数接收即可
                String value = jStr.get(key).toString();
                JSONObject jsonObject=new JSONObject(value);
                Iterator<String> sIterator2 = jsonObject.keys();
                while(sIterator2.hasNext()) {
                    String keys = sIterator2.next();
                    String values = jsonObject.get(keys).toString();
                    map2.put(keys,values);
                }
                list.add(map2);
            }
            // A saved filter for rid means this screen was confirmed earlier: the widgets are
            // prefilled from it and its maps become the live state, while isNomore stays false
            // until the user edits again.
            List<Map<String, String>> thisList = WorkOrderActivity.screendata.get(rid);
            if(thisList!=null){
                createLayout(thisList);
                // Must follow createLayout(thisList), which adds nothing to lists itself;
                // callbacks only act once the user touches a widget, by which time the saved maps
                // are in place.
                lists.addAll(thisList);
            }else {
                createLayout();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {//监听安卓返回键
        // Hardware back moves the whole task to the background instead of finishing; only goback,
        // queding or a Workordershai_finsh event close this screen.
        moveTaskToBack(true);
    }

    //    接收eventbus发送过来的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workordershai_finsh workfinsh) {
        // Delivered on the main thread, so finish() runs on the UI thread whichever thread posted
        // the event.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus to pair with the register in onCreate, and removes the
        // activity from ActivityColleror2, mirroring addActivitymain.
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name matches the one in onPause so each analytics page span opens and closes in
        // pairs, alongside the session timing calls.
        MobclickAgent.onPageStart("工单筛选");
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("工单筛选");
        MobclickAgent.onPause(this);
    }

    /**
     * Activity回调接受数据
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results for request code 130 only, and only when the result is RESULT_OK.
        if(requestCode==130) {
            if (resultCode==RESULT_OK){
                // Any accepted result counts as an edit, so queding will publish afterwards.
                isNomore=true;
                String id=data.getStringExtra("id");
                String name=data.getStringExtra("name");
                String Unique = data.getStringExtra("Unique");
                // The result carries id, name and Unique (a column name); each lists map holding
                // Unique as a value gets value set to id and name set to name, which is how
                // drop-down choices reach the filter state.
                for (int i=0;i<lists.size();i++){
                    Map<String, String> map =lists.get(i);
                    for(String key:map.keySet()){
                        if(map.get(key).equals(Unique)){
                            map.put("value",id);
                            map.put("name",name);
                            break;
                        }
                    }
                }

                    // The drop-down widget registered for that column then shows the chosen name.
                    xialaliebiao.get(Unique).setText(name);
            }
        }
    }
}
