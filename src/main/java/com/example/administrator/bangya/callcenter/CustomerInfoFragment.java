/*
 * Shows and edits the customer behind one call: company fields, contact fields and a service
 * summary, each rendered as a form from server-defined columns. Loading is a chain on background
 * threads. getCompanyTemp parses the column definitions in customeritem, getComppromoren fills
 * values in initcompcostom, and m_handler message 7 builds the company and contact forms before
 * starting getServiceSummary, customeritem2, getComppromoren2 and initcompcostom2, which ends in
 * message 0 that builds the summary form. Widget callbacks, the date picker and onActivityResult
 * write edits into companymap, contactermap and summarymap, which commitEdit serializes and posts.
 * A bottom popup dials a number either through a server callback, with a countdown, or through the
 * device dialer.
 */
package com.example.administrator.bangya.callcenter;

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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.OkHttpHelper;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceInfo;
import com.example.modlue.visittask_modlue.visittask.selectben.ProvinceBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.aldaza.bangwoba.global.Constant;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 客户信息界面
 */

public class CustomerInfoFragment extends Fragment implements View.OnClickListener {


    /**
     * Label that shows the current service summary template name; tapping it opens
     * ServiceTemplateActivity, whose result arrives as request code 200 and reloads the summary
     * form.
     */
    private TextView customtempname;

    /**
     * hui, ximiande and bt2 belong to the call popup inflated into views; bt2 is the local-dial
     * button, hidden by phone/mobile callbacks in secret mode and shown again by phone-type field
     * callbacks.
     */
    private View view, customtemp, corporate, contatcs, companynamelay, hui, ximiande, bt2;
    /**
     * Content view of the call popup, inflated from calljiemian without a parent and installed
     * into pop by initPhoto.
     */
    private View views;

    /*
     * 客户信息模板布局
     * */
    private LinearLayout corporatelayout, contatcslayout, summaryLayout, showSummaryLayout, callLayout;

    /**
     * Taken from the fragment in onCreateView and handed to the form widgets that need to inflate
     * their own rows.
     */
    private LayoutInflater layoutInflater;
    /**
     * Always this fragment; widgets receive it together with a source tag ("company", "contac" or
     * "summar"), and onActivityResult reads the same tag back from the "laiyuan" extra to pick the
     * map and widget to update.
     */
    private Fragment fragment;

    /**
     * Spinner shown while a load or reselection is running; messages 0, 5 and 7 hide it again.
     */
    private ProgressBar companyprogress;
    /**
     * timetags and laiyuan are set together by a date widget callback: the field name and the
     * section tag that onTimeSelect uses to find the widget and map for the chosen date. companyid
     * and contactsid keep the last selection from request codes 2 and 3 so picking the same one
     * again is ignored.
     */
    private String tempid, tempname, contactsname, contactsid, companyname, companyid, timetags, laiyuan, dropdowntags;
    //拨号计时秒数
    private int x;

    /*
     * 底部模板
     * */
    private Button bt3;
    /**
     * Popup status text and the seconds label that both the CountDownTimer and handler message 1
     * write to.
     */
    private TextView tishizhong, daojishi;
    /**
     * Popup state image, switched between the dialing, failed and no-network pictures by the dial
     * result handling.
     */
    private ImageView bohaoshibai;
    /**
     * Arrow icons of the three section headers; onClick rotates them to -90 degrees when a section
     * collapses and back to 0 when it expands.
     */
    private ImageView contatcs_image, company_image, summary_image;

    /**
     * Full-screen popup for dialing; it is neither focusable nor closed by outside touches, so
     * only bt2, bt3 or handler message 3 dismiss it.
     */
    private PopupWindow pop;
    /**
     * Number to dial, written by a Phone_Call callback right before the popup is shown and read by
     * the callback-dial button, the local-dial button and the permission result.
     */
    private String phonenumber;
    /**
     * Inner popup container that gets the slide-in animation when the popup opens; its animation
     * is cleared whenever the popup is dismissed.
     */
    private LinearLayout ll_popup;

    private Map<String, Drop_down_custom> dates = new HashMap<String, Drop_down_custom>();
    private Map<String, Drop_down_custom> xialaliebiao = new HashMap<String, Drop_down_custom>();

    private OptionsPickerView pvOptions;
    public List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private ArrayList<ProvinceBean> options1Items = new ArrayList<ProvinceBean>();
    private ArrayList<List<String>> options2Items = new ArrayList<List<String>>();
    public List<WorkOrderMObanlist> customerlist = new ArrayList<WorkOrderMObanlist>();
    /**
     * Column definitions of the company section, one insertion-ordered map of string properties
     * per column; filled by customeritem and rendered by createLayout2.
     */
    public List<Map<String, String>> companylist = new ArrayList<Map<String, String>>();
    /**
     * Column definitions of the contact section, filled by customeritem in both user modes and
     * rendered by createLayout3.
     */
    public List<Map<String, String>> contacterlist = new ArrayList<Map<String, String>>();
    /**
     * Column definitions of the service summary template, filled by customeritem2 and rendered by
     * createLayout4.
     */
    public List<Map<String, String>> summarrylist = new ArrayList<Map<String, String>>();

    // 公司客户信息
    public Map<String, Object> companymap = new LinkedHashMap<String, Object>();
    /**
     * Receives the same edits that widget callbacks, the date picker and activity results write
     * into companymap, but not the server values loaded by initcompcostom; commitEdit sends
     * companymap.
     */
    public Map<String, Object> companymaps = new LinkedHashMap<String, Object>();
    // 联系客户信息
    public Map<String, Object> contactermap = new LinkedHashMap<String, Object>();
    /**
     * Edit-only counterpart of contactermap, written alongside it by every contact widget callback
     * and activity result.
     */
    public Map<String, Object> contactermaps = new LinkedHashMap<String, Object>();
    //服务总结数据
    public Map<String, Object> summarymap = new LinkedHashMap<String, Object>();
    /**
     * Snapshot of the loaded summary values where a value that JsonUtil.parserToList turns into a
     * non-empty list is kept as that list; after a successful commit it is replaced by the
     * contents of summarymap.
     */
    public Map<String, Object> summarymap1 = new LinkedHashMap<String, Object>();
    /**
     * Edit-only counterpart of summarymap, written alongside it by the summary widget callbacks,
     * the date picker and activity results.
     */
    public Map<String, Object> summarymaps = new LinkedHashMap<String, Object>();

    /**
     * Drop-down widgets keyed by column name per section, so a request code 130 result can replace
     * the label of the right widget.
     */
    private Map<String, Work_xiala> companyxialaliebiao = new HashMap<String, Work_xiala>();
    private Map<String, Work_xiala> contacxialaliebiao = new HashMap<String, Work_xiala>();
    private Map<String, Work_xiala> summaryxialaliebiao = new HashMap<String, Work_xiala>();
    /**
     * Contact 负责客服 widgets keyed by column name; a request code 4 result with tag "contac" sets
     * the chosen name on the matching widget.
     */
    private Map<String, Call_service> contacservice = new HashMap<String, Call_service>();
    /**
     * Contact 客户分组 widgets keyed by column name, updated by request code 5 results tagged
     * "contac".
     */
    private Map<String, Call_service> groupservice = new HashMap<String, Call_service>();
    /**
     * Company 客户分组 widgets keyed by column name, updated by request code 5 results tagged
     * "company".
     */
    private Map<String, Call_service> groupcompany = new HashMap<String, Call_service>();
    /**
     * Company 负责客服 widgets keyed by column name, updated by request code 4 results tagged
     * "company".
     */
    private Map<String, Call_service> companyservice = new HashMap<String, Call_service>();
    /**
     * Date widgets per section keyed by column name; onTimeSelect scans the map chosen by laiyuan
     * for the key equal to timetags.
     */
    private Map<String, Drop_down_custom> companydates = new HashMap<String, Drop_down_custom>();
    private Map<String, Drop_down_custom> contacdates = new HashMap<String, Drop_down_custom>();
    private Map<String, Drop_down_custom> summarydates = new HashMap<String, Drop_down_custom>();

    //联系人级联信息
    private Map<String, Cascade> contaccascadeMap = new HashMap<String, Cascade>();
    /**
     * Summary cascade widgets keyed by column name; a request code 160 result tagged "summar"
     * updates the matching one.
     */
    private Map<String, Cascade> summaryscadeMap = new HashMap<String, Cascade>();

    //公司级联
    private Map<String, Cascade> companycascadeMap = new HashMap<String, Cascade>();

    //高级复选框数据
    private Map<String, AdvancedCheckbox> companyCheckboxMap = new HashMap<String, AdvancedCheckbox>();
    /**
     * Advanced checkbox widgets for contact and summary sections, keyed by column name and updated
     * by request code 70 results.
     */
    private Map<String, AdvancedCheckbox> contacCheckboxMap = new HashMap<String, AdvancedCheckbox>();
    private Map<String, AdvancedCheckbox> summaryCheckboxMap = new HashMap<String, AdvancedCheckbox>();

    /**
     * Pulling down reruns getCompanyTemp and so the whole load chain; messages 5, 6, 61, 62, 63
     * and 7 stop the refresh indicator.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    public SmartScrollView scrollView;
    private String callid;
    /**
     * Passed to phone/mobile Phone_Call widgets and checked by their callbacks when secretStatus
     * is "1"; it starts as true.
     */
    private boolean ishasAuthority = true;
    /**
     * Drives the call popup on the main thread. Message 1 shows x seconds, increments x and
     * reposts itself after 1000 ms, so once sent it keeps ticking; message 2 cancels the
     * countdown; message 3 puts the popup back in its initial dialing state, closes it and cancels
     * the countdown.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Example for message 1: with x at 0 the label reads "0S", then "1S" a second later,
            // and so on.
            if (msg.what == 1) {
                daojishi.setText(x + "S");
                x++;
                handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 2) {
                // The null check covers a message that arrives while timer is unset; timer is
                // assigned at field initialization.
                if (timer != null) {
                    timer.cancel();
                }
            } else if (msg.what == 3) {
                // Message 3 is posted 3000 ms after the callback request succeeds and the 16000 ms
                // countdown starts, so on that path the countdown is cancelled at about 13S before
                // it can show the timeout text.
                bt3.setText("取消");
                hui.setVisibility(View.GONE);
                tishizhong.setText("正在拨号...");
                ximiande.setVisibility(View.VISIBLE);
                daojishi.setText("15S");
                daojishi.setVisibility(View.VISIBLE);
                bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                pop.dismiss();
                ll_popup.clearAnimation();
                if (timer != null) {
                    timer.cancel();
                }
            }
            // Returning false lets the Handler's own handleMessage run as well; this plain Handler
            // does nothing there.
            return false;
        }
    });
    private List<ServiceInfoItem> serviceInfoList = new ArrayList<>();
    private ServiceInfoAdapter infoAdapter;
    /**
     * Message label inside the progress dialog; showDialog sets it on every call, including when
     * the dialog is reused.
     */
    private TextView textView;
    /**
     * Created once on the first showDialog call and reused afterwards; hideDialog only dismisses
     * it.
     */
    private AlertDialog alertDialog;
    private RecyclerView serviceReclcler;
    /**
     * callId, cid, uid and phone come from the fragment arguments; callId and phone go into the
     * load URLs, and commitEdit sends cid as contactorId and uid as companyId.
     */
    private String uid, callId, phone, cid, cName;
    private int loadStatus = 0;

    /**
     * Doubles as the guard in addToActivity: once set, the embedded service information fragment
     * is not added again.
     */
    private FragmentManager fragmentManager;
    /**
     * Embedded child that lists service information; it is refreshed after the summary form is
     * built (message 0) and after a successful commit.
     */
    private ServiceInfoFragment serviceInfoFragment;
    private ImageView digimage;
    private RelativeLayout serviceTile;
    private View summaryTitle;
    /**
     * Name returned with the summary template, shown in customtempname when message 0 builds the
     * summary form.
     */
    private String summaryTemplateName = "";
    /**
     * Empty until the first summary response sets it; a request code 200 result overwrites it
     * before reloading. It is sent with both summary requests and in the commit payload, so
     * changing it switches which template's columns and values are loaded and saved.
     */
    private String summaryTemplateId = "";
    private View middleView;


    /**
     * Per-user database handle, obtained after DatabaseManger is initialized with the username in
     * onCreateView.
     */
    private DatabaseManger databaseManger;
    /**
     * 45 dp converted to pixels for the current screen density.
     */
    private int titleHeight;

