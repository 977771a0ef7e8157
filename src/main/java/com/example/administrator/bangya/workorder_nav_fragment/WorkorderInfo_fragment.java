/*
 * Shows one ticket's detail page and collects its edits for submission. getinfo fetches the ticket
 * on a worker thread and posts the raw reply to the main-thread handler, which passes the data
 * object to setData. setData fills the static map, list and names shared with other pages,
 * rebuilds the attachment rows and calls createLayout. createLayout adds one widget per template
 * field and seeds formValues with the stored value. Widget callbacks and onActivityResult then
 * overwrite formValues entries by column name. postHong turns formValues plus the fixed fields
 * into JSON for the caller, and refresh reloads everything after a submit.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.CommForm;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.administrator.bangya.custom_field_layout.SfevForm;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.workorder.Give;
import com.example.administrator.bangya.workorder.Photo_looks;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.administrator.bangya.workorder.ZxingWorklist;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;
import com.example.modlue.visittask_modlue.visittask.workorder.Workhong;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.example.modlue.visittask_modlue.visittask.workorder.WorksetOnly;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 工单详情（工单信息页）：按工单模板字段显示并编辑工单的值，附件，回复记录。
 * 加载后发出 Workhong（取宏）、Order_Attribute_Notification（属性页）、WorksetOnly（客户页）。
 */
public class WorkorderInfo_fragment extends Fragment {
    /** 工单附件（name, path） */
    public static List<Workorder_Fileinfo> names = new ArrayList<>();
    /** 当前工单是否可编辑 */
    public static boolean isRead;
    /** 工单的字段值（ticketId、createrId、createDT、servicerUserId、copyGroup、copyList…） */
    public static Map<String, String> map = new HashMap<>();
    /** 工单模板列表 */
    public static List<WorkOrderMObanlist> list = new ArrayList<>();
    /** 在属性页修改的值（servicerUserId…），提交时一并提交 */
    public static Map<String, String> mm = new HashMap<>();

    public interface MyListener {
        void showMessage(int indexOfSelfLayout);
    }

    /**
     * postHong calls getResult once, synchronously, with the JSON text of the whole ticket.
     */
    public interface CallBack {
        void getResult(String s);
    }

