/*
 * Shows a side filter popup whose fields are fetched from the server each time it opens. start
 * dims the activity, shows the popup and requests a passphrase, then the field list. initworkinfo
 * turns the JSON reply into one string map per field, and createLayout builds a view for each one
 * inside lay_main. Date and drop-down views open shared pickers. Before a picker opens, the tapped
 * field's columnName is stored in timetags or dropdowntags, and the picker's select callback uses
 * that tag to find the view to fill.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;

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
 * Holds one popup and the pickers it uses. The constructor builds the popup and time picker once,
 * and each start call rebuilds the field views from a fresh server reply.
 */
public class WorkPopWindow {
    private Activity context;
    private LayoutInflater layouinflater;
    private LinearLayout popWindowView;
    private PopupWindow popWindow;
    private LinearLayout linearLayout;
    /**
     * Each map holds one field's attributes, such as dataType, columnTitle, columnName, required
     * and options. initworkinfo fills it, and createLayout reads it in order.
     */
    public List<Map<String, String>> list=new ArrayList<>();//需要创建的自定义字段 列表
    private OptionsPickerView pvCustomOptions;
    private TimePickerView pvTime;
    /**
     * columnName of the drop-down field whose picker was opened last. onOptionsSelect compares it
     * with the keys of xialaliebiao.
     */
    private String dropdowntags;
    /**
     * columnName of the date field whose time picker was opened last. onTimeSelect compares it
     * with the keys of dates.
     */
    private String timetags;
    public boolean isRead;
    private Workget workget;
    /**
     * These maps are keyed by columnName. A later build with the same column replaces the earlier
     * entry rather than adding a second one.
     */
    private Map<String, Text_custom> textType = new HashMap<>();//用来存储文本类型的数据
    private Map<String, Drop_down_custom> xialaliebiao = new HashMap<>();//用来存储下拉列表的数据
    private Map<String, Drop_down_custom> dates = new HashMap<>();//日期数据
    /**
     * Rebuilt from the tapped drop-down's options on every tap, so it only holds the options of
     * the picker shown most recently.
     */
    private ArrayList<CardBean> cardItem;
    public WorkPopWindow(LayoutInflater layouinflater,Activity context) {
        this.layouinflater = layouinflater;
        this.context=context;
        init();
    }
    /**
     * Runs once from the constructor. The popup is 320 wide after conversion by Utils.dipToPixel,
     * spans the full height and starts unfocusable. setFocusable(true) later lets outside taps
     * dismiss it.
     */
    private void init(){
        popWindowView= (LinearLayout) layouinflater.inflate(R.layout.workshaixuan_cha,null);
        int width = Utils.dipToPixel(context, 320);
        popWindow = new PopupWindow(popWindowView, width, WindowManager.LayoutParams.MATCH_PARENT,
                false);
        // 动画效果
        popWindow.setAnimationStyle(R.style.popwin_anim_style);
        //设置PopupWindow消失事件
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the 0.7 dimming applied in start, so the activity is at full brightness
                // again whenever the popup closes by any route.
                WindowManager.LayoutParams lp = context.getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
        popWindow.setBackgroundDrawable(new BitmapDrawable());// 要为popWindow设置一个背景才有效
        popWindow.setOutsideTouchable(true);
        // 设置点击popWindow外屏幕其它地方消失
        popWindow.setFocusable(true);
        // Every generated field view is added to this container, and createLayout clears it first.
        linearLayout= (LinearLayout) popWindowView.findViewById(R.id.lay_main);
        // The time picker is built once here, not per date field. Every date view shares it and
        // relies on timetags to tell which field receives the result.
        initTimePicker();//初始化时间控件
    }
    /**
     * Dims the window behind, shows the popup 30 px right of and 100 px above the anchor's
     * bottom-left corner, then starts the fetch. The fields show up only once the reply arrives,
     * after the popup is already on screen.
     */
    public void start(View v){
        WindowManager.LayoutParams lp = context.getWindow()
                .getAttributes();
        lp.alpha = 0.7f;
        context.getWindow().setAttributes(lp);
        popWindow.showAsDropDown(v,30,-100);
        Customfile();
    }
    //创建布局
    private void createLayout(){
        // Clearing first keeps repeated opens from stacking a second copy of every field.
        linearLayout.removeAllViews();
        // Counts the fields handled so far. It is read only by the drop-down case, which skips its
        // leading divider when it is the first field. For example, a drop-down at index 0 sees 0
        // and gets no divider, but at index 2 it sees 2 and gets one.
        int startposition = 0;
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> mapstring = list.get(i);
            // Every map must carry dataType, because a switch on a null String throws
            // NullPointerException. Types that match no case add no view and leave startposition
            // unchanged.
            switch (mapstring.get("dataType")) {
                case "文本":
                    new Divder(context, linearLayout);
                    String title = mapstring.get("columnTitle");
                    String columnName = mapstring.get("columnName");
                    Text_custom text_custom = new Text_custom(context, linearLayout, title, "", 1, false, false, columnName, true, true, true, "#333333");
                    textType.put(columnName,text_custom);
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String s, String s1) {
                        }

                    });
                    startposition++;
                    break;
                case "日期":
                    new Divder(context, linearLayout);
                    String str = mapstring.get("columnTitle");
                    String columnName1 = mapstring.get("columnName");
                    Drop_down_custom drop_down_custom = new Drop_down_custom(context, linearLayout, str, "", columnName1, true, false, true, "#333333");
                    dates.put(columnName1,drop_down_custom);
                    drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tags) {
                            // Saves which date field was tapped before showing the shared picker,
                            // so onTimeSelect writes into this field and not the last one opened.
                            timetags=tags;
                            pvTime.show();
                        }
                    });
                    startposition++;
                    break;
                case "小数":
                    new Divder(context, linearLayout);
                    String str2 = mapstring.get("columnTitle");
                    String columnName2 = mapstring.get("columnName");
                    boolean bimcustom3 = false;
                    String s3 = mapstring.get("required");
                    if(s3!=null){
                        // A field counts as required only when required is exactly "1". A missing
                        // or other value leaves the flag false.
                        if(s3.equals("1")&&s3.equals("1"))
                            bimcustom3=true;
                    }
                    Text_custom text_custom2 = new Text_custom(context, linearLayout, str2, "", -1, false, true, columnName2, true, true, bimcustom3, "#333333");
                    textType.put(columnName2,text_custom2);
                    text_custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String s, String s1) {
                        }
                    });
                    startposition++;
                    break;
                case "数字":
                    new Divder(context, linearLayout);
                    String str1 = mapstring.get("columnTitle");
                    String columnName3 = mapstring.get("columnName");
                    Text_custom text_custom1 = new Text_custom(context, linearLayout, str1, "", -1, true, false, columnName3, true, true, true, "#333333");
                    textType.put(columnName3,text_custom1);
                    text_custom1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String s, String s1) {
                        }
                    });
                    startposition++;
                    break;
                case "下拉列表":
                    // Every other visible type always adds a divider. A drop-down adds one only
                    // when at least one field came before it.
                    if(startposition!=0) {
                        new Divder(context, linearLayout);
                    }
                    String st3 = mapstring.get("columnTitle");
                    String columnName4 = mapstring.get("columnName");
                    // Inverts the options object so that each label maps to its key. LinkedHashMap
                    // keeps the order in which labels were read, and two keys sharing a label
                    // collapse to the key read last.
                    final Map<String, String> caritem = new LinkedHashMap<>();
                    String str4=mapstring.get("options");
                    JSONObject jsonAll;
                    try {
                        jsonAll = new JSONObject(str4);
                        Iterator<String> iterat = jsonAll.keys();
                        while (iterat.hasNext()) {
                            String s = iterat.next();
                            caritem.put(jsonAll.get(s).toString(), s);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Drop_down_custom drop_down_custom1 = new Drop_down_custom(context, linearLayout, st3, "", columnName4, true, false, true, "#333333");
                    xialaliebiao.put(columnName4,drop_down_custom1);
                    drop_down_custom1.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tags) {
                            // The tag is saved first because the picker rebuilt on the next lines
                            // reads dropdowntags when a choice is confirmed.
                            dropdowntags=tags;
                            getCarDataCustom(caritem);
                            initCustomOptionPicker(cardItem);//初始化选项数据
                            pvCustomOptions.show();
                        }
                    });
                    startposition++;
                    break;
                case "多行文本":
                    new Divder(context, linearLayout);
                    String str5 = mapstring.get("columnTitle");
                    String columnName5 = mapstring.get("columnName");
                    Text_custom text_custom3 = new Text_custom(context, linearLayout, str5, "", 1, false, false, columnName5, true, true, true, "#333333");
                    textType.put(columnName5,text_custom3);
                    text_custom3.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String s, String s1) {
                        }
                    });
                    startposition++;
                    break;
                // Counted for startposition's sake but adds no view, so a drop-down after it still
                // gets a divider.
                case "正则表达式":
                    startposition++;
                    break;
                case "验证码":
                    startposition++;
                    new Divder(context, linearLayout);
                    String stre = mapstring.get("columnTitle");
                    String columnName7 = mapstring.get("columnName");
                    // This view and the rating and checkbox views below are not stored in any map,
                    // unlike the text, date and drop-down views.
                    new Code(context,linearLayout,stre,columnName7,true,"",true,true,"#333333").setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String s, String s1) {

                        }
                    });
                    break;
                case "评星":
                    startposition++;
                    new Divder(context, linearLayout);
                    String streame = mapstring.get("columnTitle");
                    String columnNames = mapstring.get("columnName");
                    new WuXingCustom(context, linearLayout, streame, columnNames, "", true, 0, 0, layouinflater, true, "#333333").setReturninter(new WuXingCustom.Returninter() {

                        @Override
                        public void ret(String s, int num) {

                        }
                    });
                    break;
                case "复选框":
                    String str55 = mapstring.get("columnTitle");
                    String strcolumnName = mapstring.get("columnName");
                    boolean bimcustom4 = false;
                    String s5 = mapstring.get("required");
                    if(s5!=null){
                        if(s5.equals("1")&&s5.equals("1"))
                            bimcustom4=true;
                    }
                    new Divder(context, linearLayout);
                    new Checkbox(context,linearLayout,str55,strcolumnName,"",true,bimcustom4,layouinflater,"#333333").setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String s, String s1) {
                            if(s.equals("1")){

                            }else {

                            }
                        }
                    });
                    startposition++;
                    break;
                default:
                    break;
            }

        }
    }
    /**
     * 函数名：getCarDataCustom
     * 描述：给下拉列表赋值
     */
    private void getCarDataCustom(Map<String, String> caritem){
        cardItem = new ArrayList<>();
        int cartno = 0;
        Iterator<String> iterator = caritem.keySet().iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            cartno++;
            cardItem.add(new CardBean(cartno, s, caritem.get(s)));
        }
    }
    /**
     * A new picker is built on every drop-down tap with that field's options, replacing the
     * previous one in pvCustomOptions.
     */
    private void initCustomOptionPicker(ArrayList<CardBean> card) {//条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {


                // Only the view whose columnName equals dropdowntags is updated. Keys are unique,
                // so at most one view changes. options1 indexes the same cardItem list that was
                // passed to setPicker.
                Iterator<String> iterator = xialaliebiao.keySet().iterator();
                while (iterator.hasNext()) {
                    String s = iterator.next();
                    if(dropdowntags.equals(s)){
                        xialaliebiao.get(s).setText(cardItem.get(options1).getCardNo());
                    }
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView iv_cancel= (TextView) v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Finish calls returnData before dismiss. Cancel only dismisses
                                // and skips returnData.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvCustomOptions.dismiss();
                            }
                        });

                    }
                })
                .build();
        pvCustomOptions.setPicker(card);//添加数据
    }
    private void initTimePicker() {
        // Calendar.getInstance gives the current moment, used as the initially shown date.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        String string = getTime(new Date(System.currentTimeMillis()));
        String[] split = string.split("\\-");
        // getTime yields "yyyy-MM-dd HH:mm:ss", and splitting on "-" gives year, month and "dd
        // HH:mm:ss". substring(0, 2) keeps the day, and the month is reduced by one because
        // Calendar months count from zero. set leaves the time-of-day fields at their current
        // values.
        startDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        // Month argument 11 is December, since Calendar months count from zero.
        endDate.set(2100, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Writes the chosen time, formatted by getTime, into the date view whose
                // columnName matches timetags.
                Iterator<String> iterator = dates.keySet().iterator();
                while (iterator.hasNext()) {
                    String s = iterator.next();
                    if(timetags.equals(s)){
                        dates.get(s).setText(getTime(date));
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
    /**
     * Produces 24-hour "yyyy-MM-dd HH:mm:ss" text in the default locale and time zone. It serves
     * both the start-date arithmetic and the text written into date fields.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
    /**
     * The server request is built only inside the passphrase callback, because the query needs the
     * passphrase returned as s along with the logged-in user name and company id.
     */
    private void Customfile(){
        ApplyPassphrasema applyPassphrasema=new ApplyPassphrasema();
        applyPassphrasema.apply(context);
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String s) {
                workget=new Workget();
                workget.get(APIddress.GONGDAN+APIddress.SCREEN+"UserName="+LoginMessage.getInstance().username+"&PassPhrase="+s+"&VendorID="+LoginMessage.getInstance().companyid+"&rId=347");
                workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
                    @Override
                    public void shuju(String s) {
                       // "100" is the network-failure marker and shows a toast. An empty reply is
                       // ignored, so the popup keeps whatever views it already has.
                       if(s.equals("100")){
                            Utils.showLongToast(MyApplication.getContext(), "网络异常");
                        }else if (s.equals("")){

                       }else{
                           // Only the text after the last "APIResult;" is examined, with the
                           // marker put back in front. The second ";"-separated field must be "00"
                           // for the reply to be used.
                           String[] pingApi = s.split("APIResult;");
                           String shiyan = "APIResult;" + pingApi[pingApi.length - 1];
                           String[] strings = shiyan.split("\\;");
                           if(strings[1].equals("00")){
                              // 13 is the length of "APIResult;00;", and the final character is
                              // dropped too. For example, "APIResult;00;{...};" leaves just
                              // "{...}" for initworkinfo.
                              String substring = shiyan.substring(13, shiyan.length() - 1);
                              initworkinfo(substring);
                           }
                       }
                    }
                });
            }
        });
    }
    /**
     * Expects an object whose values are themselves objects, one per field. Each inner object
     * becomes a map of its keys to the string forms of their values, in the order they are read.
     */
    private void initworkinfo(String data){
        // The list is cleared before parsing. If parsing fails partway, it keeps only the fields
        // read so far, and createLayout is skipped, so the old views stay on screen.
        list.clear();//清空原列表数据
        try {
            JSONObject jsonAll = new JSONObject(data);
            Iterator<String> iterat = jsonAll.keys();
            Map<String, String> strp = null;
            while (iterat.hasNext()) {
                // A fresh map is made for each field so the entries in list never share a map.
                strp = new LinkedHashMap<>();
                String s = iterat.next();
                String s1 = jsonAll.get(s).toString();
                JSONObject jsonobj = new JSONObject(s1);
                Iterator<String> iteratobj = jsonobj.keys();
                while (iteratobj.hasNext()) {
                    String ss1 = iteratobj.next();
                    String ss2 = jsonobj.get(ss1).toString();
                    strp.put(ss1, ss2);
                }
                list.add(strp);
            }
            // The layout is built only after the whole reply parsed without error.
            createLayout();//创建布局
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
