/*
 * Builds an editable form from a list of field descriptions passed in the launching Intent and
 * returns what the user entered as a JSON string in the activity result. Read-only entries are
 * skipped. Text, multi-line, number and decimal fields write straight into frominfo through their
 * callbacks. Drop-down and date fields remember which column was tapped in dropdowntags or
 * timetags, then open a shared options picker or time picker. That picker's callback uses the
 * remembered tag to find the widget to update and the key to store. On submit, frominfo is
 * serialized, with "sid" added first when the checkbox is ticked.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class WorkGoods_edit_act extends BaseActivity implements View.OnClickListener{

    private View status_bar;
    private View goback;
    private Button tijiao;
    private LinearLayout linearLayout;
    /**
     * Drop-down widgets keyed by columnName; the options picker callback looks the tapped one up
     * here by dropdowntags.
     */
    Map<String,Drop_down_custom> xialaliebiao = new HashMap<String, Drop_down_custom>();
    /**
     * Collected answers keyed by column name. This map alone becomes the returned JSON, so only
     * keys put here are submitted.
     */
    Map<String,String> frominfo = new HashMap<String,String>();
    /**
     * Field descriptions from the Intent. Each map is read for readOnly, columnType, columnTitle,
     * columnName, required and, for drop-downs, options.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    private CheckBox checkBox;

    private OptionsPickerView pvCustomOptions;
    /**
     * Rebuilt each time a drop-down opens. The picker's selected index options1 indexes straight
     * into it.
     */
    private ArrayList<CardBean> cardItem;
    public List<Map<String,String>> par = new ArrayList<>();
    public List<Map<String,String>> parse = new ArrayList<>();
    /**
     * columnName of the drop-down last tapped, set before the picker is shown so the selection
     * lands on the right field.
     */
    private String dropdowntags;
    /**
     * columnName of the date field last tapped; the single shared pvTime uses it to decide which
     * field receives the chosen time.
     */
    private String timetags;
    private TimePickerView pvTime;
    /**
     * Date widgets keyed by columnName, searched by timetags when a time is chosen.
     */
    Map<String,Drop_down_custom> dates = new HashMap<String,Drop_down_custom>();
    /**
     * Becomes true once any entry has readOnly "0" and is never reset. It stays false only when
     * every field is read-only.
     */
    private boolean isZiduan;
    /**
     * Whether "sid" is added on submit. It starts from the "isqueren" extra, defaulting to false,
     * and follows the checkbox afterwards.
     */
    private boolean isqueren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_work_goods_edit_act);

        Intent intent = getIntent();

        // The caller must supply "listmap", since createLayout iterates it without a null check.
        listmap= (List<Map<String, String>>) intent.getSerializableExtra("listmap");
        isqueren = intent.getBooleanExtra("isqueren",false);
        // The extras are stored before super.onCreate runs, so anything it triggers already sees
        // listmap and isqueren.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(this);

        tijiao = (Button) findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);
        linearLayout  = (LinearLayout) findViewById(R.id.lay_main);
        checkBox = (CheckBox) this.findViewById(R.id.bangya_work_chec);
        if(isqueren){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
        // Keeps isqueren in step with the checkbox, so onClick reads the state at the moment of
        // submission rather than the launch value.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isqueren = true;
                }else{
                    isqueren = false;
                }
            }
        });

        // pvTime is only shown from a date field's tap callback, so building it after the layout
        // still makes it ready before any tap.
        createLayout();

        initTimePicker();
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goback) {
            Utils.finish(this);
        } else if (v.getId() == R.id.tijiao) {

            // When confirmation is ticked, the logged-in user's uid is added under "sid",
            // overwriting any field that happens to share that name.
            if(isqueren){
                frominfo.put("sid", LoginMessage.getInstance().uid);
            }

            Intent intent = new Intent();
            // The caller receives the answers as one JSON string under the "frominfo" extra with
            // RESULT_OK. Going back via goback returns no result.
            intent.putExtra("frominfo",JsonUtil.objectToString(frominfo));
            setResult(RESULT_OK,intent);
            //关闭当前页面
            finish();
            // 覆盖结束页面的动画
            overridePendingTransition(0,0);
        }
    }

    //创建动态布局
    private void createLayout() {
        // Clearing first prevents duplicate rows if the layout is ever rebuilt.
        linearLayout.removeAllViews();
        // Counts the fields added so far. Only the drop-down case reads it, to skip the divider
        // above a drop-down that is first in the form.
        int num =0;

        for (int i = 0; i < listmap.size(); i++) {
            Map<String , String > map = listmap.get(i);
            // Each entry must carry "readOnly". Only the exact value "0" makes a field editable,
            // and any other value is skipped without adding a row.
            if(map.get("readOnly").equals("0")){
                isZiduan = true;
            }else{
                continue;
            }

            // "columnType" must be present, because switching on a null String throws.
            // Unrecognised types fall to default and add nothing.
            switch (map.get("columnType")) {
                case "文本":
                    new Divder(MyApplication.getContext(),linearLayout);
                    String label = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String queren = map.get("required");
                    boolean isquiren = false;
                    if(queren!=null && queren.equals("1")){
                        isquiren = queren.equals("1")?true :false;
                    }
                    String value = "";
                    // The only difference from the multi-line case is the fifth argument: -1 here,
                    // 1 there. Every text field starts empty.
                    Text_custom text_custom_id = new Text_custom(MyApplication.getContext(), linearLayout,label,value, -1,false,false,columnName,true,true,false,"#333333");
                    // An empty value deletes the key instead of storing "". For example, typing
                    // "ab" then clearing it leaves the column out of the submitted JSON entirely.
                    text_custom_id.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tags, String values) {
                            frominfo.put(tags,values);
                            if(values.equals("")){
                                frominfo.remove(tags);
                            }
                        }
                    });
                    num++;
                    break;
                case "下拉列表":
                    // Unlike the other cases, a drop-down adds its divider only when some field
                    // precedes it.
                    if(num!=0){
                        new Divder(MyApplication.getContext(), linearLayout);
                    }
                    String labelx = map.get("columnTitle");
                    String columnNamex = map.get("columnName");
                    String querenxa = map.get("required");
                    boolean isquirenx = false;
                    if(querenxa!=null && querenxa.equals("1")){
                        isquirenx = querenxa.equals("1")?true :false;
                    }
                    String valuex = "";
                    // The options JSON is inverted into label→key pairs, so {"1":"Red"} becomes
                    // "Red"→"1". Duplicate labels keep only the last key. If the JSON fails to
                    // parse, the map stays empty or partial and the picker shows that.
                    Map<String,String> sddm = new LinkedHashMap<>();
                    try {
                        String bytes = map.get("options");
                        JSONObject jsonObject = new JSONObject(bytes);
                        Iterator<String> iterator = jsonObject.keys();
                        String key = null;
                        String value1 = null;
                        while(iterator.hasNext()){
                            key = iterator.next();
                            value1 = (String) jsonObject.get(key).toString();
                            sddm.put(value1,key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Drop-downs pass false where date fields pass their computed required flag.
                    Drop_down_custom drop_down_customaaa = new Drop_down_custom(MyApplication.getContext(), linearLayout,labelx,valuex,columnNamex,true,false,false,"#333333");
                    xialaliebiao.put(columnNamex,drop_down_customaaa);
                    drop_down_customaaa.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tags) {
                            // Each tap rebuilds cardItem and a fresh picker from this field's own
                            // sddm, so one shared picker can serve every drop-down.
                            dropdowntags = tags;
                            getCarDataCustom(sddm);
                            initCustomOptionPicker(cardItem);
                            pvCustomOptions.show();
                        }
                    });

                    num++;
                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(),linearLayout);
                    String labela = map.get("columnTitle");
                    String columnNamea = map.get("columnName");
                    String querena = map.get("required");
                    boolean isquirena = false;
                    if(querena!=null && querena.equals("1")){
                        isquirena = querena.equals("1")?true :false;
                    }
                    String valuea = "";
                    Text_custom text_custom_editaaaa = new Text_custom(MyApplication.getContext(), linearLayout,labela,valuea, 1,false,false,columnNamea,true,true,false,"#333333");
                    text_custom_editaaaa.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tags, String values) {
                            frominfo.put(tags,values);
                            if(values.equals("")){
                                frominfo.remove(tags);
                            }
                        }
                    });
                    num++;
                    break;
                case "日期":
                    new Divder(WorkGoods_edit_act.this, linearLayout);
                    String labelxo = map.get("columnTitle");
                    String columnNamexo = map.get("columnName");
                    String querenxao = map.get("required");
                    boolean isquirenxo = false;
                    if(querenxao!=null && querenxao.equals("1")){
                        isquirenxo = querenxao.equals("1")?true :false;
                    }
                    String valuexo = "";
                    Drop_down_custom drop_down_customaaao = new Drop_down_custom(WorkGoods_edit_act.this, linearLayout,labelxo,valuexo,columnNamexo,true,false,isquirenxo,"#6e6e6e");
                    // Date rows are registered in dates rather than xialaliebiao, so each picker
                    // only searches its own kind of field.
                    dates.put(columnNamexo,drop_down_customaaao);
                    drop_down_customaaao.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tags) {
                            // Only the tag is recorded here; the value is written when the user
                            // confirms in the time picker.
                            timetags = tags;
                            pvTime.show();
                        }
                    });
                    num++;
                    break;
                case "数字":
                    new Divder(MyApplication.getContext(),linearLayout);
                    String labelz = map.get("columnTitle");
                    String columnNamez = map.get("columnName");
                    String querenz = map.get("required");
                    boolean isquirenz = false;
                    if(querenz!=null && querenz.equals("1")){
                        isquirenz = querenz.equals("1")?true :false;
                    }
                    String valuez = "";
                    // Number fields pass true as the sixth argument. Decimal fields below pass
                    // true as the seventh instead.
                    Text_custom text_custom_idz = new Text_custom(MyApplication.getContext(), linearLayout,labelz,valuez, -1,true,false,columnNamez,true,true,false,"#333333");
                    text_custom_idz.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tags, String values) {
                            frominfo.put(tags,values);
                            if(values.equals("")){
                                frominfo.remove(tags);
                            }
                        }
                    });
                    num++;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(),linearLayout);
                    String labela3a = map.get("columnTitle");
                    String columnNamea3a = map.get("columnName");
                    String querena3a = map.get("required");
                    boolean isquirena3a = false;
                    if(querena3a!=null && querena3a.equals("1")){
                        isquirena3a = querena3a.equals("1")?true :false;
                    }
                    String valuea3a = "";
                    Text_custom text_custom_idz3a = new Text_custom(MyApplication.getContext(), linearLayout,labela3a,valuea3a, -1,false,true,columnNamea3a,true,true,false,"#333333");
                    text_custom_idz3a.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tags, String values) {
                            frominfo.put(tags,values);
                            if(values.equals("")){
                                frominfo.remove(tags);
                            }
                        }
                    });
                    num++;
                    break;
                default:
                    break;
            }
        }
        // With no editable field, the button text changes, but it still submits, returning an
        // empty object or only "sid".
        if(!isZiduan){
            tijiao.setText("无可编辑字段");
        }
    }

    //数据集合
    private void getCarDataCustom(Map<String,String> test) {
        // Items are numbered from 1 in the map's iteration order. With "Red"→"1" and "Blue"→"2",
        // this gives (1,"Red","1") and (2,"Blue","2").
        cardItem = new ArrayList<>();
        int num = 0;
        for (String key :test.keySet()) {
            num++;
            cardItem.add(new CardBean(num,key,test.get(key)));
        }
    }

    //自定义选项
    private void initCustomOptionPicker(final ArrayList<CardBean> list) {//条件选择器初始化，自定义布局
        // options1 indexes cardItem. The widget shows getCardNo() of that item, while frominfo
        // stores its value, which getCarDataCustom filled from the option key.
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                for (String key :xialaliebiao.keySet()) {
                    if (dropdowntags.equals(key)){
                        xialaliebiao.get(key).setText(cardItem.get(options1).getCardNo());
                        frominfo.put(key,cardItem.get(options1).value);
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
                                // returnData runs before dismiss so the selection callback fires
                                // while the picker is still live. Cancel only dismisses, leaving
                                // frominfo unchanged.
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

        // list is the cardItem just built by getCarDataCustom, so picker positions and cardItem
        // indices match.
        pvCustomOptions.setPicker(list);//添加数据
    }

    private String getTime(Date date) {
        // A 24-hour pattern with seconds; the same string is shown in the widget and stored in
        // frominfo.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    private void initTimePicker() {

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Only the date part of this string is used; the time after the day is ignored.
        String nowtime = "2000-12-12 00:00:00";
        // Splitting on "-" gives year, month and "day time". The month is reduced by one because
        // Calendar months count from 0, and substring(0,2) keeps just the two-digit day.
        startDate.set(Integer.parseInt(nowtime.split("\\-")[0]),Integer.parseInt(nowtime.split("\\-")[1])-1,  Integer.parseInt(nowtime.split("\\-")[2].substring(0,2)));
        Calendar endDate = Calendar.getInstance();
        // Month 11 is December in Calendar's zero-based months. This fixes the upper bound of the
        // selectable range.
        endDate.set(2100,11,28);

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Scans dates for the last-tapped column. Unlike text fields, a chosen time is
                // never removed from frominfo once set.
                for (String key :dates.keySet()) {
                    if (timetags.equals(key)){
                        dates.get(key).setText(getTime(date));
                        frominfo.put(timetags,getTime(date));
                    }
                }
            }
        })
                .setType(TimePickerView.Type.ALL)
                .setLabel("年","月","日","时","分","")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .build();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivitymain in onCreate, removing this activity from that registry.
        ActivityColleror2.removeActivitymain(this);

        // Clears the shared static toast reference held by Utils.
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is used in onPause so the start/end calls pair up for this screen.
        MobclickAgent.onPageStart("批量修改表单");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("批量修改表单");
        MobclickAgent.onPause(this);
    }

    /**
     * Returns whatever hideSoftInputFromWindow reports, or false when no input service is
     * available.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, so each tap is considered once, not on every move.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                // If the keyboard really was hidden, the touch is consumed. Otherwise it falls
                // through to normal dispatch, so taps work as usual when no keyboard is showing.
                if (hideInputMethod(this, v)) {
                    return true; //隐藏键盘时，其他控件不响应点击事件
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * on-screen bounds. The strict comparisons treat a touch exactly on the edge as outside. Any
     * other focused view, or none, returns false.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // The window coordinates are compared with the event's coordinates as delivered to the
            // activity's dispatchTouchEvent.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
