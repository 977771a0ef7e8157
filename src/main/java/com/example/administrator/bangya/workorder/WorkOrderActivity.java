/*
 * Runs the work-order home screen. It loads the work-order categories from the server, or from a
 * copy cached in SharedPreferences when the request returns nothing, and builds one pager page per
 * category. Once the pages exist it requests the per-category counts. Background threads report
 * back through a main-thread Handler keyed by message codes, while count updates also arrive by
 * broadcast and filter state by EventBus. A Timer starts a fresh location request every five
 * minutes, and the first successful address is written into application-wide state.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.MyAdapterOrder;
import com.example.administrator.bangya.adapter.WorkMoBanlist;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.CheckPermissionsActivity;
import com.example.administrator.bangya.utils.FileUtils;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.NoScrollViewPager;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.SupportPopupWindow;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.Workordershai_finsh;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the start and end of this activity's lifecycle matter here: onCreate wires everything and
 * onDestroy releases the receiver, EventBus registration, timer and location client.
 */
public class WorkOrderActivity extends CheckPermissionsActivity implements View.OnClickListener {
    private View returnmain,status_bar,title, shaixuanlay, yinying;
    private ImageView goxinjian, shaixuan;
    private NoScrollViewPager pager;
    private ProgressBar progressBar;
    private TextView shaixuantext, count;
    /**
     * Filled on a worker thread in getOrderClass and read on the main thread only after message 1.
     * Index i is pager page i, and each element's count string is overwritten by getnumber and by
     * the count broadcast.
     */
    private List<WorkOrderClassfiy> workOrderClassifies = new ArrayList<WorkOrderClassfiy>();
    private Workget m;

    /**
     * Static, so it holds the index of the page most recently scrolled or selected. It picks the
     * category sent to the filter screen and decides whether a broadcast count goes into the
     * header.
     */
    public static int m_position;

    private BroadcastReceiver countReceiver;
    /**
     * Static map from a string key to rows of string maps. In this class it is only cleared, in
     * onDestroy, so its contents outlive any instance until then.
     */
    public static Map<String,List<Map<String,String>>> screendata = new HashMap<>();
    /**
     * Template id/name pairs built by getcustomerlist and passed to CreateWorkorder. Each
     * successful load appends to it, and it is emptied only in onDestroy.
     */
    public List<WorkOrderMObanlist> customerlist = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar is made transparent with light mode before super.onCreate and
        // setContentView.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order);
        //获取登录时的信息
        SharedPreferences infomessage = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Every request URL below is built from these singleton fields, so they must be loaded
        // before getOrderClass and getcustomerlist. A missing preference leaves an empty string.
        LoginMessage.getInstance().companyid = infomessage.getString("agentId", "");
        LoginMessage.getInstance().uid = infomessage.getString("serviceId", "");
        LoginMessage.getInstance().username = infomessage.getString("userName", "");
        LoginMessage.getInstance().secretStatus=infomessage.getString("secretStatus","");

        IntentFilter filter     = new IntentFilter("com.example.broadcasereceiver.MYRECEIVER");
        // Applies a per-category count pushed by broadcast: the intent carries a page index under
        // "position" (default 0) and the count string under "num".
        countReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int position = intent.getIntExtra("position",0);
                String count= intent.getStringExtra("num");
                // Drops any broadcast whose index is outside the loaded categories. Before the
                // categories arrive the list is empty, so every broadcast is ignored.
                if (position < 0 || position >= workOrderClassifies.size()) {
                    return;
                }