    /**
     * Request code shared by requestPermissions in phonecall and the check in
     * onRequestPermissionsResult; the two must stay equal for a grant to continue the dial.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private ProvinceAndCity parser;
    private String cityId;
    private String provinceId;
    private List<ProvinceInfo> provinces;

    /**
     * Builds the view in a fixed order: restore saved state, inflate, reload login fields, open
     * the database, read the call arguments, embed the child fragment, bind views, then start
     * loading. The view is returned before any data arrives; the forms appear later through
     * m_handler messages 7 and 0.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restores the province and city data that onSaveInstanceState stores under the key
        // "company" into the shared CompanyService field.
        if (savedInstanceState != null) {
            CompanyService.provinceAndCity = (ProvinceAndCity) savedInstanceState.getSerializable("company");
        }

        // The root view is kept in the field view because the popup is later shown anchored to it
        // at the bottom.
        view = inflater.inflate(R.layout.fragment_call_customer_info, container, false);
        fragment = this;

        layoutInflater = getLayoutInflater();
        titleHeight = DImenUtil2.dip2px(getActivity(), 45);
        // The fragment requires arguments; without a bundle the first getString call fails with a
        // NullPointerException.
        Bundle bundle = getArguments();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        // Copies the stored login values into the LoginMessage singleton before any request is
        // built, since every URL below reads vendor, support and user names from it; pattern "1"
        // also switches parsing and hides the company header.
        LoginMessage.getInstance().companyid = sharedPreferences.getString("agentId", "");
        LoginMessage.getInstance().uid = sharedPreferences.getString("serviceId", "");
        LoginMessage.getInstance().username = sharedPreferences.getString("userName", "");
        LoginMessage.getInstance().pattern = sharedPreferences.getString("pattern", "");
        LoginMessage.getInstance().secretStatus = sharedPreferences.getString("secretStatus", "");

        // The database is opened with the username reloaded from SharedPreferences above.
        DatabaseManger.initializeInstance(getActivity(), LoginMessage.getInstance().username);
        databaseManger = DatabaseManger.getInstance();

        // These arguments must be read before addToActivity, which forwards them to the child
        // fragment, and before getCompanyTemp, whose URL uses callId and phone.
        callId = bundle.getString("callId");
        cid = bundle.getString("cid");
        uid = bundle.getString("uid");
        phone = bundle.getString("phone");

        // 添加fragment
        addToActivity();
        //控件实例化
        initview();

        // Starts the load chain; refreshing, choosing a template with request code 1 and pulling
        // down all call this same entry point.
        getCompanyTemp();// 获取当前登录用户的模板
        return view;
    }

    /**
     * 控件实例化
     */
    private void initview() {
        // Binds the section containers, headers and arrow icons; the header views use this
        // fragment as click listener and onClick dispatches on the view id.
        scrollView = (SmartScrollView) view.findViewById(R.id.customer_scroll_view);
        corporatelayout = (LinearLayout) view.findViewById(R.id.corporatelayout);
        contatcslayout = (LinearLayout) view.findViewById(R.id.contatcslayout);
        contatcs_image = (ImageView) view.findViewById(R.id.contatcs_image);
        company_image = (ImageView) view.findViewById(R.id.company_image);
        summary_image = (ImageView) view.findViewById(R.id.summary_image);
        summaryLayout = (LinearLayout) view.findViewById(R.id.service_summary_layout);
        showSummaryLayout = (LinearLayout) view.findViewById(R.id.show_summary_layout);
        customtempname = (TextView) view.findViewById(R.id.customtempname);
        callLayout = (LinearLayout) view.findViewById(R.id.call_layout);

        // customtemp and corporate are looked up here; customtemp gets this fragment as click
        // listener.
        customtemp = view.findViewById(R.id.customtemp);
        customtemp.setOnClickListener(this);
        corporate = view.findViewById(R.id.corporate);
        contatcs = view.findViewById(R.id.contact_view);
        summaryTitle = view.findViewById(R.id.summary_title_view);

        contatcs.setOnClickListener(this);
        customtempname.setOnClickListener(this);

        companynamelay = view.findViewById(R.id.companynamelay);

        // Hides the company header in user mode "1". The mode comes from SharedPreferences at this
        // point; customeritem may update it later, but initview is not rerun, so the header keeps
        // the visibility decided here.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            companynamelay.setVisibility(View.GONE);
        }

