/*
 * Builds a form of custom ticket fields at runtime from a server description of the field types.
 * Customfile requests the field list for an rId, initworkinfo turns the JSON array into one string
 * map per field in the public list, and createLayout clears the root LinearLayout and adds one
 * widget per field according to its "columnType". Dropdown and date widgets share two pickers: a
 * tapped widget stores its tag in dropdowntags or timetags, and the picker's select callback
 * writes the chosen value back into the widget registered under that tag. The time picker is built
 * in onCreateView, so the view must exist before any layout is built.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.Workget;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;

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
 * Holds the field descriptions, the widgets for text, dropdown and date fields keyed by column
 * name, and the two pickers and tags that link a tap to the widget it fills.
 */
public class Work_anv_two extends Fragment {
    private View view;
    /**
     * 根布局
     */
    private LinearLayout linearLayout;
    /**
     * 布局加载器
     */
    private LayoutInflater layouinflater;

    /**
     * 用来保存自定义字段类型
     */
    public List<Map<String, String>> list = new ArrayList<>();
    /**
     * Set to true by createLayout as soon as any field has readOnly "0", and nothing in this class
     * sets it back to false.
     */
    public boolean isRead;

    /**
     * 工单加载类
     */
    private Workget ticketLoader;

    /**
     * 保存文本类型数据
     */
    private Map<String, Text_custom> textType = new HashMap<>();

    /**
     * 下拉列表
     */
    private Map<String, Drop_down_custom> xialaliebiao = new HashMap<>();
    /**
     * 时间字段
     */
    private Map<String, Drop_down_custom> dates = new HashMap<>();
    /**
     * 下拉列表选择器
     */
    private OptionsPickerView pvCustomOptions;
    // 下拉列表的标志，时间字段的标志

    private String dropdowntags;
    /**
     * Column name of the date widget last tapped; the time picker's callback writes the chosen
     * time only into the widget registered under this key.
     */
    private String timetags;

    /**
     * Rebuilt on every dropdown tap from that dropdown's options, so it always holds only the
     * choices of the last tapped list.
     */
    private ArrayList<CardBean> cardItem;

