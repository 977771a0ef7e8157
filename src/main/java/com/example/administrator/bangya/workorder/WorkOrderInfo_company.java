/*
 * Shows one work order in three tabbed fragments (details, customer info and attributes) and lets
 * the user submit it, either plainly or through a chosen macro. onCreate copies the login fields
 * from the "userInfo" preferences into LoginMessage, reads the ticket id and flags from the
 * intent, builds the tabs and the macro strip, and fetches the ticket template list. A Workhong
 * event from EventBus then loads the macros for one template. Submitting collects JSON from the
 * details and customer fragments, posts it on a worker thread, and reports the result through a
 * Handler that updates and later dismisses a progress dialog. Much of the state is static and
 * shared with the fragments and other screens, and onDestroy resets it.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderinfoRect;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.CompanyName;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.CheckPermissionsActivity;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.workorder_nav_fragment.WorkOrderCompany;
import com.example.administrator.bangya.workorder_nav_fragment.Work_attribute;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;
import com.example.administrator.bangya.workorder_nav_fragment.Workordererweimatijaio;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;
import com.example.modlue.visittask_modlue.visittask.workorder.Workhong;
import com.flyco.tablayout.SlidingTabLayout;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单详情（查看）
 */
public class WorkOrderInfo_company extends CheckPermissionsActivity implements WorkorderInfo_fragment.MyListener {
    /**
     * Static lock flag. While it is true, neither a macro tap nor the submit button posts
     * anything. It is set from the intent extra "guanbi", overridden by saved state, and reset to
     * false in onDestroy.
     */
    public static boolean guanbi = false;
    /**
     * Success/failure icon in the submit dialog. It is assigned only in tintDialog, so the Handler
     * can use it only after a dialog has been shown.
     */
    private ImageView digimage2;
    private ProgressBar digpro2;
    /**
     * Static ticket id from the intent extra "tid" (0 when absent). It feeds the title, both
     * request URLs and the database key for cached macros, so it must be set before initview and
     * before any macro load.
     */
    public static int tid;
    private DatabaseManger databaseManger;

