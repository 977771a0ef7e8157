/*
 * Shows and edits the company and contact part of a work order as field widgets built at run time.
 * Loading is a chain: the template list, then the ticket's template, company and contact, then the
 * field definitions, then the stored values for the chosen company and contact. Most steps run on
 * background threads and report to m_handler, which does all view work. Widget callbacks and
 * picker results write edits into companymap and contactermap, which getinfo turns into JSON.
 * Failed requests fall back to copies cached in preferences and the local database, and phone
 * fields open a popup that offers a callback or the system dialer.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.address.Corporateservice2;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.company.NnwWorkcontacts;
import com.example.administrator.bangya.company.TwoCCompany2;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.GeograPost;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.workorder.CustomerTemp;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorksetOnly;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with EventBus in onCreateView and unregisters in onDestroy. As the click
 * listener for the template, company and contact rows it opens pickers with request codes 1, 2 and
 * 3, whose results come back through onActivityResult. Field widgets receive the fragment through
 * the fragment field, and the result branches for codes 130, 70 and 160 find those widgets again
 * by column name.
 */
public class WorkOrderCompany extends Fragment implements View.OnClickListener {

    /**
     * Root layout inflated in onCreateView. The call popup is shown anchored to its bottom, so it
     * must exist before any phone widget callback fires.
     */
    private View view;
    /**
     * corporatelayout receives the company widgets from createLayout2 and contatcslayout the
     * contact widgets from createLayout3, and both are emptied before each rebuild. ll_map comes
     * from the map popup layout and is handed to every GeograPost.
     */
    private LinearLayout corporatelayout, contatcslayout, ll_map;
    /**
     * Sliding panel inside the call popup. It is animated in when the popup opens, and its
     * animation is cleared on every path that dismisses the popup.
     */
    private LinearLayout ll_popup;

    /**
     * views is the call popup content inflated in initview, and viewpop is the map popup content
     * inflated in initMap; both are inflated without a parent.
     */
    private View views;
    private View viewpop;

    /**
     * Labels for the chosen template, company and contact names. Message 2 fills them, and the
     * picker results and the contact event update them.
     */
    private TextView customtempname, corporatename, contatcsname;
    /**
     * Holds this fragment so that anonymous callbacks and field widgets can be given it, since
     * inside an inner class "this" names the inner class.
     */
    private Fragment fragment;
    public List<Map<String, String>> list = new ArrayList<>();
    /**
     * Template choices, one entry per key of the reply's data object, with the key as id and the
     * value as name. The list is passed to the template picker, and message 7 shows gocustomtemp
     * only when it has entries.
     */
    public List<WorkOrderMObanlist> customerlist = new ArrayList<>();
    /**
     * Field definitions for the company and contact columns, one flat map per field with every
     * value held as text (columnType, columnTitle, columnName, required, readOnly, options and
     * others). customeritem clears and refills both lists, and the createLayout methods only read
     * them.
     */
    public List<Map<String, String>> companylist = new ArrayList<>();
    public List<Map<String, String>> contacterlist = new ArrayList<>();
    /**
     * Current values keyed by columnName. The company and contact widgets start from these maps
     * and write back to them. Most entries are strings, but advanced checkbox and cascade fields
     * store lists. getinfo adds the companyId and contactId entries just before it serializes the
     * maps.
     */
    public Map<String, Object> companymap = new LinkedHashMap<>();
    public Map<String, Object> contactermap = new LinkedHashMap<>();

    /* 单选*/
    private Map<String, Work_xiala> companyxialaliebiao = new HashMap<>();
    /**
     * Dropdown widgets keyed by columnName, one map per section, so that a code 130 result can
     * find the widget named by its Unique extra and set the chosen label. A rebuild overwrites
     * entries with the same column name, and nothing here removes entries.
     */
    private Map<String, Work_xiala> contacxialaliebiao = new HashMap<>();
    /*时间选择键*/
    private Map<String, Drop_down_custom> companydates = new HashMap<>();
    /**
     * Date widgets keyed by columnName, one map per section. The time picker callback uses laiyuan
     * to choose the map and timetags to choose the widget.
     */
    private Map<String, Drop_down_custom> contacdates = new HashMap<>();
    /**
     * The activity's inflater, set in onCreateView before initview runs. initview and initMap
     * inflate the popup layouts with it, and several widgets receive it.
     */
    private LayoutInflater m_layoutinflater;
    /**
     * Spinner made visible when a template, company or contact change starts a reload. Messages 3
     * to 6 hide it.
     */
    private ProgressBar companyprogress;
    /**
     * State shared by the loader threads, m_handler and the picker results. An id that is null,
     * empty or "0" means nothing is selected. timetags holds the columnName of the date field that
     * opened the picker, and laiyuan holds its section, "company" or "contac".
     */
    private String companyid, companyname, contactsid, contactsname, tempid, tempname, timetags, laiyuan;
    /**
     * Request code for the CALL_PHONE permission request. onRequestPermissionsResult retries the
     * dial only for this code.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Views of the call popup, assigned in initPhoto. The dial result, the countdown and the reset
     * paths change their icon, text and visibility.
     */
    private ImageView bohaoshibai;
    private TextView tishizhong, daojishi;
    private View bt2;
    private Button bt3;
    /**
     * Clickable rows of the main layout plus parts of the call popup. Message 7 shows or hides
     * lianxirenlay and companynamelay from iscor and iscompany.
     */
    private View corporate, contatcs, customtemp, gocustomtemp, lianxirenlay, companynamelay, ximiande, hui;
    /**
     * Date picker built once in initTimePicker and shared by every date field in both sections.
     */
    private TimePickerView pvTime;
    /**
     * Number from the latest call request made by a phone widget. The callback dial, the normal
     * dial and the permission retry all read it, because they run after the widget callback has
     * returned.
     */
    private String phonenumber;
    //联系人键
    private Map<String, Cascade> contaccascadeMap = new HashMap<>();
    //公司键
    private Map<String, Cascade> companycascadeMap = new HashMap<>();
    //公司高级复选框
    private Map<String, AdvancedCheckbox> companyCheckboxMap = new HashMap<>();
    //联系人高级复选框
    private Map<String, AdvancedCheckbox> contacCheckboxMap = new HashMap<>();

    /**
     * Map popup created in initMap. createLayout2 passes it, with ll_map and viewpop, to each
     * GeograPost.
     */
    private PopupWindow mappop = null;

    /**
     * Read from preferences before initview runs. Without it, initPhoto hides the callback option.
     * When secretStatus is "1", it also controls whether phone widgets may call.
     */
    private boolean hasAuthority;

    /**
     * Call popup created in initview and configured in initPhoto. Phone widget callbacks show it
     * at the bottom of view.
     */
    private PopupWindow pop = null;
    /**
     * Pull-to-refresh clears both value maps and restarts the load chain. Its spinner is stopped
     * in the template list reply handler.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * iscompany and iscor start true and become false once a loaded ticket carries a company or
     * contact id other than empty or "0"; nothing in this class sets them back. While one is true,
     * its picker row works and its name field is left out of the layout. isweixuze becomes true in
     * mode "0" when the ticket has no company, and after that picking a company keeps the chosen
     * contact.
     */
    private boolean iscompany = true;
    private boolean iscor = true;
    private boolean isweixuze = false;

    /**
     * Local store for the ticket's template, company and contact reply, keyed by ticket id plus
     * "xinxi" and used when the network request fails.
     */
    private DatabaseManger databaseManger;
    /**
     * Call popup handler. Message 1 shows x followed by "S", increments x and reposts itself a
     * second later. Message 2 cancels the countdown. Message 3 is sent 3000 ms after a successful
     * callback request; it resets the popup to its dialing state, dismisses it and cancels the
     * countdown.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                daojishi.setText(x + "S");
                x++;
                handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 2) {
                if (timer != null)
                    timer.cancel();
            } else if (msg.what == 3) {
                // Same reset as a tap on the popup content, with the countdown label also restored
                // to 15S.
                bt3.setText("取消");
                hui.setVisibility(View.GONE);
                tishizhong.setText("正在拨号...");
                ximiande.setVisibility(View.VISIBLE);
                daojishi.setText("15S");
                daojishi.setVisibility(View.VISIBLE);
                bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                pop.dismiss();
                ll_popup.clearAnimation();
                if (timer != null)
                    timer.cancel();
            }

            // Returning false lets the Handler run its own handleMessage as well, which the base
            // Handler leaves empty.
            return false;
        }
    });
    /**
     * Seconds counter for message 1. It is reset to 0 each time the callback option is pressed.
     */
    private int x;
    /**
     * Runs for 16 s with one tick per second and starts after a successful callback request.
     * onTick shows the whole seconds left, truncated, so 14999 ms shows "14S". onFinish switches
     * the popup to the timeout state and puts the label text back.
     */
    CountDownTimer timer = new CountDownTimer(16 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            daojishi.setText(l / 1000 + "S");//显示倒数时间
        }