                // The header count only changes when the broadcast is for the page currently
                // shown.
                if( m_position==position){
                    WorkOrderActivity.this.count.setText(count);
                }
                // If the category popup has been opened at least once and the value differs from
                // the stored one, the update goes to its adapter. Otherwise it is written straight
                // into the model, for example a stored "3" becoming "5".
                if(WorkOrderActivity.this.workMoBanlist!=null && !workOrderClassifies.get(position).count.equals(count)){
                    workMoBanlist.setlist(position,count);
                }else {
                    if (WorkOrderActivity.this.workOrderClassifies != null) {
                        workOrderClassifies.get(position).count = count;
                    }
                }
            }
        };
        // Registration is needed for onReceiveMessage to get filter events. It is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        ActivityColleror2.addActivitymain(this);
        // The location timer starts before any view lookup; its first tick comes one second later.
        setTimerTask();
        registerReceiver(countReceiver, filter);
        status_bar=findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(),status_bar);
        yinying=findViewById(R.id.yinying);
        pager = (NoScrollViewPager) findViewById(R.id.pager);
        pager.setNoScroll(true);
        returnmain = findViewById(R.id.returnmain);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        goxinjian = (ImageView) findViewById(R.id.goxinjian);
        shaixuan = (ImageView) findViewById(R.id.shaixuan);
        shaixuantext = (TextView) findViewById(R.id.shaixuantext);
        count = (TextView) findViewById(R.id.count);

        shaixuanlay = findViewById(R.id.shaixuanlay);
        shaixuanlay.setOnClickListener(this);
        // The filter area stays unclickable until message 1, because its click handler indexes
        // workOrderClassifies by m_position.
        shaixuanlay.setClickable(false);
        initpop();
        returnmain.setOnClickListener(this);
        goxinjian.setOnClickListener(this);
        // Both requests start here, each after its own pass-phrase callback, and they complete
        // independently of each other.
        getOrderClass();
        getcustomerlist();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly while a page moves, so m_position follows the scroll and a
                // Workordershai_finsh event is posted on every call.
                m_position = position;
                Workordershai_finsh workordershai_finsh = new Workordershai_finsh();
                EventBus.getDefault().post(workordershai_finsh);
                // Lights the filter icon when the current page's rId is in ridlist, otherwise
                // greys it. For example, with ridlist [a, b] and rId b, index 0 greys the icon and
                // index 1 lights it and returns. An empty ridlist leaves the icon as it was.
                for (int i = 0; i < ridlist.size(); i++) {
                    if (workOrderClassifies.get(position).rId.equals(ridlist.get(i))) {
                        shaixuan.setImageResource(R.mipmap.shaixuan);
                        return;
                    }else {
                        shaixuan.setImageResource(R.mipmap.huishaixuan);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                m_position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        worktitle = findViewById(R.id.worktitle);
        worktitlename = (TextView) findViewById(R.id.worktitlename);
        workarrow = (ImageView) findViewById(R.id.work_arrow);
        title = findViewById(R.id.title);
        // The title area opens the category popup. The popup itself was built earlier by initpop.
        worktitle.setOnClickListener(this);

    }

    private SupportPopupWindow popWindow;
    private LinearLayout popWindowView;
    private ListView poplistView;

    private TextView worktitlename;
    private View worktitle;
    private ImageView workarrow;
    private WorkMoBanlist workMoBanlist;

    /**
     * Builds the full-screen category popup once. Its list adapter is attached later, on each
     * title click, and dismissing it rotates the arrow back.
     */
    private void initpop() {
        popWindowView = (LinearLayout) getLayoutInflater().inflate(R.layout.popupwindow_xinjianworkorder, null);
        popWindow = new SupportPopupWindow(popWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
              setAnimator2();
            }
        });
        // A non-null background together with outside-touchable and focusable lets a tap outside
        // the content dismiss the popup.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击空白处弹窗消失
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        poplistView = (ListView) popWindowView.findViewById(R.id.listview);

    }

    /**
     * rIds of categories that currently have a filter applied, maintained by onReceiveMessage and
     * checked when a page scrolls.
     */
    private List<String> ridlist = new ArrayList<>();
    private MyAdapterOrder m_adapter;
    private ObjectAnimator animator;
    /**
     * Fetches the category list once a pass phrase is obtained. The URL takes its pass phrase from
     * APIddress.PASSPHRASEMA and its identity fields from LoginMessage.
     */
    private void getOrderClass() {

        final ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(this);
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String passphrase) {
                System.out.println("获取验证码");
                final String url=APIddress.GONGDAN+APIddress.WORKORDERCLASSFIYZI+
                        "user_name="+LoginMessage.getInstance().username+
                        "&pass_phrase="+APIddress.PASSPHRASEMA+"&support_id="+
                        LoginMessage.getInstance().uid+"&vendor_id="+
                        LoginMessage.getInstance().companyid;

                // The blocking GET runs on its own thread. Every UI change is routed through
                // handler so it happens on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("请求接口："+APIddress.GONGDAN+APIddress.WORKORDERCLASSFIYZI);
                        String workclassifyjson= RequsetManagerApp.getInstance().get(url);
                        System.out.println("返回数据："+workclassifyjson);
                        // An empty response is treated as a network failure. The cached "workjson"
                        // array is used if present (message 4, then 1); otherwise message 3 is
                        // sent.
                        if (workclassifyjson.equals("")){
                            //从缓存读取数据
                            SharedPreferences preferences= getSharedPreferences("WorkOrderList2",Context.MODE_PRIVATE);
                            String json= preferences.getString("workjson","");
                            if (json.equals("")){
                                handler.sendEmptyMessage(3);
                            }else {
                                // Message 4 only shows a toast; the progress bar stays until
                                // message 1 hides it.
                                handler.sendEmptyMessage(4);
                                try {
                                    JSONArray jsonArray = new JSONArray(json);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                                        WorkOrderClassfiy classfiy= JsonUtil.parser(jsonObject.toString(),WorkOrderClassfiy.class);
                                        workOrderClassifies.add(classfiy);
                                    }
                                    // Message 1 is sent only when at least one category was
                                    // parsed. An empty array sends no message and the progress bar
                                    // stays visible.
                                    if (workOrderClassifies.size()>0){
                                        handler.sendEmptyMessage(1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }else {

                            try {
                                JSONObject jsonObject = new JSONObject(workclassifyjson);
                                // The code is read through String.valueOf, so both numeric 0 and
                                // the string "0" count as success.
                                if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                                    String data = jsonObject.get("data").toString();
                                    //缓存到本地
                                    SharedPreferences preferences = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("workjson", data);
                                    editor.commit();
                                    try {
                                        JSONArray jsonArray = new JSONArray(data);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                            WorkOrderClassfiy classfiy = JsonUtil.parser(jsonObject2.toString(), WorkOrderClassfiy.class);
                                            workOrderClassifies.add(classfiy);
                                        }
                                        if (workOrderClassifies.size() > 0) {
                                            handler.sendEmptyMessage(1);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A nonzero code hands the server's message text to code 6 in
                                    // a Bundle under "message".
                                    Message message = new Message();
                                    Bundle b = new Bundle();// 存放数据
                                    b.putString("message", jsonObject.getString("message"));
                                    message.setData(b);
                                    message.what = 6;
                                    handler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A body that is not valid JSON, or a malformed item in it, ends
                                // in code 5.
                                handler.sendEmptyMessage(5);
                            }
                        }
                    }
                }).start();
            }
        });

    }

        /**
         * Keeps ridlist and the filter icon in step with filter changes. A true flag appends getX,
         * with duplicates allowed, and lights the icon. A false flag greys the icon and removes
         * only the first matching entry, so [a, a] becomes [a].
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workshaixuan workshaixuan){
        if(workshaixuan.isIdtrue()){
            ridlist.add(workshaixuan.getX());
            shaixuan.setImageResource(R.mipmap.shaixuan);
        }else {
            shaixuan.setImageResource(R.mipmap.huishaixuan);
            for (int i=0;i<ridlist.size();i++) {
                if (ridlist.get(i).equals(workshaixuan.getX())) {
                    ridlist.remove(i);
                    return;
                }
            }
        }
        }


    /**
     * Runs on the main thread. Codes: 1 categories ready, 3 no network and no cache, 4 using the
     * cache, 5 unparsable reply, 6 server error text, 7 counts updated.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                progressBar.setVisibility(View.GONE);
                shaixuan.setVisibility(View.VISIBLE);
                shaixuantext.setVisibility(View.VISIBLE);
                shaixuanlay.setClickable(true);
                // The adapter shares workOrderClassifies, which keeps page positions equal to list
                // indexes.
                m_adapter = new MyAdapterOrder(getSupportFragmentManager(), workOrderClassifies);
                pager.setAdapter(m_adapter);
                worktitlename.setText(workOrderClassifies.get(0).name);
                count.setText(workOrderClassifies.get(0).count);
                workarrow.setVisibility(View.VISIBLE);
                // Counts are requested only now because the count request body lists every
                // category's rId.
                getnumber();

            } else if (msg.what == 2) {
                Utils.showShortToast(MyApplication.getContext(), "您还未开通工单权限");
                progressBar.setVisibility(View.GONE);
            } else if (msg.what == 3) {
                Utils.showShortToast(MyApplication.getContext(), "网络异常");
                progressBar.setVisibility(View.GONE);
            } else if (msg.what == 4) {
                Utils.showShortToast(MyApplication.getContext(), "网络异常，加载本地数据");
            } else if (msg.what == 5) {
                progressBar.setVisibility(View.GONE);
                Utils.showShortToast(MyApplication.getContext(), "服务器错误");
            } else if (msg.what == 6) {
                progressBar.setVisibility(View.GONE);
                Utils.showShortToast(MyApplication.getContext(), msg.getData().getString("message"));
            } else if (msg.what == 7) {
                System.out.println("1111111111111");
                // Refreshes the popup list with the new counts, but only if the popup has been
                // opened at least once.
                if (workMoBanlist != null) {
                    workMoBanlist.setall(workOrderClassifies);
                }

            }
            return false;
        }
    });

    /**
     * Loads the create-ticket template list through Workget's callback. A null, empty or "100"
     * reply falls back to the copy cached under a key chosen by the user mode.
     */
    private void getcustomerlist() {

        final ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(this);
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String passphrase) {

                String url = APIddress.GONGDAN + APIddress.GETCUSTTEMPLIST + "vendor_id=" + LoginMessage.getInstance().companyid
                        + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA
                        + "&user_name=" + LoginMessage.getInstance().username;
              final  Workget workget = new Workget();
                workget.get(url);
                workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
                    @Override
                    public void shuju(String shuju) {
                        System.out.println(shuju);
                        if (shuju != null && !shuju.equals("") && !shuju.equals("100")) {
                            try {
                                JSONObject jsonObject = new JSONObject(shuju);
                                if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                                    try {
                                        JSONObject jsonobject = new JSONObject(jsonObject.get("data").toString());

                                        // Each key of the data object becomes a template id and
                                        // its value, turned into a string, becomes the name.
                                        Iterator keys = jsonobject.keys();
                                        while (keys.hasNext()) {
                                            String key = (String) keys.next();
                                            Object value = jsonobject.get(key);
                                            WorkOrderMObanlist workOrderMObanlist = new WorkOrderMObanlist();
                                            workOrderMObanlist.id = key;
                                            workOrderMObanlist.name = value.toString();
                                            customerlist.add(workOrderMObanlist);

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    SharedPreferences sharedPreferences = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                                    SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    // userMode "0" sets pattern "0" and caches data under
                                    // customerlist2b; any other value sets pattern "1" and uses
                                    // customerlist2c. The pattern is also saved in userInfo, so
                                    // the offline branch can pick the matching key.
                                    if (jsonObject.get("userMode").toString().equals("0")) {
                                        LoginMessage.getInstance().pattern = "0";
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        SharedPreferences.Editor editor2 = preferences.edit();
                                        editor2.putString("pattern", "0");
                                        editor2.commit();
                                        editor.putString("customerlist2b", jsonObject.get("data").toString());
                                        editor.commit();
                                    } else {
                                        LoginMessage.getInstance().pattern = "1";
                                        SharedPreferences.Editor editor2 = preferences.edit();
                                        editor2.putString("pattern", "1");
                                        editor2.commit();
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("customerlist2c", jsonObject.get("data").toString());
                                        editor.commit();
                                    }
                                } else {
                                    Utils.showLongToast(MyApplication.getContext(), jsonObject.get("message").toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // The offline path picks its cache key from the in-memory LoginMessage
                            // pattern, then parses it the same way as the online data.
                            String json = "";
                            SharedPreferences sharedPreferences = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                            if (LoginMessage.getInstance().pattern.equals("0")) {
                                json = sharedPreferences.getString("customerlist2b", "");
                            } else {
                                json = sharedPreferences.getString("customerlist2c", "");
                            }
                            if (!json.equals("")) {
                                try {
                                    JSONObject jsonobject = new JSONObject(json);
                                    Iterator keys = jsonobject.keys();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        Object value = jsonobject.get(key);
                                        WorkOrderMObanlist workOrderMObanlist = new WorkOrderMObanlist();
                                        workOrderMObanlist.id = key;
                                        workOrderMObanlist.name = value.toString();
                                        customerlist.add(workOrderMObanlist);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // With neither a reply nor a cached copy, only a toast is shown
                                // and customerlist stays as it was.
                                Utils.showLongToast(MyApplication.getContext(), "网络异常");
                            }
                        }
                    }
                });
            }
        });
    }

    //返回各类型工单数量
    public void getnumber() {
        // POSTs the list of category rIds on a worker thread and expects a data object mapping
        // each rId to its count. It overwrites every category's count, then sends message 7.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A pass phrase is requested before the URL is built.
                RequsetManagerApp.getInstance().getPass();
                String  url=APIddress.GONGDAN+APIddress.TICKETNUMBER+"user_name="+LoginMessage.getInstance().username+
                        "&pass_phrase="+APIddress.PASSPHRASEMA+"&support_id="+LoginMessage.getInstance().uid+
                        "&vendor_id="+LoginMessage.getInstance().companyid;
                    List<String> rid= new ArrayList<>();
                    for (int i=0;i<workOrderClassifies.size();i++){
                        String rids=workOrderClassifies.get(i).rId;
                        rid.add(rids);
                    }
                    // The body wraps the rId list under "data"; for example, rIds a and b give
                    // data → [a, b].
                    Map<String,Object> map = new HashMap<>();
                    map.put("data",rid);
                String json= RequsetManagerApp.getInstance().post(url, JsonUtil.objectToString(map));
                // An empty reply falls back to the counts cached under "workcounts". With no
                // cache, nothing changes and no message is sent.
                if (json.equals("")){
                    SharedPreferences sharedPreferences = getSharedPreferences("WorkOrderList2",Context.MODE_PRIVATE);
                    String countjson =sharedPreferences.getString("workcounts","");
                    if (!countjson.equals("")){
                        try {
                            JSONObject jsonObject = new JSONObject(countjson);
                            for (WorkOrderClassfiy workOrderClassfiy:workOrderClassifies){
                                // A category whose rId is missing from the object throws
                                // JSONException here. Earlier categories keep their new counts and
                                // message 7 is not sent.
                                workOrderClassfiy.count =jsonObject.get(workOrderClassfiy.rId).toString();
                            }
                            handler.sendEmptyMessage(7);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                            String data = jsonObject.get("data").toString();
                            JSONObject jsonObject2 = new JSONObject(data);
                            for (WorkOrderClassfiy workOrderClassfiy:workOrderClassifies){
                                workOrderClassfiy.count =jsonObject2.get(workOrderClassfiy.rId).toString();
                            }
                            // Message 7 is queued before the counts are cached, so the UI refresh
                            // does not wait for the commit.
                            handler.sendEmptyMessage(7);
                            SharedPreferences preferences = getSharedPreferences("WorkOrderList2",MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("workcounts",data);
                            editor.commit();


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }



    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        // 0 is View.VISIBLE. This hides the shadow overlay that the filter click shows, once the
        // user returns here.
        if(yinying.getVisibility()==0){
            yinying.setVisibility(View.GONE);
        }
        super.onResume();
        // Analytics page timing starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("工单主页面");
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("工单主页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver and EventBus registrations made in onCreate are undone here, and the
        // location client is released.
        unregisterReceiver(countReceiver);
        destroyLocation();
        ActivityColleror2.removeActivitymain(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // The directory cleanup runs only when external-storage write permission is granted.
            FileUtils.deleteDir();
        }
        EventBus.getDefault().unregister(this);
        // Clearing the static map and the template list keeps their contents from carrying into
        // the next instance.
        screendata.clear();
        customerlist.clear();
        // Cancelling the timer stops further five-minute location ticks.
        m_timer.cancel();
        if(Utils.toast!=null){
            Utils.toast=null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == returnmain.getId()) {
            Utils.finish(this);
        } else if (v.getId() == R.id.shaixuanlay) {
            // The shadow is shown before the filter screen opens; onResume hides it again.
            yinying.setVisibility(View.VISIBLE);
            Intent intent = new Intent(this, WorkOrder_Shaixuan.class);
            // The filter screen gets the rId and name of the category at m_position.
            intent.putExtra("rid", workOrderClassifies.get(m_position).rId);
            intent.putExtra("name", workOrderClassifies.get(m_position).name);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.work);
        } else if (v.getId() == R.id.worktitle) {
            // Rotates the arrow down and shows the popup under the title bar. A new adapter is
            // built on every click, and the receiver and message 7 then use it.
            setAnimator();
            popWindow.showAsDropDown(title);
            workMoBanlist = new WorkMoBanlist(getLayoutInflater(), this, workOrderClassifies);
            workMoBanlist.setWork(new WorkMoBanlist.Work() {
                @Override
                public void work(int position) {
                    // Dismissing triggers setAnimator2 through the dismiss listener.
                    // setCurrentItem then fires onPageSelected, which updates m_position.
                    popWindow.dismiss();
                    WorkOrderActivity.this.pager.setCurrentItem(position);
                    worktitlename.setText(workOrderClassifies.get(position).name);
                    count.setText(workOrderClassifies.get(position).count);

                }
            });
            poplistView.setAdapter(workMoBanlist);
        } else if (v.getId() == R.id.goxinjian) {
            Intent intent = new Intent();
            intent.setClass(this, CreateWorkorder.class);
            // Passes whatever templates have loaded so far. If getcustomerlist has not finished,
            // the list may be empty.
            intent.putExtra("customerlist", (Serializable) customerlist);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.budong);
        }



    }

    //每5分钟触发一次定位
    private Timer m_timer;

    /**
     * The first tick fires after 1000 ms and then every 300000 ms, which is five minutes. The
     * Timer thread only posts a message, so initLocation runs on the main thread.
     */
    private void setTimerTask() {
        m_timer = new Timer();
        m_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                doActionHandler.sendMessage(message);

            }
        }, 1000, 300000);
    }

    /**
     * Ignores the message code; any message starts a new location request.
     */
    Handler doActionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

           initLocation();

            return false;
        }
    });
    //--------------------后台定位的方法--------------------------------------
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Stores the address from the first successful fix and then destroys the client, so each timer
     * tick yields one address even though the option asks for continuous updates. A failed fix
     * leaves the client running until it succeeds, the next tick replaces it, or the activity is
     * destroyed.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {

            if (null != location) {
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    // The address goes into a static field of MyApplication, so later readers see
                    // the latest successful fix.
                    MyApplication.ADDRESS=location.getAddress();
                    if (locationClient != null) {
                        locationClient.onDestroy();
                        locationClient = null;
                        locationOption = null;
                    }

                }
            }
        }
    };

    /**
     * Any earlier client is destroyed first, so at most one client runs per tick. The options are
     * then applied twice: getDefaultOption sets GPS-first to false and startLocation's resetOption
     * sets it to true, so the client ends with true.
     */
    private void initLocation() {
        destroyLocation();
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
        startLocation();
    }

    private void startLocation() {
        resetOption();
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * Parses the fixed interval, 600000 ms or ten minutes, and the network timeout, 30000 ms, into
     * the option. A parse failure is caught and printed, leaving the earlier value in place.
     */
    private void resetOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        // 设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(true);
        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(true);
        // 设置是否单次定位
        locationOption.setOnceLocation(false);
        String strInterval = "600000";
        if (!TextUtils.isEmpty(strInterval)) {
            try {
                // 设置发送定位请求的时间间隔
                locationOption.setInterval(Long.valueOf(strInterval));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        String strTimeout = "30000";
        if (!TextUtils.isEmpty(strTimeout)) {
            try {
                // 设置网络请求超时时间
                locationOption.setHttpTimeOut(Long.valueOf(strTimeout));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the base option: high accuracy, continuous updates with address lookup, a ten-minute
     * interval, a 30-second timeout, Wi-Fi scan and cache on, sensors off.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度
        mOption.setGpsFirst(false);// 设置不优先使用gps
        mOption.setHttpTimeOut(30000);// 设置网络请求超时时间
        mOption.setInterval(600000);// 设置定位间隔
        mOption.setNeedAddress(true);// 设置返回逆地理地址信息
        mOption.setOnceLocation(false);// 设置持续定位
        mOption.setOnceLocationLatest(false);// 设置不等待wifi刷新
        // setLocationProtocol is a static setter, so HTTP applies to every option instance, not
        // only mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);// 设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);// 设置不使用传感器
        mOption.setWifiScan(true); // 设置开启wifi扫描
        mOption.setLocationCacheEnable(true); // 设置使用缓存定位
        return mOption;

    }

    // 释放定位客户端
    private void destroyLocation() {

        // Safe to call repeatedly: the null check makes a second call a no-op. Clearing both
        // fields lets initLocation build a fresh pair.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
    /**
     * Turns the arrow from 0 to 180 degrees over 500 ms. No repeat count is set, so the rotation
     * plays once and the repeat mode has no effect.
     */
    public  void setAnimator(){
        animator=ObjectAnimator.ofFloat(workarrow,"rotation",0,180);
        animator.setDuration(500);
        animator.setRepeatMode(Animation.RELATIVE_TO_SELF);
        animator.start();
    }
    /**
     * Turns from 180 to 360 degrees. That ends at the same visual angle as 0, so the next
     * setAnimator starting from 0 shows no jump.
     */
    public  void setAnimator2(){
        animator=ObjectAnimator.ofFloat(workarrow,"rotation",180,360);
        animator.setDuration(500);
        animator.setRepeatMode(Animation.RELATIVE_TO_SELF);
        animator.start();
    }

}
