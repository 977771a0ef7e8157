/*
 * Builds an editable form at runtime from a list of field descriptions passed in the launching
 * Intent under "listmap", and hands the user's entries back to the caller as a serialized map.
 * createLayout turns each field whose readOnly is "0" into a text, number, decimal, multi-line,
 * date or drop-down widget. Text-like widgets report edits through callbacks into frominfo. Date
 * widgets share one time picker, which is built in initView before the form. Drop-down choices
 * arrive through onActivityResult. The submit button returns frominfo, and touch dispatch hides
 * the keyboard when the user taps outside the focused EditText.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.io.Serializable;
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

public class FormSetings extends BaseActivity {
    /**
     * Replaced in onCreate by the Intent's list; each map describes one field through the keys
     * readOnly, columnType, columnTitle, columnName, required and options.
     */
    public List<Map<String,String>> listmap=new ArrayList<>();
    /**
     * Collected answers keyed by each field's columnName; this exact map is what the submit button
     * returns.
     */
    Map<String,String> frominfo=new HashMap<>();
    @Bind(R.id.status_bar)
    RelativeLayout statusBar;

    @Bind(R.id.goback)
    View goback;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.lay_main)
    LinearLayout linearLayout;
    @Bind(R.id.button_sele)
    LinearLayout buttonSele;
    @Bind(R.id.tijiao)
    Button tijiao;
    /**
     * Becomes true as soon as one field with readOnly "0" is met, even one whose columnType
     * matches no case; if it stays false the submit button text is changed.
     */
    private boolean isZiduan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_form_setings);
        ButterKnife.bind(this);
        Intent intent=getIntent();
        // Unchecked cast of the extra; createLayout later reads this list, so it must be set
        // before initView builds the form.
        listmap= (List<Map<String, String>>) intent.getSerializableExtra("listmap");
        // Runs after setContentView and ButterKnife.bind, so the bound views and listmap already
        // exist when the base class continues.
        super.onCreate(savedInstanceState);
    }
    @Bind(R.id.srco)
    ScrollView srco;
    @Override
    protected void initView() {
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        // The shared picker is built before the form so that pvTime exists before any date field
        // can call show on it.
        initTimePicker();
        createLayout();
    }

    /**
     * 动态添加自定义项
     */
    private void createLayout(){

        // Clears earlier children so that rebuilding the form does not duplicate fields.
        linearLayout.removeAllViews();
        // Counts the fields added so far; only the drop-down case reads it, to skip the leading
        // divider when a drop-down is the first field shown.
        int qianduan=0;
        for (int i=0;i<listmap.size();i++) {
            final Map<String,String> map= listmap.get(i);
            // Fields with any other readOnly value add no widget and are not counted in qianduan.
            if (map.get("readOnly").equals("0")){
                isZiduan=true;
                // Each case adds a divider and then one widget; a columnType matching no case adds
                // nothing.
                switch (map.get("columnType")) {
                    case "文本":
                        new Divder(MyApplication.getContext(),linearLayout);
                        String title1=map.get("columnTitle");
                        String name1=map.get("columnName");
                        String isable1=map.get("required");
                        boolean a1=false;
                        if (isable1!=null&&isable1.equals("1")){
                            if (isable1.equals("1")){
                                a1=true;
                            }else a1=false;
                        }
                        // The text, number, decimal and multi-line cases differ only in the fourth
                        // to sixth arguments: (-1,false,false), (-1,true,false), (-1,false,true)
                        // and (1,false,false).
                        new Text_custom(MyApplication.getContext(),linearLayout, title1,"",-1,false,false,name1,true,
                                true,false,"#333333").setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key,String value) {
                                // The value is stored first and then removed if it is empty, so a
                                // cleared field drops out of the result instead of submitting "".
                                frominfo.put(key,value);
                                if (value.equals("")){
                                    frominfo.remove(key);
                                }
                            }
                        });
                        qianduan++;
                        break;
                    case "日期":
                        new Divder(FormSetings.this,linearLayout);
                        String title2=map.get("columnTitle");
                        String name2=map.get("columnName");
                        String isable2=map.get("required");
                        boolean a2=false;
                        if (isable2!=null&&isable2.equals("1")){
                            if (isable2.equals("1")){
                                a2=true;
                            }else a2=false;

                        }
                        Drop_down_custom dropDownCustom=new Drop_down_custom(FormSetings.this,linearLayout, title2,"",name2,true,false,a2,"#6e6e6e");
                        // Keyed by columnName so that the picker callback can find the widget that
                        // opened it.
                        dates.put(name2,dropDownCustom);
                        dropDownCustom.setReturninter(new Drop_down_custom.Returninter() {

                            @Override
                            public void ret(String unique) {
                                // Records which date field asked for the picker, because one
                                // pvTime serves every date field.
                                timetags=unique;
                                pvTime.show();
                            }
                        });
                        qianduan++;

                        break;
                    case "数字":


                        new Divder(MyApplication.getContext(),linearLayout);
                        String title6=map.get("columnTitle");
                        String name6=map.get("columnName");
                        String isable6=map.get("required");
                        boolean a3=false;
                        if (isable6!=null&&isable6.equals("1")){
                            if (isable6.equals("1")){
                                a3=true;
                            }else a3=false;
                        }
                        new Text_custom(MyApplication.getContext(),linearLayout, title6,"",-1,true,false,name6,true,
                                true,false,"#333333").setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key,String value) {
                                frominfo.put(key,value);
                                if (value.equals("")){
                                    frominfo.remove(key);
                                }
                            }
                        });
                        qianduan++;
                        break;
                    case "小数":
                        new Divder(MyApplication.getContext(),linearLayout);
                        String title3=map.get("columnTitle");
                        String name3=map.get("columnName");
                        String isable3=map.get("required");
                        boolean a6=false;
                        if (isable3!=null&&isable3.equals("1")){
                            if (isable3.equals("1")){
                                a6=true;
                            }else a6=false;
                        }
                        new Text_custom(MyApplication.getContext(),linearLayout, title3,"",-1,false,true,name3,true,
                                true,false,"#333333").setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key,String value) {
                                frominfo.put(key,value);
                                if (value.equals("")){
                                    frominfo.remove(key);
                                }
                            }
                        });
                        qianduan++;
                        break;
                    case "多行文本":
                        new Divder(MyApplication.getContext(),linearLayout);
                        String title4=map.get("columnTitle");
                        String name4=map.get("columnName");
                        String isable4=map.get("required");
                        boolean a7=false;
                        if (isable4!=null&&isable4.equals("1")){
                            if (isable4.equals("1")){
                                a7=true;
                            }else a7=false;
                        }
                        new Text_custom(MyApplication.getContext(),linearLayout, title4,"",1,false,false,name4,true,
                                true,false,"#333333").setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key,String value) {
                                frominfo.put(key,value);
                                if (value.equals("")){
                                    frominfo.remove(key);
                                }
                            }
                        });
                        qianduan++;
                        break;
                    case "下拉列表":
                        // Example: if the first editable field is a drop-down, qianduan is still 0
                        // and no divider is drawn above it; every other type always draws one.
                        if (qianduan!=0) {
                            new Divder(MyApplication.getContext(), linearLayout);
                        }
                        String title7 = map.get("columnTitle");
                        String name7 = map.get("columnName");
                        String isable7 = map.get("required");
                        boolean a8 = false;
                        if (isable7 != null && isable7.equals("1")) {
                            if (isable7.equals("1")) {
                                a8 = true;
                            } else a8 = false;
                        }
                        Map<String,String> maptex=new LinkedHashMap<String, String>();
                        // The raw options string is handed to Work_xiala unchanged; the JSON parse
                        // below only fills the local maptex, and a malformed string just prints
                        // the stack trace.
                        String options=map.get("options");
                        try {
                            JSONObject jsonObject = new JSONObject(options);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                maptex.put(jsonObject.get(key).toString(),key);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Work_xiala work_xiala=new Work_xiala(this, linearLayout, title7, "", name7, true, false, false,
                                "#333333", options, null, "");
                        // Keyed by columnName, so onActivityResult can put the chosen name on the
                        // matching widget.
                        xialaliebiao.put(name7,work_xiala);
                        qianduan++;
                        break;
                }
            }
        }
        if (!isZiduan){
            tijiao.setText("无可编辑字段");
        }
    }

    private Map<String,Work_xiala> xialaliebiao=new HashMap<>();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only answers with request code 80 and RESULT_OK are handled. frominfo stores the id
        // while the widget shows the name. Example: Unique "level", id "3", name "High" gives
        // frominfo {"level":"3"} and the widget text "High".
        if (requestCode==80&&resultCode==RESULT_OK){
            String id=data.getStringExtra("id");
            String name=data.getStringExtra("name");
            String unique=data.getStringExtra("Unique");
            frominfo.put(unique,id);
            xialaliebiao.get(unique).setText(name);

        }
    }

    Map<String,Drop_down_custom> dates=new HashMap<>();
    private TimePickerView pvTime;
    private String timetags;
    private void initTimePicker() {

        // The picker opens on the current time.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        String time1="2000-12-12 00:00:00";

        // Splitting "2000-12-12 00:00:00" on "-" gives ["2000","12","12 00:00:00"]. The month
        // becomes 12-1=11 because Calendar months are zero-based, and the day is the first two
        // characters, 12, so the range starts 12 December 2000.
        String[]j1=time1.split("\\-");
        startDate.set(Integer.parseInt(j1[0]),Integer.parseInt(j1[1])-1,Integer.parseInt(j1[2].substring(0,2)));

        Calendar endDate = Calendar.getInstance();
        // Month 11 is December, so the range ends 28 December 2100.
        endDate.set(2100, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Finds the field that opened the picker through timetags, writes the formatted
                // time into both its widget and frominfo, and touches no other date field.
                for (String key:dates.keySet()) {
                    if (timetags.equals(key)){
                        dates.get(key).setText(getTime(date));
                        frominfo.put(timetags,getTime(date));
                    }
                }
            }
        }).setType(TimePickerView.Type.ALL)
                .setLabel("年", "月", "日", "时", "分", "")
                .setDividerColor(0xFF444444)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();

    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Type.ALL picks date and time, and this format adds seconds, giving strings like the
        // start string above.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this screen from ActivityColleror2, which onCreate added it to, and drops
        // the shared toast reference.
        ActivityColleror2.removeActivitymain(this);
        if (Utils.toast != null)
            Utils.toast=null;

    }


    @OnClick({R.id.goback, R.id.tijiao})
    public void onViewClicked(View view) {
        switch(view.getId()) {
            case R.id.goback:
                // Finishing without setResult leaves the caller with RESULT_CANCELED, so nothing
                // is returned.
                finish();
                break;
            case R.id.tijiao:
                Intent intent=new Intent();
                Bundle bunle=new Bundle();
                // frominfo is a HashMap and therefore Serializable; the caller reads it under
                // "map" with RESULT_OK.
                bunle.putSerializable("map", (Serializable) frominfo);
                intent.putExtras(bunle);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }


    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param context 上下文
     * @param view    输入框
     */
    public static Boolean hideInputMethod(Context context, View view) {
        // Returns hideSoftInputFromWindow's answer, and false when no InputMethodManager is
        // available, so the caller knows whether a keyboard was actually closed.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. When the keyboard is hidden, the down event is consumed, so
        // the tapped view does not receive that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                Boolean isSuc = hideInputMethod(FormSetings.this, v);
                if (isSuc) {
                    //隐藏键盘成功，让事件消失在这里就好了
                    return true;
                }
            }
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断当前焦点是否为EditText且点击位置在其区域之外
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when an EditText has focus and the touch lies outside its window
        // rectangle. The bounds are strict, so with left 0 and width 100, x=50 counts as inside
        // while x=0 and x=100 count as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // 如果点击的是EditText的区域，忽略它，不收起键盘。
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上
        return false;
    }


}