    /**
     * Set to null in onDestroy; the handler checks it so a reply that arrives after the fragment
     * is gone is dropped.
     */
    private View view;
    private LayoutInflater m_inflater;
    private LinearLayout workorderlayout, fujianlayout;
    private EditText biaoti, miaoshu, huifu;
    private ProgressBar progressBar;
    private ReaplyFragment reaplyFragment;
    /**
     * Taken from ticketInfo in setData; it is posted in the Workhong event and written back as
     * ticketTemplateId by postHong.
     */
    private String ticketTemplateId = "";
    /**
     * One map per entry of templateInfo, with every value turned into a string; nested options or
     * tableData stay as JSON text for later parsing.
     */
    private List<Map<String, String>> fields = new ArrayList<>();
    /**
     * Current value of each field keyed by columnName. It is a LinkedHashMap, so postHong writes
     * keys in template order. A value can be a String, a List, a Map or a WorkPlay, and postHong
     * converts each kind differently.
     */
    private Map<String, Object> formValues = new LinkedHashMap<>();
    /**
     * This map and those below keep the widget for each columnName so that onActivityResult can
     * update the widget whose picker returned.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    private Map<String, Drop_down_custom> dates = new HashMap<>();
    private Map<String, LocationMap> locationMapMap = new HashMap<>();
    private Map<String, Autograph_layout> qianminglibao = new HashMap<>();
    private Map<String, PlayMent> playMentMap = new HashMap<>();
    private Map<String, Cascade> cascadeMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> advancedCheckboxMap = new HashMap<>();
    private Map<String, Address_custom> address_customHashMap = new HashMap<>();
    private TimePickerView pvTime;
    /**
     * columnName of the date field whose picker is open; the date widget's callback sets it before
     * pvTime.show, and onTimeSelect reads it back.
     */
    private String timetags;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_inflater = inflater;
        view = inflater.inflate(R.layout.fragment_workorder_info, container, false);
        workorderlayout = (LinearLayout) view.findViewById(R.id.workorderlayout);
        fujianlayout = (LinearLayout) view.findViewById(R.id.fujianlayout);
        biaoti = (EditText) view.findViewById(R.id.biaoti);
        miaoshu = (EditText) view.findViewById(R.id.miaoshu);
        huifu = (EditText) view.findViewById(R.id.huifu);
        progressBar = (ProgressBar) view.findViewById(R.id.work_pro);
        // Child fragment listing the reply history of the same ticket id; refresh asks it to
        // reload through setjilu.
        reaplyFragment = ReaplyFragment.newInstance("" + WorkOrderInfo_company.tid, 0, "");
        getChildFragmentManager().beginTransaction().replace(R.id.reaply, reaplyFragment).commit();
        initTimePicker();
        // Registering an object that is already registered makes EventBus throw, so the check lets
        // onCreateView run again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Called only after every view above has been looked up, because the handler and setData
        // write into them.
        getinfo();
        return view;
    }

    private void initTimePicker() {
        pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Minute precision; seconds are dropped from the stored value.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                formValues.put(timetags, time);
                // timetags was set by the date widget that opened the picker, so the lookup finds
                // that widget in dates.
                dates.get(timetags).setText(time);
            }
        }).setType(TimePickerView.Type.ALL).setLabel("", "", "", "", "", "").build();
    }

    //获取工单信息
    private void getinfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.WORKORDERINFO + "user_name=" + LoginMessage.getInstance().username
                        + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid
                        + "&vendor_id=" + LoginMessage.getInstance().companyid + "&ticket_id=" + WorkOrderInfo_company.tid;
                // Blocking network call, which is why it runs on this worker thread. The reply
                // text, or null, is passed to the main thread unchanged.
                String s = RequsetManagerApp.getInstance().get(url);
                Message message = handler.obtainMessage();
                // what = 1 is the only message kind the handler acts on.
                message.what = 1;
                message.obj = s;
                handler.sendMessage(message);
            }
        }).start();
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both conditions must hold; any other message, or a reply after onDestroy, falls
            // through to return false.
            if (msg.what == 1 && view != null) {
                // Hidden before the result checks, so the spinner stops on failure as well as on
                // success.
                progressBar.setVisibility(View.GONE);
                String s = (String) msg.obj;
                // A null reply, an empty reply or the text "100" counts as a network failure, and
                // the page is left as it was.
                if (s == null || s.equals("") || s.equals("100")) {
                    Utils.showShortToast(MyApplication.getContext(), "网络异常");
                    return false;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The code is read as any JSON type and parsed from its text, so both 0 and
                    // "0" count as success; any other code shows the server's message.
                    if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                        setData(jsonObject.getJSONObject("data"));
                    } else {
                        Utils.showShortToast(MyApplication.getContext(), jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showShortToast(MyApplication.getContext(), "服务器异常");
                }
            }
            return false;
        }
    });

    private void setData(JSONObject data) throws JSONException {
        // Only the exact string "1" enables editing. It turns on the subject and description
        // boxes, shows the reply box and is passed on to the field widgets.
        isRead = "1".equals(data.optString("isRead"));
        JSONObject ticketInfo = data.getJSONObject("ticketInfo");
        // Cleared first so that keys from a previous load do not survive a refresh. JSON null is
        // stored as "" instead of the text "null".
        map.clear();
        Iterator keys = ticketInfo.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            map.put(key, ticketInfo.isNull(key) ? "" : ticketInfo.get(key).toString());
        }
        ticketTemplateId = ticketInfo.optString("ticketTemplateId");
        biaoti.setText(ticketInfo.optString("subject"));
        miaoshu.setText(ticketInfo.optString("descript"));
        biaoti.setEnabled(isRead);
        miaoshu.setEnabled(isRead);
        huifu.setVisibility(isRead ? View.VISIBLE : View.GONE);
        list.clear();
        // The template list comes from WorkOrderInfo_company.templist, not from this reply; it is
        // only copied into the static list for other pages.
        list.addAll(WorkOrderInfo_company.templist);
        //附件
        names.clear();
        // The rows are removed before they are re-added, so reloading after a submit does not
        // duplicate attachments.
        fujianlayout.removeAllViews();
        JSONArray files = data.optJSONArray("filePaths");
        // A missing filePaths array gives zero iterations instead of an exception.
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject f = files.getJSONObject(i);
            Workorder_Fileinfo info = new Workorder_Fileinfo();
            info.name = f.optString("filename");
            info.path = f.optString("fileurl");
            names.add(info);
            // The index passed here is the same index the entry has in names, which the row's
            // click handler relies on.
            addFile(i, info);
        }
        //字段
        fields.clear();
        JSONArray template = data.optJSONArray("templateInfo");
        for (int i = 0; template != null && i < template.length(); i++) {
            JSONObject o = template.getJSONObject(i);
            Map<String, String> m = new LinkedHashMap<>();
            Iterator k = o.keys();
            while (k.hasNext()) {
                String key = (String) k.next();
                // A JSON null value becomes the text "null" here; value() treats that text as
                // empty for ticket values, but these field attributes keep it.
                m.put(key, o.get(key).toString());
            }
            fields.add(m);
        }
        // Must run after both map and fields are filled, because every widget is built from a
        // field and its value in map.
        createLayout();
        Workhong workhong = new Workhong();
        workhong.id = ticketTemplateId;
        // The three events are posted after the static map and list are filled, so the pages that
        // receive them can read the loaded ticket.
        EventBus.getDefault().post(workhong);
        EventBus.getDefault().post(new Order_Attribute_Notification());
        EventBus.getDefault().post(new WorksetOnly());
    }

    /**
     * position indexes names. A click opens Photo_looks with that index, sent both as a string and
     * as an int extra. Names containing ".mp4" open nothing.
     */
    private void addFile(final int position, Workorder_Fileinfo info) {
        View row = m_inflater.inflate(R.layout.workorder_fujian_item, fujianlayout, false);
        TextView textView = (TextView) row.findViewById(R.id.fujianname);
        textView.setText(info.name);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!names.get(position).name.contains(".mp4")) {
                    Intent intent = new Intent(getActivity(), Photo_looks.class);
                    intent.putExtra("position", "" + position);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        fujianlayout.addView(row);
    }

    /**
     * A missing key or the literal text "null" both give "", so widgets always receive a non-null
     * value.
     */
    private String value(String columnName) {
        String v = map.get(columnName);
        return v == null || v.equals("null") ? "" : v;
    }

    //按模板字段生成表单
    private void createLayout() {
        // formValues and the layout are cleared first so a reload starts empty. Every field first
        // gets a divider, then the widget for its columnType. A type not listed in the switch
        // leaves only the divider.
        Activity activity = getActivity();
        formValues.clear();
        workorderlayout.removeAllViews();
        for (int i = 0; i < fields.size(); i++) {
            Map<String, String> data = fields.get(i);
            // true only when the ticket is editable (isRead) and this field is not marked readOnly
            // "1".
            boolean isreadOnly = isRead && !"1".equals(data.get("readOnly"));
            String columnTitle = data.get("columnTitle");
            final String columnName = data.get("columnName");
            boolean isrequire = "1".equals(data.get("required"));
            String options = data.get("options") == null ? "" : data.get("options");
            String value = value(columnName);
            String type = data.get("columnType") == null ? "" : data.get("columnType");
            new Divder(activity, workorderlayout);
            switch (type) {
                case "文本":
                case "多行文本":
                case "正则表达式":
                case "文本(电话类型)":
                case "数字":
                case "小数":
                    // Each plain input is seeded with its stored value, so an untouched field is
                    // submitted unchanged.
                    formValues.put(columnName, value);
                    new Text_custom(activity, workorderlayout, columnTitle, value, -1, type.equals("数字"), type.equals("小数"),
                            columnName, isreadOnly, true, isrequire, "#333333").setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            // The first callback argument is used as the key and the second as the
                            // new value.
                            formValues.put(msg, laiyuan);
                        }
                    });
                    break;
                case "下拉列表":
                    formValues.put(columnName, value);
                    String label = "";
                    try {
                        // options maps stored value to label. For example, options {"2":"High"}
                        // with value "2" shows "High"; if the value is absent or options is not
                        // JSON, the label stays "".
                        JSONObject jsonObject = new JSONObject(options);
                        if (jsonObject.has(value)) {
                            label = jsonObject.get(value).toString();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Registered by columnName; a selection returning under request code 130 finds
                    // the widget here through the "Unique" extra.
                    xialaliebiao.put(columnName, new Work_xiala(activity, workorderlayout, columnTitle, label, columnName, isreadOnly, false, isrequire, "#333333", options, this, ""));
                    break;
                case "复选框":
                    formValues.put(columnName, value);
                    new Checkbox(activity, workorderlayout, columnTitle, columnName, value, isreadOnly, isrequire, m_inflater, "#333333").setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String msg, String name) {
                            formValues.put(name, msg);
                        }
                    });
                    break;
                case "日期":
                    formValues.put(columnName, value);
                    Drop_down_custom biao = new Drop_down_custom(activity, workorderlayout, columnTitle, "", columnName, isreadOnly, false, isrequire, "#333333");
                    // The stored date is shown by setText after construction, because the
                    // constructor is given "" as the initial text.
                    biao.setText(value);
                    dates.put(columnName, biao);
                    biao.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String msg) {
                            // The callback's argument is used as the dates key, so it must be the
                            // columnName this widget was registered under.
                            timetags = msg;
                            pvTime.show();
                        }
                    });
                    break;
                case "附件":
                    // Not seeded into formValues; the field is only submitted after an attachment
                    // result (request code 190) puts a file list under its name.
                    Address_custom address_custom = new Address_custom(activity, workorderlayout, columnTitle, "展开", columnName, isreadOnly, 1, m_inflater, value, false, "#333333");
                    address_custom.setfragment(this, true);
                    address_customHashMap.put(columnName, address_custom);
                    break;
                case "数据表格":
                    // Gets the whole field map as text. No formValues entry is made, so postHong
                    // sends nothing for this field.
                    new Address_custom(activity, workorderlayout, columnTitle, data.toString(), columnName, isreadOnly, 2, m_inflater, "", true, "#333333");
                    break;
                case "商品表":
                    new CommForm(getActivity(), workorderlayout, columnTitle, data.toString(), columnName, true, 2, m_inflater, "", "2", true, true, "#333333", isreadOnly);
                    break;
                case "地理位置":
                    formValues.put(columnName, value);
                    locationMapMap.put(columnName, new LocationMap(activity, workorderlayout, columnTitle, isrequire, "#333333", m_inflater, isreadOnly, value, columnName, this));
                    // 导航弹窗（map_popupwindows），同 WorkOrderCompany.initMap 交给地址控件的那种
                    View viewpop = m_inflater.inflate(R.layout.map_popupwindows, null);
                    // Each location widget gets its own PopupWindow and inflated map_popupwindows
                    // view.
                    locationMapMap.get(columnName).setview(new PopupWindow(activity), (LinearLayout) viewpop.findViewById(R.id.ll_map), viewpop);
                    break;
                case "验证码":
                    formValues.put(columnName, value);
                    new Code(activity, workorderlayout, columnTitle, columnName, isreadOnly, value, false, isrequire, "#333333").setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            formValues.put(msg, laiyuan);
                        }
                    });
                    break;
                case "签名":
                    formValues.put(columnName, value);
                    qianminglibao.put(columnName, new Autograph_layout(activity, workorderlayout, "#333333", m_inflater, this, columnTitle, isreadOnly, columnName, isrequire, value));
                    break;
                case "支付":
                    String state = "", money = "";
                    try {
                        // The stored value is JSON such as {"state":"1","money":"20"}; if it
                        // cannot be parsed, both stay "".
                        JSONObject pay = new JSONObject(value);
                        state = pay.optString("state");
                        money = pay.optString("money");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WorkPlay workPlay = new WorkPlay();
                    // formValues gets no entry here; one is added only by the widget's callback or
                    // by a paid result under request code 150.
                    PlayMent playMent = new PlayMent(m_inflater, activity, "#333333", workorderlayout, this, columnTitle, columnName, isrequire, isreadOnly, data.get("pay_url"), state, money, workPlay);
                    playMent.setReturninter(new PlayMent.Returninter() {
                        @Override
                        public void ret(String name, String label, WorkPlay data) {
                            formValues.put(name, data);
                        }
                    });
                    playMentMap.put(columnName, playMent);
                    break;
                case "级联":
                    StringBuilder sb = new StringBuilder();
                    try {
                        // The value is a JSON array of path steps, and each step's "opt" is joined
                        // with "/". For example, [{"opt":"A"},{"opt":"B"}] displays "A/B". The
                        // stored value is the parsed list, or "" when the value is not a valid
                        // array.
                        JSONArray path = new JSONArray(value);
                        for (int n = 0; n < path.length(); n++) {
                            sb.append(n > 0 ? "/" : "").append(path.getJSONObject(n).optString("opt"));
                        }
                        formValues.put(columnName, JsonUtil.parserToList(value));
                    } catch (JSONException e) {
                        formValues.put(columnName, "");
                    }
                    Cascade cascade = new Cascade(activity, workorderlayout, value, "#333333", m_inflater, this, isreadOnly, isrequire, columnTitle, options, sb.toString(), value, columnName, "");
                    cascadeMap.put(columnName, cascade);
                    break;
                case "高级复选框":
                    List<String> checked = new ArrayList<>();
                    StringBuilder names = new StringBuilder();
                    try {
                        // value holds the checked ids and options maps id to label. Every id is
                        // kept in checked, but only the first three labels are shown: five ids
                        // display "a,b,c". A parse error keeps whatever ids were added before it.
                        JSONArray ids = new JSONArray(value);
                        JSONObject opts = new JSONObject(options);
                        for (int n = 0; n < ids.length(); n++) {
                            checked.add(ids.getString(n));
                            if (n < 3) {
                                names.append(n > 0 ? "," : "").append(opts.optString(ids.getString(n)));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    formValues.put(columnName, checked);
                    advancedCheckboxMap.put(columnName, new AdvancedCheckbox(activity, workorderlayout, columnTitle, isrequire, "#333333", m_inflater,
                            isreadOnly, names.toString(), columnName, this, options, checked, ""));
                    break;
                case "评星":
                    formValues.put(columnName, value);
                    int xingtype = 5;
                    // extraData with type "1" gives a 3-star scale; anything else, including
                    // missing or unparsable extraData, gives 5 stars.
                    Xingxing xingxing = JsonUtil.parser(data.get("extraData"), Xingxing.class);
                    if (xingxing != null && "1".equals(xingxing.type)) {
                        xingtype = 3;
                    }
                    int mark = 0;
                    // A value that is not an integer, such as "", shows 0 stars.
                    try {
                        mark = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        mark = 0;
                    }
                    new WuXingCustom(activity, workorderlayout, columnTitle, columnName, value, isreadOnly, mark, xingtype, m_inflater, isrequire, "#333333").setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String msg, int laiyuan) {
                            formValues.put(msg, "" + laiyuan);
                        }
                    });
                    break;
                case "满意度评价表":
                    // The last argument is true only when the field already has a stored value.
                    new SfevForm(activity, m_inflater, columnTitle, workorderlayout, data.get("tableData"), value, !value.equals(""));
                    break;
                case "资产表":
                    // Gets no formValues entry, so postHong does not include this field.
                    new SpareForm(activity, workorderlayout, columnTitle, isrequire, "#333333", m_inflater, isreadOnly, options, "", this,
                            data.get("rowId"), data.get("tableId"), data.get("columnId"), "15");
                    break;
            }
        }
    }

    //提交时取工单信息（JSON）
    public void postHong(CallBack callBack) {
        // Keys are written in this order: field values first, then the fixed ticket keys, then mm,
        // then the copy lists. A later put replaces an earlier key with the same name. If a
        // JSONException stops the loop, the callback still receives whatever was added before it.
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : formValues.entrySet()) {
                Object v = e.getValue();
                if (v instanceof Collection) {
                    // Lists are serialized by JsonUtil and re-parsed, so they go out as real JSON
                    // arrays instead of their toString text.
                    object.put(e.getKey(), new JSONArray(JsonUtil.objectToString(v)));
                } else if (v instanceof Map) {
                    // Map values, such as the cascade result from request code 160, are wrapped
                    // directly as JSON objects.
                    object.put(e.getKey(), new JSONObject((Map) v));
                } else if (v instanceof WorkPlay) {
                    // A WorkPlay is serialized through JsonUtil, so it goes out as an object with
                    // its state and money fields.
                    object.put(e.getKey(), new JSONObject(JsonUtil.objectToString(v)));
                } else {
                    // Any other value is sent as text; a null value becomes "".
                    object.put(e.getKey(), v == null ? "" : v.toString());
                }
            }
            object.put("ticketId", WorkOrderInfo_company.tid);
            object.put("subject", biaoti.getText().toString());
            object.put("descript", miaoshu.getText().toString());
            object.put("ticketTemplateId", ticketTemplateId);
            object.put("replyMsg", huifu.getText().toString());
            // Values changed on the attribute page override any field of the same name written
            // above.
            for (Map.Entry<String, String> e : mm.entrySet()) {
                object.put(e.getKey(), e.getValue());
            }
            JSONArray copyGroup = new JSONArray();
            JSONArray copyList = new JSONArray();
            // Recipients whose cont is "1" go into copyGroup and all others into copyList. For
            // example, cont values "1","0","1" give two group ids and one list id.
            for (int i = 0; i < Give.beens.size(); i++) {
                if ("1".equals(Give.beens.get(i).cont)) {
                    copyGroup.put(Give.beens.get(i).id);
                } else {
                    copyList.put(Give.beens.get(i).id);
                }
            }
            object.put("copyGroup", copyGroup);
            object.put("copyList", copyList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after the try block, so the callback runs even when building the JSON failed.
        callBack.getResult(object.toString());
    }

    //提交成功后刷新
    public void refresh() {
        // The reply text and the attribute edits in mm are cleared first, so the next postHong
        // does not send them again. Then the ticket and its reply list are reloaded.
        huifu.setText("");
        mm.clear();
        getinfo();
        reaplyFragment.setjilu();
    }

    /**
     * Runs on the main thread; it opens ZxingWorklist with the event's filter and filter title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workordererweimatijaio event) {
        Intent intent = new Intent(getActivity(), ZxingWorklist.class);
        intent.putExtra("filter", event.filter);
        intent.putExtra("filtertitle", event.filtertitle);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data changes nothing. Each request code below reads
        // the field name from its own extra and expects a widget registered under that name.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 130) {//下拉列表
            String name = data.getStringExtra("Unique");
            formValues.put(name, data.getStringExtra("id"));
            // Stores the chosen id for submission, but shows the chosen name.
            xialaliebiao.get(name).setText(data.getStringExtra("name"));
        } else if (requestCode == 70) {//高级复选框
            String name = data.getStringExtra("advancedname");
            ArrayList<String> datas = data.getStringArrayListExtra("value");
            formValues.put(name, datas);
            advancedCheckboxMap.get(name).setTextname(data.getStringExtra("string"), datas);
        } else if (requestCode == 160) {//级联
            SerializableList serializable = (SerializableList) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            cascadeMap.get(name).setTextView(data.getStringExtra("string"));
            // The widget keeps the selection as JSON text, while formValues keeps the map itself,
            // which postHong sends as a JSON object.
            cascadeMap.get(name).setString(JsonUtil.objectToString(serializable.getMap()));
            formValues.put(name, serializable.getMap());
        } else if (requestCode == 140) {//电子签名
            String name = data.getStringExtra("qianmingname");
            formValues.put(name, data.getStringExtra("imageurl"));
            // formValues receives the "imageurl" extra, while the widget is shown the "savedFile"
            // extra.
            qianminglibao.get(name).setUrl(data.getStringExtra("savedFile"));
        } else if (requestCode == 60) {//定位
            String name = data.getStringExtra("locationname");
            // When "tetuen" is false, both the widget text and the stored value are cleared to "".
            String text = data.getBooleanExtra("tetuen", false) ? data.getStringExtra("LatLng") : "";
            locationMapMap.get(name).setText(text);
            formValues.put(name, text);
        } else if (requestCode == 150) {//收款
            String name = data.getStringExtra("name");
            String money = data.getStringExtra("money");
            // Only a result with "zhifu" true and a known widget counts. The field is then stored
            // as a WorkPlay with state "1" and the returned amount; otherwise nothing changes.
            if (data.getBooleanExtra("zhifu", false) && playMentMap.get(name) != null) {
                playMentMap.get(name).setview(money);
                WorkPlay paid = new WorkPlay();
                paid.state = "1";
                paid.money = money;
                formValues.put(name, paid);
            }
        } else if (requestCode == 190) {//附件
            List<WorkFIle> files = (List<WorkFIle>) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            formValues.put(name, files);
            // The widget redraws from the JSON of the same file list that is stored for
            // submission.
            address_customHashMap.get(name).setformlayout(JsonUtil.objectToString(files));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and drops pending handler messages. Nulling view makes any
        // message still in flight skip the handler's work.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        view = null;
    }
}