        companynamelay.setOnClickListener(this);
        summaryTitle.setOnClickListener(this);
        companyprogress = (ProgressBar) view.findViewById(R.id.companyprogress);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.title));
        // A pull-down refresh reloads definitions and values from the start, which clears and
        // rebuilds all three forms.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCompanyTemp();
            }
        });
        // Must run before any date widget callback, because those callbacks call pvTime.show().
        initTimePicker();
        // The popup is built with the application context and its content is inflated here;
        // initPhoto then configures it and wires its buttons.
        pop = new PopupWindow(MyApplication.getContext());
        views = layoutInflater.inflate(R.layout.calljiemian, null);
        ll_popup = (LinearLayout) views.findViewById(R.id.ll_popup);
        initPhoto();

    }

    /**
     * 底部拨打电话模板
     */

    public void initPhoto() {
        // Full-screen popup that is not focusable and ignores outside touches, so the buttons
        // inside decide when it closes.
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.setContentView(views);
        // bt1 asks the server to dial back, bt2 dials with the device dialer, bt3 cancels or
        // closes; tishizhong, daojishi and bohaoshibai show the dial status.
        View bt1 = views
                .findViewById(R.id.item_popupwindows_camera);
        bt2 = views.findViewById(R.id.item_popupwindows_Photo);
        bt3 = (Button) views
                .findViewById(R.id.item_popupwindows_cancel);
        tishizhong = (TextView) views.findViewById(R.id.tishizhong);
        hui = views.findViewById(R.id.huibodianhua);
        ximiande = views.findViewById(R.id.ximiande);
        TextView textviews = (TextView) views.findViewById(R.id.text);
        TextView textviews2 = (TextView) views.findViewById(R.id.text2);
        daojishi = (TextView) views.findViewById(R.id.daojishi);
        bohaoshibai = (ImageView) views.findViewById(R.id.imagebohao);
        Utils.setTVColor(textviews.getText().toString(), '回', ':',
                Color.parseColor("#4794f2"), textviews);
        Utils.setTVColor(textviews2.getText().toString(), '普', ':',
                Color.parseColor("#4794f2"), textviews2);
        // The warning icon and the tip panel toggle each other: closing the tip shows the icon,
        // tapping the icon shows the tip again.
        final ImageView jinggao = (ImageView) views.findViewById(R.id.image);
        final View fengexian = views.findViewById(R.id.fengexian);
        final View tishi = views.findViewById(R.id.tishi);
        ImageView close = (ImageView) views.findViewById(R.id.image2);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tishi.setVisibility(View.GONE);
                jinggao.setVisibility(View.VISIBLE);
            }
        });
        jinggao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jinggao.setVisibility(View.GONE);
                tishi.setVisibility(View.VISIBLE);
            }
        });

        //回拨电话
        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the seconds counter and switches the popup to its callback-waiting look
                // before sending the request.
                x = 0;
                hui.setVisibility(View.VISIBLE);
                ximiande.setVisibility(View.INVISIBLE);
                // The number is URL-encoded; user name, pass phrase and IDs are concatenated as
                // they are. phonenumber must already be set by a Phone_Call callback, which
                // happens before the popup is shown.
                String url = APIddress.GONGDAN + APIddress.CALL
                        + "action=agentDial&Source=0&Number="
                        + Uri.encode(phonenumber) + "&UserName="
                        + LoginMessage.getInstance().username
                        + "&PassPhrase=" + APIddress.PASSPHRASEMA
                        + "&SupportID="
                        + LoginMessage.getInstance().uid
                        + "&VendorID="
                        + LoginMessage.getInstance().companyid;
                // The dial request runs in doInBackground off the main thread; onPostExecute
                // updates the popup views on the main thread.
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        return InternetHelper.requestCall(url);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // Order matters: any response containing "statusCode" also contains
                        // "status", so it is handled as accepted here before the status-code
                        // parsing below is tried. On acceptance the popup shows the wait text,
                        // posts message 3 for 3000 ms later and starts the 16 s countdown.
                        if (s.contains("statusCode")) {
                            tishizhong.setText("请等待回拨电话");
                            bt3.setText("关闭");
                            handler.sendEmptyMessageDelayed(3, 3000);
                            timer.start();
                        } else if (s.contains("status")) {
                            // Error responses are parsed as a JSON array whose second element
                            // (index 1) holds an object with a "status" field; each known code
                            // sets the failure image, its message, the close label and hides the
                            // countdown, while an unknown code leaves the popup as it is.
                            try {
                                // A response that is not such an array, or that has fewer than two
                                // elements, throws here and ends in the generic failure message of
                                // the catch block.
                                JSONArray jsonArray = new JSONArray(s);
                                Object object = jsonArray.get(1);
                                JSONObject jsonObject = new JSONObject(object.toString());
                                String status = jsonObject.get("status").toString();
                                if (status.equals("50002")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("电话号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (status.equals("50004")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("主叫号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (status.equals("50003")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("用户名没有调用的特权");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (status.equals("50001")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("系统用户信息为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (status.equals("50008")) {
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
                            // "100" is the value the request helper returns for no network, the
                            // same value the load requests treat as failure; any other response
                            // text leaves the popup unchanged.
                            bohaoshibai.setImageResource(R.mipmap.lianjiewangluo);
                            tishizhong.setText("请连接网络后拨打电话");
                            bt3.setText("关闭");
                            daojishi.setVisibility(View.GONE);
                        }
                    }
                }.execute();
            }
        });

        // 本机直接拨打
        bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is closed first, then the number is shown as a toast and handed to
                // phonecall, which checks the call permission before opening the dialer.
                pop.dismiss();
                ll_popup.clearAnimation();
                Utils.showLongToast(MyApplication.getContext(), phonenumber);
                phonecall(phonenumber);
            }
        });
        //关闭电话
        bt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the label reads 挂断, a hangUp request with callid is sent and its result
                // ignored; in both branches the popup is reset to the 取消 label, dialing text,
                // dialing image and visible countdown before it is dismissed, so the next opening
                // starts from that state.
                if (bt3.getText().equals("挂断")) {
                    String url = APIddress.GONGDAN
                            + APIddress.CALL
                            + "action=hangUp&Source=0&callid="
                            + callid
                            + "&UserName="
                            + LoginMessage.getInstance().username
                            + "&PassPhrase=" + APIddress.PASSPHRASEMA
                            + "&SupportID="
                            + LoginMessage.getInstance().uid
                            + "&VendorID="
                            + LoginMessage.getInstance().companyid;
                    // Fire-and-forget request: onPostExecute does nothing with the response, and
                    // the UI reset below runs right away without waiting for it.
                    new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            return InternetHelper.requestDataByGet(url);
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
                    // Without a call to hang up, bt3 only restores the initial popup state and
                    // closes it.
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


    /**
     * 获取模板的数据
     */
    public void getCompanyTemp() {
        // Step one of the load chain on a new thread: fetches the column definitions for the call.
        // A usable response with code 0 continues in customeritem on this same thread; a null,
        // empty or "100" result, a non-zero code or malformed JSON posts message 5.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // getPass is called before building every request URL in this class.
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN
                        + "/osp2016/gnapi/app/tickets/V1/getCustomerInfoField.php?vendor_id="
                        + LoginMessage.getInstance().companyid + "&support_id="
                        + LoginMessage.getInstance().uid + "&pass_phrase="
                        + APIddress.PASSPHRASEMA + "&call_id=" + callId
                        + "&from_phone=" + phone + "&user_name=" + LoginMessage.getInstance().username;
                // The URL carries the credentials from LoginMessage plus callId and the calling
                // phone number, so those must be set before this runs.
                String result = RequsetManagerApp.getInstance().get(url);
                if (result != null && !result.equals("")
                        && !result.equals("100")) {

                    if (!(result.equals(""))) {
                        try {

                            JSONObject jsonObject = new JSONObject(result);
                            int status = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (status == 0) {
                                // The "data" member is passed on as text; customeritem parses it
                                // again and starts the value request.
                                customeritem(jsonObject.get("data").toString());
                            } else {
                                m_handler.sendEmptyMessage(5);
                            }

                        } catch (JSONException e) {
                            // On malformed JSON the exception is printed and message 5 is
                            // posted.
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
     * 获取模板的字段值
     *
     * @param ID
     */
    private void getComppromoren(final String ID, final String tytes) {

        // Step two of the load chain: fetches the current field values for this call and phone
        // number. The ID and type arguments do not appear in the URL. Code 0 hands the data to
        // initcompcostom; a non-zero code or an unusable result posts message 6.
        new Thread(new Runnable() {

            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN
                        + "/osp2016/gnapi/app/tickets/V1/getCustomerInfoFieldValue.php?user_name="
                        + LoginMessage.getInstance().username
                        + "&support_id="
                        + LoginMessage.getInstance().uid
                        + "&pass_phrase="
                        + APIddress.PASSPHRASEMA
                        + "&vendor_id="
                        + LoginMessage.getInstance().companyid
                        + "&call_id="
                        + callId
                        + "&from_phone="
                        + phone;
                String result = RequsetManagerApp.getInstance().get(url);
                if (result != null && !result.equals("") && !result.equals("100")) {
                    if (!(result.equals(""))) {
                        try {

                            JSONObject jsonObject = new JSONObject(result);

                            int status = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (status == 0) {
                                initcompcostom(jsonObject.get("data").toString());
                            } else {
                                m_handler.sendEmptyMessage(6);
                            }
                        } catch (JSONException e) {
                            // A JSON error here is only printed; no handler message is sent, so
                            // the refresh indicator and spinner stay as they were.
                            e.printStackTrace();
                        }
                    }
                } else {
                    m_handler.sendEmptyMessage(6);
                }

            }
        }).start();
    }

    /**
     * 获取服务总结模板
     */
    public void getServiceSummary() {

        // Fetches the summary template columns; on code 0 it stores the template name and id from
        // the response and passes the column array to customeritem2, which then requests the
        // values. Null, empty, "100" or a non-zero code posts message 61.
        new Thread(new Runnable() {

            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // template_id is empty on the first load, and the response supplies the id that
                // later requests and the commit reuse.
                String url = APIddress.GONGDAN
                        + "/osp2016/gnapi/app/tickets/V1/getServiceSummaryTemplateColumn.php?vendor_id="
                        + LoginMessage.getInstance().companyid
                        + "&support_id="
                        + LoginMessage.getInstance().uid
                        + "&pass_phrase="
                        + APIddress.PASSPHRASEMA
                        + "&user_name="
                        + LoginMessage.getInstance().username
                        + "&call_id="
                        + callId + "&template_id=" + summaryTemplateId;

                String result = RequsetManagerApp.getInstance().get(url);

                if (result == null || result.equals("") || result.equals("100")) {
                    m_handler.sendEmptyMessage(61);
                } else {
                    if (!(result.equals(""))) {
                        try {

                            JSONObject jsonObject = new JSONObject(result);
                            int status = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (status == 0) {
                                // A missing templateName, templateId or
                                // serviceSummaryTplColumnInfo member throws JSONException, which
                                // is only printed, so neither the value request nor any handler
                                // message follows.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                summaryTemplateName = jsonObject1.getString("templateName");
                                summaryTemplateId = jsonObject1.getString("templateId");
                                customeritem2(jsonObject1.get("serviceSummaryTplColumnInfo").toString());
                            } else {
                                m_handler.sendEmptyMessage(61);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * 获取公司客户服务总结模板字段值
     */
    private void getComppromoren2() {
        // Fetches the stored summary values for the current template and call; on code 0
        // initcompcostom2 fills the maps and posts message 0, and message 9 follows to close the
        // progress dialog. Failures post message 62.
        new Thread(new Runnable() {

            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN
                        + "/osp2016/gnapi/app/tickets/V1/getServiceSummaryTemplateData.php?user_name="
                        + LoginMessage.getInstance().username
                        + "&support_id="
                        + LoginMessage.getInstance().uid
                        + "&pass_phrase="
                        + APIddress.PASSPHRASEMA
                        + "&vendor_id="
                        + LoginMessage.getInstance().companyid
                        + "&call_id="
                        + callId
                        + "&template_id=" + summaryTemplateId;
                String result = RequsetManagerApp.getInstance().get(url);
                if (result != null && !result.equals("") && !result.equals("100")) {
                    if (!(result.equals(""))) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            // Message 0 is queued inside initcompcostom2 before message 9, so the
                            // summary form is built before the dialog is hidden.
                            if (status == 0) {
                                initcompcostom2(jsonObject.get("data").toString());
                                m_handler.sendEmptyMessage(9);
                            } else {
                                m_handler.sendEmptyMessage(62);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    m_handler.sendEmptyMessage(62);
                }
            }
        }).start();
    }

    /**
     * 解析服务总结字段数据
     *
     * @param s
     */
    private void customeritem2(String s) {
        // Clears and refills summarrylist with one insertion-ordered string map per column object;
        // nested values such as option arrays are kept as their JSON text for createLayout4 to
        // parse.
        summarrylist.clear();
        try {
            JSONArray array = new JSONArray(s);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object1 = new JSONObject(array.get(i).toString());
                Iterator<String> it = object1.keys();
                // LinkedHashMap keeps the server's key order for each column's properties.
                Map<String, String> map = new LinkedHashMap<String, String>();
                while (it.hasNext()) {
                    String key = it.next();
                    // 扩展属性
                    String values = object1.get(key).toString();
                    map.put(key, values);
                }
                summarrylist.add(map);
            }
            // The value request starts only after every column parsed; a parse error stops the
            // chain here with the error printed.
            getComppromoren2();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 赋值模板字段和值
     *
     * @param values
     */
    private void initcompcostom2(String values) {
        // Rebuilds both summary maps from the value object; the text "null" becomes an empty
        // string in both.
        summarymap.clear();
        summarymap1.clear();
        try {
            JSONObject jsonObject = new JSONObject(values);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String vale = jsonObject.get(key).toString();
                if (vale.equals("null")) {
                    vale = "";
                }
                summarymap.put(key, vale);
                // When JsonUtil.parserToList yields a non-empty list, summarymap1 stores that list
                // instead of the text; summarymap always keeps the text.
                ArrayList<String> list = JsonUtil.parserToList(vale);
                if (list != null && list.size() > 0) {
                    summarymap1.put(key, list);
                } else {
                    summarymap1.put(key, vale);
                }
            }
            // Posting message 0 moves the form building onto the main thread, since this method
            // runs on the request thread.
            m_handler.sendEmptyMessage(0);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 初始化模板的数据
     *
     * @param
     */
    private void customeritem(String s) {
        // Reads the user mode from "userMode"; if the member is missing the exception is printed
        // and the mode loaded in onCreateView is kept.
        try {
            JSONObject jsonObject = new JSONObject(s);
            LoginMessage.getInstance().pattern = jsonObject.getString("userMode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The mode is persisted with commit, which writes synchronously; this is acceptable here
        // because the method runs on a background thread.
        Context context = MyApplication.getContext();
        SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
        editor.putString("pattern", LoginMessage.getInstance().pattern);
        editor.commit();
        companylist.clear();
        contacterlist.clear();

        // Mode "1" parses only the contact columns and leaves companylist empty, so createLayout2
        // renders nothing for the company section; the value request starts only when this parse
        // succeeds.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = new JSONArray(jsonObject.get("contacter").toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectInfo = new JSONObject(jsonArray.get(i).toString());
                    Iterator<String> it = jsonObjectInfo.keys();
                    Map<String, String> contacmap = new LinkedHashMap<String, String>();
                    while (it.hasNext()) {
                        String key = it.next();
                        // 扩展属性
                        String values = jsonObjectInfo.get(key).toString();
                        contacmap.put(key, values);
                    }
                    contacterlist.add(contacmap);
                }
                // companyid may still be null here; getComppromoren does not put it into the URL.
                getComppromoren(companyid, "company");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // The company and contact arrays are parsed in separate try blocks, so a failure in
            // one still leaves the other list filled.
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = new JSONArray(jsonObject.get("company").toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectInfo = new JSONObject(jsonArray.get(i).toString());
                    Iterator<String> it = jsonObjectInfo.keys();
                    Map<String, String> companymap = new LinkedHashMap<String, String>();
                    while (it.hasNext()) {
                        String key = it.next();
                        // 扩展属性
                        String values = jsonObjectInfo.get(key).toString();
                        companymap.put(key, values);
                    }
                    companylist.add(companymap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = new JSONArray(jsonObject.get("contacter").toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectInfo = new JSONObject(jsonArray.get(i).toString());
                    Iterator<String> it = jsonObjectInfo.keys();
                    Map<String, String> contacmap = new LinkedHashMap<String, String>();
                    while (it.hasNext()) {
                        String key = it.next();
                        // 扩展属性
                        String values = jsonObjectInfo.get(key).toString();
                        contacmap.put(key, values);
                    }
                    contacterlist.add(contacmap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // In this mode the value request starts whether or not either parse succeeded.
            getComppromoren(companyid, "company");
        }
    }

    /**
     * 初始化模板里面的值
     *
     * @param
     */
    private void initcompcostom(String values) {
        // Both maps are cleared before refilling; in mode "1" companymap stays empty, which makes
        // message 7 hide the company header.
        companymap.clear();
        contactermap.clear();

        // Mode "1" reads only the "contacter" object; each value is stored as text, with "null"
        // turned into an empty string.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            try {
                JSONObject jsonObject = new JSONObject(values);
                JSONObject company = new JSONObject(jsonObject.getString("contacter"));
                Iterator<String> it = company.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String vale = company.get(key).toString();
                    if (vale.equals("null")) {
                        vale = "";
                    }
                    contactermap.put(key, vale);
                }
                m_handler.sendEmptyMessage(7);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        } else {
            try {
                JSONObject jsonObject = new JSONObject(values);
                // "company" is used only when it is a JSON object; a null or array value leaves
                // companymap empty, so message 7 later hides the company header.
                Object companyObj = jsonObject.get("company");
                if (companyObj instanceof JSONObject) {
                    JSONObject company = (JSONObject) companyObj;
                    Iterator<String> it = company.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String vale = company.get(key).toString();
                        if (vale.equals("null")) {
                            vale = "";
                        }
                        companymap.put(key, vale);
                    }
                }
                // "contacter" is required: if it is missing or not an object the exception is
                // printed and message 7 is never sent.
                JSONObject contacter = new JSONObject(jsonObject.getString("contacter"));
                Iterator<String> its = contacter.keys();
                while (its.hasNext()) {
                    String key = its.next();
                    String vale = contacter.get(key).toString();
                    if (vale.equals("null")) {
                        vale = "";
                    }
                    contactermap.put(key, vale);
                }
                // Message 7 is posted only after both maps are filled, so the forms are built from
                // complete data on the main thread.
                m_handler.sendEmptyMessage(7);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 服务总结模板
     *
     * @param arr
     * @param layout
     */

    private void createLayout4(List<Map<String, String>> arr, LinearLayout layout, Map<String, Object> specialData) {
        // Rebuilds the summary form from scratch: one widget per column chosen by columnType,
        // initialised from specialData, with callbacks that write edits into summarymap and
        // summarymaps. Column types not listed fall into default and produce no widget.
        layout.removeAllViews();
        // num counts the widgets added so far; the drop-down case uses it to skip the divider
        // before the very first widget.
        int num = 0;
        for (int i = 0; i < arr.size(); i++) {
            Map<String, String> map = arr.get(i);
            // readOnly1 is recomputed for every column: it is true when readOnly is "0", and most
            // cases force it to true when required is "1". It is passed to each widget as
            // computed.
            String readOnly = map.get("readOnly");
            boolean readOnly1 = true;
            readOnly1 = readOnly.equals("0");
            String fieldType = map.get("columnType");
            switch (fieldType) {
                case "复选框":
                    String titleName1 = map.get("columnTitle");
                    String fieldName1 = map.get("columnName");
                    String isRequired1 = map.get("required");
                    boolean isTrue = false;
                    if (isRequired1 != null && !isRequired1.equals("") && isRequired1.equals("1")) {
                        isTrue = true;
                        readOnly1 = isRequired1.equals("1") == true ? true : false;
                    }
                    // The stored value maps to a checked state: "1" or ["Y"] gives "1"; null, "[]"
                    // or anything else gives "0". The callback writes "1" when checked and an
                    // empty string otherwise.
                    String defultVale = "0";
                    String value1 = (String) specialData.get(fieldName1);
                    if (value1 == null) {
                        defultVale = "0";
                    } else if (value1.equals("[]")) {
                        defultVale = "0";
                    } else if (value1.equals("1")) {
                        defultVale = "1";
                    } else if (value1.equals("[\"Y\"]")) {
                        defultVale = "1";
                    } else {
                        defultVale = "0";
                    }
                    new Divder(MyApplication.getContext(), layout);
                    new Checkbox(MyApplication.getContext(), layout, titleName1, fieldName1, defultVale, readOnly1, isTrue, layoutInflater, "#333333").setReturninter(new Checkbox.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            String vale = "";
                            if (inputStrs.equals("1")) {
                                vale = "1";
                            }
                            summarymap.put(fieldName, vale);
                            summarymaps.put(fieldName, vale);
                        }
                    });
                    num++;
                    break;
                case "下拉列表":
                    // Drop-downs get a divider only when another widget came before them; the
                    // other types add one unconditionally.
                    if (num != 0) {
                        Divder divder = new Divder(MyApplication.getContext(), layout);
                    }
                    String titleName3 = map.get("columnTitle");
                    String fieldName3 = map.get("columnName");
                    boolean isTrue1 = false;
                    if (map.get("required").equals("1")) {
                        readOnly1 = true;
                        isTrue1 = true;
                    }
                    // Options arrive as a JSON array of objects; optId becomes the map key and
                    // optName the label, and any other member uses its name as the key and its
                    // value as the label. Example: {"optId":"3","optName":"A"} gives "3" mapped to
                    // "A".
                    Map<String, String> map1 = new LinkedHashMap<String, String>();
                    String values5 = map.get("options");
                    try {
                        JSONArray jsonArray = new JSONArray(values5);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            String key = "";
                            String value = "";
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String columnsName = iterator.next();
                                if (columnsName.equals("optId")) {
                                    value = jsonObject.getString(columnsName);
                                } else if (columnsName.equals("optName")) {
                                    key = jsonObject.getString(columnsName);
                                } else {
                                    key = jsonObject.getString(columnsName);
                                    value = columnsName;
                                }
                            }
                            map1.put(value, key);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    String fieldvalue3 = "";
                    String fieldinpt3 = (String) specialData.get(fieldName3);
                    // Without a stored value the default option's label is shown and the default
                    // id is written into summarymap; otherwise the label of the stored id is
                    // looked up. An id absent from the options leaves the label empty.
                    if (fieldinpt3 == null || fieldinpt3.equals("")) {
                        String defaultValue = map.get("defaultOption");
                        if (defaultValue != null && !defaultValue.equals("")) {
                            Iterator<String> it = map1.keySet().iterator();
                            while (it.hasNext()) {
                                String value = it.next();
                                if (value.equals(defaultValue)) {
                                    fieldvalue3 = map1.get(value);
                                }
                            }
                        }
                        summarymap.put(fieldName3, defaultValue);
                    } else {
                        Iterator<String> it = map1.keySet().iterator();
                        while (it.hasNext()) {
                            String value = it.next();
                            if (value.equals(fieldinpt3)) {
                                fieldvalue3 = map1.get(value);
                            }
                        }
                    }
                    // The widget receives the id-to-label map serialized back to JSON and the
                    // "summar" tag, and is registered so a request code 130 result can update it.
                    Work_xiala xiala = new Work_xiala(getActivity(), layout, titleName3, fieldvalue3, fieldName3, readOnly1, false, isTrue1, "#333333", JsonUtil.objectToString(map1), fragment, "summar");
                    summaryxialaliebiao.put(fieldName3, xiala);
                    num++;
                    break;
                case "文本":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName4 = map.get("columnTitle");
                    String fieldName4 = map.get("columnName");
                    String isRequired = map.get("required");
                    boolean isTrue4 = false;
                    if (isRequired != null && !isRequired.equals("") && isRequired.equals("1")) {
                        isTrue4 = true;
                        readOnly1 = isRequired.equals("1") == true ? true : false;
                    }
                    String value4 = (String) specialData.get(fieldName4);
                    if (value4 == null) {
                        value4 = "";
                    }
                    Text_custom text_custom4 = new Text_custom(MyApplication.getContext(), layout, titleName4, value4, 1, false, false, fieldName4, readOnly1, true, isTrue4, "#333333");
                    // In every Text_custom and Phone_Call callback in this class the first
                    // argument is used as the map key and the second as the value.
                    text_custom4.setReturninter(new Text_custom.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            summarymap.put(inputStrs, fieldName);
                            summarymaps.put(inputStrs, fieldName);
                        }
                    });
                    num++;
                    break;
                case "数字":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName8 = map.get("columnTitle");
                    String fieldName8 = map.get("columnName");
                    String isRequired8 = map.get("required");
                    boolean isTrue8 = false;
                    if (isRequired8 != null && !isRequired8.equals("") && isRequired8.equals("1")) {
                        isTrue8 = true;
                        readOnly1 = isRequired8.equals("1") == true ? true : false;
                    }
                    String value8 = (String) specialData.get(fieldName8);
                    if (value8 == null) {
                        value8 = "";
                    }
                    // Same as the 文本 case except for the -1 argument and the first boolean flag
                    // set to true.
                    Text_custom text_custom8 = new Text_custom(MyApplication.getContext(), layout, titleName8, value8, -1, true, false, fieldName8, readOnly1, true, isTrue8, "#333333");
                    text_custom8.setReturninter(new Text_custom.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            summarymap.put(inputStrs, fieldName);
                            summarymaps.put(inputStrs, fieldName);
                        }
                    });
                    num++;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName9 = map.get("columnTitle");
                    String fieldName9 = map.get("columnName");
                    String isRequired9 = map.get("required");
                    boolean isTrue9 = false;
                    if (isRequired9 != null && !isRequired9.equals("") && isRequired9.equals("1")) {
                        isTrue9 = true;
                        readOnly1 = isRequired9.equals("1") == true ? true : false;
                    }
                    String value9 = (String) specialData.get(fieldName9);
                    if (value9 == null) {
                        value9 = "";
                    }
                    // Same as the 数字 case except that the second boolean flag is set instead of
                    // the first; the 正则表达式 case below uses the same arguments.
                    Text_custom text_custom9 = new Text_custom(MyApplication.getContext(), layout, titleName9, value9, -1, false, true, fieldName9, readOnly1, true, isTrue9, "#333333");
                    text_custom9.setReturninter(new Text_custom.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            summarymap.put(inputStrs, fieldName);
                            summarymaps.put(inputStrs, fieldName);
                        }
                    });
                    num++;
                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName2 = map.get("columnTitle");
                    String fieldName2 = map.get("columnName");
                    String isRequired2 = map.get("required");
                    boolean isTrue2 = false;
                    if (isRequired2 != null && !isRequired2.equals("") && isRequired2.equals("1")) {
                        isTrue2 = true;
                        readOnly1 = isRequired2.equals("1") == true ? true : false;
                    }
                    String value2 = (String) specialData.get(fieldName2);
                    if (value2 == null) {
                        value2 = "";
                    }
                    Text_custom text_custom2 = new Text_custom(MyApplication.getContext(), layout, titleName2, value2, 1, false, false, fieldName2, readOnly1, true, isTrue2, "#333333");
                    text_custom2.setReturninter(new Text_custom.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            summarymap.put(inputStrs, fieldName);
                            summarymaps.put(inputStrs, fieldName);
                        }
                    });
                    num++;
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName5 = map.get("columnTitle");
                    String fieldName5 = map.get("columnName");
                    boolean isTrue5 = false;
                    String isRequired5 = map.get("required");
                    if (isRequired5 != null && !isRequired5.equals("") && isRequired5.equals("1")) {
                        isTrue5 = true;
                        readOnly1 = isRequired5.equals("1") == true ? true : false;
                    }
                    String value5 = (String) specialData.get(fieldName5);
                    if (value5 == null) {
                        value5 = "";
                    }
                    Text_custom text_custom5 = new Text_custom(MyApplication.getContext(), layout, titleName5, value5, -1, false, true, fieldName5, readOnly1, true, isTrue5, "#333333");
                    text_custom5.setReturninter(new Text_custom.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            summarymap.put(inputStrs, fieldName);
                            summarymaps.put(inputStrs, fieldName);
                        }
                    });
                    num++;
                    break;
                case "文本(电话类型)":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName6 = map.get("columnTitle");
                    String fieldName6 = map.get("columnName");
                    boolean isTrue6 = false;
                    String isRequired6 = map.get("required");
                    if (isRequired6 != null && !isRequired6.equals("") && isRequired6.equals("1")) {
                        readOnly1 = isRequired6.equals("1") == true ? true : false;
                        isTrue6 = true;
                    }
                    String value6 = (String) specialData.get(fieldName6);
                    if (value6 == null) {
                        value6 = "";
                    }
                    // Phone-type fields always show the local-dial button: a call request stores
                    // the number, slides the popup in and shows it at the bottom of the root view,
                    // while an edit is stored in the maps.
                    Phone_Call phone_call6 = new Phone_Call(MyApplication.getContext(), layout, titleName6, value6, 1, false, false, fieldName6, readOnly1, isTrue6, "#333333", "", true, false);
                    phone_call6.setReturninter(new Phone_Call.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName, boolean iscall) {
                            if (iscall) {
                                bt2.setVisibility(View.VISIBLE);
                                phonenumber = inputStrs;
                                ll_popup.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.activity_translate_in));
                                pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                            } else {
                                summarymap.put(inputStrs, fieldName);
                                summarymaps.put(inputStrs, fieldName);
                            }
                        }
                    });
                    num++;
                    break;
                case "级联":
                    num++;
                    new Divder(MyApplication.getContext(), layout);
                    String titleName7 = map.get("columnTitle");
                    String fieldName7 = map.get("columnName");
                    boolean isTrue7 = false;
                    String isRequired7 = map.get("required");
                    if (isRequired7 != null && !isRequired7.equals("") && isRequired7.equals("1")) {
                        readOnly1 = isRequired7.equals("1") == true ? true : false;
                        isTrue7 = true;
                    }
                    // The stored value may be text or, after parsing, a list or map; non-text
                    // values are serialized back to JSON before parsing.
                    Object defultobj = specialData.get(fieldName7);
                    String value7;
                    if (defultobj != null) {
                        if (defultobj instanceof String) {
                            value7 = (String) defultobj;
                        } else {
                            value7 = JsonUtil.objectToString(defultobj);
                        }
                    } else {
                        value7 = (String) defultobj;
                    }
                    // The display text joins the "opt" member of each array element with "/".
                    // Example: [{"opt":"A"},{"opt":"B"}] gives "A/B". An empty array or no value
                    // makes value7 an empty string.
                    StringBuffer Stringbuffer = new StringBuffer();
                    try {
                        if (value7 != null) {
                            // Text that is not a JSON array throws here; the exception is printed,
                            // the display text stays empty and value7 keeps the original text.
                            JSONArray arys = new JSONArray(value7);
                            if (arys.length() == 0) {
                                value7 = "";
                            }
                            for (int j = 0; j < arys.length(); j++) {
                                Stringbuffer.append(new JSONObject(arys.get(j).toString()).get("opt").toString());
                                if (j != (arys.length() - 1)) {
                                    Stringbuffer.append("/");
                                }
                            }
                        } else {
                            value7 = "";
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // An empty value is stored as an empty string; otherwise the parsed list
                    // replaces the value in summarymap, so the commit sends a JSON array instead
                    // of text.
                    String jieshou1 = map.get("options");
                    if (value7.equals("")) {
                        summarymap.put(fieldName7, "");
                    } else {
                        summarymap.put(fieldName7, JsonUtil.parserToList(value7));
                    }
                    // The widget receives the options JSON, the joined display text and the raw
                    // value, and is registered for request code 160 results tagged "summar".
                    Cascade cascade7 = new Cascade(getActivity(), layout, value7, "#333333", layoutInflater, fragment, readOnly1, isTrue7, titleName7, jieshou1, Stringbuffer.toString(), value7, fieldName7, "summar");
                    summaryscadeMap.put(fieldName7, cascade7);
                    break;
                case "评星":
                    num++;
                    new Divder(MyApplication.getContext(), layout);
                    String titleName21 = map.get("columnTitle");
                    String fieldName21 = map.get("columnName");
                    boolean isTrue23 = false;
                    String values21 = map.get("extraData");
                    String isRequired23 = map.get("required");
                    if (isRequired23 != null && !isRequired23.equals("") && isRequired23.equals("1")) {
                        isTrue23 = true;
                        readOnly1 = isRequired23.equals("1") == true ? true : false;
                    }
                    // extraData is parsed into Xingxing; type "1" becomes 3, type "2" becomes 5,
                    // any other number passes through unchanged, and a missing type gives 0. The
                    // result is the widget's count argument.
                    Xingxing xingxing = JsonUtil.parser(values21, Xingxing.class);
                    int key = 0;
                    if (xingxing != null && xingxing.type != null) {
                        key = Integer.parseInt(xingxing.type);
                        if (key == 1) {
                            key = 3;
                        } else if (key == 2) {
                            key = 5;
                        }
                    } else {
                        key = 0;
                    }
                    // An empty or missing stored value counts as 0; other text goes through
                    // Integer.parseInt, so it must be a plain integer. The callback stores the
                    // selected number as text.
                    String inputstr = (String) specialData.get(fieldName21);
                    if (inputstr == null || inputstr.equals("")) {
                        inputstr = "0";
                    }

                    int input = Integer.parseInt(inputstr);
                    WuXingCustom wuXingCustom = new WuXingCustom(MyApplication.getContext(), layout, titleName21, fieldName21, "", readOnly1, input, key, layoutInflater, isTrue23, "#333333");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String fieldName, int number) {
                            summarymap.put(fieldName, number + "");
                            summarymaps.put(fieldName, number + "");
                        }
                    });
                    break;
                case "高级复选框":
                    num++;
                    new Divder(MyApplication.getContext(), layout);
                    String titleName20 = map.get("columnTitle");
                    String fieldName20 = map.get("columnName");
                    boolean isTrue22 = false;
                    String isRequired22 = map.get("required");
                    if (isRequired22 != null && !isRequired22.equals("") && isRequired22.equals("1")) {
                        isTrue22 = true;
                    }
                    // Options are an array of objects whose members are flattened into one
                    // id-to-label map; a repeated id keeps the label seen last.
                    Map<String, String> map2 = new LinkedHashMap<String, String>();
                    String values20 = map.get("options");
                    try {
                        if (values20 != null) {
                            JSONArray jsonArray = new JSONArray(values20);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                Iterator<String> iterator = jsonObject.keys();
                                while (iterator.hasNext()) {
                                    String key1 = iterator.next();
                                    String values1 = jsonObject.get(key1).toString();
                                    map2.put(key1, values1);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The stored selection may be text or an already parsed list; both end up as
                    // JSON text, and a missing value becomes an empty string.
                    String advancedvalue20;
                    if (specialData.get(fieldName20) != null) {
                        if (specialData.get(fieldName20) instanceof String) {
                            advancedvalue20 = (String) specialData.get(fieldName20);
                        } else {
                            advancedvalue20 = JsonUtil.objectToString(specialData.get(fieldName20));
                        }
                    } else {
                        advancedvalue20 = (String) specialData.get(fieldName20);
                    }
                    StringBuffer buffer20 = new StringBuffer();
                    if (advancedvalue20 == null) {
                        advancedvalue20 = "";
                    }
                    try {
                        // Lists the labels of the selected ids, one per line. Example: options
                        // {"a":"Red"},{"b":"Blue"} with the value ["b"] gives "Blue\n". An empty
                        // string is not valid JSON, so an empty value throws here and only prints
                        // the error.
                        JSONArray jsonArray = new JSONArray(advancedvalue20);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            Iterator<String> iterator = map2.keySet().iterator();
                            while (iterator.hasNext()) {
                                String columnsName = iterator.next();
                                if (columnsName.equals(jsonArray.get(j).toString())) {
                                    buffer20.append(map2.get(columnsName));
                                    buffer20.append("\n");
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty selection is stored as an empty string, otherwise as the parsed
                    // list; required here only marks the widget and does not change readOnly1.
                    if (advancedvalue20.equals("")) {
                        summarymap.put(fieldName20, "");
                    } else {
                        summarymap.put(fieldName20, JsonUtil.parserToList(advancedvalue20));
                    }
                    // Registered so request code 70 results tagged "summar" can replace the
                    // displayed labels and values.
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(getActivity(), layout, titleName20, isTrue22, "#333333", layoutInflater, readOnly1, buffer20.toString(), fieldName20, fragment, JsonUtil.objectToString(map2), JsonUtil.parserToList(advancedvalue20), "summar");
                    summaryCheckboxMap.put(fieldName20, advancedCheckbox);
                    break;
                case "日期":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName = map.get("columnTitle");
                    String fieldName = map.get("columnName");
                    boolean isTrue3 = false;
                    String isRequired3 = map.get("required");
                    if (isRequired3 != null && !isRequired3.equals("") && isRequired3.equals("1")) {
                        isTrue3 = true;
                        readOnly1 = isRequired3.equals("1") == true ? true : false;
                    }
                    // 日期赋值
                    String fieldsZhi = (String) specialData.get(fieldName);
                    if (fieldsZhi == null) {
                        fieldsZhi = "";
                    }
                    Drop_down_custom drop_down_customsCustom = new Drop_down_custom(MyApplication.getContext(), layout, titleName, fieldsZhi, fieldName, readOnly1, false, isTrue3, "#333333");
                    summarydates.put(fieldName, drop_down_customsCustom);
                    // Tapping records which field and section the picker is for, then opens the
                    // shared date picker; onTimeSelect writes the chosen yyyy-MM-dd text into this
                    // widget and both summary maps.
                    drop_down_customsCustom.setReturninter(new Drop_down_custom.Returninter() {

                        @Override
                        public void ret(String fields) {
                            timetags = fields;
                            pvTime.show();
                            laiyuan = "summar";

                        }
                    });
                    num++;
                    break;
                // Attachments are shown through Address_custom with the stored value cast to text;
                // no callback is registered, so this column never writes into the maps.
                case "附件":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName11 = map.get("columnTitle");
                    String fieldName11 = map.get("columnName");
                    new Address_custom(getActivity(), layout, titleName11, "展开", fieldName11, true, 1, layoutInflater, (String) specialData.get(fieldName11), false, "#333333");
                    num++;
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * 联系人模板
     *
     * @param arr
     * @param layout
     */
    private void createLayout3(List<Map<String, String>> arr, LinearLayout layout, Map<String, Object> specialData) {

        // Builds the contact form in the same way as createLayout4, with callbacks writing into
        // contactermap and contactermaps. It adds the 客户分组 and 负责客服 types, special handling for
        // text columns named phone or mobile, object-shaped options, and no cascade case.
        layout.removeAllViews();
        int num = 0;
        for (int i = 0; i < arr.size(); i++) {
            Map<String, String> map = arr.get(i);
            String readOnly = map.get("readOnly");
            boolean readOnly1 = true;
            readOnly1 = readOnly.equals("0");

            String fieldType = map.get("columnType");

            switch (fieldType) {
                case "客户分组":
                    new Divder(MyApplication.getContext(), layout);

                    String titleName1 = map.get("columnTitle");
                    String fieldName1 = map.get("columnName");
                    boolean isTrue1 = false;

                    String isRequired1 = map.get("required");
                    if (isRequired1 != null && !isRequired1.equals("") && isRequired1.equals("1")) {
                        isTrue1 = true;

                        readOnly1 = isRequired1.equals("1") == true ? true : false;
                    }

                    // The stored group value is a JSON object from id to name; the names are
                    // joined with "、" and the ids collected into a list.
                    String fieldinpt = (String) specialData.get(fieldName1);
                    String remove = "";

                    StringBuilder sringbuilder = new StringBuilder();
                    List<String> value = new ArrayList<String>();
                    if (fieldinpt == null) {
                        fieldinpt = "";
                        remove = "";
                    } else {
                        try {
                            JSONObject customerObject = new JSONObject(fieldinpt);
                            Iterator<String> iterator = customerObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                sringbuilder.append(customerObject.getString(key) + "、");
                                value.add(key);
                            }
                            // The trailing separator is dropped. Example: {"7":"VIP","9":"New"}
                            // shows "VIP、New" and stores the ids 7 and 9.
                            String name = sringbuilder.toString();
                            // 去掉末尾的分隔符
                            remove = name.length() > 0 ? name.substring(0, name.length() - 1) : "";
                        } catch (JSONException e2) {
                            remove = "";
                            e2.printStackTrace();
                        }
                    }
                    // The id list replaces the loaded text in contactermap even when no value was
                    // stored, in which case the list is empty.
                    contactermap.put(fieldName1, value);


                    // The group widget gets callId and the raw JSON, and is registered in
                    // groupservice for request code 5 results tagged "contac".
                    Call_service call_service = new Call_service(getActivity(), layout, titleName1, remove, fieldName1, readOnly1, false, isTrue1, "#333333", "group", fragment, "contac", callId, fieldinpt);
                    groupservice.put(fieldName1, call_service);

                    num++;
                    break;
                case "下拉列表":


                    if (num != 0) {
                        Divder divder = new Divder(MyApplication.getContext(), layout);

                    }

                    String titleName3 = map.get("columnTitle");
                    String fieldName3 = map.get("columnName");
                    boolean isTrue3 = false;
                    String isRequired3 = map.get("required");
                    // Unlike the other types, required is read without a null check, so every
                    // drop-down column needs a required property.
                    if (isRequired3.equals("1")) {
                        readOnly1 = true;
                        isTrue3 = true;
                    }
                    // Contact options are a JSON object from id to label and are inverted into
                    // label to id. Example: {"3":"A"} gives "A" mapped to "3".
                    Map<String, String> map1 = new LinkedHashMap<String, String>();
                    String values5 = map.get("options");
                    try {
                        JSONObject jsonObject = new JSONObject(values5);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key1 = iterator.next();
                            String values1 = jsonObject.get(key1).toString();
                            map1.put(values1, key1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String values4 = (String) specialData.get(fieldName3);
                    if (values4 == null) {
                        values4 = "";
                    }
                    String jieshou = "";
                    // Finds the label whose id equals the stored value; with no match the widget
                    // shows an empty label.
                    Iterator<String> it = map1.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (map1.get(key).equals(values4)) {
                            jieshou = key;
                        }
                    }
                    // Unlike the summary form, the widget receives the raw options text; it is
                    // registered for request code 130 results tagged "contac".
                    Work_xiala xiala = new Work_xiala(getActivity(), layout, titleName3, jieshou, fieldName3, readOnly1, false, isTrue3, "#333333", values5, fragment, "contac");
                    contacxialaliebiao.put(fieldName3, xiala);

                    num++;
                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(), layout);

                    String titleName5 = map.get("columnTitle");
                    String fieldName5 = map.get("columnName");
                    boolean isTrue5 = false;
                    String isRequired5 = map.get("required");
                    if (isRequired5 != null && !isRequired5.equals("") && isRequired5.equals("1")) {
                        isTrue5 = true;

                        readOnly1 = isRequired5.equals("1") == true ? true : false;
                    }
                    String value5 = (String) specialData.get(fieldName5);
                    if (value5 == null) {
                        value5 = "";
                    }
                    Text_custom text_custom5 = new Text_custom(MyApplication.getContext(), layout, titleName5, value5, 1, false, false, fieldName5, readOnly1, true, isTrue5, "#333333");
                    text_custom5.setReturninter(new Text_custom.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            contactermap.put(inputStrs, fieldName);
                            contactermaps.put(inputStrs, fieldName);
                        }
                    });

                    num++;
                    break;
                case "文本":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName4 = map.get("columnTitle");
                    String fieldName4 = map.get("columnName");
                    String isRequired = map.get("required");
                    boolean isTrue4 = false;
                    if (isRequired != null && !isRequired.equals("") && isRequired.equals("1")) {
                        isTrue4 = true;

                        readOnly1 = isRequired.equals("1") == true ? true : false;
                    }
                    String value4 = (String) specialData.get(fieldName4);
                    if (value4 == null) {
                        value4 = "";
                    }
                    // 判断客户列表的字段是否为电话拨打类型
                    if (fieldName4.equals("phone") || fieldName4.equals("mobile")) {
                        // Text columns named phone or mobile become dialable Phone_Call widgets in
                        // a grey text color and receive the authority flag.
                        Phone_Call phone_call = new Phone_Call(MyApplication.getContext(), layout, titleName4, value4, 1, false, false, fieldName4, readOnly1, isTrue4, "#6e6e6e", fieldName4, ishasAuthority, false);
                        phone_call.setReturninter(new Phone_Call.Returninter() {

                            @Override
                            public void ret(String inputStrs, String fieldName, boolean iscall) {
                                // In secret mode the number is dialable only with authority, and
                                // the local-dial button is hidden so dialing goes through the
                                // server callback.
                                if (LoginMessage.getInstance().secretStatus.equals("1")) {
                                    if (!ishasAuthority) {
                                        Utils.showLongToast(MyApplication.getContext(), "没有权限");
                                    } else {
                                        if (iscall) {
                                            bt2.setVisibility(View.GONE);
                                            phonenumber = inputStrs;
                                            ll_popup.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.activity_translate_in));
                                            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                                        } else {
                                            contactermap.put(inputStrs, fieldName);
                                            contactermaps.put(inputStrs, fieldName);
                                        }

                                    }
                                } else {
                                    // Outside secret mode bt2 visibility is left as the previous
                                    // popup opening set it.
                                    if (iscall) {
                                        phonenumber = inputStrs;
                                        ll_popup.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.activity_translate_in));
                                        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                                    } else {
                                        contactermap.put(inputStrs, fieldName);
                                        contactermaps.put(inputStrs, fieldName);
                                    }
                                }
                            }
                        });
                    } else {
                        Text_custom text_custom4 = new Text_custom(MyApplication.getContext(), layout, titleName4, value4, 1, false, false, fieldName4, readOnly1, true, isTrue4, "#333333");
                        text_custom4.setReturninter(new Text_custom.Returninter() {

                            @Override
                            public void ret(String inputStrs, String fieldName) {
                                contactermap.put(inputStrs, fieldName);
                                contactermaps.put(inputStrs, fieldName);
                            }
                        });

                    }


                    num++;
                    break;
                case "数字":
                    new Divder(MyApplication.getContext(), layout);

                    String titleName7 = map.get("columnTitle");
                    String fieldName7 = map.get("columnName");
                    String isRequired7 = map.get("required");
                    boolean isTrue7 = false;
                    if (isRequired7 != null && !isRequired7.equals("") && isRequired7.equals("1")) {
                        isTrue7 = true;

                        readOnly1 = isRequired7.equals("1") == true ? true : false;
                    }
                    String value7 = (String) specialData.get(fieldName7);
                    if (value7 == null) {
                        value7 = "";
                    }
                    Text_custom text_custom7 = new Text_custom(MyApplication.getContext(), layout, titleName7, value7, -1, true, false, fieldName7, readOnly1, true, isTrue7, "#333333");
                    text_custom7.setReturninter(new Text_custom.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            contactermap.put(inputStrs, fieldName);
                            contactermaps.put(inputStrs, fieldName);
                        }
                    });

                    num++;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), layout);

                    String titleName8 = map.get("columnTitle");
                    String fieldName8 = map.get("columnName");
                    String isRequired8 = map.get("required");
                    boolean isTrue8 = false;
                    if (isRequired8 != null && !isRequired8.equals("") && isRequired8.equals("1")) {
                        isTrue8 = true;

                        readOnly1 = isRequired8.equals("1") == true ? true : false;
                    }
                    String value8 = (String) specialData.get(fieldName8);
                    if (value8 == null) {
                        value8 = "";
                    }
                    Text_custom text_custom8 = new Text_custom(MyApplication.getContext(), layout, titleName8, value8, -1, false, true, fieldName8, readOnly1, true, isTrue8, "#333333");
                    text_custom8.setReturninter(new Text_custom.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            contactermap.put(inputStrs, fieldName);
                            contactermaps.put(inputStrs, fieldName);
                        }
                    });

                    num++;
                    break;
                case "复选框":
                    String titleName6 = map.get("columnTitle");
                    String fieldName6 = map.get("columnName");
                    boolean isTrue6 = false;
                    String isRequired6 = map.get("required");
                    if (isRequired6 != null && !isRequired6.equals("") && isRequired6.equals("1")) {
                        isTrue6 = true;

                        readOnly1 = isRequired6.equals("1") == true ? true : false;
                    }
                    // The stored value maps to a checked state exactly as in the summary form: "1"
                    // or ["Y"] checks the box, anything else leaves it unchecked.
                    String defultVale = "0";
                    String value6 = (String) specialData.get(fieldName6);
                    if (value6 == null) {
                        defultVale = "0";
                    } else {
                        if (value6.equals("[]")) {
                            defultVale = "0";
                        } else if (value6.equals("1")) {
                            defultVale = "1";
                        } else if (value6.equals("[\"Y\"]")) {
                            defultVale = "1";
                        } else {
                            defultVale = "0";
                        }
                    }
                    new Divder(MyApplication.getContext(), layout);
                    new Checkbox(MyApplication.getContext(), layout, titleName6, fieldName6, defultVale, readOnly1, isTrue6, layoutInflater, "#333333").setReturninter(new Checkbox.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            String vale = "";
                            if (inputStrs.equals("1")) {
                                vale = "1";
                            }
                            contactermap.put(fieldName, vale);
                            contactermaps.put(fieldName, vale);
                        }
                    });
                    num++;
                    break;
                case "日期":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName = map.get("columnTitle");
                    String fieldName = map.get("columnName");
                    boolean isTrue2 = false;
                    String isRequired2 = map.get("required");
                    if (isRequired2 != null && !isRequired2.equals("") && isRequired2.equals("1")) {
                        isTrue2 = true;

                        readOnly1 = isRequired2.equals("1") == true ? true : false;
                    }
                    String fieldsZhi = (String) specialData.get(fieldName);
                    if (fieldsZhi == null) {
                        fieldsZhi = "";
                    }
                    Drop_down_custom drop_down_customs = new Drop_down_custom(MyApplication.getContext(), layout, titleName, fieldsZhi, fieldName, readOnly1, false, isTrue2, "#333333");
                    contacdates.put(fieldName, drop_down_customs);
                    // Same date flow as the summary form, with the "contac" tag so the picked date
                    // goes into the contact maps and widget.
                    drop_down_customs.setReturninter(new Drop_down_custom.Returninter() {

                        @Override
                        public void ret(String fields) {
                            timetags = fields;
                            pvTime.show();
                            laiyuan = "contac";

                        }
                    });
                    num++;
                    break;
                case "附件":
                    new Divder(MyApplication.getContext(), layout);

                    String titleName2 = map.get("columnTitle");
                    String fieldName2 = map.get("columnName");
                    new Address_custom(getActivity(), layout, titleName2, "展开", fieldName2, true, 1, layoutInflater, (String) specialData.get(fieldName2), false, "#333333");
                    num++;
                    break;
                case "负责客服":
                    new Divder(MyApplication.getContext(), layout);

                    String titleName12 = map.get("columnTitle");
                    String fieldName12 = map.get("columnName");
                    String isRequired12 = map.get("required");
                    boolean isTrue12 = false;
                    if (isRequired12 != null && !isRequired12.equals("") && isRequired12.equals("1")) {
                        isTrue12 = true;

                        readOnly1 = isRequired12.equals("1") == true ? true : false;
                    }
                    String values12 = (String) specialData.get(fieldName12);
                    if (values12 == null) {
                        values12 = "";
                    }

                    /**
                     * 负责客服数据添加
                     */

                    contactermap.remove(fieldName12);
                    // The loaded value was removed from contactermap just above, so this field is
                    // not submitted until a request code 4 result stores the chosen id.
                    Call_service call_service1 = new Call_service(getActivity(), layout, titleName12, values12, fieldName12, readOnly1, false, isTrue12, "#333333", "", fragment, "contac", "", "");
                    contacservice.put(fieldName12, call_service1);
                    num++;
                    break;
                case "文本(电话类型)":
                    new Divder(MyApplication.getContext(), layout);
                    String fieldName9 = map.get("columnName");
                    String isRequired9 = map.get("required");
                    String titleName9 = map.get("columnTitle");
                    boolean isTrue9 = false;
                    // Phone-type columns that are required are forced to readOnly1 true; a missing
                    // required property leaves the computed value.
                    if (isRequired9 != null && isRequired9.equals("1")) {
                        if (isRequired9.equals("1")) {
                            readOnly1 = isRequired9.equals("1") == true ? true : false;
                        }
                        isTrue9 = true;
                    }
                    String value9 = (String) specialData.get(fieldName9);
                    if (value9 == null) {
                        value9 = "";
                    }
                    Phone_Call phone_call9 = new Phone_Call(MyApplication.getContext(), layout, titleName9, value9, 1, false, false, fieldName9, readOnly1, isTrue9, "#333333", "", true, false);
                    phone_call9.setReturninter(new Phone_Call.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName, boolean iscall) {
                            if (iscall) {
                                bt2.setVisibility(View.VISIBLE);
                                phonenumber = inputStrs;
                                ll_popup.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.activity_translate_in));
                                pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                            } else {
                                contactermap.put(inputStrs, fieldName);
                                contactermaps.put(inputStrs, fieldName);
                            }
                        }
                    });
                    num++;
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName11 = map.get("columnTitle");
                    String fieldName11 = map.get("columnName");
                    String isRequired11 = map.get("required");
                    boolean isTrue11 = false;
                    if (isRequired11 != null && !isRequired11.equals("") && isRequired11.equals("1")) {
                        isTrue11 = true;

                        readOnly1 = isRequired11.equals("1") == true ? true : false;
                    }
                    String value11 = (String) specialData.get(fieldName11);
                    if (value11 == null) {
                        value11 = "";
                    }
                    Text_custom text_custom11 = new Text_custom(MyApplication.getContext(), layout, titleName11, value11, -1, false, true, fieldName11, readOnly1, true, isTrue11, "#333333");
                    text_custom11.setReturninter(new Text_custom.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            contactermap.put(inputStrs, fieldName);
                            contactermaps.put(inputStrs, fieldName);
                        }
                    });
                    num++;
                    break;

                case "评星":
                    num++;
                    new Divder(MyApplication.getContext(), layout);
                    String titleName210 = map.get("columnTitle");
                    String fieldName210 = map.get("columnName");
                    boolean isTrue210 = false;
                    String values210 = map.get("extraData");
                    String isRequired210 = map.get("required");
                    if (isRequired210 != null && !isRequired210.equals("") && isRequired210.equals("1")) {
                        isTrue210 = true;

                        readOnly1 = isRequired210.equals("1") == true ? true : false;
                    }
                    // Star columns use the same type conversion as the summary form: type 1 gives
                    // 3, type 2 gives 5, missing gives 0.
                    Xingxing xingxing1 = JsonUtil.parser(values210, Xingxing.class);
                    int key1 = 0;
                    if (xingxing1 != null && xingxing1.type != null) {
                        key1 = Integer.parseInt(xingxing1.type);
                        if (key1 == 1) {
                            key1 = 3;
                        } else if (key1 == 2) {
                            key1 = 5;
                        }
                    } else {
                        key1 = 0;
                    }
                    String inputstr1 = (String) specialData.get(fieldName210);
                    if (inputstr1 == null || inputstr1.equals("")) {
                        inputstr1 = "0";
                    }

                    int input1 = Integer.parseInt(inputstr1);
                    WuXingCustom wuXingCustom1 = new WuXingCustom(MyApplication.getContext(), layout, titleName210, fieldName210, "", readOnly1, input1, key1, layoutInflater, isTrue210, "#333333");
                    wuXingCustom1.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String fieldName, int number) {
                            contactermap.put(fieldName, number + "");
                            contactermaps.put(fieldName, number + "");
                        }
                    });
                    break;
                case "高级复选框":
                    num++;
                    new Divder(MyApplication.getContext(), layout);
                    String titleName201 = map.get("columnTitle");
                    String fieldName201 = map.get("columnName");
                    boolean isTrue201 = false;
                    String isRequired221 = map.get("required");
                    if (isRequired221 != null && !isRequired221.equals("") && isRequired221.equals("1")) {
                        isTrue201 = true;
                    }
                    Map<String, String> map21 = new LinkedHashMap<String, String>();
                    String values201 = map.get("options");
                    // Contact advanced checkbox options are a single JSON object from id to label;
                    // missing options are passed to the widget as an empty string.
                    if (values201 != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(values201);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key11 = iterator.next();
                                String values1 = jsonObject.get(key11).toString();
                                map21.put(key11, values1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        values201 = "";
                    }


                    // As in the summary form, an object value is serialized to JSON text and a
                    // missing one becomes an empty string.
                    String advancedvalue21;
                    if (specialData.get(fieldName201) != null) {
                        if (specialData.get(fieldName201) instanceof String) {
                            advancedvalue21 = (String) specialData.get(fieldName201);
                        } else {
                            advancedvalue21 = JsonUtil.objectToString(specialData.get(fieldName201));
                        }
                    } else {
                        advancedvalue21 = (String) specialData.get(fieldName201);
                    }
                    StringBuffer buffer21 = new StringBuffer();
                    if (advancedvalue21 == null) {
                        advancedvalue21 = "";
                    }
                    try {
                        JSONArray jsonArray = new JSONArray(advancedvalue21);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            Iterator<String> iterator = map21.keySet().iterator();
                            while (iterator.hasNext()) {
                                String columnsName = iterator.next();
                                if (columnsName.equals(jsonArray.get(j).toString())) {
                                    buffer21.append(map21.get(columnsName));
                                    buffer21.append("\n");
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The stored list replaces the text so the commit sends the selected ids as an
                    // array.
                    if (advancedvalue21.equals("")) {
                        contactermap.put(fieldName201, "");
                    } else {
                        contactermap.put(fieldName201, JsonUtil.parserToList(advancedvalue21));
                    }
                    // Registered in contacCheckboxMap so a request code 70 result tagged "contac"
                    // can update it; the raw options text is passed to the widget.
                    AdvancedCheckbox advancedCheckbox1 = new AdvancedCheckbox(getActivity(), layout, titleName201, isTrue201, "#333333", layoutInflater, readOnly1, buffer21.toString(), fieldName201, fragment, values201, JsonUtil.parserToList(advancedvalue21), "contac");
                    contacCheckboxMap.put(fieldName201, advancedCheckbox1);
                    break;
            }
        }

    }


    /**
     * 公司模板的view
     *
     * @param arr
     * @param layout
     */
    private void createLayout2(List<Map<String, String>> arr, LinearLayout layout, Map<String, Object> specialData) {

        // Builds the company form with the same per-type rules as createLayout3, tagging widgets
        // "company" and writing edits into companymap and companymaps.
        layout.removeAllViews();
        int num = 0;
        for (int i = 0; i < arr.size(); i++) {
            Map<String, String> map = arr.get(i);
            String readOnly = map.get("readOnly");
            boolean readOnly1 = true;
            readOnly1 = readOnly.equals("0");
            String fieldType = map.get("columnType");
            switch (fieldType) {
                case "客户分组":
                    //分组的服务
                    new Divder(MyApplication.getContext(), layout);
                    String titleName1 = map.get("columnTitle");
                    String fieldName1 = map.get("columnName");
                    boolean isTrue1 = false;
                    String isRequired1 = map.get("required");
                    if (isRequired1 != null && !isRequired1.equals("") && isRequired1.equals("1")) {
                        isTrue1 = true;

                        readOnly1 = isRequired1.equals("1") == true ? true : false;
                    }

                    // Group values follow the contact form: a JSON object from id to name gives
                    // joined names for display and an id list in companymap.
                    String fieldinpt = (String) specialData.get(fieldName1);
                    StringBuilder sringbuilder = new StringBuilder();
                    List<String> value = new ArrayList<String>();
                    String remove = "";
                    if (fieldinpt == null) {
                        fieldinpt = "";
                        remove = "";
                    } else {
                        try {
                            JSONObject customerObject = new JSONObject(fieldinpt);
                            Iterator<String> iterator = customerObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                sringbuilder.append(customerObject.getString(key) + "、");
                                value.add(key);
                            }
                            String name = sringbuilder.toString();
                            // 去掉末尾的分隔符
                            remove = name.length() > 0 ? name.substring(0, name.length() - 1) : "";
                        } catch (JSONException e2) {
                            remove = "";
                            e2.printStackTrace();
                        }
                    }
                    companymap.put(fieldName1, value);


                    // Registered in groupcompany so a request code 5 result tagged "company" can
                    // replace the names and ids.
                    Call_service call_service = new Call_service(getActivity(), layout, titleName1, remove, fieldName1, readOnly1, false, isTrue1, "#333333", "group", fragment, "company", callId, fieldinpt);
                    groupcompany.put(fieldName1, call_service);

                    num++;
                    break;
                case "负责客服":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName6 = map.get("columnTitle");
                    String fieldName6 = map.get("columnName");
                    String isRequired6 = map.get("required");
                    boolean isTrue6 = false;
                    if (isRequired6 != null && !isRequired6.equals("") && isRequired6.equals("1")) {
                        isTrue6 = true;

                        readOnly1 = isRequired6.equals("1") == true ? true : false;
                    }

                    String values6 = (String) specialData.get(fieldName6);
                    if (values6 == null) {
                        values6 = "";
                    }
/**
 * 负责客服数据添加
 */
                    companymap.remove(fieldName6);
                    // Unlike the contact version this widget receives callId; the loaded value was
                    // removed from companymap so only a request code 4 result puts it back.
                    Call_service call_service1 = new Call_service(getActivity(), layout, titleName6, values6, fieldName6, readOnly1, false, isTrue6, "#333333", "", fragment, "company", callId, "");
                    companyservice.put(fieldName6, call_service1);
                    num++;
                    break;
                case "文本":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName = map.get("columnTitle");
                    String fieldName = map.get("columnName");
                    String isRequired = map.get("required");
                    boolean isTrue = false;
                    if (isRequired != null && !isRequired.equals("") && isRequired.equals("1")) {
                        isTrue = true;

                        readOnly1 = isRequired.equals("1") == true ? true : false;
                    }
                    String value1 = (String) specialData.get(fieldName);
                    if (value1 == null) {
                        value1 = "";
                    }
                    // phone and mobile columns become Phone_Call widgets with the same secret-mode
                    // rules as in the contact form.
                    if (fieldName.equals("phone") || fieldName.equals("mobile")) {
                        Phone_Call phone_call = new Phone_Call(MyApplication.getContext(), layout, titleName, value1, 1, false, false, fieldName, readOnly1, isTrue, "#6e6e6e", fieldName, ishasAuthority, false);
                        phone_call.setReturninter(new Phone_Call.Returninter() {


                            @Override
                            public void ret(String inputStrs, String fieldName, boolean iscall) {
                                // Without authority in secret mode only a toast appears; with it,
                                // the local-dial button is hidden before the popup opens.
                                if (LoginMessage.getInstance().secretStatus.equals("1")) {
                                    if (!ishasAuthority) {
                                        Utils.showLongToast(MyApplication.getContext(), "没有权限");
                                    } else {
                                        if (iscall) {
                                            bt2.setVisibility(View.GONE);
                                            phonenumber = inputStrs;
                                            ll_popup.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.activity_translate_in));
                                            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                                        } else {
                                            companymap.put(inputStrs, fieldName);
                                            companymaps.put(inputStrs, fieldName);
                                        }
                                    }
                                } else {
                                    if (iscall) {
                                        phonenumber = inputStrs;
                                        ll_popup.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.activity_translate_in));
                                        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                                    } else {
                                        companymap.put(inputStrs, fieldName);
                                        companymaps.put(inputStrs, fieldName);
                                    }
                                }
                            }
                        });
                    } else {
                        // Other text columns are plain Text_custom widgets whose callbacks write
                        // into companymap and companymaps.
                        Text_custom text_custom = new Text_custom(MyApplication.getContext(), layout, titleName, value1, 1, false, false, fieldName, readOnly1, true, isTrue, "#333333");
                        text_custom.setReturninter(new Text_custom.Returninter() {

                            @Override
                            public void ret(String inputStrs, String fieldName) {
                                companymap.put(inputStrs, fieldName);
                                companymaps.put(inputStrs, fieldName);
                            }
                        });
                    }
                    num++;
                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName12 = map.get("columnTitle");
                    String fieldName12 = map.get("columnName");
                    String isRequired12 = map.get("required");
                    boolean isTrue12 = false;
                    if (isRequired12 != null && !isRequired12.equals("") && isRequired12.equals("1")) {
                        isTrue12 = true;

                        readOnly1 = isRequired12.equals("1") == true ? true : false;
                    }
                    String value12 = (String) specialData.get(fieldName12);
                    if (value12 == null) {
                        value12 = "";
                    }
                    Text_custom text_custom12 = new Text_custom(MyApplication.getContext(), layout, titleName12, value12, 1, false, false, fieldName12, readOnly1, true, isTrue12, "#333333");
                    text_custom12.setReturninter(new Text_custom.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            companymap.put(inputStrs, fieldName);
                            companymaps.put(inputStrs, fieldName);
                        }
                    });
                    num++;
                    break;
                case "数字":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName2 = map.get("columnTitle");
                    String fieldName2 = map.get("columnName");
                    String isRequired2 = map.get("required");
                    boolean isTrue2 = false;
                    if (isRequired2 != null && !isRequired2.equals("") && isRequired2.equals("1")) {
                        isTrue2 = true;

                        readOnly1 = isRequired2.equals("1") == true ? true : false;
                    }
                    String value2 = (String) specialData.get(fieldName2);
                    if (value2 == null) {
                        value2 = "";
                    }
                    Text_custom text_custom2 = new Text_custom(MyApplication.getContext(), layout, titleName2, value2, -1, true, false, fieldName2, readOnly1, true, isTrue2, "#333333");
                    text_custom2.setReturninter(new Text_custom.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            companymap.put(inputStrs, fieldName);
                            companymaps.put(inputStrs, fieldName);
                        }
                    });
                    num++;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName3 = map.get("columnTitle");
                    String fieldName3 = map.get("columnName");
                    String isRequired3 = map.get("required");
                    boolean isTrue3 = false;
                    if (isRequired3 != null && !isRequired3.equals("") && isRequired3.equals("1")) {
                        isTrue3 = true;

                        readOnly1 = isRequired3.equals("1") == true ? true : false;
                    }
                    String value3 = (String) specialData.get(fieldName3);
                    if (value3 == null) {
                        value3 = "";
                    }
                    Text_custom text_custom3 = new Text_custom(MyApplication.getContext(), layout, titleName3, value3, -1, false, true, fieldName3, readOnly1, true, isTrue3, "#333333");
                    text_custom3.setReturninter(new Text_custom.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            companymap.put(inputStrs, fieldName);
                            companymaps.put(inputStrs, fieldName);
                        }
                    });

                    num++;
                    break;
                case "复选框":
                    String titleName4 = map.get("columnTitle");
                    String fieldName4 = map.get("columnName");
                    String isRequired4 = map.get("required");
                    boolean isTrue4 = false;
                    if (isRequired4 != null && !isRequired4.equals("") && isRequired4.equals("1")) {
                        isTrue4 = true;

                        readOnly1 = isRequired4.equals("1") == true ? true : false;
                    }
                    // Same checked-state mapping as the other forms: only "1" or ["Y"] checks the
                    // box.
                    String defultVale = "0";
                    String value4 = (String) specialData.get(fieldName4);
                    if (value4 == null) {
                        defultVale = "0";
                    } else if (value4.equals("[]")) {
                        defultVale = "0";
                    } else if (value4.equals("1")) {
                        defultVale = "1";
                    } else if (value4.equals("[\"Y\"]")) {
                        defultVale = "1";
                    } else {
                        defultVale = "0";
                    }
                    new Divder(MyApplication.getContext(), layout);
                    new Checkbox(MyApplication.getContext(), layout, titleName4, fieldName4, defultVale, readOnly1, isTrue4, layoutInflater, "#333333").setReturninter(new Checkbox.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            String vale = "";
                            if (inputStrs.equals("1")) {
                                vale = "1";
                            }
                            companymap.put(fieldName, vale);
                            companymaps.put(fieldName, vale);
                        }
                    });
                    num++;
                    break;
                case "文本(电话类型)":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName5 = map.get("columnTitle");
                    String fieldName5 = map.get("columnName");
                    String isRequired5 = map.get("required");
                    boolean isTrue5 = false;
                    // Required phone-type columns force readOnly1 to true.
                    if (isRequired5 != null && isRequired5.equals("1")) {
                        if (isRequired5.equals("1")) {
                            readOnly1 = isRequired5.equals("1") == true ? true : false;
                        }
                        isTrue5 = true;
                    }
                    String value5 = (String) specialData.get(fieldName5);
                    if (value5 == null) {
                        value5 = "";
                    }
                    Phone_Call phone_call = new Phone_Call(MyApplication.getContext(), layout, titleName5, value5, 1, false, false, fieldName5, readOnly1, isTrue5, "#333333", "", true, false);
                    phone_call.setReturninter(new Phone_Call.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName, boolean iscall) {
                            if (iscall) {
                                bt2.setVisibility(View.VISIBLE);
                                phonenumber = inputStrs;
                                ll_popup.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.activity_translate_in));
                                pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                            } else {
                                companymap.put(inputStrs, fieldName);
                                companymaps.put(inputStrs, fieldName);
                            }
                        }
                    });

                    num++;
                    break;
                case "日期":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName7 = map.get("columnTitle");
                    String fieldName7 = map.get("columnName");
                    String isRequired7 = map.get("required");
                    boolean isTrue7 = false;
                    if (isRequired7 != null && !isRequired7.equals("") && isRequired7.equals("1")) {
                        isTrue7 = true;

                        readOnly1 = isRequired7.equals("1") == true ? true : false;
                    }
                    // 日期赋值
                    String fieldsZhi = (String) specialData.get(fieldName7);
                    if (fieldsZhi == null) {
                        fieldsZhi = "";
                    }
                    // Registered in companydates so onTimeSelect can find it when laiyuan is
                    // "company".
                    Drop_down_custom companyscreatlayoutcustom = new Drop_down_custom(MyApplication.getContext(), layout, titleName7, fieldsZhi, fieldName7, readOnly1, false, isTrue7, "#333333");
                    companydates.put(fieldName7, companyscreatlayoutcustom);
                    companyscreatlayoutcustom.setReturninter(new Drop_down_custom.Returninter() {

                        @Override
                        public void ret(String fields) {
                            timetags = fields;
                            pvTime.show();
                            laiyuan = "company";

                        }
                    });
                    num++;
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), layout);
                    String titleName8 = map.get("columnTitle");
                    String fieldName8 = map.get("columnName");
                    String isRequired8 = map.get("required");
                    boolean isTrue8 = false;
                    if (isRequired8 != null && !isRequired8.equals("") && isRequired8.equals("1")) {
                        isTrue8 = true;

                        readOnly1 = isRequired8.equals("1") == true ? true : false;
                    }
                    String value8 = (String) specialData.get(fieldName8);
                    if (value8 == null) {
                        value8 = "";
                    }
                    Text_custom text_custom8 = new Text_custom(MyApplication.getContext(), layout, titleName8, value8, -1, false, true, fieldName8, readOnly1, true, isTrue8, "#333333");
                    text_custom8.setReturninter(new Text_custom.Returninter() {

                        @Override
                        public void ret(String inputStrs, String fieldName) {
                            companymap.put(inputStrs, fieldName);
                            companymaps.put(inputStrs, fieldName);
                        }
                    });
                    num++;
                    break;
                case "下拉列表":
                    if (num != 0) {
                        Divder divder = new Divder(MyApplication.getContext(), layout);

                    }

                    String titleName9 = map.get("columnTitle");
                    String fieldName9 = map.get("columnName");
                    boolean isTrue9 = false;
                    String isRequired9 = map.get("required");
                    if (isRequired9.equals("1")) {
                        readOnly1 = true;
                        isTrue9 = true;
                    }
                    // Options are a JSON object from id to label, inverted into label to id for
                    // the lookup below.
                    Map<String, String> map1 = new LinkedHashMap<String, String>();
                    String values5 = map.get("options");
                    try {
                        JSONObject jsonObject = new JSONObject(values5);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key1 = iterator.next();
                            String values1 = jsonObject.get(key1).toString();
                            map1.put(values1, key1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The stored id is matched against the inverted map's values to find the
                    // label; no match leaves the label empty.
                    String values4 = (String) specialData.get(fieldName9);
                    if (values4 == null) {
                        values4 = "";
                    }
                    String jieshou = "";
                    Iterator<String> it = map1.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (map1.get(key).equals(values4)) {
                            jieshou = key;
                        }
                    }
                    // Registered in companyxialaliebiao for request code 130 results tagged
                    // "company".
                    Work_xiala xiala = new Work_xiala(getActivity(), layout, titleName9, jieshou, fieldName9, readOnly1, false, isTrue9, "#333333", values5, fragment, "company");
                    companyxialaliebiao.put(fieldName9, xiala);

                    num++;
                    break;
                case "附件":
                    new Divder(MyApplication.getContext(), layout);

                    String titleName10 = map.get("columnTitle");
                    String fieldName10 = map.get("columnName");
                    new Address_custom(getActivity(), layout, titleName10, "展开", fieldName10, true, 1, layoutInflater, (String) specialData.get(fieldName10), false, "#333333");
                    num++;
                    break;
                case "评星":
                    num++;
                    new Divder(MyApplication.getContext(), layout);
                    String titleName21 = map.get("columnTitle");
                    String fieldName21 = map.get("columnName");
                    boolean isTrue21 = false;
                    String values21 = map.get("extraData");
                    String isRequired21 = map.get("required");
                    if (isRequired21 != null && !isRequired21.equals("") && isRequired21.equals("1")) {
                        isTrue21 = true;

                        readOnly1 = isRequired21.equals("1") == true ? true : false;
                    }
                    // Star type conversion as elsewhere; an empty or missing stored value starts
                    // at 0.
                    Xingxing xingxing = JsonUtil.parser(values21, Xingxing.class);
                    int key = 0;
                    if (xingxing != null && xingxing.type != null) {
                        key = Integer.parseInt(xingxing.type);
                        if (key == 1) {
                            key = 3;
                        } else if (key == 2) {
                            key = 5;
                        }
                    } else {
                        key = 0;
                    }
                    String inputstr = (String) specialData.get(fieldName21);
                    if (inputstr == null || inputstr.equals("")) {
                        inputstr = "0";
                    }

                    int input = Integer.parseInt(inputstr);
                    WuXingCustom wuXingCustom = new WuXingCustom(MyApplication.getContext(), layout, titleName21, fieldName21, "", readOnly1, input, key, layoutInflater, isTrue21, "#333333");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String fieldName, int number) {
                            companymap.put(fieldName, number + "");
                            companymaps.put(fieldName, number + "");
                        }
                    });
                    break;
                case "高级复选框":
                    num++;
                    new Divder(MyApplication.getContext(), layout);
                    String titleName20 = map.get("columnTitle");
                    String fieldName20 = map.get("columnName");
                    boolean isTrue22 = false;
                    String isRequired22 = map.get("required");
                    if (isRequired22 != null && !isRequired22.equals("") && isRequired22.equals("1")) {
                        isTrue22 = true;
                    }
                    Map<String, String> map2 = new LinkedHashMap<String, String>();
                    String values20 = map.get("options");
                    // Options are a single JSON object from id to label; null options are passed
                    // on as an empty string.
                    if (values20 != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(values20);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key1 = iterator.next();
                                String values1 = jsonObject.get(key1).toString();
                                map2.put(key1, values1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        values20 = "";
                    }
                    // Object values are serialized to JSON text so the label lookup below can
                    // parse them.
                    String advancedvalue20;
                    if (specialData.get(fieldName20) != null) {
                        if (specialData.get(fieldName20) instanceof String) {
                            advancedvalue20 = (String) specialData.get(fieldName20);
                        } else {
                            advancedvalue20 = JsonUtil.objectToString(specialData.get(fieldName20));
                        }
                    } else {
                        advancedvalue20 = (String) specialData.get(fieldName20);
                    }
                    StringBuffer buffer20 = new StringBuffer();
                    if (advancedvalue20 == null) {
                        advancedvalue20 = "";
                    }
                    // Builds the newline-separated label text of the selected ids; an empty value
                    // throws and is only printed.
                    try {
                        JSONArray jsonArray = new JSONArray(advancedvalue20);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            Iterator<String> iterator = map2.keySet().iterator();
                            while (iterator.hasNext()) {
                                String key1 = iterator.next();
                                if (key1.equals(jsonArray.get(j).toString())) {
                                    buffer20.append(map2.get(key1));
                                    buffer20.append("\n");
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (advancedvalue20.equals("")) {
                        companymap.put(fieldName20, "");
                    } else {
                        companymap.put(fieldName20, JsonUtil.parserToList(advancedvalue20));
                    }
                    // Registered in companyCheckboxMap so a request code 70 result tagged
                    // "company" can update it.
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(getActivity(), layout, titleName20, isTrue22, "#333333", layoutInflater, readOnly1, buffer20.toString(), fieldName20, fragment, values20, JsonUtil.parserToList(advancedvalue20), "company");
                    companyCheckboxMap.put(fieldName20, advancedCheckbox);
                    break;
            }
        }
    }

    // 添加服务信息子fragment
    private void addToActivity() {
        // Adding the child fragment needs the fragment to be attached, which holds while
        // onCreateView runs.
        if (!isAdded()) {
            return;
        }
        // fragmentManager is set only here, so the child fragment is added at most once per
        // instance even if this is called again.
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            serviceInfoFragment = new ServiceInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("callId", callId);
            bundle.putString("cid", cid);
            bundle.putString("uid", uid);
            bundle.putString("phone", phone);
            serviceInfoFragment.setArguments(bundle);
            // The child gets the same call arguments as this fragment and lives in the
            // service_info_fragment container.
            transaction.add(R.id.service_info_fragment, serviceInfoFragment);
            transaction.commit();
        }
    }

    /**
     * 提交编辑信息
     */
    public void commitEdit() {
        // Shows the progress dialog on the main thread, then builds and posts the payload on a new
        // thread; the result comes back through m_handler message 8.
        showDialog("正在提交");
        new Thread() {
            @Override
            public void run() {
                // The customer part is an ordered object with "company" then "contacter",
                // serialized from the live maps.
                Map<String, Map<String, Object>> alldata = new LinkedHashMap<String, Map<String, Object>>();
                alldata.put("company", companymap);
                alldata.put("contacter", contactermap);
                final String companyinfo = JsonUtil.objectToString(alldata);
                // The summary part carries the template id, callId, cid as contactorId, uid as
                // companyId and summarymap as data.
                Map<String, Object> summyMap = new LinkedHashMap<>();
                summyMap.put("templateId", summaryTemplateId);
                summyMap.put("callId", callId);
                summyMap.put("contactorId", cid);
                summyMap.put("companyId", uid);
                summyMap.put("data", summarymap);
                String summyJson = JsonUtil.objectToString(summyMap);
                // The two JSON texts are concatenated into {"customer":...,"serviceSummary":...},
                // which relies on JsonUtil.objectToString producing valid JSON for both.
                String all = "{\"customer\":" + companyinfo + "," + "\"serviceSummary\":" + summyJson + "}";
                // The credentials come from Constant rather than LoginMessage, with callId, cid
                // and uid passed alongside the payload.
                String rs = OkHttpHelper.getInstance().updateCustomerInfo(Constant.USER_NAME, Constant.PASS_WORD,
                        Constant.AGENT_ID, Constant.SERVICE_ID, callId, cid, uid, all);
                Message message = Message.obtain();
                message.what = 8;
                if (rs != null) {
                    // Success is recognised only by this exact response text; any other text is
                    // shown to the user unchanged.
                    if (rs.equals("提交成功")) {
                        serviceInfoFragment.refreshData();
                        summarymap1.clear();
                        // After a successful save the snapshot takes over the submitted summary
                        // values.
                        summarymap1.putAll(summarymap);
                        // Notifies other EventBus subscribers with event type 5, the call id and
                        // the saved company and contact names.
                        CallCenterActivityEvent event = new CallCenterActivityEvent();
                        event.setEventType(5);
                        event.setCallId(callId);
                        event.setCompanyName((String) companymap.get("companyName"));
                        event.setContactName((String) contactermap.get("conrealName"));
                        EventBus.getDefault().post(event);
                    }
                    message.obj = rs;
                } else {
                    message.obj = "网络异常";
                }
                // The message is sent in every case: with the response text, or with 网络异常 when the
                // helper returned null.
                m_handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Creates the dialog lazily on first use, with outside touches not cancelling it, and only
     * updates its text later.
     */
    private void showDialog(String str) {
        if (alertDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.commit_dialog_layout, null);
            textView = (TextView) view.findViewById(R.id.dialog_commit_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AudioDialog);
            builder.setView(view);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
        }
        textView.setText(str);
        alertDialog.show();
    }

    /**
     * Safe to call before any dialog exists: it does nothing then.
     */
    private void hideDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Created on the thread that constructs the fragment, so background threads post here to touch
     * views. Message 7 builds the company and contact forms and starts the summary request;
     * message 0 builds the summary form; 5, 6, 61, 62 and 63 report load failures; 8 shows the
     * commit result and 9 hides the dialog.
     */
    Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Message 2 shows tempname in the template label.
            if (msg.what == 2) {
                customtempname.setText(tempname);
            } else if (msg.what == 0) {
                // Builds the summary form from summarrylist and summarymap, the values loaded just
                // before this message.
                companyprogress.setVisibility(View.GONE);
                customtempname.setText(summaryTemplateName);
                createLayout4(summarrylist, summaryLayout, summarymap);
                //刷新服务记录列表
                serviceInfoFragment.refreshData();
                // The host must be a CallRecordActivity, since the cast runs before the null
                // check; it then receives a 创建工单 entry.
                CallRecordActivity activity = (CallRecordActivity) getActivity();
                if (activity != null) {
                    activity.addOrderView("创建工单");
                }

            } else if (msg.what == 5) {
                // Each failure message stops the refresh indicator, hides the dialog and shows a
                // toast; message 5 also hides the spinner.
                swipeRefreshLayout.setRefreshing(false);
                hideDialog();
                companyprogress.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(), "获取联系人与公司字段失败");
            } else if (msg.what == 6) {
                swipeRefreshLayout.setRefreshing(false);
                hideDialog();
                Utils.showLongToast(MyApplication.getContext(), "获取联系人与公司字段的值失败");
            } else if (msg.what == 61) {
                swipeRefreshLayout.setRefreshing(false);
                hideDialog();
                Utils.showLongToast(MyApplication.getContext(), "获取服务总结字段失败");
            } else if (msg.what == 62) {
                swipeRefreshLayout.setRefreshing(false);
                hideDialog();
                Utils.showLongToast(MyApplication.getContext(), "获取服务总结字段的值失败");
            } else if (msg.what == 63) {
                // Message 63 also restyles the service title and hides middleView.
                swipeRefreshLayout.setRefreshing(false);
                hideDialog();
                serviceTile.setBackground(getResources().getDrawable(R.drawable.workback));
                middleView.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(), "获取服务信息失败");
            } else if (msg.what == 7) {
                // Builds the company and contact forms from the parsed definitions and values,
                // then requests the summary; the company header is hidden when no company values
                // were loaded.
                swipeRefreshLayout.setRefreshing(false);
                callLayout.setVisibility(View.VISIBLE);
                companyprogress.setVisibility(View.GONE);

                if (companymap.size() == 0) {
                    corporate.setVisibility(View.GONE);
                }
                createLayout2(companylist, corporatelayout, companymap);
                createLayout3(contacterlist, contatcslayout, contactermap);

                getServiceSummary();


            } else if (msg.what == 8) {
                // Shows whatever commitEdit put into obj: the server text or the network error
                // text.
                String result = (String) msg.obj;
                hideDialog();
                Utils.showLongToast(MyApplication.getContext(), result);
            } else if (msg.what == 9) {//获取全部数据完成，结束加载框
                // Sent by getComppromoren2 after message 0, so the dialog closes once the summary
                // form is built.
                hideDialog();
            }
            return false;
        }
    });
    /**
     * 16 s countdown ticking every second; the label shows whole seconds left by integer division,
     * for example 14999 ms shows "14S".
     */
    CountDownTimer timer = new CountDownTimer(16000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            daojishi.setText(millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {
            // On timeout the popup shows the failure image and 呼叫超时, offers 关闭, hides the
            // countdown and resets its text to 15S for the next dial.
            bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
            tishizhong.setText("呼叫超时");
            bt3.setText("关闭");
            daojishi.setVisibility(View.GONE);
            daojishi.setText("15S");
        }
    };

    /**
     * Expanded states of the three sections, all expanded at start and flipped by onClick.
     */
    private boolean isContactShow = true, isCompanyShow = true, isSummaryShow = true;


    /**
     * Builds the shared date-only picker whose selection goes to the widget named by timetags in
     * the section named by laiyuan. The initial date is today.
     */
    private void initTimePicker() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // The lower bound comes from a fixed text split on "-": year, month minus one because
        // Calendar months are zero-based, and the first two characters of the day part.
        String[] echo = "2000-12-12 00:00:00".split("\\-");
        endDate.set(Integer.parseInt(echo[0]), Integer.parseInt(echo[1]) - 1, Integer.parseInt(echo[2].substring(0, 2)));
        Calendar endDate1 = Calendar.getInstance();
        // Upper bound of the picker; Calendar months are zero-based, so 11 is December.
        endDate1.set(2100, 11, 28);

        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // laiyuan and timetags were set by the date widget that opened the picker; the
                // matching widget, the section map and its edit map all receive the same
                // yyyy-MM-dd text.
                if (laiyuan.equals("company")) {
                    // Scans every key of the section's date map for the one equal to timetags; at
                    // most one widget matches because keys are unique.
                    for (String key : companydates.keySet()) {
                        if (timetags.equals(key)) {
                            companydates.get(key).setText(getTime(date));
                            companymap.put(key, getTime(date));
                            companymaps.put(key, getTime(date));
                        }
                    }
                } else if (laiyuan.equals("contac")) {
                    for (String key : contacdates.keySet()) {
                        if (timetags.equals(key)) {
                            contacdates.get(key).setText(getTime(date));
                            contactermap.put(key, getTime(date));
                            contactermaps.put(key, getTime(date));
                        }
                    }
                } else if (laiyuan.equals("summar")) {
                    for (String key : summarydates.keySet()) {
                        if (timetags.equals(key)) {
                            summarydates.get(key).setText(getTime(date));
                            summarymap.put(key, getTime(date));
                            summarymaps.put(key, getTime(date));
                        }
                    }
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(startDate)
                .setRangDate(endDate, endDate1)
                .build();
    }

    /**
     * Date picker built by initTimePicker and opened by every date widget callback.
     */
    private TimePickerView pvTime;

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter per call keeps formatting free of shared mutable state; the output is
        // yyyy-MM-dd, for example a date in March gives "...-03-...".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Each branch needs resultCode -1, which is Activity.RESULT_OK, and dispatches on the request
     * code: 1 template, 2 company, 3 contact, 4 responsible agent, 5 groups, 130 drop-down, 70
     * advanced checkbox, 160 cascade, 200 summary template.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen template shows its name and reloads everything through getCompanyTemp.
        if (requestCode == 1 && resultCode == -1) {
            companyprogress.setVisibility(View.VISIBLE);
            tempid = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            customtempname.setText(name);
            getCompanyTemp();
        } else if (requestCode == 2 && resultCode == -1) {
            // Only a different company reloads values; the contact values are cleared and
            // contactsid reset to an empty string, so the next contact pick always counts as a
            // change.
            String companyids = data.getStringExtra("companyid");
            if (companyid == null || !companyid.equals(companyids)) {
                companyprogress.setVisibility(View.VISIBLE);
                companyid = companyids;
                data.getStringExtra("companyname");
                getComppromoren(companyid, "company");
                contactermap.clear();
                contactsid = "";
                m_handler.sendEmptyMessage(4);
            }
        } else if (requestCode == 3 && resultCode == -1) {

            String contatcsids = data.getStringExtra("contatcsid");
            // A different contact reloads the values; picking the same contact again does nothing.
            if (contactsid == null || !contactsid.equals(contatcsids)) {
                companyprogress.setVisibility(View.VISIBLE);
                contactsid = contatcsids;
                data.getStringExtra("contatcsname");
                getComppromoren(contactsid, "ccUserId");
            }

        } else if (requestCode == 4 && resultCode == -1) {

            // Stores the picked agent id under the field name in the section named by laiyuan and
            // shows the picked name on the registered widget.
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String uniques = data.getStringExtra("Unique");
            String laiyuan = data.getStringExtra("laiyuan");
            if (laiyuan.equals("company")) {
                companymap.put(uniques, id);
                companymaps.put(uniques, id);
                companyservice.get(uniques).setText(name);
            } else if (laiyuan.equals("contac")) {
                contactermap.put(uniques, id);
                contactermaps.put(uniques, id);
                contacservice.get(uniques).setText(name);
            }
        } else if (requestCode == 5 && resultCode == -1) {

            // Collects the picked group ids into a list and joins their names with " 、". Example:
            // groups A and B show "A 、B" and store both ids.
            List<Bean> datas = (List<Bean>) data.getSerializableExtra("benn");
            String uniques = data.getStringExtra("Unique");
            String laiyuanstring = data.getStringExtra("laiyuan");
            StringBuffer names = new StringBuffer();
            List<String> value = new ArrayList<String>();
            for (int i = 0; i < datas.size(); i++) {
                value.add(datas.get(i).id);
                names.append(datas.get(i).name);
                if (i < datas.size() - 1) {
                    names.append(" 、");
                }
            }
            // The tag decides whether the company or the contact maps and widget receive the ids
            // and names.
            if (laiyuanstring.equals("company")) {
                companymap.put(uniques, value);
                companymaps.put(uniques, value);
                groupcompany.get(uniques).setText(names.toString());
            } else if (laiyuanstring.equals("contac")) {
                contactermap.put(uniques, value);
                contactermaps.put(uniques, value);
                groupservice.get(uniques).setText(names.toString());
            }
        } else if (requestCode == 130 && resultCode == -1) {

            // Drop-down result: the id goes into the section's maps and the label onto the widget
            // registered for that field.
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String uniques = data.getStringExtra("Unique");
            String laiyuan = data.getStringExtra("laiyuan");
            if (laiyuan.equals("company")) {
                companymap.put(uniques, id);
                companymaps.put(uniques, id);
                companyxialaliebiao.get(uniques).setText(name);
            } else if (laiyuan.equals("contac")) {
                contactermap.put(uniques, id);
                contactermaps.put(uniques, id);
                contacxialaliebiao.get(uniques).setText(name);
            } else if (laiyuan.equals("summar")) {
                summarymap.put(uniques, id);
                summarymaps.put(uniques, id);
                summaryxialaliebiao.get(uniques).setText(name);
            }
        } else if (requestCode == 70 && resultCode == -1) {

            // Advanced checkbox result: the selected values list replaces the field in the
            // section's maps and the widget gets the display text and values.
            ArrayList<String> values = (ArrayList<String>) data.getStringArrayListExtra("value");
            String strings = data.getStringExtra("string");
            String advancedname = data.getStringExtra("advancedname");
            String laiyuan = data.getStringExtra("laiyuan");
            if (laiyuan.equals("company")) {
                companymap.put(advancedname, values);
                companymaps.put(advancedname, values);
                companyCheckboxMap.get(advancedname).setTextname(strings, values);
            } else if (laiyuan.equals("contac")) {
                contactermap.put(advancedname, values);
                contactermaps.put(advancedname, values);
                contacCheckboxMap.get(advancedname).setTextname(strings, values);
            } else if (laiyuan.equals("summar")) {
                summarymap.put(advancedname, values);
                summarymaps.put(advancedname, values);
                summaryCheckboxMap.get(advancedname).setTextname(strings, values);
            }
        } else if (requestCode == 160 && resultCode == -1) {
            // Cascade result: the widget text and serialized selection are updated and the
            // selection map is stored in the section's maps.
            SerializableList serializableList = (SerializableList) data.getSerializableExtra("info");
            String advancedname = data.getStringExtra("name");
            String strings = data.getStringExtra("string");
            String laiyuan = data.getStringExtra("laiyuan");
            if (laiyuan.equals("contac")) {
                Cascade cascade = contaccascadeMap.get(advancedname);
                cascade.setTextView(strings);
                cascade.setString(JsonUtil.objectToString(serializableList.getMap()));
                contactermap.put(advancedname, serializableList.getMap());
                contactermaps.put(advancedname, serializableList.getMap());
            } else if (laiyuan.equals("company")) {
                Cascade cascade = companycascadeMap.get(advancedname);
                cascade.setTextView(strings);
                cascade.setString(JsonUtil.objectToString(serializableList.getMap()));
                companymap.put(advancedname, serializableList.getMap());
                companymaps.put(advancedname, serializableList.getMap());
            } else if (laiyuan.equals("summar")) {
                Cascade cascade = summaryscadeMap.get(advancedname);
                cascade.setTextView(strings);
                cascade.setString(JsonUtil.objectToString(serializableList.getMap()));
                summarymap.put(advancedname, serializableList.getMap());
                summarymaps.put(advancedname, serializableList.getMap());
            }
        } else if (requestCode == 200 && resultCode == -1) {
            // Switching the summary template stores the new id, shows the dialog and reloads only
            // the summary columns and values.
            summaryTemplateId = data.getStringExtra("id");
            String templateName = data.getStringExtra("name");
            showDialog("正在切换模板");
            getServiceSummary();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the call permission request continues, and only when the first result is a grant;
        // the stored phonenumber is dialed again.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            phonecall(phonenumber);
        }
    }

    /**
     * 拨打电话
     * 先检查权限
     *
     * @param phone
     */
    private void phonecall(String phone) {
        // Without the call permission the user is sent to the app's settings page if a rationale
        // should be shown, otherwise the permission is requested and onRequestPermissionsResult
        // continues.
        if (ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE)) {
                Utils.showLongToast(MyApplication.getContext(), "请开启拨打电话权限");
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            //具备权限
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // With the permission the dialer opens with the number prefilled through a tel: URI.
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under "company" so onCreateView can restore the shared province and city data
        // after recreation.
        outState.putSerializable("company", CompanyService.provinceAndCity);

    }

    /**
     * Header taps toggle their sections with a 200 ms arrow rotation; tapping the template name
     * opens the template picker with request code 200.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.summary_title_view) {
            if (isSummaryShow) {
                // Collapsing rotates the arrow from 0 to -90 degrees and hides the section;
                // expanding does the reverse.
                summary_image.setRotation(0f);
                ViewCompat.animate(summary_image).rotation(-90f).setDuration(200).start();
                showSummaryLayout.setVisibility(View.GONE);
                isSummaryShow = false;
            } else {
                summary_image.setRotation(-90f);
                ViewCompat.animate(summary_image).rotation(0f).setDuration(200).start();
                showSummaryLayout.setVisibility(View.VISIBLE);

                isSummaryShow = true;
            }
        } else if (v.getId() == R.id.companynamelay) {
            //是否展开公司字段
            if (isCompanyShow) {
                company_image.setRotation(0f);
                ViewCompat.animate(company_image).rotation(-90f).setDuration(200).start();
                corporatelayout.setVisibility(View.GONE);
                isCompanyShow = false;
            } else {
                // When the summary is expanded it is hidden and shown again around showing the
                // company fields; both end up visible.
                if (isSummaryShow) {
                    showSummaryLayout.setVisibility(View.GONE);
                    corporatelayout.setVisibility(View.VISIBLE);
                    showSummaryLayout.setVisibility(View.VISIBLE);
                } else {
                    corporatelayout.setVisibility(View.VISIBLE);
                }
                company_image.setRotation(-90f);
                ViewCompat.animate(company_image).rotation(0f).setDuration(200).start();
                isCompanyShow = true;
            }
        } else if (v.getId() == R.id.contact_view) {
            //是否展开联系人
            if (isContactShow) {
                contatcs_image.setRotation(0f);
                ViewCompat.animate(contatcs_image).rotation(-90f).setDuration(200).start();
                contatcslayout.setVisibility(View.GONE);
                isContactShow = false;
            } else {
                // Expanding contacts hides and re-shows the expanded company and summary sections
                // around showing the contact fields, leaving all expanded sections visible.
                if (isCompanyShow) {
                    corporatelayout.setVisibility(View.GONE);
                    contatcslayout.setVisibility(View.VISIBLE);
                    corporatelayout.setVisibility(View.VISIBLE);
                }
                if (isSummaryShow) {
                    showSummaryLayout.setVisibility(View.GONE);
                    contatcslayout.setVisibility(View.VISIBLE);
                    showSummaryLayout.setVisibility(View.VISIBLE);
                }
                contatcslayout.setVisibility(View.VISIBLE);
                contatcs_image.setRotation(-90f);
                ViewCompat.animate(contatcs_image).rotation(0f).setDuration(200).start();
                isContactShow = true;
            }
        } else if (v.getId() == R.id.customtempname) {
            // Passes the current template id so the picker knows the selection; the result is
            // handled by request code 200 in onActivityResult.
            Intent intent = new Intent(getActivity(), ServiceTemplateActivity.class);
            intent.putExtra("templateId", summaryTemplateId);
            startActivityForResult(intent, 200);
        }
    }
}