        @Override
        public void onFinish() {//结束时调用
            bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
            tishizhong.setText("呼叫超时");
            bt3.setText("关闭");
            daojishi.setVisibility(View.GONE);
            daojishi.setText("15S");
        }
    };
    /**
     * Bound to the looper of the thread that constructs the fragment. The loader threads send it
     * codes and it does all the view work: 2 fills the three name labels, 3 and 4 rebuild the
     * company and contact layouts, 5 and 6 hide the spinner and show a failure toast, and 7 sets
     * row visibility.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 2) {
                customtempname.setText(tempname);
                corporatename.setText(companyname);
                contatcsname.setText(contactsname);
            } else if (message.what == 3) {
                companyprogress.setVisibility(View.GONE);
                // The layout is built from companylist and companymap as they are when the message
                // is handled, not as they were when it was sent.
                createLayout2(companylist, corporatelayout, companymap);
            } else if (message.what == 4) {
                companyprogress.setVisibility(View.GONE);
                createLayout3(contacterlist, contatcslayout, contactermap);
            } else if (message.what == 5) {
                companyprogress.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(), "获取客户模板失败");
            } else if (message.what == 6) {
                companyprogress.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(), "获取信息失败,请检查网络");
            } else if (message.what == 7) {
                // The template row's gocustomtemp view is shown only when at least one template
                // was loaded.
                if (customerlist.size() > 0) {
                    gocustomtemp.setVisibility(View.VISIBLE);
                } else {
                    gocustomtemp.setVisibility(View.GONE);
                }
                // Mode "1" has no company section. The row is hidden and the list and map are
                // emptied before the rebuild, so corporatelayout ends up with no fields.
                if (LoginMessage.getInstance().pattern.equals("1")) {
                    companynamelay.setVisibility(View.GONE);
                    companylist.clear();
                    companymap.clear();
                    createLayout2(companylist, corporatelayout, companymap);
                } else {
                    // When the ticket already has a company, iscompany is false and the company
                    // name row is hidden. The contact row just below follows the same rule with
                    // iscor.
                    if (iscompany) {
                        companynamelay.setVisibility(View.VISIBLE);
                    } else {
                        companynamelay.setVisibility(View.GONE);
                    }
                }
                if (iscor) {
                    lianxirenlay.setVisibility(View.VISIBLE);
                } else {
                    lianxirenlay.setVisibility(View.GONE);
                }
            }
            return false;
        }
    });

    /**
     * getinfo passes its JSON to getResult before returning, on the caller's thread.
     */
    public interface CallBack {
        void getResult(String s);
    }


    /**
     * The order matters. Login values are copied into LoginMessage before any URL is built. The
     * database is initialised for the user before getInstance is called. The inflater and
     * hasAuthority are set before initview, which inflates the popups and hides the callback
     * option when there is no authority.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_work_order_company, container, false);
        // The check prevents a second registration when the view is created again for the same
        // fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The userInfo preferences supply the login values. The template list reply later writes
        // the pattern back into the same file.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Missing keys become "", so pattern may be "" until the template list reply sets it. With
        // "", getinfo, customeritem and message 7 take their mode "0" branch, while getCustomTemp
        // and the cache lookup in getcustomerlist take their mode "1" branch.
        LoginMessage.getInstance().companyid = sharedPreferences.getString("agentId", "");
        LoginMessage.getInstance().uid = sharedPreferences.getString("serviceId", "");
        LoginMessage.getInstance().username = sharedPreferences.getString("userName", "");
        LoginMessage.getInstance().pattern = sharedPreferences.getString("pattern", "");
        LoginMessage.getInstance().secretStatus = sharedPreferences.getString("secretStatus", "");
        fragment = this;
        // initializeInstance, given the username read above, must run before getInstance.
        DatabaseManger.initializeInstance(getActivity(), LoginMessage.getInstance().username);
        databaseManger = DatabaseManger.getInstance();
        m_layoutinflater = getActivity().getLayoutInflater();
        hasAuthority = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).
                getBoolean("hasAuthority", false);
        // getcustomerlist is called last because its reply handler stops swipeRefreshLayout, which
        // initview binds.
        initview();
        initMap();
        getcustomerlist();
        return view;
    }

    /**
     * Binds the main views and their click listeners, wires pull-to-refresh, builds the date
     * picker and creates the call popup. initPhoto comes last because it configures pop and reads
     * views, and both are set only just before it is called.
     */
    private void initview() {
        gocustomtemp = view.findViewById(R.id.gocustomtemp);
        corporatelayout = (LinearLayout) view.findViewById(R.id.corporatelayout);
        contatcslayout = (LinearLayout) view.findViewById(R.id.contatcslayout);
        customtempname = (TextView) view.findViewById(R.id.customtempname);
        corporatename = (TextView) view.findViewById(R.id.corporatename);
        contatcsname = (TextView) view.findViewById(R.id.contatcsname);

        customtemp = view.findViewById(R.id.customtemp);
        customtemp.setOnClickListener(this);
        corporate = view.findViewById(R.id.corporate);
        corporate.setOnClickListener(this);
        contatcs = view.findViewById(R.id.contatcs);
        contatcs.setOnClickListener(this);
        companynamelay = view.findViewById(R.id.companynamelay);

        lianxirenlay = view.findViewById(R.id.lianxirenlay);
        companyprogress = (ProgressBar) view.findViewById(R.id.companyprogress);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing both maps first means the values shown after the reload come only from
                // the fresh replies.
                companymap.clear();
                contactermap.clear();
                //获取客户类别
                getcustomerlist();
            }
        });
        // The picker is built before any date field exists, because date widgets show pvTime from
        // their callbacks.
        initTimePicker();
        pop = new PopupWindow(MyApplication.getContext());
        views = m_layoutinflater.inflate(R.layout.calljiemian, null);
        ll_popup = (LinearLayout) views.findViewById(R.id.ll_popup);
        initPhoto();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The map popup and its layout are created once and shared by every GeograPost field that
        // createLayout2 builds later.
        mappop = new PopupWindow(MyApplication.getContext());
        viewpop = m_layoutinflater.inflate(R.layout.map_popupwindows, null);
        ll_map = (LinearLayout) viewpop.findViewById(R.id.ll_map);
    }

    //该方法用于工单界面保存时获取数据
    public void getinfo(final CallBack callBack) {
        // Builds the save payload. customTemplateIdForclick is always present, while company and
        // contacts are added only when their id is set. For example, in mode "0" with companyid
        // "12" and contactsid "", the result holds the template id and the company map, whose
        // companyId entry is "12".
        final Map<String, Object> map = new HashMap<>();
        // The ids are written into the value maps on every call, after any reload has cleared
        // them, so the maps sent carry the current selection.
        companymap.put("companyId", companyid);
        contactermap.put("contactId", contactsid);
        // tempid is null before the ticket loads. Setting it to "" keeps the key in the payload.
        if (tempid == null) {
            tempid = "";
        }
        map.put("customTemplateIdForclick", tempid);
        // Mode "1" sends only the contacts map, even if companyid was set earlier.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            if (contactsid != null && !contactsid.equals("")) {
                map.put("contacts", contactermap);
            }
        } else {
            if (companyid != null && !companyid.equals("")) {
                map.put("company", companymap);
            }
            if (contactsid != null && !contactsid.equals("")) {
                map.put("contacts", contactermap);
            }
        }
        callBack.getResult(JsonUtil.objectToString(map));
    }

    /*重新获取信息*/
    public void refresh() {
        // Reloads from the ticket step onward and reuses the template list already held in
        // customerlist.
        getCustomTemp();
    }

    /**
     * Gets a passphrase through ApplyPassphrasema, then requests the template list with Workget. A
     * usable reply refills customerlist, continues with getCustomTemp, and stores userMode as
     * pattern in LoginMessage and in preferences, together with a cached copy of the data. A null,
     * empty or "100" reply reads the cache for the current pattern instead. An empty cache shows a
     * toast and ends the chain.
     */
    private void getcustomerlist() {

        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(getContext());
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String passphrasem) {
                // The query carries the vendor, support and user values that onCreateView copied
                // into LoginMessage.
                String url = APIddress.GONGDAN + APIddress.GETCUSTTEMPLIST + "vendor_id="
                        + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&" +
                        "pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username;
                Workget workget = new Workget();
                workget.get(url);
                workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
                    @Override
                    public void shuju(String s) {
                        // The refresh spinner is stopped for every reply, including failures and
                        // the cache path.
                        swipeRefreshLayout.setRefreshing(false);
                        System.out.println(s);
                        // The literal "100" is handled like a missing reply and leads to the
                        // cached copy below.
                        if (s != null && !s.equals("") && !s.equals("100")) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // code is turned into text and parsed as an int, so numeric and
                                // string codes are treated alike. Any code other than 0 shows the
                                // server's message and stops the chain.
                                if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                                    customerlist.clear();
                                    try {
                                        // data is an object whose keys are template ids and whose
                                        // values are names; for example, {"7":"Retail"} gives one
                                        // entry with id "7" and name "Retail". A malformed data
                                        // object leaves customerlist empty, but the chain still
                                        // continues below.
                                        JSONObject jsonObject1 = new JSONObject(jsonObject.get("data").toString());
                                        Iterator<String> iterator = jsonObject1.keys();
                                        while (iterator.hasNext()) {
                                            String next = iterator.next();
                                            Object o = jsonObject1.get(next);
                                            WorkOrderMObanlist curstomer = new WorkOrderMObanlist();
                                            curstomer.id = next;
                                            curstomer.name = o.toString();
                                            customerlist.add(curstomer);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // getCustomTemp starts its own thread here, before the pattern
                                    // update below is made.
                                    getCustomTemp();
                                    SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = MyApplication.getContext().getSharedPreferences
                                            ("userInfo", Context
                                            .MODE_PRIVATE).edit();
                                    // userMode "0" sets pattern "0" and caches data under
                                    // customerlist2b. Any other value sets "1" and caches under
                                    // customerlist2c, so each mode keeps its own list. commit
                                    // writes synchronously.
                                    if (jsonObject.get("userMode").toString().equals("0")) {
                                        LoginMessage.getInstance().pattern = "0";
                                        SharedPreferences.Editor edit1 = sharedPreferences.edit();
                                        edit.putString("pattern", "0");
                                        edit.commit();
                                        edit1.putString("customerlist2b", jsonObject.get("data").toString());
                                        edit1.commit();
                                    } else {
                                        LoginMessage.getInstance().pattern = "1";
                                        edit.putString("pattern", "1");
                                        edit.commit();
                                        SharedPreferences.Editor edit1 = sharedPreferences.edit();
                                        edit1.putString("customerlist2c", jsonObject.get("data").toString());
                                        edit1.commit();
                                    }
                                } else {
                                    Utils.showLongToast(MyApplication.getContext(), jsonObject.get("message").toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Offline path. The cache key follows the current pattern, so the list
                            // used is the one cached for the last mode recorded.
                            String customerlist2b;
                            SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences
                                    ("WorkOrderList2", Context
                                            .MODE_PRIVATE);
                            if (LoginMessage.getInstance().pattern.equals("0")) {
                                customerlist2b = sharedPreferences.getString("customerlist2b", "");
                            } else {
                                customerlist2b = sharedPreferences.getString("customerlist2c", "");
                            }

                            // Only a non-empty cache continues to getCustomTemp; otherwise the
                            // chain ends with the network toast.
                            if (!customerlist2b.equals("")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(customerlist2b);
                                    Iterator<String> iterator = jsonObject.keys();
                                    customerlist.clear();
                                    while (iterator.hasNext()) {
                                        String next = iterator.next();
                                        Object o = jsonObject.get(next);
                                        WorkOrderMObanlist curstomer = new WorkOrderMObanlist();
                                        curstomer.id = next;
                                        curstomer.name = o.toString();
                                        customerlist.add(curstomer);
                                    }
                                    // The cached list also continues the chain, so an offline
                                    // start can still fill the ticket from the database copy.
                                    getCustomTemp();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Utils.showLongToast(MyApplication.getContext(), "网络异常");
                            }
                        }

                    }
                });
            }
        });


    }

    /**
     * On a new thread, fetches the ticket's template and contact, and in mode "0" its company, for
     * WorkOrderInfo_company.tid. A good reply sets the shared ids, names and flags, queues
     * messages 2 and 7, caches the data in the database and continues with getCompanyTemp("0"). A
     * bad code or a parse error sends 5. When there is no reply, the database copy is used, and 5
     * is sent if that copy is empty.
     */
    public void getCustomTemp() {

        new Thread(new Runnable() {//服务商获取公司客户的id和名称---------------------
            @Override
            public void run() {
                // getPass runs on this thread before the URL is built and the request is made.
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.GETWORKCOMPANYCETCUST + "vendor_id="
                        + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username +
                        "&ticket_id=" + WorkOrderInfo_company.tid;
                String s = RequsetManagerApp.getInstance().get(url);
                // A null, empty or "100" reply is treated as offline and goes to the database
                // copy.
                if (s != null && !s.equals("") && !s.equals("100")) {

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                            JSONObject jsonObject1 = new JSONObject(jsonObject.get("data").toString());
                            // getString throws when a key is missing, so one absent key skips the
                            // rest of this block and sends 5.
                            tempid = jsonObject1.getString("customTemplateIdForclick");
                            tempname = jsonObject1.getString("customTemplateName");
                            contactsid = jsonObject1.getString("contactId");
                            contactsname = jsonObject1.getString("conrealName");
                            // Outside mode "0" the company keys are not read, so companyid keeps
                            // whatever value it already had.
                            if (LoginMessage.getInstance().pattern.equals("0")) {
                                companyid = jsonObject1.getString("companyId");
                                companyname = jsonObject1.getString("companyName");
                                // In mode "0", a ticket without a company sets isweixuze, so later
                                // company picks leave the contact selection alone.
                                if (companyid == null || companyid.equals("") || companyid.equals("0")) {
                                    isweixuze = true;
                                }
                            }
                            if (contactsid != null && !contactsid.equals("") && !contactsid.equals("0")) {
                                iscor = false;
                            }
                            if (companyid != null && !companyid.equals("") && !companyid.equals("0")) {
                                iscompany = false;
                            }
                            // Both messages are queued and handled on m_handler's thread while
                            // this thread moves on, so the labels show the fields as they are at
                            // that later moment.
                            m_handler.sendEmptyMessage(2);
                            m_handler.sendEmptyMessage(7);
                            // The cache key is the ticket id plus "xinxi". An existing entry is
                            // updated, and otherwise one is added.
                            if (databaseManger.selectid(WorkOrderInfo_company.tid + "xinxi")) {
                                databaseManger.updataworkcostom(jsonObject.get("data").toString(), WorkOrderInfo_company
                                        .tid + "xinxi");
                            } else {
                                databaseManger.addDataid(WorkOrderInfo_company.tid + "xinxi", jsonObject.get("data")
                                        .toString());
                            }
                            // Type "0" makes customeritem fetch the stored values for the loaded
                            // company and contact.
                            getCompanyTemp("0");
                        } else {
                            // A non-zero code sends 5 and leaves the database copy as it was.
                            m_handler.sendEmptyMessage(5);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(5);
                    }

                } else {

                    // The offline path repeats the parsing above on the cached data. Here, though,
                    // a parse error only logs and sends no message.
                    String s1 = databaseManger.selectworkcostom(WorkOrderInfo_company.tid + "xinxi");
                    if (s1 != null && !s1.equals("")) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(s1);
                            tempid = jsonObject1.getString("customTemplateIdForclick");
                            tempname = jsonObject1.getString("customTemplateName");
                            contactsid = jsonObject1.getString("contactId");
                            contactsname = jsonObject1.getString("conrealName");
                            if (LoginMessage.getInstance().pattern.equals("0")) {
                                companyid = jsonObject1.getString("companyId");
                                companyname = jsonObject1.getString("companyName");
                                if (companyid == null || companyid.equals("") || companyid.equals("0")) {
                                    isweixuze = true;
                                }
                            }
                            if (contactsid != null && !contactsid.equals("") && !contactsid.equals("0")) {
                                iscor = false;
                            }
                            if (companyid != null && !companyid.equals("") && !companyid.equals("0")) {
                                iscompany = false;
                            }

                            // Cached data leads to the same messages and the same next step as a
                            // live reply. getCompanyTemp still needs the network, and it sends 5
                            // without it.
                            m_handler.sendEmptyMessage(2);
                            m_handler.sendEmptyMessage(7);
                            getCompanyTemp("0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        m_handler.sendEmptyMessage(5);
                    }
                }
            }
        }).start();
    }

    //获取工单条目的公司和联系人
    public void getCompanyTemp(final String type) {
        // Fetches the field definitions for template tempid on this ticket, then posts
        // customeritem with the same type to m_handler. Type "0" means stored values are fetched
        // next. Type "1", used after a template change, rebuilds the layouts from the values
        // already in the maps. Any failure sends 5.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.GETCUSTOMERTEMPFIELD + "user_name=" + LoginMessage
                        .getInstance().username + "" +
                        "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA +
                        "&vendor_id=" + LoginMessage.getInstance().companyid + "&check_option=" + tempid + "&ticket_id=" +
                        WorkOrderInfo_company.tid;
                String s = RequsetManagerApp.getInstance().get(url);
                if (s != null && !s.equals("") && !s.equals("100")) {
                    if (!s.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                                final String data = jsonObject.get("data").toString();
                                // Posting runs customeritem on m_handler's thread, the same thread
                                // as the layout builders that read the lists it changes.
                                m_handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        customeritem(data, type);
                                    }
                                });
                            } else {
                                m_handler.sendEmptyMessage(5);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_handler.sendEmptyMessage(5);
                        }
                    }

                } else {
                    m_handler.sendEmptyMessage(5);
                }
            }
        }).start();
    }

    /**
     * Parses the field definitions into companylist and contacterlist, then either fetches stored
     * values or asks m_handler to build a layout directly. In mode "1", json is an array of
     * contact fields; otherwise it is an object with "company" and "contacter" arrays. Example:
     * mode "0", companyid "12" and type "0" call getComppromoren("12", "company"), and message 3
     * arrives only after the values do.
     */
    private void customeritem(String json, String type) {
        // Both lists are emptied first, so a reload never appends to older definitions.
        companylist.clear();
        contacterlist.clear();
        if (LoginMessage.getInstance().pattern.equals("1")) {
            //C端模式
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    Iterator<String> iterator = jsonObject.keys();
                    // Each field object is flattened to text values in key order. Nested objects
                    // such as options stay as JSON text, and the layout builders parse them again.
                    Map<String, String> map = new LinkedHashMap<String, String>();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        map.put(next, jsonObject.get(next).toString());
                    }
                    contacterlist.add(map);
                }
                // Values are fetched only for a real contact id and only when type is not "1".
                // Otherwise the layout is built from contactermap as it stands.
                if (contactsid != null && !contactsid.equals("0") && !contactsid.equals("") && !type.equals("1")) {

                    getComppromoren(contactsid, "ccUserId");
                } else {
                    m_handler.sendEmptyMessage(4);
                }
            } catch (JSONException e) {
                // A parse error still sends 4, so the contact layout shows whatever definitions
                // were read before the error.
                e.printStackTrace();
                m_handler.sendEmptyMessage(4);
            }
        } else {
            //B端模式
            try {
                JSONObject jsonObject2 = new JSONObject(json);
                // get throws when "company" is missing; that lands in the catch below, which still
                // sends 3.
                JSONArray jsonArray = new JSONArray(jsonObject2.get("company").toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    Iterator<String> iterator = jsonObject.keys();
                    Map<String, String> map = new LinkedHashMap<String, String>();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        map.put(next, jsonObject.get(next).toString());
                    }
                    companylist.add(map);
                }
                // The company follows the same rule: with companyid null, "" or "0", or with type
                // "1", message 3 is sent without fetching values.
                if (companyid != null && !companyid.equals("0") && !companyid.equals("") && !type.equals("1")) {

                    getComppromoren(companyid, "company");
                } else {
                    m_handler.sendEmptyMessage(3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                m_handler.sendEmptyMessage(3);
            }
            // The contacter array is parsed in its own try, so a bad company array does not stop
            // the contact section.
            try {
                JSONObject jsonObject2 = new JSONObject(json);
                JSONArray jsonArray = new JSONArray(jsonObject2.get("contacter").toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    Iterator<String> iterator = jsonObject.keys();
                    Map<String, String> map = new LinkedHashMap<String, String>();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        map.put(next, jsonObject.get(next).toString());
                    }
                    contacterlist.add(map);
                }
                if (contactsid != null && !contactsid.equals("0") && !contactsid.equals("") && !type.equals("1")) {
                    getComppromoren(contactsid, "ccUserId");
                } else {
                    m_handler.sendEmptyMessage(4);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                m_handler.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Fetches the stored values for one record on a new thread. The parameter named companyid is
     * also used for contact ids; it is sent as uId, and type is sent as type. Type "company"
     * targets the company section, and any other type (the calls here pass "ccUserId") targets the
     * contact section. The data is posted to initcompcostom, and any failure sends 6.
     */
    private void getComppromoren(final String companyid, final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.GETCOMPPROMOREN + "user_name=" + LoginMessage
                        .getInstance().username +
                        "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA +
                        "&" + "vendor_id=" + LoginMessage.getInstance().companyid + "&uId=" + companyid + "&type=" + type;

                String s = RequsetManagerApp.getInstance().get(url);
                // Same reply rule as the other loaders: null, empty or "100" counts as a failure.
                if (s != null && !s.equals("") && !s.equals("100")) {
                    if (!s.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                                final String data = jsonObject.get("data").toString();
                                m_handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        initcompcostom(data, type);
                                    }
                                });
                            } else {
                                m_handler.sendEmptyMessage(6);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_handler.sendEmptyMessage(6);
                        }
                    }

                } else {
                    m_handler.sendEmptyMessage(6);
                }
            }
        }).start();
    }

    /**
     * Replaces one section's value map with the reply's keys and string values, then asks for that
     * section's layout. For example, {"fax":null,"companyName":"X"} with type "company" gives
     * companymap {fax:"", companyName:"X"}. A parse error sends 6 after the map has already been
     * cleared.
     */
    private void initcompcostom(String json, String type) {
        if (type.equals("company")) {
            // Clearing also drops the companyId or contactId entry that getinfo added; getinfo
            // writes it again on its next call.
            companymap.clear();

        } else {
            contactermap.clear();
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                String s = jsonObject.get(next).toString();
                // JSONObject.NULL prints as "null", so this check turns JSON null into empty text.
                // A real string "null" is emptied as well.
                if (s.equals("null")) {
                    s = "";
                }
                if (type.equals("company")) {
                    companymap.put(next, s);
                } else {
                    contactermap.put(next, s);
                }
            }
            // Message 3 or 4 follows the refill, so the section is rebuilt with the new values.
            if (type.equals("company")) {
                m_handler.sendEmptyMessage(3);
            } else {
                m_handler.sendEmptyMessage(4);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            m_handler.sendEmptyMessage(6);
        }
    }

    //添加联系人布局
    private void createLayout3(List<Map<String, String>> list, LinearLayout layout, Map<String, Object> map) {
        // Rebuilds the contact section. Each definition in list becomes a widget whose start value
        // is map.get(columnName) and whose callback writes edits into contactermap. The layout is
        // cleared first, so repeated messages 4 do not stack widgets. no counts the fields added,
        // and only the dropdown case uses it, to skip the divider before a first dropdown.
        layout.removeAllViews();
        int no = 0;
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map1 = list.get(i);
            boolean e = false;
            String readOnly = map1.get("readOnly");
            // A widget gets e = true only when WorkorderInfo_fragment.isRead is true and the
            // field's readOnly is "0". For example, isRead true with readOnly "1" gives false.
            if (WorkorderInfo_fragment.isRead) {
                if (readOnly.equals("0")) {
                    e = true;
                } else {
                    e = false;
                }
            } else {
                e = false;
            }
            String columnType = map1.get("columnType");
            // Column types without a case fall to default and add nothing.
            switch (columnType) {
                case "下拉列表":
                    if (no != 0) {
                        new Divder(MyApplication.getContext(), layout);
                    }
                    String tag = map1.get("columnTitle");
                    String tag2 = map1.get("columnName");
                    String required = map1.get("required");
                    boolean isneed = false;
                    if (required.equals("1")) {
                        isneed = true;
                    } else {
                        isneed = false;
                    }
                    String options = map1.get("options");

                    // options maps option id to label, and chushi inverts that to label to id. The
                    // loop keeps the last label whose id equals the stored value. For example,
                    // options {"1":"Red","2":"Blue"} with stored "2" give the label "Blue"; a
                    // value with no match leaves the label empty.
                    Map<String, String> chushi = new LinkedHashMap<String, String>();
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String next = iterator.next();

                            chushi.put(jsonObject.get(next).toString(), next);

                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    String s = (String) map.get(tag2);
                    if (s == null) {
                        s = "";
                    }
                    String textsize = "";
                    for (String id : chushi.keySet()) {
                        if (chushi.get(id).equals(s)) {
                            textsize = id;
                        }
                    }

                    Work_xiala work = new Work_xiala(getActivity(), layout, tag, textsize, tag2, e, false, isneed,
                            "#333333", options
                            , fragment, "contac");
                    // Kept by columnName so that a code 130 result with laiyuan "contac" can set
                    // the chosen label on this widget.
                    contacxialaliebiao.put(tag2, work);
                    no++;
                    break;
                case "文本":
                    new Divder(MyApplication.getContext(), layout);
                    String name = map1.get("columnTitle");
                    String key = map1.get("columnName");
                    String required1 = map1.get("required");
                    boolean selectall = false;
                    if (required1 != null && required1.equals("1")) {
                        if (required1.equals("1")) {
                            selectall = true;
                        }
                    }
                    String s2 = (String) map.get(key);
                    if (s2 == null) {
                        s2 = "";
                    }
                    // Text fields whose key contains phone or mobile get a Phone_Call widget. Its
                    // callback either opens the call popup for the number or stores an edited
                    // value under the key it returns.
                    if (key.contains("phone") || key.contains("mobile")) {
                        Phone_Call phone = new Phone_Call(MyApplication.getContext(), layout, name, s2, 1,
                                false, false, key, e, selectall, "#333333", key, hasAuthority, false);
                        phone.setReturninter(new Phone_Call.Returninter() {
                            @Override
                            public void ret(String phonessss, String ints, boolean iscall) {
                                // When secretStatus is "1" and the user lacks authority, every
                                // callback from this widget is refused, plain edits included.
                                if (LoginMessage.getInstance().secretStatus.equals("1") && !hasAuthority) {
                                    Utils.showLongToast(MyApplication.getContext(), "没有权限");
                                    return;
                                }
                                if (iscall) {
                                    // With secretStatus "1" the normal dial button is hidden, so
                                    // only the callback option is offered.
                                    if (LoginMessage.getInstance().secretStatus.equals("1")) {
                                        bt2.setVisibility(View.GONE);
                                    }
                                    // The number is stored in phonenumber because the popup
                                    // buttons dial later, after this callback has returned.
                                    phonenumber = phonessss;
                                    Animation animation = AnimationUtils.loadAnimation(MyApplication.getContext(),
                                            R.anim.activity_translate_in);
                                    ll_popup.startAnimation(animation);
                                    pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                                } else {
                                    contactermap.put(phonessss, ints);
                                }
                            }
                        });
                    } else if (key.equals("conrealName") && iscor) {
                        // 联系人可选时不显示联系人姓名字段
                        break;
                    } else {
                        Text_custom custom = new Text_custom(MyApplication.getContext(), layout, name, s2,
                                1, false, false, key, e, true, selectall, "#333333");
                        if (key.equals("conrealName"))
                            custom.setTextStyle("联系人");
                        custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String ok, String jsonObject) {
                                // Edits to conrealName are also stored under realName, so both
                                // keys carry the new name.
                                if (ok.equals("conrealName"))
                                    contactermap.put("realName", jsonObject);
                                contactermap.put(ok, jsonObject);
                            }
                        });
                    }
                    no++;
                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(), layout);
                    String name2 = map1.get("columnTitle");
                    String key2 = map1.get("columnName");
                    String required3 = map1.get("required");
                    boolean selectall3 = false;
                    if (required3 != null && required3.equals("1")) {
                        if (required3.equals("1")) {
                            selectall3 = true;
                        }
                    }
                    String s4 = (String) map.get(key2);
                    if (s4 == null) {
                        s4 = "";
                    }
                    Text_custom custom1 = new Text_custom(MyApplication.getContext(), layout, name2, s4,
                            1, false, false, key2, e, true, selectall3, "#333333");
                    custom1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String ok, String jsonObject) {
                            contactermap.put(ok, jsonObject);
                        }
                    });
                    no++;
                    break;
                // 数字 and 小数 build the same Text_custom and differ only in the two boolean flags
                // that follow -1.
                case "数字":
                    new Divder(MyApplication.getContext(), layout);
                    String string2shu3 = map1.get("columnTitle");
                    String nameshu2 = map1.get("columnName");
                    String requiredshu2 = map1.get("required");
                    boolean selectall4 = false;
                    if (requiredshu2 != null && requiredshu2.equals("1")) {
                        if (requiredshu2.equals("1")) {
                            selectall4 = true;
                        }
                    }
                    String s6shu22 = (String) map.get(nameshu2);
                    if (s6shu22 == null) {
                        s6shu22 = "";
                    }
                    Text_custom text_custom5shu2 = new Text_custom(MyApplication.getContext(), layout,
                            string2shu3, s6shu22, -1, true, false,
                            nameshu2, e, true, selectall4, "#333333");
                    text_custom5shu2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String ok, String jsonObject) {
                            contactermap.put(ok, jsonObject);
                        }
                    });
                    no++;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), layout);
                    String string2Xiao3 = map1.get("columnTitle");
                    String nameXiao2 = map1.get("columnName");
                    String requiredXiao2 = map1.get("required"); //1必选
                    boolean selectall5 = false;
                    if (requiredXiao2 != null && requiredXiao2.equals("1")) {
                        if (requiredXiao2.equals("1")) {
                            selectall5 = true;
                        }
                    }
                    String s7xiao22 = (String) map.get(nameXiao2);
                    if (s7xiao22 == null) {
                        s7xiao22 = "";
                    }
                    Text_custom text_customXiao2 = new Text_custom(MyApplication.getContext(), layout,
                            string2Xiao3, s7xiao22, -1, false, true,
                            nameXiao2, e, true, selectall5, "#333333");
                    text_customXiao2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String ok, String jsonObject) {
                            contactermap.put(ok, jsonObject);
                        }
                    });
                    no++;
                    break;
                // The stored value is reduced to "1" or "0": "1" and ["Y"] count as checked, while
                // null, [] and anything else count as unchecked. The callback writes "1" when the
                // box is checked and "" otherwise, so an unchecked box is saved as empty text.
                case "复选框": {
                    String string2 = map1.get("columnTitle");
                    String nameSure = map1.get("columnName");
                    String requiredSure = map1.get("required");

                    boolean selectall6 = false;
                    if (requiredSure != null && requiredSure.equals("1")) {
                        if (requiredSure.equals("1")) {
                            selectall6 = true;
                        }
                    }
                    String s9sure2 = (String) map.get(nameSure);
                    String stringsure02 = "0";
                    if (s9sure2 == null) {
                        stringsure02 = "0";
                    } else if (s9sure2.equals("[]")) {
                        stringsure02 = "0";
                    } else if (s9sure2.equals("1")) {
                        stringsure02 = "1";
                    } else if (s9sure2.equals("[\"Y\"]")) {
                        stringsure02 = "1";
                    } else {
                        stringsure02 = "0";
                    }
                    new Divder(MyApplication.getContext(), layout);
                    Checkbox checkbox = new Checkbox(MyApplication.getContext(), layout, string2, nameSure,
                            stringsure02, e, selectall6, m_layoutinflater, "#333333");
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String cun, String id) {
                            String cunc5 = "";
                            if (cun.equals("1")) {
                                cunc5 = "1";
                            }
                            contactermap.put(id, cunc5);
                        }
                    });
                    no++;
                    break;
                }
                // extraData type 1 becomes 3 and type 2 becomes 5; other numbers pass through
                // unchanged, and a missing type gives 0. A missing or empty stored value counts as
                // 0. For example, type "2" with stored "4" builds the widget with now 4 and xing
                // 5. The chosen number is saved as text.
                case "评星":
                    no++;
                    new Divder(MyApplication.getContext(), layout);
                    String string2ss = map1.get("columnTitle");
                    String provinces = map1.get("columnName");
                    String Provinc = map1.get("extraData");
                    String requiredss = map1.get("required");
                    boolean selectall7 = false;
                    if (requiredss != null && requiredss.equals("1")) {
                        if (requiredss.equals("1")) {
                            selectall7 = true;
                        }
                    }
                    Xingxing xingxings = JsonUtil.parser(Provinc, Xingxing.class);
                    int xing = 0;
                    if (xingxings != null) {
                        if (xingxings.type != null) {
                            xing = Integer.parseInt(xingxings.type);
                            if (xing == 1) {
                                xing = 3;
                            } else if (xing == 2) {
                                xing = 5;
                            }
                        }
                    }

                    String s8 = (String) map.get(provinces);
                    if (s8 == null || s8.equals("")) {
                        s8 = "0";
                    }
                    int now = Integer.parseInt(s8);
                    WuXingCustom custom6ss = new WuXingCustom(MyApplication.getContext(), layout, string2ss, provinces, "", e, now, xing, m_layoutinflater, selectall7, "#333333");
                    custom6ss.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String id, int datatype) {
                            contactermap.put(id, datatype + "");

                        }
                    });
                    break;
                // Works like the phone text case, except that the authority check applies only to
                // call requests, so edits are always stored, and the normal dial button is not
                // hidden here.
                case "文本(电话类型)":
                    no++;
                    new Divder(MyApplication.getContext(), layout);
                    String string230 = map1.get("columnTitle");
                    String nameDo30 = map1.get("columnName");
                    String requiredDo30 = map1.get("required");
                    boolean selectall30 = false;
                    if (requiredDo30 != null && requiredDo30.equals("1")) {
                        if (requiredDo30.equals("1")) {
                            selectall30 = true;
                        }
                    }
                    String s7Do30 = (String) map.get(nameDo30);
                    if (s7Do30 == null) {
                        s7Do30 = "";
                    }
                    Phone_Call phoneDo35 = new Phone_Call(MyApplication.getContext(), layout, string230, s7Do30,
                            1, false, false, nameDo30, e, selectall30, "#333333", "", hasAuthority, false);
                    phoneDo35.setReturninter(new Phone_Call.Returninter() {
                        @Override
                        public void ret(String phonessss, String ints, boolean iscall) {
                            if (iscall) {
                                if (LoginMessage.getInstance().secretStatus.equals("1") && !hasAuthority) {
                                    Utils.showLongToast(MyApplication.getContext(), "没有权限");
                                    return;
                                }
                                phonenumber = phonessss;
                                Animation animation = AnimationUtils.loadAnimation(MyApplication.getContext(),
                                        R.anim.activity_translate_in);
                                ll_popup.startAnimation(animation);
                                pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                            } else {
                                contactermap.put(phonessss, ints);
                            }


                        }
                    });
                    break;
                // Options are inverted to label to id. The stored selection, either text or an
                // object serialized by JsonUtil, is read as a JSON array of ids. Up to three
                // matching labels are listed, each followed by a newline, and every later match
                // appends "……" instead. For example, ids ["1","2"] with options {"1":"A","2":"B"}
                // give "A\nB\n". An empty or non-array value leaves the summary empty.
                case "高级复选框":
                    no++;
                    new Divder(MyApplication.getContext(), layout);
                    String string2do = map1.get("columnTitle");
                    String nameDo = map1.get("columnName");
                    String requiredDo = map1.get("required");
                    boolean selectalldo = false;
                    if (requiredDo != null && requiredDo.equals("1")) {
                        if (requiredDo.equals("1")) {
                            selectalldo = true;
                        }
                    }
                    Map<String, String> map2 = new LinkedHashMap<>();
                    String map3 = map1.get("options");
                    if (map3 != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(map3);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String id = iterator.next();
                                map2.put(jsonObject.get(id).toString(), id);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        map3 = "";
                    }
                    String name33 = "";
                    if (map.get(nameDo) != null) {
                        if (map.get(nameDo) instanceof String) {
                            name33 = (String) map.get(nameDo);
                        } else {
                            name33 = JsonUtil.objectToString(map.get(nameDo));
                        }
                    } else {
                        name33 = (String) map.get(nameDo);
                    }
                    if (name33 == null) {
                        name33 = "";
                    }
                    StringBuffer stringBuffer1do = new StringBuffer();
                    try {
                        JSONArray jsonArray1 = new JSONArray(name33);
                        int no2 = 0;
                        for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                            for (String nas : map2.keySet()) {
                                if (map2.get(nas).equals(jsonArray1.get(i1).toString())) {
                                    no2++;
                                    if (no2 > 3) {
                                        stringBuffer1do.append("……");
                                        break;
                                    }
                                    stringBuffer1do.append(nas);
                                    stringBuffer1do.append("\n");
                                }
                            }
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(getActivity(), layout, string2do,
                            selectalldo, "#333333", m_layoutinflater, e, stringBuffer1do.toString(),
                            nameDo, fragment,
                            map3, JsonUtil.parserToList(name33), "contac");
                    // Kept by columnName for the code 70 result with laiyuan "contac".
                    contacCheckboxMap.put(nameDo, advancedCheckbox);
                    break;
                // The stored value, text or serialized, is a JSON array of objects whose opt
                // values are joined with "/"; for example, [{"opt":"X"},{"opt":"Y"}] shows "X/Y".
                // An empty array or null becomes "". The map entry is then replaced by
                // JsonUtil.parserToList of that text, so the value saved is a list rather than a
                // string.
                case "级联":
                    no++;
                    new Divder(MyApplication.getContext(), layout);
                    String string2ji = map1.get("columnTitle");
                    String nameji = map1.get("columnName");
                    String requiredji = map1.get("required");
                    boolean selectallji = false;
                    if (requiredji != null && requiredji.equals("1")) {
                        if (requiredji.equals("1")) {
                            selectallji = true;
                        }
                    }
                    String name2ji = "";
                    if (map.get(nameji) != null) {
                        if (map.get(nameji) instanceof String) {
                            name2ji = (String) map.get(nameji);
                        } else {
                            name2ji = JsonUtil.objectToString(map.get(nameji));
                        }
                    } else {
                        name2ji = (String) map.get(nameji);
                    }
                    StringBuffer stringBufferji = new StringBuffer();
                    if (name2ji != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(name2ji);
                            if (jsonArray.length() == 0) {
                                name2ji = "";
                            }
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i1).toString());
                                Object o = jsonObject.get("opt");
                                stringBufferji.append(o.toString());
                                if (i1 != jsonArray.length() - 1) {
                                    stringBufferji.append("/");
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        name2ji = "";
                    }
                    String oplist = map1.get("options");
                    contactermap.put(nameji, JsonUtil.parserToList(name2ji));
                    Cascade cascade = new Cascade(getActivity(), layout, name2ji, "#333333", m_layoutinflater,
                            fragment, e, selectallji, string2ji, oplist, stringBufferji.toString(), name2ji, nameji, "contac");
                    // Kept by columnName for the code 160 result with laiyuan "contac".
                    contaccascadeMap.put(nameji, cascade);
                    break;
                // Built with the same Text_custom flags as 小数.
                case "正则表达式":
                    no++;
                    new Divder(MyApplication.getContext(), layout);
                    String string2zheng = map1.get("columnTitle");
                    String namezheng = map1.get("columnName");
                    String requiredzheng = map1.get("required");
                    boolean selectallzheng = false;
                    if (requiredzheng != null && requiredzheng.equals("1")) {
                        if (requiredzheng.equals("1")) {
                            selectallzheng = true;
                        }
                    }
                    String s7zheng = (String) map.get(namezheng);
                    if (s7zheng == null) {
                        s7zheng = "";
                    }
                    Text_custom text_customzheng = new Text_custom(MyApplication.getContext(), layout, string2zheng, s7zheng,
                            -1, false, true, namezheng, e, true, selectallzheng, "#333333");
                    text_customzheng.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String ok, String jsonObject) {
                            contactermap.put(ok, jsonObject);
                        }
                    });
                    break;
                // The widget reports only its key. The callback records that key in timetags and
                // sets laiyuan to "contac" while the shared picker opens; the picker's selection
                // then sets the widget text and the contactermap entry.
                case "日期":
                    new Divder(MyApplication.getContext(), layout);
                    String date2String = map1.get("columnTitle");
                    String dateName = map1.get("columnName");
                    String dateRequred = map1.get("required");
                    boolean datebool = false;
                    if (dateRequred != null && dateRequred.equals("1")) {
                        if (dateRequred.equals("1")) {
                            datebool = true;
                        }
                    }
                    String date2map = (String) map.get(dateName);
                    if (date2map == null) {
                        date2map = "";
                    }
                    Drop_down_custom custom3 = new Drop_down_custom(MyApplication.getContext(), layout, date2String,
                            date2map, dateName, e, false, datebool, "#333333");
                    contacdates.put(dateName, custom3);
                    custom3.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String mapsr) {
                            timetags = mapsr;
                            pvTime.show();
                            laiyuan = "contac";
                        }
                    });
                    no++;
                    break;
                default:
                    break;
            }
        }

    }

    //初始化popupwindow
    public void initPhoto() {
        // The popup fills the screen, does not take focus and ignores outside touches, and a
        // background drawable is set. A tap on its content view resets it to the dialing state and
        // closes it.
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.setContentView(views);
        View item_popupwindows_camera = views.findViewById(R.id.item_popupwindows_camera);
        // bt2 is the normal dial button. bt3's label is switched between the cancel, close and
        // hang-up texts, and its click handler branches on that label.
        bt2 = views.findViewById(R.id.item_popupwindows_Photo);
        bt3 = (Button) views.findViewById(R.id.item_popupwindows_cancel);
        // This listener uses hui, tishizhong and other views assigned below. That works because it
        // runs only after initPhoto has finished.
        views.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt3.setText("取消");
                hui.setVisibility(View.GONE);
                tishizhong.setText("正在拨号...");
                ximiande.setVisibility(View.VISIBLE);
                daojishi.setVisibility(View.VISIBLE);
                bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        tishizhong = (TextView) views.findViewById(R.id.tishizhong);
        hui = views.findViewById(R.id.huibodianhua);
        ximiande = views.findViewById(R.id.ximiande);
        TextView text = (TextView) views.findViewById(R.id.text);
        TextView text2 = (TextView) views.findViewById(R.id.text2);
        daojishi = (TextView) views.findViewById(R.id.daojishi);
        bohaoshibai = (ImageView) views.findViewById(R.id.imagebohao);
        /**
         * 一次性修改将要修改的字符的 颜色
         */
        //回拨


        Utils.setTVColor(text.getText().toString(), '回', ':', Color.parseColor("#4794f2"), text);

        //普拨
        Utils.setTVColor(text2.getText().toString(), '普', ':', Color.parseColor("#4794f2"), text2);

        final ImageView image = (ImageView) views.findViewById(R.id.image);
        View fengexian = views.findViewById(R.id.fengexian);
        // Without authority, the callback button, its info icon and the divider are hidden.
        if (!hasAuthority) {
            item_popupwindows_camera.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            fengexian.setVisibility(View.GONE);
        }
        final View tishi = views.findViewById(R.id.tishi);
        final ImageView image2 = (ImageView) views.findViewById(R.id.image2);
        // image and image2 switch between the info icon and the tishi hint.
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tishi.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.setVisibility(View.GONE);
                tishi.setVisibility(View.VISIBLE);
            }
        });
        //回拨
        item_popupwindows_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//回拨
                // Starts a callback request: x is reset, hui is shown, ximiande is hidden, and the
                // agentDial URL carries the URL-encoded number. The reply is checked for
                // "statusCode" before "status", which matters because "statusCode" also contains
                // "status". Status codes not listed below leave the popup unchanged, and "100"
                // shows the network icon.
                x = 0;
                hui.setVisibility(View.VISIBLE);
                ximiande.setVisibility(View.INVISIBLE);
                String url = APIddress.GONGDAN + APIddress.CALL + "action=agentDial&Source=0&Number=" + Uri.encode(phonenumber) +
                        "&UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA +
                        "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... strings) {
                        String s = InternetHelper.requestCall(url);
                        return s;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        if (s.contains("statusCode")) {
                            tishizhong.setText("请等待回拨电话");
                            bt3.setText("关闭");
                            // Message 3 closes the popup and cancels the countdown 3000 ms later,
                            // before the 16 s countdown can finish.
                            handler.sendEmptyMessageDelayed(3, 3000);
                            timer.start();
                        } else if (s.contains("status")) {
                            try {
                                // Element 1 of the array holds the status object, so a shorter
                                // array throws and ends in the generic failure text.
                                JSONArray jsonArray = new JSONArray(s);
                                Object o1 = jsonArray.get(1);
                                JSONObject jsonObject = new JSONObject(o1.toString());
                                String status1 = jsonObject.get("status").toString();
                                // Each listed status sets the failed icon, its own message and the
                                // close label, and hides the countdown.
                                if (status1.equals("50002")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("电话号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (status1.equals("50004")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("主叫号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (status1.equals("50003")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("用户名没有调用的特权");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (status1.equals("50001")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("系统用户信息为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (status1.equals("50008")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("切换模式失败");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                tishizhong.setText("拨号失败");
                                bt3.setText("关闭");
                                daojishi.setVisibility(View.GONE);
                            }
                        } else if (s.equals("100")) {
                            bohaoshibai.setImageResource(R.mipmap.lianjiewangluo);
                            tishizhong.setText("请连接网络后拨打电话");
                            bt3.setText("关闭");
                            daojishi.setVisibility(View.GONE);
                        }
                    }
                }.execute();
            }
        });
        //普拨
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Normal dial: closes the popup, shows the number in a toast and passes it to
                // phonecall, which needs CALL_PHONE before it opens the dialer.
                pop.dismiss();
                ll_popup.clearAnimation();

                Utils.showLongToast(MyApplication.getContext(), phonenumber);
                phonecall(phonenumber);
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the 挂断 label sends the hangUp request, and its reply is ignored. Both paths
                // then reset the popup to its dialing state and close it.
                if (bt3.getText().equals("挂断")) {
                    String url = APIddress.GONGDAN + APIddress.CALL + "action=hangUp&Source=0&callid=&UserName=" +
                            LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA +
                            "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance()
                            .companyid;
                    new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... strings) {
                            String s = InternetHelper.requestDataByGet(url);
                            return s;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                        }
                    }.execute();
                    bt3.setText("取消");
                    hui.setVisibility(View.GONE);
                    tishizhong.setText("正在拨号...");
                    ximiande.setVisibility(View.VISIBLE);
                    daojishi.setVisibility(View.VISIBLE);
                    bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                } else {
                    bt3.setText("取消");
                    hui.setVisibility(View.GONE);
                    tishizhong.setText("正在拨号...");
                    ximiande.setVisibility(View.VISIBLE);
                    daojishi.setVisibility(View.VISIBLE);
                    bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries phonecall only for request code 1 when the first result is granted; a denial
        // does nothing.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            phonecall(phonenumber);
        }
    }

    /**
     * Opens the dialer with the number when CALL_PHONE is granted. Otherwise it opens this app's
     * settings when a rationale should be shown, or requests the permission with code 1; a grant
     * opens the dialer with the same number.
     */
    private void phonecall(String phonenumber) {
        int checkPermission = ContextCompat.checkSelfPermission(MyApplication.getContext(),
                Manifest.permission
                        .CALL_PHONE);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {//PERMISSION_GRANTED=0 ;PERMISSION_DENIED=-1
            //提示用户开启这个权限
            final boolean isShow = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission
                            .CALL_PHONE);

            if (isShow) {
                //提示开启权限
                Utils.showLongToast(MyApplication.getContext(), "请开启拨打电话权限");
                Intent localIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(localIntent);
            } else {
                //申请权限 ，会弹出对话框
                requestPermissions(new String[]{Manifest.permission
                        .CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            //说明已经获取该权限
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phonenumber);
            intent.setData(data);
            startActivity(intent);
        }

    }

    //添加公司布局
    private void createLayout2(List<Map<String, String>> list, LinearLayout layout, Map<String, Object> map) {
        // Company counterpart of createLayout3, with the same read-only rule and value lookups,
        // writing into companymap and the company widget maps. It differs in three ways:
        // companyName is left out while iscompany is true, a 多行文本(19) case builds a GeograPost,
        // and there is no phone handling or 文本(电话类型) case.
        layout.removeAllViews();
        int no = 0;
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map1 = list.get(i);
            boolean e = false;
            String readOnly = map1.get("readOnly");
            if (WorkorderInfo_fragment.isRead) {
                // Same editable rule as the contact section.
                if (readOnly.equals("0")) {
                    e = true;
                } else {
                    e = false;
                }
            } else {
                e = false;
            }
            String columnType = map1.get("columnType");
            switch (columnType) {
                case "下拉列表":
                    if (no != 0) {
                        new Divder(MyApplication.getContext(), layout);
                    }
                    String tag = map1.get("columnTitle");
                    String tag2 = map1.get("columnName");
                    String required = map1.get("required");
                    boolean isneed = false;
                    if (required.equals("1")) {
                        isneed = true;
                    } else {
                        isneed = false;
                    }
                    String options = map1.get("options");

                    Map<String, String> chushi = new LinkedHashMap<String, String>();
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String next = iterator.next();

                            chushi.put(jsonObject.get(next).toString(), next);

                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    String s = (String) map.get(tag2);
                    if (s == null) {
                        s = "";
                    }
                    String textsize = "";
                    for (String id : chushi.keySet()) {
                        if (chushi.get(id).equals(s)) {
                            textsize = id;
                        }
                    }

                    // Kept by columnName for the code 130 result with laiyuan "company".
                    Work_xiala work = new Work_xiala(getActivity(), layout, tag, textsize, tag2, e, false, isneed,
                            "#333333",
                            options, fragment, "company");
                    companyxialaliebiao.put(tag2, work);

                    no++;
                    break;
                case "文本":
                    String name = map1.get("columnTitle");
                    String key = map1.get("columnName");
                    String required1 = map1.get("required");
                    boolean selectall = false;
                    if (required1 != null && required1.equals("1")) {
                        if (required1.equals("1")) {
                            selectall = true;
                        }
                    }
                    String s2 = (String) map.get(key);
                    if (s2 == null) {
                        s2 = "";
                    }
                    if (key.equals("companyName") && iscompany) {
                        //公司可选时不显示公司名称字段
                    } else {
                        // The divider and no++ happen only in this branch, so a skipped
                        // companyName adds neither.
                        new Divder(MyApplication.getContext(), layout);
                        Text_custom custom = new Text_custom(MyApplication.getContext(), layout, name, s2,
                                1, false, false, key, e, true, selectall, "#333333");
                        if (key.equals("companyName"))
                            custom.setTextStyle("公司名称");
                        custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String ok, String jsonObject) {
                                companymap.put(ok, jsonObject);
                            }
                        });
                        no++;
                    }

                    break;
                // Address field. Its required flag comes from requiredForServicer, and a stored
                // "null" string counts as empty. The GeograPost gets the shared map popup through
                // setview and reports edits through a Text_custom callback into companymap.
                case "多行文本(19)":
                    new Divder(MyApplication.getContext(), layout);
                    String address = map1.get("columnTitle");
                    String address2 = map1.get("columnName");
                    String address3 = map1.get("requiredForServicer");
                    boolean addressbool = false;
                    if (address3 != null && address3.equals("1")) {
                        if (address3.equals("1")) {
                            addressbool = true;
                        }
                    }
                    String addressgett = (String) map.get(address2);
                    if (addressgett == null || addressgett.equals("null")) {
                        addressgett = "";
                    }
                    GeograPost placeName = new GeograPost(getActivity(), layout, address, addressbool, "#333333"
                            , m_layoutinflater, e,
                            addressgett, address2, true);
                    placeName.setview(mappop, ll_map, viewpop);
                    placeName.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String ok, String jsonObject) {
                            companymap.put(ok, jsonObject);
                        }
                    });
                    no++;
                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(), layout);
                    String name2 = map1.get("columnTitle");
                    String key2 = map1.get("columnName");
                    String required3 = map1.get("required");
                    boolean selectall3 = false;
                    if (required3 != null && required3.equals("1")) {
                        if (required3.equals("1")) {
                            selectall3 = true;
                        }
                    }
                    String s4 = (String) map.get(key2);
                    if (s4 == null) {
                        s4 = "";
                    }
                    Text_custom custom1 = new Text_custom(MyApplication.getContext(), layout, name2, s4,
                            1, false, false, key2, e, true, selectall3, "#333333");
                    custom1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String ok, String jsonObject) {
                            companymap.put(ok, jsonObject);
                        }
                    });
                    no++;
                    break;
                case "数字":
                    new Divder(MyApplication.getContext(), layout);
                    String string2shu = map1.get("columnTitle");
                    String nameshu = map1.get("columnName");
                    String requiredshu = map1.get("required");
                    boolean selectall4 = false;
                    if (requiredshu != null && requiredshu.equals("1")) {
                        if (requiredshu.equals("1")) {
                            selectall4 = true;
                        }
                    }
                    String s3shu2 = (String) map.get(nameshu);
                    if (s3shu2 == null) {
                        s3shu2 = "";
                    }
                    Text_custom text_custom4shu2 = new Text_custom(MyApplication.getContext(), layout, string2shu,
                            s3shu2, -1, true, false,
                            nameshu, e, true, selectall4, "#333333");
                    text_custom4shu2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String ok, String jsonObject) {
                            companymap.put(ok, jsonObject);
                        }
                    });
                    no++;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), layout);
                    String string2Xiao = map1.get("columnTitle");
                    String nameXiao = map1.get("columnName");
                    String requiredXiao = map1.get("required"); //1必选
                    boolean selectall5 = false;
                    if (requiredXiao != null && requiredXiao.equals("1")) {
                        if (requiredXiao.equals("1")) {
                            selectall5 = true;
                        }
                    }
                    String s52xiao2 = (String) map.get(nameXiao);
                    if (s52xiao2 == null) {
                        s52xiao2 = "";
                    }
                    Text_custom text_custom4Xiao = new Text_custom(MyApplication.getContext(), layout,
                            string2Xiao, s52xiao2, -1, false, true,
                            nameXiao, e, true, selectall5, "#333333");
                    text_custom4Xiao.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String ok, String jsonObject) {
                            companymap.put(ok, jsonObject);
                        }
                    });
                    no++;
                    break;
                // Same value rule as the contact checkbox: "1" or ["Y"] counts as checked, and an
                // unchecked box saves "".
                case "复选框":
                    String string2 = map1.get("columnTitle");
                    String nameSure = map1.get("columnName");
                    String requiredSure = map1.get("required");

                    boolean selectall6 = false;
                    if (requiredSure != null && requiredSure.equals("1")) {
                        if (requiredSure.equals("1")) {
                            selectall6 = true;
                        }
                    }
                    String s9sure2 = (String) map.get(nameSure);
                    String stringsure02 = "0";
                    if (s9sure2 == null) {
                        stringsure02 = "0";
                    } else if (s9sure2.equals("[]")) {
                        stringsure02 = "0";
                    } else if (s9sure2.equals("1")) {
                        stringsure02 = "1";
                    } else if (s9sure2.equals("[\"Y\"]")) {
                        stringsure02 = "1";
                    } else {
                        stringsure02 = "0";
                    }
                    new Divder(MyApplication.getContext(), layout);
                    Checkbox checkbox = new Checkbox(MyApplication.getContext(), layout, string2, nameSure,
                            stringsure02, e, selectall6, m_layoutinflater, "#333333");
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String cun, String id) {
                            String cunc5 = "";
                            if (cun.equals("1")) {
                                cunc5 = "1";
                            }
                            companymap.put(id, cunc5);
                        }
                    });
                    no++;
                    break;
                // Records the column in timetags and sets laiyuan to "company", so the picker's
                // selection writes into companymap.
                case "日期":
                    new Divder(MyApplication.getContext(), layout);
                    String date2String = map1.get("columnTitle");
                    String dateName = map1.get("columnName");
                    String dateRequred = map1.get("required");
                    boolean datebool = false;
                    if (dateRequred != null && dateRequred.equals("1")) {
                        if (dateRequred.equals("1")) {
                            datebool = true;
                        }
                    }
                    String date2map = (String) map.get(dateName);
                    if (date2map == null) {
                        date2map = "";
                    }
                    Drop_down_custom custom3 = new Drop_down_custom(MyApplication.getContext(), layout, date2String,
                            date2map, dateName,
                            e, false, datebool, "#333333");
                    // Kept so that the picker callback can set this widget's text.
                    companydates.put(dateName, custom3);
                    custom3.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String mapsr) {
                            timetags = mapsr;
                            pvTime.show();
                            laiyuan = "company";
                        }
                    });
                    no++;
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), layout);
                    String string2zheng = map1.get("columnTitle");
                    String namezheng = map1.get("columnName");
                    String requiredzheng = map1.get("required");
                    boolean selectallzheng = false;
                    if (requiredzheng != null && requiredzheng.equals("1")) {
                        if (requiredzheng.equals("1")) {
                            selectallzheng = true;
                        }
                    }
                    String s7zheng = (String) map.get(namezheng);
                    if (s7zheng == null) {
                        s7zheng = "";
                    }
                    Text_custom text_customzheng = new Text_custom(MyApplication.getContext(), layout, string2zheng, s7zheng,
                            -1, false, true, namezheng, e, true, selectallzheng, "#333333");
                    text_customzheng.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String ok, String jsonObject) {
                            companymap.put(ok, jsonObject);
                        }
                    });
                    no++;
                    break;
                // Same star mapping as the contact section: type 1 gives 3 and type 2 gives 5.
                case "评星":
                    no++;
                    new Divder(MyApplication.getContext(), layout);
                    String string2ss = map1.get("columnTitle");
                    String provinces = map1.get("columnName");
                    String Provinc = map1.get("extraData");
                    String requiredss = map1.get("required");
                    boolean selectall7 = false;
                    if (requiredss != null && requiredss.equals("1")) {
                        if (requiredss.equals("1")) {
                            selectall7 = true;
                        }
                    }
                    Xingxing xingxings = JsonUtil.parser(Provinc, Xingxing.class);
                    int xing = 0;
                    if (xingxings != null) {
                        if (xingxings.type != null) {
                            xing = Integer.parseInt(xingxings.type);
                            if (xing == 1) {
                                xing = 3;
                            } else if (xing == 2) {
                                xing = 5;
                            }
                        }
                    }

                    String s8 = (String) map.get(provinces);
                    if (s8 == null || s8.equals("")) {
                        s8 = "0";
                    }
                    int now = Integer.parseInt(s8);
                    WuXingCustom custom6ss = new WuXingCustom(MyApplication.getContext(), layout, string2ss, provinces, "", e, now, xing, m_layoutinflater, selectall7, "#333333");
                    custom6ss.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String id, int datatype) {
                            companymap.put(id, datatype + "");
                        }
                    });
                    break;
                // The summary text works as in createLayout3: at most three labels, then "……" for
                // each later match.
                case "高级复选框":
                    no++;
                    new Divder(MyApplication.getContext(), layout);
                    String string2do = map1.get("columnTitle");
                    String nameDo = map1.get("columnName");
                    String requiredDo = map1.get("required");
                    boolean selectalldo = false;
                    if (requiredDo != null && requiredDo.equals("1")) {
                        if (requiredDo.equals("1")) {
                            selectalldo = true;
                        }
                    }
                    Map<String, String> map2 = new LinkedHashMap<>();
                    String map3 = map1.get("options");
                    if (map3 != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(map3);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String id = iterator.next();
                                map2.put(jsonObject.get(id).toString(), id);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    } else {
                        map3 = "";
                    }
                    String name33 = "";
                    if (map.get(nameDo) != null) {
                        if (map.get(nameDo) instanceof String) {
                            name33 = (String) map.get(nameDo);
                        } else {
                            name33 = JsonUtil.objectToString(map.get(nameDo));
                        }
                    } else {
                        name33 = (String) map.get(nameDo);
                    }

                    if (name33 == null) {
                        name33 = "";
                    }
                    StringBuffer stringBuffer1do = new StringBuffer();
                    try {
                        JSONArray jsonArray1 = new JSONArray(name33);
                        int no2 = 0;
                        for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                            for (String nas : map2.keySet()) {
                                if (map2.get(nas).equals(jsonArray1.get(i1).toString())) {
                                    no2++;
                                    if (no2 > 3) {
                                        stringBuffer1do.append("……");
                                        break;
                                    }
                                    stringBuffer1do.append(nas);
                                    stringBuffer1do.append("\n");
                                }
                            }
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(getActivity(), layout, string2do,
                            selectalldo, "#333333", m_layoutinflater, e, stringBuffer1do.toString(), nameDo, fragment,
                            map3, JsonUtil.parserToList(name33), "company");
                    companyCheckboxMap.put(nameDo, advancedCheckbox);
                    break;
                case "级联":
                    no++;
                    new Divder(MyApplication.getContext(), layout);
                    String string2ji = map1.get("columnTitle");
                    String nameji = map1.get("columnName");
                    String requiredji = map1.get("required");
                    boolean selectallji = false;
                    if (requiredji != null && requiredji.equals("1")) {
                        if (requiredji.equals("1")) {
                            selectallji = true;
                        }
                    }
                    String name2ji = "";
                    if (map.get(nameji) != null) {
                        if (map.get(nameji) instanceof String) {
                            name2ji = (String) map.get(nameji);
                        } else {
                            name2ji = JsonUtil.objectToString(map.get(nameji));
                        }

                    } else {
                        name2ji = (String) map.get(nameji);
                    }

                    StringBuffer stringBufferji = new StringBuffer();
                    if (name2ji != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(name2ji);
                            if (jsonArray.length() == 0) {
                                name2ji = "";
                            }
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i1).toString());
                                Object o = jsonObject.get("opt");
                                stringBufferji.append(o.toString());
                                if (i1 != jsonArray.length() - 1) {
                                    stringBufferji.append("/");
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    } else {
                        name2ji = "";
                    }
                    String oplist = map1.get("options");
                    // As in the contact cascade, the map entry becomes a list parsed from the
                    // text.
                    companymap.put(nameji, JsonUtil.parserToList(name2ji));
                    Cascade cascade = new Cascade(getActivity(), layout, name2ji, "#333333", m_layoutinflater,
                            fragment, e, selectallji, string2ji, oplist, stringBufferji.toString(), name2ji, nameji,
                            "company");
                    // Kept by columnName for the code 160 result with laiyuan "company".
                    companycascadeMap.put(nameji, cascade);
                    break;
                default:
                    break;

            }
        }
    }


    /**
     * Queues both rebuilds, so every widget is recreated with the current
     * WorkorderInfo_fragment.isRead. The lists and maps are reused and no request is made.
     */
    public void setonly() {
        m_handler.sendEmptyMessage(3);
        m_handler.sendEmptyMessage(4);

    }

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // The start date comes from fixed text. Splitting on "-" gives "2000", "12" and "12
        // 00:00:00"; the month becomes 11 because Calendar months start at 0, and the first two
        // characters of the third part give day 12. The end date is set directly with month 11.
        // Calendar.set keeps the current time of day, and the picker opens on today's date.
        String str = "2000-12-12 00:00:00";
        String s[] = str.split("\\-");
        startDate.set(Integer.parseInt(s[0]), Integer.parseInt(s[1]) - 1, Integer.parseInt(s[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 28);

        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // laiyuan chooses which section's date map is searched, and timetags chooses the
                // widget. The date is written both to that widget and to the value map in
                // yyyy-MM-dd form.
                if (laiyuan.equals("company")) {
                    for (String id : companydates.keySet()) {
                        if (timetags.equals(id)) {
                            Drop_down_custom custom = companydates.get(id);
                            custom.setText(getTime(date));
                            companymap.put(id, getTime(date));
                        }
                    }
                } else if (laiyuan.equals("contac")) {
                    for (String id : contacdates.keySet()) {
                        if (timetags.equals(id)) {
                            Drop_down_custom custom = contacdates.get(id);
                            custom.setText(getTime(date));
                            contactermap.put(id, getTime(date));
                        }
                    }
                }
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    private String getTime(Date date) {
        // A new formatter on each call, using the default locale, gives yyyy-MM-dd with month and
        // day padded to two digits.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies picker results; resultCode -1 is Activity.RESULT_OK. Codes 1, 2 and 3 come from
        // onClick. Results with codes 130, 70 and 160 carry a laiyuan extra of "company" or
        // "contac", which chooses the section and the widget map keyed by column name.
        super.onActivityResult(requestCode, resultCode, data);

        //切换客户模板
        if (requestCode == 1 && resultCode == -1) {
            companyprogress.setVisibility(View.VISIBLE);
            tempid = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            customtempname.setText(name);
            // A new template reloads the definitions with type "1", so fields whose columnName is
            // unchanged keep their current values.
            getCompanyTemp("1");
        }
        //切换公司
        else if (requestCode == 2 && resultCode == -1) {
            String tempId = data.getStringExtra("companyid");
            // Picking the same company again does nothing, so edited values are not overwritten by
            // a reload.
            if (companyid == null || !companyid.equals(tempId)) {
                companyprogress.setVisibility(View.VISIBLE);
                companyid = tempId;
                String tempName = data.getStringExtra("companyname");
                companyname = tempName;
                corporatename.setText(tempName);
                // Company values load in the background; message 3 rebuilds the company section
                // when they arrive.
                getComppromoren(companyid, "company");

                // For example, with isweixuze false and companyid "12", picking "15" loads the
                // values for 15, clears contactsid and contactermap, and rebuilds the contact
                // section with no values.
                if (!isweixuze) {
                    //公司发生变化 清空联系人
                    contactermap.clear();
                    contatcsname.setText("");
                    contactsid = "";
                    m_handler.sendEmptyMessage(4);
                }

            }
        }
        //切换联系人
        else if (requestCode == 3 && resultCode == -1) {
            String tempId = data.getStringExtra("contatcsid");
            // As with the company, only a different contact id reloads contactermap through
            // getComppromoren.
            if (contactsid == null || !contactsid.equals(tempId)) {
                //不相等
                companyprogress.setVisibility(View.VISIBLE);
                contactsid = tempId;
                String tempName = data.getStringExtra("contatcsname");
                contactsname = tempName;
                contatcsname.setText(tempName);
                getComppromoren(contactsid, "ccUserId");
            }
        }//下拉列表
        else if (requestCode == 130 && resultCode == -1) {
            String id = data.getStringExtra("id");
            String text = data.getStringExtra("name");
            String numb = data.getStringExtra("Unique");
            String laiyuan = data.getStringExtra("laiyuan");
            // The Unique extra is the column name, used both as the value key and as the widget
            // key. The value saved is the option id, and the label shown is the name extra.
            if (laiyuan.equals("company")) {
                companymap.put(numb, id);
                companyxialaliebiao.get(numb).setText(text);
            } else if (laiyuan.equals("contac")) {
                contactermap.put(numb, id);
                contacxialaliebiao.get(numb).setText(text);
            }

        }
        //高级选择框
        else if (requestCode == 70 && resultCode == -1) {
            ArrayList<String> value = data.getStringArrayListExtra("value");
            String recodname = data.getStringExtra("string");
            String advancedname = data.getStringExtra("advancedname");
            String laiyuan = data.getStringExtra("laiyuan");
            // The selected ids are stored as a list, and the widget receives the summary text and
            // the same list.
            if (laiyuan.equals("company")) {
                companymap.put(advancedname, value);
                AdvancedCheckbox checkbox = companyCheckboxMap.get(advancedname);
                checkbox.setTextname(recodname, value);
            } else if (laiyuan.equals("contac")) {
                contactermap.put(advancedname, value);
                AdvancedCheckbox checkbox = contacCheckboxMap.get(advancedname);
                checkbox.setTextname(recodname, value);
            }
        }

        //级联选择框
        else if (requestCode == 160 && resultCode == -1) {
            SerializableList SerializableList = (com.example.administrator.bangya.widget.SerializableList) data
                    .getSerializableExtra
                            ("info");
            String recodename = data.getStringExtra("name");
            String string = data.getStringExtra("string");
            String laiyuan = data.getStringExtra("laiyuan");
            // The cascade widget receives the display text and the selection serialized as JSON,
            // while the value map keeps the object returned by SerializableList.getMap().
            if (laiyuan.equals("contac")) {
                Cascade cascade = contaccascadeMap.get(recodename);
                cascade.setTextView(string);
                cascade.setString(JsonUtil.objectToString(SerializableList.getMap()));
                contactermap.put(recodename, SerializableList.getMap());
            } else if (laiyuan.equals("company")) {
                Cascade cascade = companycascadeMap.get(recodename);
                cascade.setTextView(string);
                cascade.setString(JsonUtil.objectToString(SerializableList.getMap()));
                companymap.put(recodename, SerializableList.getMap());
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
        if (Utils.toast != null)
            Utils.toast = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NnwWorkcontacts message) {

        // Handles a contact picked elsewhere and delivered on the main thread. It works like the
        // code 3 result but does not set contactsname or show the spinner.
        String tempId = message.id;
        if (contactsid == null || !contactsid.equals(tempId)) {
            //不相等
            contactsid = tempId;
            String tempName = message.realName;
            contatcsname.setText(tempName);
            getComppromoren(contactsid, "ccUserId");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorksetOnly message) {
        // Rebuilds both sections without making new requests.
        setonly();

    }

    @Override
    public void onClick(View v) {
        // The template picker opens only when WorkorderInfo_fragment.isRead is true; otherwise the
        // tap does nothing.
        if (v.getId() == R.id.customtemp) {//切换客户模板
            if (WorkorderInfo_fragment.isRead) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CustomerTemp.class);
                // The template list goes to CustomerTemp as a Serializable extra, and the result
                // comes back with code 1.
                intent.putExtra("customer", (Serializable) customerlist);
                intent.putExtra("name", "请选择客户模板");
                startActivityForResult(intent, 1);
            }
        } else if (v.getId() == R.id.corporate) {//切换公司
            // The company picker also needs iscompany, which is false once the ticket has a
            // company.
            if (WorkorderInfo_fragment.isRead && (iscompany)) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), CompanyName2.class);
                intent.putExtra("orderid", 4);
                startActivityForResult(intent, 2);
            } else {
                // Shown both when editing is off and when the company is already fixed.
                Utils.showShortToast(MyApplication.getContext(), "不可编辑");
            }

        } else if (v.getId() == R.id.contatcs) {//切换联系人
            if (WorkorderInfo_fragment.isRead && (iscor)) {

                // Mode "1" picks contacts without a company. Otherwise a company id is required,
                // and it is passed both as the int orderid and as the text uId.
                if (LoginMessage.getInstance().pattern.equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TwoCCompany2.class);
                    intent.putExtra("work", "work");
                    startActivityForResult(intent, 3);
                } else {
                    if (companyid != null && !companyid.equals("")) {
                        int orderid = Integer.parseInt(companyid);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), Corporateservice2.class);
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("laiyuan", 3);
                        intent.putExtra("uId", companyid);
                        intent.putExtra("companyName", companyname);
                        startActivityForResult(intent, 3);
                    } else {
                        // In mode "0" the contact picker needs a company to be chosen first.
                        Utils.showShortToast(MyApplication.getContext(), "请先选择公司");
                    }

                }
            } else {
                Utils.showShortToast(MyApplication.getContext(), "不可编辑");
            }
        }

    }


}