    private View goback;
    private SlidingTabLayout tablayout;
    private TextView title;
    private TextView tijiao;
    private ViewPager viewPager;
    private AlertDialog dialogupdata;
    private View status_bar;
    private TextView jinxingzhong;
    private WorkorderInfo_fragment workorderInfo_fragment;
    private WorkOrderCompany workOrderCompany;
    private Work_attribute work_attribute;
    private RecyclerView recyclerView1;
    private WorkOrderinfoRect wofr;
    /**
     * Read from the intent key "serevcename" exactly as spelled; a different spelling from the
     * caller leaves this null.
     */
    public static String servicename;
    /**
     * Macros shown in the horizontal strip. A tapped position indexes straight into this list, so
     * it must hold the same items, in the same order, that were last passed to wofr.ref.
     */
    private List<WorkOrder_macor> workhong = new ArrayList<>();
    /**
     * Static template list. getWorkorderlist replaces it with a new list, onCreate may replace it
     * from saved state, and onDestroy clears it.
     */
    public static List<WorkOrderMObanlist> templist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar setup runs before setContentView, and status_bar is then resized to the bar
        // height further down.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        // Login fields are copied into the LoginMessage singleton before anything else uses them.
        // DatabaseManger is opened per username, and every URL in this class is built from these
        // values. A missing key becomes the empty string.
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = sp.getString("agentId", "");
        LoginMessage.getInstance().uid = sp.getString("serviceId", "");
        LoginMessage.getInstance().username = sp.getString("userName", "");
        LoginMessage.getInstance().pattern = sp.getString("pattern", "");
        LoginMessage.getInstance().secretStatus = sp.getString("secretStatus", "");
        setContentView(R.layout.activity_work_order_info_company);
        DatabaseManger.initializeInstance(this, LoginMessage.getInstance().username);
        databaseManger = DatabaseManger.getInstance();
        // Registered here and unregistered in onDestroy; onReceiveMessage depends on this
        // registration.
        EventBus.getDefault().register(this);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        Intent intent = getIntent();
        ActivityColleror2.addActivitymain(this);
        ActivityColleror.addActivity(this);
        tid = intent.getIntExtra("tid", 0);
        servicename = intent.getStringExtra("serevcename");
        guanbi = intent.getBooleanExtra("guanbi", false);
        // Only a launch from a notification carries "nrId", and only then is that notice marked
        // read on the server.
        Boolean isClickFromNotification = intent.getBooleanExtra("isClickFromNotification", false);
        if (isClickFromNotification) {
            updateNoticeUnread(intent.getStringExtra("nrId"));
        }
        // Values restored from a recreated activity win over the intent. The "list" entry is
        // whatever onSaveInstanceState stored from WorkorderInfo_fragment.list, and it is cast
        // here to the template list type.
        if (savedInstanceState != null) {
            tid = savedInstanceState.getInt("tid");
            guanbi = savedInstanceState.getBoolean("guanbi");
            templist = (List<WorkOrderMObanlist>) savedInstanceState.getSerializable("list");
        }
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(onClickListener);
        // Kept in a field; hideInputMethod looks up its own InputMethodManager and does not use
        // this one.
        imm = (InputMethodManager) WorkOrderInfo_company.this.getSystemService(WorkOrderInfo_company.this.INPUT_METHOD_SERVICE);
        initview();
        // Runs after initview, so the tabs exist before template data arrives.
        getWorkorderlist();


    }

    //获取工单模板列表
    private void getWorkorderlist() {
        // Two chained asynchronous steps: ApplyPassphrasema first, then a Workget GET from its
        // callback. The URL is built only inside that callback, once the passphrase step has
        // reported back.
        System.out.println("获取工单模板列表");
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(WorkOrderInfo_company.this);
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String s) {
                String get_wordordertempid_geturl = APIddress.GONGDAN + APIddress.WORKORDERLIST +
                        "vendor_id=" + LoginMessage.getInstance().companyid
                        + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username;
                Workget workget = new Workget();
                workget.get(get_wordordertempid_geturl);
                workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
                    @Override
                    public void shuju(String s) {
                        System.out.println(s);

                        // A null, empty or "100" reply counts as a failed request. The last good
                        // template list cached under "WorkOrderList2"/"workmobanlist" is parsed
                        // instead, and a toast appears only when no cache exists.
                        if (s == null || s.equals("") || s.equals("100")) {
                            String worklist = getSharedPreferences("WorkOrderList2", MODE_PRIVATE).getString("workmobanlist", "");
                            if (!worklist.equals("")) {
                                templist = new ArrayList<>();
                                // Each array item must contain "isDefault", "__EAVRowId__" and
                                // "ticketTemplateName". If one is missing, the JSONException ends
                                // the loop, and templist keeps the items parsed before it.
                                try {
                                    JSONArray jsonArray = new JSONArray(worklist);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                        String isDefault = jsonObject.get("isDefault").toString();
                                        WorkOrderMObanlist workOrderMObanlist = new WorkOrderMObanlist();
                                        workOrderMObanlist.id = jsonObject.get("__EAVRowId__").toString();
                                        workOrderMObanlist.name = jsonObject.get("ticketTemplateName").toString();
                                        templist.add(workOrderMObanlist);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Utils.showLongToast(MyApplication.getContext(), "网络异常");
                            }

                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                                // Code 0 means success: templist is rebuilt from "data" and the
                                // raw data string is cached, so the failure branch above can reuse
                                // it offline. Any other code shows the server's "message" as a
                                // toast and leaves templist unchanged.
                                if (code == 0) {
                                    templist = new ArrayList<>();
                                    try {
                                        JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject2 = new JSONObject(jsonArray.get(i).toString());
                                            String isDefault = jsonObject2.get("isDefault").toString();
                                            WorkOrderMObanlist workOrderMObanlist = new WorkOrderMObanlist();
                                            workOrderMObanlist.id = jsonObject2.get("__EAVRowId__").toString();
                                            workOrderMObanlist.name = jsonObject2.get("ticketTemplateName").toString();
                                            templist.add(workOrderMObanlist);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    SharedPreferences sharedata = getSharedPreferences("WorkOrderList2", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedata.edit();
                                    editor.putString("workmobanlist", jsonObject.get("data").toString());
                                    // commit() writes synchronously, so the cache is on disk
                                    // before the callback returns.
                                    editor.commit();
                                } else {
                                    String message = jsonObject.get("message").toString();
                                    Utils.showLongToast(MyApplication.getContext(), message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }

                });
            }
        });
    }

    //更新消息已读
    private void updateNoticeUnread(final String nrId) {
        // The read-status update runs on HttpManager's executor with the credentials held in
        // Constant; nothing here waits for or checks its result.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, nrId);
            }
        });
    }

    private void initview() {
        tablayout = findViewById(R.id.tice_tab_layout);
        title = findViewById(R.id.title2);
        title.setText("工单(" + tid + ")");
        viewPager = findViewById(R.id.workorderpage);

        // Tab titles and the fragments array are matched by index, so both must keep the same
        // order (details, customer info, attributes).
        List<String> list = new ArrayList<>();
        list.add("工单详情");
        list.add("客户信息");
        list.add("工单属性");
        workorderInfo_fragment = new WorkorderInfo_fragment();
        workOrderCompany = new WorkOrderCompany();
        work_attribute = new Work_attribute();


        Fragment[] fragments = {workorderInfo_fragment, workOrderCompany, work_attribute};
        WorkorderViewpage_adapter fragment_adapter = new WorkorderViewpage_adapter(getSupportFragmentManager(), list, fragments);

        viewPager.setAdapter(fragment_adapter);
        tablayout.setViewPager(viewPager);
        // With three pages and a limit of 2, all three fragments stay alive from page 0. postHong
        // relies on this, because it calls workOrderCompany even when its tab was never opened.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);

        recyclerView1 = findViewById(R.id.recyclerView1);
        wofr = new WorkOrderinfoRect(WorkOrderInfo_company.this.getLayoutInflater());
        recyclerView1.setLayoutManager(new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Tapping a macro submits the ticket with that macro's id. This happens only when the
        // ticket is not locked and the details fragment reports isRead.
        wofr.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!guanbi && workorderInfo_fragment.isRead) {
                    tintDialog("提交中...");
                    postHong(workhong.get(position).macor_id);
                }
            }
        });
        recyclerView1.setAdapter(wofr);
        tijiao = findViewById(R.id.tijiao);
        // The plain submit button sends an empty macro_id. getworkhong shows it only when the
        // macro list is empty.
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!guanbi && workorderInfo_fragment.isRead) {
                    tintDialog("提交中...");
                    postHong("");
                }
            }
        });

    }

    //提交
    private void postHong(final String macro_id) {
        // Both fragments hand their JSON back through callbacks that store it in customInfo and
        // ticketInfo. The body is concatenated from whatever those fields hold at that moment, and
        // a field that is still null is written as the text null.
        workorderInfo_fragment.postHong(new WorkorderInfo_fragment.CallBack() {
            @Override
            public void getResult(String s) {
                ticketInfo = s;
            }
        });

        workOrderCompany.getinfo(new WorkOrderCompany.CallBack() {
            @Override
            public void getResult(String s) {
                customInfo = s;
            }
        });

        // Raw JSON is spliced in without quoting. For example, customInfo {"a":1} and ticketInfo
        // {"b":2} give {"customInfo":{"a":1},"ticketInfo":{"b":2}}.
        final String postcontent = "{\"customInfo\":" + customInfo + ",\"ticketInfo\":" + ticketInfo + "}";

        // The network post runs off the main thread. Results come back only as Handler messages: 1
        // for success, 3 for a missing reply, 4 for an unparsable reply, and 5 carrying the server
        // message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String p = RequsetManagerApp.getInstance().getPass();
                String post_workhong = APIddress.GONGDAN + APIddress.WOKORDERHONGPOST + "user_name="
                        + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid
                        + "&macro_id=" + macro_id + "&ticket_id=" + tid + "&user_mode=" + LoginMessage.getInstance().pattern;
                String s = RequsetManagerApp.getInstance().post(post_workhong, postcontent);
                // Treated the same way as in getWorkorderlist: null, an empty string or "100"
                // means the request failed.
                if (s == null || s.equals("") || s.equals("100")) {
                    handler.sendEmptyMessage(3);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            handler.sendEmptyMessage(1);

                        } else {
                            // obtainMessage reuses pooled Message objects. The server's "message"
                            // text travels in obj, and the code 5 branch displays it.
                            Message message = handler.obtainMessage();
                            message.what = 5;
                            message.obj = jsonObject.getString("message");

                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(4);
                    }

                }
            }
        }).start();
    }

    /**
     * Written by the fragment callbacks in postHong and read right after them to build the request
     * body.
     */
    String customInfo, ticketInfo;
    /**
     * Created while the activity is being constructed, so it is bound to the main thread's looper
     * and can update dialog views. Every outcome schedules message 2, which closes the dialog:
     * after 1500 ms on success and after 1000 ms otherwise.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // On success, both editable fragments are refreshed so they show the state the server
            // now holds.
            if (msg.what == 1) {
                digimage2.setImageResource(R.mipmap.chenggong);
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText("提交成功");
                workorderInfo_fragment.refresh();
                workOrderCompany.refresh();
                handler.sendEmptyMessageDelayed(2, 1500);
            } else if (msg.what == 2) {
                dialogupdata.dismiss();
            } else if (msg.what == 3) {//网络异常
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText("网络异常");
                handler.sendEmptyMessageDelayed(2, 1000);
            } else if (msg.what == 4) {
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText("服务器异常");
                handler.sendEmptyMessageDelayed(2, 1000);
            } else if (msg.what == 5) {
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText(msg.obj.toString());
                handler.sendEmptyMessageDelayed(2, 1000);
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing
            // extra here.
            return false;
        }
    });

    /**
     * Builds the blocking progress dialog and rebinds jinxingzhong, digimage2 and digpro2 to its
     * views. It must run before postHong, because the Handler writes to those fields.
     */
    private void tintDialog(String s) {
        View popupView = LayoutInflater.from(WorkOrderInfo_company.this).inflate(R.layout.login_dialog, null);

        dialogupdata = new AlertDialog.Builder(this).setView(popupView).show();//创建对话框
        Window window = dialogupdata.getWindow();
        Display d = WorkOrderInfo_company.this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Width is 42% of the display width, truncated to an int; for example, 1080 px gives (int)
        // 453.6 = 453 px.
        p.width = (int) (d.getWidth() * 0.42);
        window.setAttributes(p);
        // The dialog cannot be dismissed by a tap or by Back. It closes only through Handler
        // message 2.
        dialogupdata.setCanceledOnTouchOutside(false);
        dialogupdata.setCancelable(false);
        dialogupdata.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);


        jinxingzhong = (TextView) popupView.findViewById(R.id.text2);
        digimage2 = (ImageView) popupView.findViewById(R.id.imageto);
        digpro2 = (ProgressBar) popupView.findViewById(R.id.reg_req_code_gif_view);
        jinxingzhong.setText(s);

    }

    /**
     * Shared click listener; only the back button is routed here, and it closes the screen through
     * Utils.finish.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.goback:
                    Utils.finish(WorkOrderInfo_company.this);
                    break;
            }
        }
    };
    InputMethodManager imm;

    /**
     * Runs on the main thread and forwards the template id from the Workhong event to load that
     * template's macros.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workhong workhong) {
        getworkhong(workhong.id);
    }

    /**
     * Loads the macros for the current ticket and the given template, and switches the bottom area
     * between the macro strip and the single submit button.
     */
    public void getworkhong(final String ticketTemplateId) {
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(MyApplication.getContext());
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String s) {

                String get_workorderhong_geturl = APIddress.GONGDAN + APIddress.WORKORDERHONG + "UserName=" + LoginMessage.getInstance().username +
                        "&PassPhrase=" + APIddress.PASSPHRASEMA + "&VendorID=" + LoginMessage.getInstance().companyid + "&tId=" + tid + "&ticketTemplateId=" + ticketTemplateId + "&SupportID=" + LoginMessage.getInstance().uid;

                Workget workget = new Workget();
                workget.get(get_workorderhong_geturl);
                workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
                    @Override
                    public void shuju(String s) {
                        // A "100" reply is taken as offline. The macros last cached in the
                        // database for this tid are shown instead, and a toast appears only when
                        // nothing is cached.
                        if (s.equals("100")) {//本地

                            workhong.clear();
                            String s2 = databaseManger.selectworkhong("" + tid);
                            if (s2 != null && !s2.equals("")) {

                                if (!s.equals("")) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(s2);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            WorkOrder_macor workOrder_macor = JsonUtil.parser(jsonArray.get(i).toString(), WorkOrder_macor.class);
                                            workhong.add(workOrder_macor);
                                        }
                                        wofr.ref(workhong, WorkorderInfo_fragment.isRead);
                                        // With no macros, the strip is hidden and the plain submit
                                        // button is shown: blue when the details are readable,
                                        // grey otherwise. With one or more macros, the strip
                                        // replaces the button.
                                        if (workhong.size() == 0) {
                                            recyclerView1.setVisibility(View.GONE);
                                            tijiao.setVisibility(View.VISIBLE);
                                            if (WorkorderInfo_fragment.isRead) {
                                                tijiao.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.workorder_hong));
                                                tijiao.setTextColor(Color.parseColor("#3c9efa"));
                                            } else {
                                                tijiao.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.workorder_hong_hui));
                                                tijiao.setTextColor(Color.parseColor("#9c9c9c"));
                                            }
                                        } else {
                                            recyclerView1.setVisibility(View.VISIBLE);
                                            tijiao.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Utils.showShortToast(MyApplication.getContext(), "网络异常");
                            }


                        } else {
                            if (!s.equals("100") && !s.equals("")) {
                                // Only the text after the last "APIResult;" marker counts. For
                                // example, "xAPIResult;00;[...]" splits into "x" and "00;[...]",
                                // and is rebuilt as "APIResult;00;[...]" before it is split on
                                // semicolons.
                                if (s.contains("APIResult;")) {
                                    workhong.clear();
                                    String[] ss = s.split("APIResult;");
                                    s = "APIResult;" + ss[ss.length - 1];
                                    String[] b = s.split("\\;");
                                    // Takes the payload after the 13-character prefix "APIResult;"
                                    // plus a two-character status and ";", and drops the last
                                    // character. For example, "APIResult;00;[{...}]x" yields
                                    // "[{...}]".
                                    // b[1] is the status field: "00" means success, and any other
                                    // value shows b[2] as the server's message.
                                    if (b[1].equals("00")) {
                                        String workorderhong = s.substring(13, s.length() - 1);
                                        try {
                                            JSONArray jsonArray = new JSONArray(workorderhong);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                WorkOrder_macor workOrder_macor = JsonUtil.parser(jsonArray.get(i).toString(), WorkOrder_macor.class);
                                                workhong.add(workOrder_macor);
                                            }
                                            wofr.ref(workhong, WorkorderInfo_fragment.isRead);
                                            if (workhong.size() == 0) {
                                                recyclerView1.setVisibility(View.GONE);
                                                tijiao.setVisibility(View.VISIBLE);
                                                if (WorkorderInfo_fragment.isRead) {
                                                    tijiao.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.workorder_hong));
                                                    tijiao.setTextColor(Color.parseColor("#3c9efa"));
                                                } else {
                                                    tijiao.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.workorder_hong_hui));
                                                    tijiao.setTextColor(Color.parseColor("#9c9c9c"));
                                                }
                                            } else {
                                                recyclerView1.setVisibility(View.VISIBLE);
                                                tijiao.setVisibility(View.GONE);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The raw macro JSON is stored under this tid, so the
                                        // offline branch above can show it later.
                                        databaseManger.updataworkhong(workorderhong, "" + tid);
                                    } else {
                                        Utils.showShortToast(MyApplication.getContext(), b.length > 2 ? b[2] : "获取工单宏失败");
                                    }
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 20 is a pay screen: a "pay" string event is broadcast only if WorkPay.ispay was
        // set while that screen was open.
        if (requestCode == 20) {
            if (WorkPay.ispay) {
                EventBus.getDefault().post("pay");
            }
        } else if (requestCode == 13 && resultCode == 1) {
            String resultString = data.getStringExtra("filter");
            String res = data.getStringExtra("filtertitle");
            EventBus.getDefault().post(new Workordererweimatijaio(resultString, res));
        }
    }

    @Override
    public void showMessage(int indexOfSelfLayout) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A raised GoodsInfo.ist is turned into a single "p" event and cleared, so returning to
        // this screen again does not repeat it.
        if (GoodsInfo.ist) {
            EventBus.getDefault().post("p");
            GoodsInfo.ist = false;
        }

    }

    @Override
    protected void onDestroy() {
        // Static state shared with the fragments and with the service, pay, company and give
        // screens is reset here, so the next work order opens with empty maps, lists and
        // selections.
        super.onDestroy();
        ActivityColleror.removeActivity(WorkOrderInfo_company.this);
        ActivityColleror2.removeActivitymain(this);
        WorkorderInfo_fragment.map.clear();
        WorkorderInfo_fragment.list.clear();
        Workservice.serid = null;
        Workservice.sername = null;
        Workservice.isser = false;
        WorkorderInfo_fragment.mm.clear();
        WorkPay.ispay = false;
        CompanyName.companyid = null;
        CompanyName.companyname = null;
        WorkorderInfo_fragment.names.clear();
        Give.beens.clear();
        ButterKnife.unbind(this);
        // Pairs with the register call in onCreate; if it were left out, the bus would keep this
        // destroyed activity as a subscriber.
        EventBus.getDefault().unregister(this);
        guanbi = false;
        templist.clear();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id, the lock flag and the fragment's list so onCreate can restore them after
        // the process or activity is recreated.
        outState.putInt("tid", tid);
        outState.putBoolean("guanbi", guanbi);
        outState.putSerializable("list", (Serializable) WorkorderInfo_fragment.list);
    }

    /**
     * Returns true only when a soft keyboard was actually hidden for v's window. It returns false
     * when the service is unavailable or nothing was shown.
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
        // Checked only on the first touch of a gesture. When the focused EditText is touched
        // outside its bounds and the keyboard is hidden, the event is consumed, so that tap does
        // not reach the view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();

            if (isShouldHideInput(view, ev)) {

                if (hideInputMethod(this, view)) {
                    return true;
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch falls outside its on-window rectangle.
     * For a null or non-EditText view it returns false.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {

        if (v != null && (v instanceof EditText)) {

            int[] leftTop = {0, 0};

            v.getLocationInWindow(leftTop);

            int left = leftTop[0],

                    top = leftTop[1],

                    bottom = top + v.getHeight(),

                    right = left + v.getWidth();

            // The bounds are strict, so a touch exactly on an edge counts as outside. For a field
            // at (40,200) sized 300x80, the box runs from 40 to 340 across and 200 to 280 down, so
            // a touch at (100,300) returns true.
            if (event.getX() > left && event.getX() < right

                    && event.getY() > top && event.getY() < bottom) {

                return false;

            } else {

                return true;

            }
        }

        return false;

    }

}
