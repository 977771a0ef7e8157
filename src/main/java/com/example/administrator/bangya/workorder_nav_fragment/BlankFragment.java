/*
 * Shows one paged list of work orders for the rid passed in, inside a pull-to-refresh list. When
 * the view opens, it copies saved login values into LoginMessage, fetches a number for the rid
 * that is broadcast with this page's position, and loads page one. Pulling down reloads page one
 * and pulling up appends the next page. Normal loads run on plain threads and reach the main
 * thread as numbered Handler messages, falling back to rows cached in shared preferences when the
 * reply is empty. EventBus events switch the page into a filter mode, where post sends the query
 * and pages with y instead of x, or reset it to normal mode.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkorderAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.administrator.bangya.workorder.WorkChongzhi;
import com.example.administrator.bangya.workorder.WorkOrderActivity;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderIsMian;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class BlankFragment extends Fragment {
    /**
     * Inflated root that init searches for every child view, so it must be assigned before init
     * runs.
     */
    private View view;
    /**
     * Kept so init can hand the same inflater to the adapter.
     */
    private LayoutInflater m_layoutInflater;
    private String name;
    private String rid;
    /**
     * Compared with WorkOrderActivity.m_position so that only the page on screen reacts to
     * EventBus events; also sent as an extra with the number broadcast.
     */
    private int position;
    private WorkorderAdapter workadapter;
    private ProgressBar progressBar;
    private PullToRefreshListView listview;
    /**
     * Page number in normal mode, starting at 1. Pull-up raises it, pull-down sets it back to 1,
     * and message 5 lowers it again when the server reports no more data. When the reply is empty,
     * it also picks the slice of cached rows.
     */
    private int x = 1;
    /**
     * Page number in filter mode, used only in post's URL. Pull-up raises it, and it is lowered
     * again on code 3 or on an empty pull-up reply.
     */
    private int y = 1;
    /**
     * The last filter list as a JSON string, kept so that pulls in filter mode resend the same
     * query.
     */
    private String ss;
    private Workget workget;
    private ListView listView1;
    private ImageView totop;
    /**
     * Set by a filter event and cleared by a reset event; decides whether pull gestures go to post
     * or to requestData.
     */
    private boolean isshaixuan;
    /**
     * Overwritten by every row's index-6 element as rows are parsed, so it holds the last row's
     * value; it reaches the adapter only through refresh when type is 0.
     */
    private WorkorderIsMian wim;
    /**
     * Shown when the server reports an empty result in normal mode, and hidden again after a
     * successful replace.
     */
    private TextView tishi;
    /**
     * Set when a filter event arrives and cleared after the first successful filter reply, so only
     * that reply clears the old rows first.
     */
    private boolean isdiyici;
    /**
     * Written by the thread in getnumber and read on the main thread when message 11 is handled.
     */
    private String number;

    /**
     * Left empty because the framework needs a no-argument constructor to recreate the fragment;
     * values arrive through the arguments set in newInstance.
     */
    public BlankFragment() {
    }

    //返回一个当前页面的实例
    public static BlankFragment newInstance(String rid, int position, String name) {
        // These keys must match the ones onViewCreated reads back.
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putInt("position", position);
        args.putString("name", name);
        BlankFragment fragment = new BlankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the same keys onSaveInstanceState writes, including the "postion" spelling.
        // onViewCreated later sets all three again from the arguments.
        if (savedInstanceState != null) {
            this.name = savedInstanceState.getString("name");
            this.position = savedInstanceState.getInt("postion");
            this.rid = savedInstanceState.getString("rid");
        }
        m_layoutInflater = inflater;
        // Inflate the layout for this fragment
        view = m_layoutInflater.inflate(R.layout.fragment_blank, container, false);
        //读取已保存的登录信息
        SharedPreferences userInfo = getActivity().getSharedPreferences("userInfo", 0);
        // Every request URL in this class reads these singleton fields, so they are filled before
        // init and before onViewCreated starts any request; keys that are missing become empty
        // strings.
        LoginMessage.getInstance().companyid = userInfo.getString("agentId", "");
        LoginMessage.getInstance().uid = userInfo.getString("serviceId", "");
        LoginMessage.getInstance().username = userInfo.getString("userName", "");
        // Used here only by the enc call in onDestroy.
        workget = new Workget();
        // Needs view to be set, because every lookup inside it goes through view.
        init();
        // Subscriptions stay active until the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Wires the list, progress bar, empty-result hint and back-to-top button, then attaches the
     * adapter that every later result goes through.
     */
    private void init() {
        //无信息提示View
        tishi = view.findViewById(R.id.tishi);
        //初始化刷新控件，进度控件
        listview = view.findViewById(R.id.work_daichuli);
        progressBar = view.findViewById(R.id.work_pro);
        // The inner ListView is what the back-to-top button scrolls.
        listView1 = listview.getRefreshableView();
        totop = view.findViewById(R.id.totop);
        totop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to the first row with no animation.
                listView1.setSelection(0);
            }
        });
        // Gesture handling is chosen by isshaixuan; see setRefreshListViewListener.
        setRefreshListViewListener(listview);
        //初始化刷新控件上下拉样式
        initRefreshListView(listview);
        // All results reach the list through this adapter's refresh, replace, add, replacewu,
        // addwu and shaixuan methods.
        workadapter = new WorkorderAdapter(m_layoutInflater, getActivity());
        listview.setAdapter(workadapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                //回到顶部按钮显示隐藏
                if (i == 10) {
                    totop.setVisibility(View.VISIBLE);
                } else if (i == 0) {
                    totop.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read here, after the view exists, so that the handler's view updates have
        // targets. getnumber and requestData then run in parallel.
        rid = getArguments().getString("rid");
        position = getArguments().getInt("position");
        name = getArguments().getString("name");
        getnumber(rid);
        // Type 1 means the rows replace what the adapter holds, the same as a pull-down.
        requestData(1);
    }

    //获取rid对应的编号并广播出去
    public void getnumber(final String rid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp requsetManagerApp = RequsetManagerApp.getInstance();
                requsetManagerApp.getPass();
                final String url = APIddress.GONGDAN + APIddress.TICKETNUMBER + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid;
                List<String> list = new ArrayList<>();
                list.add(rid);
                Map<String, List<String>> map = new HashMap<>();
                map.put("data", list);
                String json = JsonUtil.objectToString(map);
                String data = requsetManagerApp.post(url, json);
                JSONObject resultObject;
                try {
                    resultObject = new JSONObject(data);
                    // String.valueOf before parseInt accepts the code whether the JSON holds it as
                    // a number or as a string.
                    int resultCode = Integer.parseInt(String.valueOf(resultObject.get("code")));
                    if (resultCode == 0) {
                        String data1 = resultObject.get("data").toString();
                        JSONObject jsonObject = new JSONObject(data1);
                        number = jsonObject.get(rid).toString();
                        // The broadcast is sent from the main thread through the handler rather
                        // than from this thread.
                        handler.sendEmptyMessage(11);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //申请密钥，获取工单列表
    public void requestData(final int type) {
        final ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(MyApplication.getContext());
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String info) {
                // Built inside the callback, so it uses the value x holds when the callback fires.
                // The page size is fixed at 10, which the cache slicing below also assumes.
                final String url = APIddress.GONGDAN + APIddress.WORKOREDERDESCRINFO + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&page=" + x + "&timestamp=&rId=" + rid + "&pageSize=10&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //获取服务器的工单列表数据
                        RequsetManagerApp requsetManagerApp = RequsetManagerApp.getInstance();
                        String data = requsetManagerApp.get(url);
                        // Hides the progress bar as soon as the GET returns, whatever the outcome.
                        handler.sendEmptyMessage(4);
                        // An empty reply is treated as a failure, and rows are read from the
                        // "workitems2" preferences entry keyed by rid instead.
                        if (data.equals("")) {
                            handler.sendEmptyMessage(6);
                            String rid_work = MyApplication.getContext().getSharedPreferences("workitems2", Context.MODE_PRIVATE).getString(rid, "");
                            if (rid_work.equals("")) {
                                // With no cached rows either, message 9 shows the network-error
                                // toast.
                                handler.sendEmptyMessage(9);
                            } else {
                                JSONArray jsonArray;
                                List<List<WorkOrderList>> list_list_workitems = new ArrayList<>();
                                try {
                                    // The cache holds an array of arrays with one row per inner
                                    // array. Every element is parsed as a WorkOrderList, with none
                                    // of the index-6 or key handling the server path does.
                                    jsonArray = new JSONArray(rid_work);
                                    for (int i = 0; i < jsonArray.length(); i++   ) {
                                        Object o = jsonArray.get(i);
                                        JSONArray array = new JSONArray(o.toString());
                                        List<WorkOrderList> lists = new ArrayList<>();
                                        for (int j = 0; j < array.length(); j++) {
                                            WorkOrderList workOrderList = JsonUtil.parser(array.get(j).toString(), WorkOrderList.class);
                                            lists.add(workOrderList);
                                        }
                                        list_list_workitems.add(lists);
                                    }
                                } catch (JSONException e1) {
                                    // Rows parsed before a bad element are still sent.
                                    e1.printStackTrace();
                                }
                                if (type == 0) {
                                    Message message = new Message();
                                    message.what = 1;
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("list", (Serializable) list_list_workitems);
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                } else if (type == 1) {
                                    // Takes the 10 rows of page x from the cache. For example,
                                    // with 15 cached rows, x=1 gives rows 0 to 9 and x=2 gives
                                    // rows 10 to 14.
                                    List<List<WorkOrderList>> data1 = new ArrayList<>();
                                    if (list_list_workitems.size() >= x * 10) {
                                        for (int i = x * 10 - 10; i < x * 10; i++) {
                                            data1.add(list_list_workitems.get(i));
                                        }
                                    } else {
                                        for (int i = x * 10 - 10; i < list_list_workitems.size(); i++) {
                                            data1.add(list_list_workitems.get(i));
                                        }
                                    }
                                    Message message = new Message();
                                    message.what = 7;
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("list", (Serializable) data1);
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                } else if (type == 2) {
                                    // Same slice as above, but sent as message 8 so the adapter
                                    // appends instead of replacing.
                                    List<List<WorkOrderList>> data1 = new ArrayList<>();
                                    if (list_list_workitems.size() >= x * 10) {
                                        for (int i = x * 10 - 10; i < x * 10; i++) {
                                            data1.add(list_list_workitems.get(i));
                                        }
                                    } else {
                                        for (int i = x * 10 - 10; i < list_list_workitems.size(); i++) {
                                            data1.add(list_list_workitems.get(i));
                                        }
                                    }
                                    Message message = new Message();
                                    message.what = 8;
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("list", (Serializable) data1);
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                }
                            }
                        } else if (!data.equals("")) {
                            JSONObject resultObject;
                            try {
                                resultObject = new JSONObject(data);
                                int resultCode = Integer.parseInt(String.valueOf(resultObject.get("code")));
                                // Code 0 carries data as an array of objects. Each key of each
                                // object becomes one row, so an object with three keys adds three
                                // rows.
                                if (resultCode == 0) {
                                    JSONArray jsonArray = null;
                                    List<List<WorkOrderList>> list_list_workitems = new ArrayList<>();
                                    String data_work = resultObject.get("data").toString();
                                    try {
                                        jsonArray = new JSONArray(data_work);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Object o = jsonArray.get(i);
                                            JSONObject jsonObject = new JSONObject(o.toString());
                                            Iterator iterator = jsonObject.keys();
                                            while (iterator.hasNext()) {
                                                String key = (String) iterator.next();
                                                Object value = jsonObject.get(key);
                                                JSONArray array = new JSONArray(value.toString());
                                                List<WorkOrderList> lists = new ArrayList<>();
                                                for (int j = 0; j < array.length(); j++) {
                                                    // The element at index 6 is parsed as a
                                                    // WorkorderIsMian and stored as a placeholder entry
                                                    // whose title is its isMine value and whose value is
                                                    // empty.
                                                    if (j == 6) {
                                                        wim = JsonUtil.parser(array.get(j).toString(), WorkorderIsMian.class);
                                                        WorkOrderList workOrderList = new WorkOrderList();
                                                        workOrderList.value = "";
                                                        workOrderList.title = wim.isMine;
                                                        lists.add(workOrderList);
                                                    } else {
                                                        WorkOrderList workOrderList = JsonUtil.parser(array.get(j).toString(), WorkOrderList.class);
                                                        lists.add(workOrderList);
                                                    }
                                                }
                                                // A final entry holding the object key is appended,
                                                // so an array of 8 elements gives a row of 9 entries
                                                // whose last value is the key.
                                                WorkOrderList workOrderList = new WorkOrderList();
                                                workOrderList.value = key;
                                                lists.add(workOrderList);
                                                list_list_workitems.add(lists);
                                            }
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    // Types 0, 1 and 2 map to messages 1, 2 and 3, so the adapter
                                    // is only touched on the handler's thread.
                                    if (type == 0) {
                                        Message message = new Message();
                                        message.what = 1;
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("list", (Serializable) list_list_workitems);
                                        message.setData(bundle);
                                        handler.sendMessage(message);
                                    } else if (type == 1) {
                                        Message message = new Message();
                                        message.what = 2;
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("list", (Serializable) list_list_workitems);
                                        message.setData(bundle);
                                        handler.sendMessage(message);
                                    } else if (type == 2) {
                                        Message message = new Message();
                                        message.what = 3;
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("list", (Serializable) list_list_workitems);
                                        message.setData(bundle);
                                        handler.sendMessage(message);
                                    }

                                } else if (Integer.parseInt(String.valueOf(resultObject.get("code"))) == 3) {
                                    //数据加载完了
                                    handler.sendEmptyMessage(5);
                                } else if (Integer.parseInt(String.valueOf(resultObject.get("code"))) == 4) {
                                    //查询结果为空
                                    handler.sendEmptyMessage(10);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Sent at the end of the thread's work, including after a JSON error, so
                        // the pull animation stops.
                        handler.sendEmptyMessage(6);
                    }
                }).start();
            }

        });
    }

    /**
     * Created with a field initializer, so it uses the Looper of the thread that constructs the
     * fragment. Message codes: 1 refresh, 2 replace, 3 append, 4 hide progress, 5 end of data, 6
     * stop the pull animation, 7 and 8 cached replace and append, 9 network error, 10 empty
     * result, 11 number broadcast.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                List<List<WorkOrderList>> list_workorder = (List<List<WorkOrderList>>) bundle.getSerializable("list");
                // Only this path passes wim, the last index-6 value parsed.
                workadapter.refresh(list_workorder, wim);
            } else if (msg.what == 2) {
                Bundle bundle = msg.getData();
                List<List<WorkOrderList>> list_workorder = (List<List<WorkOrderList>>) bundle.getSerializable("list");
                // A successful replace also hides the empty-result hint left by an earlier code 4.
                workadapter.replace(list_workorder, rid);
                listview.onRefreshComplete();
                tishi.setVisibility(View.GONE);
            } else if (msg.what == 3) {
                Bundle bundle = msg.getData();
                List<List<WorkOrderList>> list_workorder = (List<List<WorkOrderList>>) bundle.getSerializable("list");
                workadapter.add(list_workorder, rid);
                listview.onRefreshComplete();
            } else if (msg.what == 4) {
                progressBar.setVisibility(View.GONE);
            } else if (msg.what == 5) {
                Utils.showShortToast(MyApplication.getContext(), "数据就这么多了");
                // Stepping x back means the next pull-up asks for the same page again; for
                // example, x=3 after a failed pull-up becomes 2, so the next pull-up requests 3
                // again.
                x = x - 1;
                listview.onRefreshComplete();
            } else if (msg.what == 6) {
                listview.onRefreshComplete();
            } else if (msg.what == 7) {
                Bundle bundle = msg.getData();
                List<List<WorkOrderList>> list_workorder = (List<List<WorkOrderList>>) bundle.getSerializable("list");
                // The cached-row variants replacewu and addwu are used instead of replace and add
                // for rows that came from preferences.
                workadapter.replacewu(list_workorder, rid);
                listview.onRefreshComplete();
            } else if (msg.what == 8) {
                Bundle bundle = msg.getData();
                List<List<WorkOrderList>> list_workorder = (List<List<WorkOrderList>>) bundle.getSerializable("list");
                workadapter.addwu(list_workorder, rid);
                listview.onRefreshComplete();
            } else if (msg.what == 9) {
                Utils.showShortToast(MyApplication.getContext(), "网络异常");
                listview.onRefreshComplete();
            } else if (msg.what == 10) {
                workadapter.shaixuan();
                tishi.setVisibility(View.VISIBLE);
            } else if (msg.what == 11) {
                // Broadcasts this page's position together with the number fetched in getnumber on
                // the MYRECEIVER action.
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("num", number);
                intent.setAction("com.example.broadcasereceiver.MYRECEIVER");
                MyApplication.getContext().sendBroadcast(intent);
            }
            // Returning false lets the Handler's own handleMessage run too; the anonymous Handler
            // does not override it.
            return false;
        }
    });

    /**
     * In normal mode both gestures also call getnumber again, so the broadcast number is fetched
     * each time. Pull-down sets the active page counter to 1 and replaces rows (type 1); pull-up
     * raises it and appends (type 2).
     */
    private void setRefreshListViewListener(PullToRefreshListView listView) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Filter mode resends the stored query ss through post and pages with y.
                if (isshaixuan) {
                    y = 1;
                    post(ss, 1);
                } else {
                    // x must be set before requestData, because its URL reads x when the
                    // passphrase callback fires.
                    x = 1;
                    getnumber(rid);
                    requestData(1);
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (isshaixuan) {
                    y++;
                    post(ss, 2);
                } else {
                    x++;
                    getnumber(rid);
                    requestData(2);
                }
            }
        });
    }

    /**
     * Mode BOTH is what makes both callbacks in setRefreshListViewListener fire. The proxy from
     * (true, false) labels the header and the one from (false, true) labels the footer.
     */
    public void initRefreshListView(PullToRefreshListView mRefreshListView) {
        // 设置模式(同时支持上拉与下拉)
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 下拉刷新文本内容描述
        ILoadingLayout startLabels1 = mRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels1.setPullLabel("下拉刷新"); // 刚下拉时显示的提示
        startLabels1.setRefreshingLabel("正在刷新..."); // 刷新时显示的提示
        startLabels1.setReleaseLabel("放开刷新"); // 释放刷新可刷新时显示的提示
        // 上拉刷新文本内容描述
        ILoadingLayout endLabels1 = mRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels1.setPullLabel("加载更多"); // 刚上拉时显示的提示
        endLabels1.setRefreshingLabel("正在加载..."); // 加载时显示的提示
        endLabels1.setReleaseLabel("放开加载"); // 释放可加载时显示的提示
    }

    /**
     * Filter event. It is ignored unless this page is the one on screen. Otherwise it shows the
     * spinner, serializes the filter list into ss, and posts it as a replace. It then sets both
     * counters to 1 and turns on filter mode, so later pulls resend the same query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(List<Map<String, String>> list) {
        //当前页面为显示中的页面时执行筛选工单操作
        if (position == WorkOrderActivity.m_position) {
            // Marks the first filter reply so that post clears the old rows before showing the new
            // ones.
            isdiyici = true;
            if (isdiyici) {
                progressBar.setVisibility(View.VISIBLE);
            }
            ss = JsonUtil.objectToString(list);
            post(ss, 1);
            x = 1;
            y = 1;
            isshaixuan = true;
        }
    }

    /**
     * Reset event for the page on screen. It leaves filter mode, empties the adapter, shows the
     * spinner, and reloads page one in normal mode, replacing rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkChongzhi workChongzhi) {
        //当前页面为显示中的页面时执行重置工单操作
        if (position == WorkOrderActivity.m_position) {
            isshaixuan = false;
            workadapter.shaixuan();
            progressBar.setVisibility(View.VISIBLE);
            getnumber(rid);
            requestData(1);
        }
    }

    //查询操作
    @SuppressLint("StaticFieldLeak")
    public void post(final String data, final int type) {
        final ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(getActivity());
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String info) {
                final String url = APIddress.GONGDAN + APIddress.WORKOREDERDESCRINFO + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&page=" + y + "&timestamp=&rId=" + rid + "&pageSize=10&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid;
                // doInBackground runs the request off the main thread, and onPostExecute receives
                // its string back on the main thread.
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        String data1 = InternetHelper.requestDataByPostGBK(url, data);
                        return data1;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // The pull animation and spinner stop before the reply is inspected,
                        // whatever it contains.
                        listview.onRefreshComplete();
                        progressBar.setVisibility(View.GONE);
                        if (!s.equals("")) {
                            JSONObject resultObject;
                            try {
                                resultObject = new JSONObject(s);
                                int resultCode = Integer.parseInt(String.valueOf(resultObject.get("code")));
                                if (resultCode == 0) {
                                    // Only the first successful reply after a filter event clears
                                    // the old rows first.
                                    if (isdiyici) {
                                        workadapter.shaixuan();
                                    }
                                    isdiyici = false;
                                    JSONArray jsonArray = null;
                                    // Rows are built exactly as in requestData: index 6 becomes
                                    // the isMine placeholder and a final entry holds the object
                                    // key.
                                    List<List<WorkOrderList>> list_list_workitems = new ArrayList<>();
                                    String data_work = resultObject.get("data").toString();
                                    try {
                                        jsonArray = new JSONArray(data_work);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Object o = jsonArray.get(i);
                                            JSONObject jsonObject = new JSONObject(o.toString());
                                            Iterator iterator = jsonObject.keys();
                                            while (iterator.hasNext()) {
                                                String key = (String) iterator.next();
                                                Object value = jsonObject.get(key);
                                                JSONArray array = new JSONArray(value.toString());
                                                List<WorkOrderList> lists = new ArrayList<>();
                                                for (int j = 0; j < array.length(); j++) {
                                                    if (j == 6) {
                                                        wim = JsonUtil.parser(array.get(j).toString(), WorkorderIsMian.class);
                                                        WorkOrderList workOrderList = new WorkOrderList();
                                                        workOrderList.value = "";
                                                        workOrderList.title = wim.isMine;
                                                        lists.add(workOrderList);
                                                    } else {
                                                        WorkOrderList workOrderList = JsonUtil.parser(array.get(j).toString(), WorkOrderList.class);
                                                        lists.add(workOrderList);
                                                    }
                                                }
                                                WorkOrderList workOrderList = new WorkOrderList();
                                                workOrderList.value = key;
                                                lists.add(workOrderList);
                                                list_list_workitems.add(lists);
                                            }
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    if (type == 0) {
                                        workadapter.refresh(list_list_workitems, wim);
                                    } else if (type == 1) {
                                        workadapter.replace(list_list_workitems, rid);
                                        listview.onRefreshComplete();
                                    } else if (type == 2) {
                                        workadapter.add(list_list_workitems, rid);
                                        listview.onRefreshComplete();
                                    }
                                } else if (Integer.parseInt(String.valueOf(resultObject.get("code"))) == 3) {
                                    //数据加载完了
                                    y = y - 1;
                                    listview.onRefreshComplete();
                                } else if (Integer.parseInt(String.valueOf(resultObject.get("code"))) == 4) {
                                    workadapter.shaixuan();
                                    progressBar.setVisibility(View.GONE);
                                    Utils.showLongToast(MyApplication.getContext(), "查询结果为空");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (type == 2) {
                            y--;
                        }
                    }
                }.execute();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the adapter's current data when the page returns to the
        // foreground; the check covers an adapter that init has not created.
        if (workadapter != null) {
            workadapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so a recreated view registers once again;
        // EventBus refuses to register the same subscriber twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // workget is released here, where the fragment itself ends, not with the view.
        workget.enc();
        if (Utils.toast != null) {
            // Drops the shared toast reference held in a static field of Utils.
            Utils.toast = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones onCreateView reads back, including "postion".
        outState.putString("name", name);
        outState.putInt("postion", position);
        outState.putString("rid", rid);
    }
}