    /**
     * 时间选择器
     */
    private TimePickerView pvTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_work_anv_two, container, false);
        // Kept because the checkbox, star and attachment widgets need an inflater when
        // createLayout builds them.
        layouinflater = inflater;
        // Must come after the inflate above, because initView looks up the root layout inside the
        // inflated view.
        initView();
        return view;
    }

    private void initView() {
        linearLayout = (LinearLayout) view.findViewById(R.id.layou_main);
        // The time picker is created once here and reused by every date field that createLayout
        // adds later.
        initTimePicker();
    }

    /**
     * 动态创建布局
     */
    private void createLayout() {
        // Only the views are removed; textType, xialaliebiao and dates keep entries from earlier
        // builds, and a new widget with the same column name replaces the old entry.
        linearLayout.removeAllViews();
        //获取每个字段

        int count = 0;
        // Each map must hold "readOnly" and "columnType", since both are read with equals or
        // switch and a missing key gives a NullPointerException.
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> maps = list.get(i);
            // bl is true only when readOnly is "0", and it is passed to each widget as its
            // editable flag.
            boolean bl = false;

            // 0可编辑；1是只读
            if (maps.get("readOnly").equals("0")) {
                bl = true;
                isRead = true;
            }
            switch (maps.get("columnType")) {
                //下拉列表
                case "下拉列表":
                    // Only dropdowns check the counter, so a dropdown gets a divider only when
                    // some field that increments count came before it; other types always add one.
                    if (count != 0) {
                        new Divder(getContext(), linearLayout);
                    }
                    count++;
                    String columnTitles = maps.get("columnTitle");
                    final String columnNames = maps.get("columnName");
                    String required = maps.get("required");
                    boolean blisRequired = false;
                    // Unlike the other cases, "required" is not null-checked here, so a dropdown
                    // field must carry that key.
                    if (required.equals("1")) {
                        blisRequired = true;
                    }
                    final Map<String, String> stringMap = new LinkedHashMap<>();

                    //获取当前列表的数据集
                    String options = maps.get("options");
                    // "options" is a JSON object of option key to shown text; if it fails to
                    // parse, the error is printed and the dropdown is still created with no
                    // choices.
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator<String> iterable = jsonObject.keys();
                        while (iterable.hasNext()) {
                            String str = iterable.next();
                            String value = jsonObject.get(str).toString();
                            // The map is reversed, shown text to key, so two options with the same
                            // text keep only the later key.
                            stringMap.put(value, str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Drop_down_custom drop_down_custom = new Drop_down_custom(getContext(), linearLayout, columnTitles, "", columnNames, bl, false, blisRequired, "#6e6e6e");
                    // Registered under its column name so the picker callback can find it again
                    // through dropdowntags.
                    xialaliebiao.put(columnNames, drop_down_custom);


                    //下拉列表点击事件
                    drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String info) {
                            // The tag passed back by the widget selects which dropdown the picker
                            // fills; the picker is rebuilt with this list's own options before it
                            // is shown.
                            dropdowntags = info;
                            getCarDataCustom(stringMap);
                            initCustomOptionPicker(cardItem);
                            //弹出选择器
                            pvCustomOptions.show();
                        }
                    });
                    break;
                //文本类型
                case "文本":
                    new Divder(getContext(), linearLayout);
                    count++;

                    String columnTitle = maps.get("columnTitle");
                    String columnName = maps.get("columnName");
                    String required1 = maps.get("required");
                    boolean blisRequired1 = false;
                    // A missing "required" key leaves the field optional; only the exact string
                    // "1" makes it required.
                    if (required1 != null) {
                        if (required1.equals("1")) {
                            if (required1.equals("1")) {
                                blisRequired1 = true;
                            }
                        }
                    }
                    Text_custom text_custom = new Text_custom(getContext(), linearLayout, columnTitle, "", 1, false, false, columnName, bl, true, blisRequired1, "#6e6e6e");
                    textType.put(columnName, text_custom);
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String value, String columnName) {

                        }
                    });
                    break;
                //多行文本
                case "多行文本":
                    new Divder(getContext(), linearLayout);
                    count++;
                    String columnTitle1 = maps.get("columnTitle");
                    String columnName1 = maps.get("columnName");
                    String required2 = maps.get("required");
                    boolean blisRequired2 = false;
                    if (required2 != null) {
                        if (required2.equals("1")) {
                            if (required2.equals("1")) {
                                blisRequired2 = true;
                            }
                        }
                    }
                    Text_custom text_custom1 = new Text_custom(getContext(), linearLayout, columnTitle1, "", 1, false, false, columnName1, bl, true, blisRequired2, "#6e6e6e");
                    textType.put(columnName1, text_custom1);
                    text_custom1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String value, String columnName) {


                        }
                    });
                    break;
                //小数
                case "小数":
                    new Divder(getContext(), linearLayout);
                    count++;
                    String columnTitle2 = maps.get("columnTitle");
                    String columnName2 = maps.get("columnName");
                    String required3 = maps.get("required");

                    boolean blisRequired3 = false;
                    if (required3 != null) {
                        if (required3.equals("1")) {
                            if (required3.equals("1")) {
                                blisRequired3 = true;
                            }
                        }
                    }
                    // The decimal and number cases differ from plain text only in the flags passed
                    // to Text_custom; each is still stored in textType by column name.
                    Text_custom text_custom2 = new Text_custom(getContext(), linearLayout, columnTitle2, "", -1, false, true, columnName2, bl, true, blisRequired3, "#6e6e6e");
                    textType.put(columnName2, text_custom2);
                    text_custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String value, String columnName) {

                        }
                    });
                    break;

                //数字
                case "数字":
                    new Divder(getContext(), linearLayout);

                    count++;
                    String columnTitle3 = maps.get("columnTitle");
                    String columnName3 = maps.get("columnName");
                    String required4 = maps.get("required");
                    boolean blisRequired4 = false;
                    if (required4 != null) {
                        if (required4.equals("1")) {
                            if (required4.equals("1")) {
                                blisRequired4 = true;
                            }
                        }
                    }
                    Text_custom text_custom3 = new Text_custom(getContext(), linearLayout, columnTitle3, "", -1, true, false, columnName3, bl, true, blisRequired4, "#6e6e6e");
                    textType.put(columnName3, text_custom3);

                    //回调
                    text_custom3.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String value, String columnName) {


                        }
                    });
                    break;

                //复选框
                case "复选框":
                    String columnTitle5 = maps.get("columnTitle");
                    String columnName5 = maps.get("columnName");

                    String required6 = maps.get("required");
                    boolean blisRequired6 = false;
                    if (required6 != null) {
                        if (required6.equals("1")) {
                            if (required6.equals("1")) {
                                blisRequired6 = true;
                            }
                        }
                    }
                    new Divder(getContext(), linearLayout);
                    // Checkbox widgets are not stored in any map, so their values are reached only
                    // through the callback registered below.
                    Checkbox checkbox = new Checkbox(getActivity(), linearLayout, columnTitle5, columnName5, "", bl, blisRequired6, layouinflater, "#6e6e6e");
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String value, String columnName) {
                            value.equals("1");
                        }
                    });

                    count++;
                    break;

                //时间属性
                case "日期":
                    new Divder(getContext(), linearLayout);
                    count++;
                    String columnTitle4 = maps.get("columnTitle");
                    String columnName4 = maps.get("columnName");
                    String required5 = maps.get("required");
                    boolean blisRequired5 = false;
                    if (required5 != null) {
                        if (required5.equals("1")) {
                            if (required5.equals("1")) {
                                blisRequired5 = true;
                            }
                        }
                    }
                    Drop_down_custom drop_down_custom1 = new Drop_down_custom(getContext(), linearLayout, columnTitle4, "", columnName4, bl, false, blisRequired5, "#6e6e6e");

                    dates.put(columnName4, drop_down_custom1);

                    //点击事件回调
                    drop_down_custom1.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tag) {
                            timetags = tag;
                            pvTime.show();
                        }
                    });
                    break;

                //评星
                case "评星":
                    count++;
                    new Divder(getContext(), linearLayout);
                    String columnTitle6 = maps.get("columnTitle");
                    String columnName6 = maps.get("columnName");
                    String extraData = maps.get("extraData");


                    String required7 = maps.get("required");
                    boolean blisRequired7 = false;
                    if (required7 != null) {
                        if (required7.equals("1")) {
                            if (required7.equals("1")) {
                                blisRequired7 = true;
                            }
                        }
                    }
                    // extraData is parsed to pick the star count: type "1" gives 3 stars, "2"
                    // gives 5, any other number is used as is, and a null result or null type
                    // gives 0.
                    Xingxing xingxing = JsonUtil.parser(extraData, Xingxing.class);
                    int star = 0;
                    if (xingxing != null) {

                        if (xingxing.type != null) {
                            // A type that is not an integer string throws NumberFormatException
                            // here, which is not caught.
                            star = Integer.parseInt(xingxing.type);
                            if (star == 1) {
                                star = 3;
                            } else if (star == 2) {
                                star = 5;
                            }

                        }
                    }
                    WuXingCustom wuXingCustom = new WuXingCustom(getActivity(), linearLayout, columnTitle6, columnName6, "", bl, 0, star, layouinflater, blisRequired7, "#6e6e6e");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String code, int index) {

                        }
                    });
                    break;
                //验证码
                case "验证码":
                    count++;
                    new Divder(getContext(), linearLayout);
                    String columnTitle7 = maps.get("columnTitle");
                    String columnName7 = maps.get("columnName");

                    String required8 = maps.get("required");
                    boolean blisRequired8 = false;
                    if (required8 != null) {
                        if (required8.equals("1")) {
                            if (required8.equals("1")) {
                                blisRequired8 = true;
                            }
                        }
                    }
                    WorkCode workCode = JsonUtil.parser("", WorkCode.class);
                    // The verification code field is created without a value and is not stored in
                    // any map.
                    Code code1 = new Code(getContext(), linearLayout, columnTitle7, columnName7, bl, "", false, blisRequired8, "#6e6e6e");
                    code1.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String value, String columnName) {

                        }
                    });
                    break;
                // Adds no view, but still counts, so a following dropdown gets a divider.
                case "正则表达式":
                    count++;
                    break;
                case "附件":
                    new Divder(getContext(), linearLayout);
                    String columnTitle9 = maps.get("columnTitle");
                    String columnName9 = maps.get("columnName");
                    // Attachment fields are built with mode 1 and the text "展开" as their value.
                    Address_custom address_custom1 = new Address_custom(getActivity(), linearLayout, columnTitle9, "展开", columnName9, true, 1, layouinflater, "", true, "#6e6e6e");
                    count++;
                    break;
                case "数据表格":
                    count++;
                    new Divder(getContext(), linearLayout);
                    String columnTitle8 = maps.get("columnTitle");
                    String columnName8 = maps.get("columnName");
                    // The table widget receives the whole field map as text, from Map.toString,
                    // not a single value.
                    String value = list.get(i).toString();
                    Address_custom address_custom = new Address_custom(getActivity(), linearLayout, columnTitle8, value, columnName8, true, 2, layouinflater, "", true, "#6e6e6e");

                    break;
                default:
                    break;
            }

        }

    }


    /**
     * 获取所有下拉列表的值，并添加CarID，CarDesc
     */
    private void getCarDataCustom(Map<String, String> maps) {
        // Builds the picker items from the reversed options map, in the map's insertion order.
        cardItem = new ArrayList<>();
        int i = 0;
        for (String key : maps.keySet()) {
            // Item ids start at 1; for a map of three options the items get ids 1, 2 and 3.
            i++;
            // 添加CarID，CarDesc
            cardItem.add(new CardBean(i, key, maps.get(key)));
        }
    }

    /**
     * 自定义显示选择器
     */
    private void initCustomOptionPicker(final ArrayList<CardBean> cardItem) {//条件选择器初始化，自定义布局
        // A new picker is built on every dropdown tap, and the final cardItem passed in is the
        // list captured for that tap.
        pvCustomOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                for (String key : xialaliebiao.keySet()) {
                    // options1 is the index of the chosen row in cardItem; only the dropdown whose
                    // column name equals dropdowntags is updated.
                    if (dropdowntags.equals(key)) {
                        xialaliebiao.get(key).setText(cardItem.get(options1).getCardNo());
                    }
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData is called before dismiss so that the select listener above
                        // runs with the current choice before the dialog closes.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the picker, so the dropdown keeps its previous text.
                        pvCustomOptions.dismiss();
                    }
                });
            }
        }).build();
        // The picker shows the items built by getCarDataCustom for the tapped list.
        pvCustomOptions.setPicker(cardItem);//添加数据
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();

        //系统当前时间
        Date d1 = new Date(System.currentTimeMillis());

        // The current time is formatted as "yyyy-MM-dd HH:mm:ss" and split on "-", giving year,
        // month and a third part with the day followed by the time.
        String time2 = getTime(d1);

        String[] strings = time2.split("\\-");
        String yearStr = strings[0];
        String mothStr = strings[1];
        //日和时间
        String dayStr = strings[2];
        // The first two characters of the third part are the day, because the format pads the day
        // to two digits.
        String dayStrsub = dayStr.substring(0, 2);

        // Calendar months start at 0, so the month is lowered by one; the hour and minute of
        // startDate stay at the current time, since set changes only year, month and day.
        startDate.set(Integer.parseInt(yearStr), Integer.parseInt(mothStr) - 1, Integer.parseInt(dayStrsub));
        Calendar endDate = Calendar.getInstance();
        // Month index 11 is December, so the range runs from now to that fixed end, and earlier
        // dates cannot be chosen.
        endDate.set(2100, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Looks up the date widget tapped last through timetags and writes the chosen time
                // into it in the same format as getTime.
                for (String key : dates.keySet()) {
                    if (timetags.equals(key)) {
                        dates.get(key).setText(getTime(date));
                    }
                }
            }
        })
                .setType(TimePickerView.Type.ALL)
                .setLabel("年", "月", "日", "时", "分", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }


    private String getTime(Date date) {
        // A new formatter is made on each call and uses the default time zone of the device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return format.format(date);
    }

    /**
     * 请求工单字段类型
     */
    private void Customfile(final String rId) {
        ticketLoader = new Workget();
        // The request carries the logged-in user name, passphrase and company id, plus the rId
        // whose fields are wanted.
        String url = APIddress.GONGDAN + APIddress.SCREEN + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase="
                + APIddress.PASSPHRASEMA + "&VendorID=" + LoginMessage.getInstance().companyid + "&rId=" + rId;
        ticketLoader.get(url);
        ticketLoader.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String shuju) {
                // The string "100" from Workget leads to a network error toast and nothing else;
                // an empty reply is ignored.
                if (shuju.equals("100")) {
                    Utils.showLongToast(MyApplication.getContext(), "网络异常");
                } else {
                    if (!shuju.equals("")) {
                        //截取正确的状态值
                        String[] split = shuju.split("APIResult;");
                        int num = split.length - 1;
                        String s = "APIResult;" + split[num];
                        // all[1] is the status between the first and second semicolons of that
                        // block.
                        String[] all = s.split("\\;");

                        if (all[1].equals("00")) {
                            // With status "00" the block starts "APIResult;00;", which is 10 plus
                            // 3 characters, so substring(13) skips it, and the end index drops the
                            // reply's last character.
                            String data = s.substring(13, s.length() - 1);

                            //工单信息
                            initworkinfo(data);
                        } else if (all[1].equals("02")) {
                            // Status "02" makes ApplyPassphrasema request a passphrase, and when
                            // it answers the whole request is sent again for the same rId.
                            ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
                            applyPassphrasema.apply(getActivity());
                            applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                                @Override
                                public void request(String passphrase) {
                                    Customfile(rId);
                                }
                            });

                        }

                    }
                }
            }
        });
    }


    /**
     * 解析所有字段，每个字段保存为 key-value
     */
    private void initworkinfo(String data) {
        // The old field list is emptied first, so the layout always reflects only the latest
        // reply.
        list.clear();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(data);


            for (int i = 0; i < jsonArray.length(); i++) {

                // Each array element is parsed again from its text as a JSON object; a non-object
                // element throws and stops the parse.
                JSONObject str = new JSONObject(jsonArray.get(i).toString());

                Map<String, String> maps = new LinkedHashMap<>();

                Iterator<String> iterable = str.keys();
                while (iterable.hasNext()) {
                    String s = iterable.next();
                    // Every value is stored as text, so nested objects such as "options" or
                    // "extraData" stay JSON strings that createLayout parses later.
                    String value = str.get(s).toString();

                    maps.put(s, value);


                }
                list.add(maps);


            }
            // The layout is rebuilt only after every field parsed; a JSONException skips this call
            // and leaves the fields parsed so far in list.
            createLayout();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
