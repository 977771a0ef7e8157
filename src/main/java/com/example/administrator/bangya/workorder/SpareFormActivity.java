/*
 * Shows a paged list of spare-part rows fetched over the network, lets the user search and filter
 * it, and adds a chosen row to the spare sheet named by the intent extras. Each network call runs
 * on a new thread that refreshes the token first, then posts a numbered message to handler, which
 * updates the adapter, the pull-to-refresh state or the progress dialog on the main thread. Search
 * text and filters from EventBus events are gathered in workSparePostinfo and sent as JSON.
 * isshaixuan picks between the plain and the filtered endpoint, and count and numb hold the page
 * for each. Rows added successfully collect in infomaps, which decide on leaving whether
 * SpareSheetActivity opens, the rows are returned as a result, or the screen just closes.
 */
package com.example.administrator.bangya.workorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkSpareFormAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.WorkSparlist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparePostinfo;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpareFormActivity extends BaseActivity {

    @Bind(R.id.reutrnworkorder)
    RelativeLayout reutrnworkorder;
    @Bind(R.id.shaixuanlay)
    RelativeLayout shaixuanlay;
    @Bind(R.id.title)
    RelativeLayout title;
    @Bind(R.id.shaixuantext)
    TextView shaixuantext;
    @Bind(R.id.shaixuan)
    ImageView shaixuan;
    @Bind(R.id.sousuo)
    EditText sousuo;
    @Bind(R.id.cancel)
    TextView cancel;
    @Bind(R.id.fangdajing)
    LinearLayout fangdajing;
    @Bind(R.id.search)
    RelativeLayout search;
    @Bind(R.id.title2)
    TextView title2;
    @Bind(R.id.work_spareinfo)
    PullToRefreshListView workSpareinfo;
    @Bind(R.id.backtouming)
    View backtouming;
    @Bind(R.id.sousuokuang)
    RelativeLayout sousuokuang;
    @Bind(R.id.sousuoqueding)
    TextView sousuoqueding;
    @Bind(R.id.status_bar)
    RelativeLayout statusBar;
    @Bind(R.id.reg_req_code_gif_view)
    ProgressBar regReqCodeGifView;
    @Bind(R.id.go)
    ImageView go;
    //初始化数据集
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Rows shown by the adapter. A first load, refresh or search replaces this list, and load-more
     * appends to it. Its indexes match adapter positions, which the add callback relies on.
     */
    public List<Map<String, String>> infomap = new ArrayList<>();
    //添加备件表的集合
    public List<Map<String, String>> infomaps = new ArrayList<>();
    /**
     * rowId, tableid, columnId and type come from the intent and go with every GetNetWork request
     * and with the intent to SpareSheetActivity.
     */
    private String rowId;
    private String columnId;
    private String tableid;
    private String type;
    WorkSpareFormAdapter workSpareFormAdapter;
    WorkSparePostinfo workSparePostinfo;
    //跳转分页
    private int count = 1;
    /**
     * numb is the page for the filtered or search endpoint and count is the page for the plain
     * one. Both go back to 1 whenever the search or the filters change.
     */
    private int numb = 1;
    //标示是否是通过筛选过滤，true代表是，false代表否
    private boolean isshaixuan;
    /**
     * Set while an add request is running so that repeated taps don't open a second progress
     * dialog. The worker thread clears it once the request returns.
     */
    private boolean isdianji;
    //判断是否来自工单
    private boolean islaiyuan;
    /**
     * Last filter selections from a WorkSparlist event. They are passed back to WorkSpareShaixuan
     * so it can show what is already chosen, and a reset event clears them.
     */
    private List<Map<String, String>> shaixuaninfo = new ArrayList<>();

    private TintDialog2 tintDialog;

    private String titleStr;

    //键盘
    private InputMethodManager imm;
    @Override
    protected void initView() {

    }
    /**
     * Status bar styling runs before super.onCreate. EventBus registration here is what lets both
     * onReceiveMessage methods get filter events, and it is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_spare_form);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        workSparePostinfo = new WorkSparePostinfo();
        //标示是否来自工单
        islaiyuan = getIntent().getBooleanExtra("laiyuan",true);
        //键盘管理类
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        statusBar = (RelativeLayout) findViewById(R.id.status_bar);
        //定义状态栏
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),statusBar);
        //设置适配器和上下拉刷新
        setRefreshListViewListener(workSpareinfo);
        initRefreshListView(workSpareinfo);
        //接收上页面传来的数据
        rowId = getIntent().getStringExtra("rowId");
        tableid = getIntent().getStringExtra("tableid");
        columnId = getIntent().getStringExtra("columnId");
        type = getIntent().getStringExtra("type");
        titleStr = getIntent().getStringExtra("title");
        //正在加载的框
        tintDialog = new TintDialog2(this);
        // The adapter gets the current list objects, but later loads assign new lists to these
        // fields, so handler message 1 hands the new pair over through res.
        workSpareFormAdapter = new WorkSpareFormAdapter(getLayoutInflater(), listmap, infomap,this);
        workSpareFormAdapter.setButreturn(new WorkSpareFormAdapter.Butreturn() {
            @Override
            public void back( final String id,final String tabid, final int postion) {
                // The row is read on the main thread before the worker starts, so the map that is
                // sent is the one at the tapped position at tap time.
                final Map<String, String> map = infomap.get(postion);
                if (!isdianji) {
                    tintDialog.tintDialog("添加中...");
                    isdianji = true;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequsetManagerApp.getInstance().getPass();
                        GetNetWork getNetWork = new GetNetWork();
                        // The reply is split on semicolons. An empty string posts 6 (network
                        // error). When the second field is "00" the add worked and the third field
                        // becomes the new _id; for example "a;00;57" gives _id 57 and posts 3. Any
                        // other code posts 8 with the third field as the text the dialog shows.
                        String stdid = getNetWork.addSpareSheet(rowId,tabid,id);
                        isdianji = false;
                        if (!stdid.equals("")){
                            String[] split = stdid.split("\\;");
                            if (split[1].equals("00")){

                                //定义自己的username
                                map.put("owner", LoginMessage.getInstance().username);
                                //关键字
                                map.put("_id",split[2]);
                                // Only successfully added rows, now tagged with owner and _id, are
                                // kept here. Leaving the screen checks this list.
                                infomaps.add(map);
                                //成功
                                handler.sendEmptyMessage(3);
                            }else {
                                Message message = Message.obtain();
                                message.what = 8;
                                Bundle bundle =new Bundle();
                                bundle.putString("json",split[2]);
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        }else if (stdid.equals("")){
                            handler.sendEmptyMessage(6);
                        }
                    }
                }).start();
            }
        });
        workSpareinfo.setAdapter(workSpareFormAdapter);
        //获取数据
        getTemplate();
    }

    /**
     * Loads the column template and the first 10 rows from the unfiltered endpoint. Both fields
     * are assigned before message 1, so the adapter gets a matching pair.
     */
    public void getTemplate(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                //更新token
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                //获取数据模板
                listmap = getNetWork.getTemplate(rowId,tableid,columnId,type);
                //获取列表数据
                infomap = getNetWork.getTemplateifo(rowId,tableid,columnId,type,"addList",1,10);

                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * 集成监听类
     * @param workSpareinfo
     */
    private  void setRefreshListViewListener(final PullToRefreshListView workSpareinfo){
        // The two pull handlers both pick the endpoint from isshaixuan. The filtered endpoint also
        // gets workSparePostinfo as JSON.
        workSpareinfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            //下拉刷新
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (isshaixuan) {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            String json = JsonUtil.objectToString(workSparePostinfo);
                            // A pull-down reloads from page 1 with a page size of at least 10, or
                            // the current row count if larger, so rows already added by load-more
                            // stay visible. For example, after three pages infomap has 30 rows and
                            // the refresh asks for 30. An empty reply keeps the old rows and only
                            // stops the spinner (message 7).
                            List<Map<String, String>> maps = getNetWork.addTemplateifo(rowId, tableid, columnId, type, "addList", 1, infomap.size() > 10 ? infomap.size() : 10,json);
                            if (maps.size() >0){
                                infomap = maps;
                                handler.sendEmptyMessage(1);
                            }else {
                                handler.sendEmptyMessage(7);
                            }
                        }else {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            // Same reload as above for the unfiltered list, with no JSON body.
                            List<Map<String, String>> maps = getNetWork.getTemplateifo(rowId, tableid, columnId, type, "addList", 1, infomap.size() > 10 ? infomap.size() : 10);
                            if (maps.size() >0){
                                infomap = maps;
                                handler.sendEmptyMessage(1);
                            }else {
                                handler.sendEmptyMessage(7);
                            }
                        }
                    }
                }).start();

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // numb goes up before the request starts. If the page comes back empty it is
                // stepped back, so the next pull-up asks for the same page again, and message 2
                // shows the "no more data" toast.
                if (isshaixuan) {
                    //判断是否过筛选才加载
                    numb++;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            String json = JsonUtil.objectToString(workSparePostinfo);
                            List<Map<String, String>> maps = getNetWork.addTemplateifo(rowId, tableid, columnId, type, "addList", numb, 10,json);
                            if (maps.size() > 0) {
                                infomap.addAll(maps);
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                                numb--;
                            }
                        }
                    }).start();

                }else {
                    // A non-empty page from the plain endpoint is appended to infomap. An empty
                    // one only shows the toast.
                    count++;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            List<Map<String, String>> maps = getNetWork.getTemplateifo(rowId, tableid, columnId, type, "addList", count, 10);
                            if (maps.size() > 0) {
                                infomap.addAll(maps);
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * 设置自定义的header信息
     * @param listView
     */
    public void initRefreshListView(PullToRefreshListView listView) {
        // 设置下拉刷新和上拉刷新两个都可用
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) returns only the footer, so these labels apply to
        // pull-up loading. The header keeps the library's labels.
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        //加载更多
        endLabels.setPullLabel("加载更多");// 刚下拉时，显示的提示
        //正在加载
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        //放开加载
        endLabels.setReleaseLabel("放开加载");// 下来达到一定距离时，显示的提示
    }

    /**
     * One handler for the cancel, back, filter, search-box and confirm views, chosen by view id.
     */
    @OnClick({R.id.cancel, R.id.reutrnworkorder, R.id.shaixuanlay, R.id.sousuoqueding, R.id.sousuo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clearing the search resets both pages. If filters are still set, page 1 reloads
            // through the filtered endpoint and isshaixuan stays true. Otherwise it goes back to
            // the plain list.
            case R.id.cancel:
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
                workSparePostinfo.search = "";
                count = 1;
                numb = 1;
                if (workSparePostinfo.screening.size() > 0) {
                    getTemplate(1,JsonUtil.objectToString(workSparePostinfo));
                } else {
                    isshaixuan = false;
                    getTemplate();
                }

                break;
            // When opened from a work order with rows added, SpareSheetActivity opens with the
            // same extras. When not from a work order, added rows go back to the caller as a
            // Serializable "infomaps" extra with RESULT_OK. The screen finishes in every case.
            case R.id.reutrnworkorder:
                //判断是否来自工单
                if (islaiyuan) {
                    if (infomaps.size() > 0) {
                        //跳转到工单备件表
                        Intent intent = new Intent(this, SpareSheetActivity.class);
                        intent.putExtra("rowId", rowId);
                        intent.putExtra("tableid", tableid);
                        intent.putExtra("columnId", columnId);
                        intent.putExtra("type", type);
                        intent.putExtra("title", titleStr);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    } else {
                        //关闭
                        finish();
                    }
                }else {
                    if (infomaps.size() >0){
                        Intent intent = new Intent();
                        intent.putExtra("infomaps",(Serializable) infomaps);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
                finish();
                break;
            // The backtouming overlay dims the list while the filter screen is in front, and
            // onResume hides it again. The filter screen gets the template columns and the current
            // selections.
            case R.id.shaixuanlay:
                //遮罩层出现
                backtouming.setVisibility(View.VISIBLE);
                //跳转到过滤
                Intent intent = new Intent(this,WorkSpareShaixuan.class);
                intent.putExtra("listmap",(Serializable) listmap);
                intent.putExtra("info",(Serializable) shaixuaninfo);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.work);
                break;
            // Tapping the search box swaps the magnifier icon for the cancel button.
            case R.id.sousuo:
                cancel.setVisibility(View.VISIBLE);
                sousuo.setHint("搜索");
                fangdajing.setVisibility(View.GONE);
                break;
            // An empty query is ignored. Otherwise the spinner shows, and page 1 loads from the
            // filtered endpoint with the query plus any filters already set.
            case R.id.sousuoqueding:
                if (!sousuo.getText().toString().equals("")){
                    regReqCodeGifView.setVisibility(View.VISIBLE);
                    workSparePostinfo.search = sousuo.getText().toString();
                    getTemplate(1,JsonUtil.objectToString(workSparePostinfo));
                    isshaixuan = true;
                    count = 1;
                    numb =1;

                }

                break;
        }
    }

    /**
     * handler处理类
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1){
                regReqCodeGifView.setVisibility(View.GONE);
                //数据获取正常
                workSpareFormAdapter.res(listmap,infomap);
                workSpareinfo.onRefreshComplete();
            }else if (message.what == 2){
                //没有更多数据
                Utils.showLongToast(MyApplication.getContext(),"数据就这么多啦");
                workSpareinfo.onRefreshComplete();
            }else if (message.what == 3){
                tintDialog.setInfoSuccess("添加成功");
                //延时隐藏
                handler.sendEmptyMessageDelayed(5,1000);
            }else if (message.what  == 4){
                tintDialog.setInfo("添加失败");
                //延时隐藏
                handler.sendEmptyMessageDelayed(5,1000);
            }else if (message.what == 5){
                tintDialog.diss();
            }else if (message.what == 6){
                tintDialog.setInfo("网络异常");
                //延时隐藏
                handler.sendEmptyMessageDelayed(5,1000);
            }else if (message.what == 7){
                workSpareinfo.onRefreshComplete();
            }else if (message.what == 8){
                String json = message.getData().getString("json","");
                tintDialog.setInfo(json);
                //延时隐藏
                handler.sendEmptyMessageDelayed(5,1000);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @SuppressLint("WrongConstant")
    @Override
    protected void onResume() {
        // 0 is View.VISIBLE. The SuppressLint annotation above allows comparing against this
        // literal.
        if (backtouming.getVisibility() == 0) {
            backtouming.setVisibility(View.GONE);
        }
        super.onResume();
    }
    /**
     * Filter screen result: keeps the selections, combines them with the current search text and
     * reloads page 1 filtered. It then shows the filter icon as active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onReceiveMessage(WorkSparlist workSparlist){
        shaixuaninfo = workSparlist.getLists();
        //重新请求数据
        workSparePostinfo.search = sousuo.getText().toString();
        workSparePostinfo.screening = workSparlist.getLists();
        getTemplate(1,JsonUtil.objectToString(workSparePostinfo));
        isshaixuan = true;
        count = 1;
        numb =1;
        shaixuan.setImageResource(R.mipmap.shaixuan);

    }
    /**
     * Filter reset: with no search text the plain list reloads. Otherwise a search-only filtered
     * load runs from page 1. The icon switches back to inactive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onReceiveMessage(WorkSparechongzhi workSparlist){
        shaixuaninfo.clear();
        workSparePostinfo.screening.clear();
        if (sousuo.getText().toString().equals("")){
            getTemplate();
            isshaixuan = false;
        }else {
            getTemplate(1,JsonUtil.objectToString(workSparePostinfo));
            numb = 1;
        }
        shaixuan.setImageResource(R.mipmap.huishaixuan);
    }



    //转页面
    public void getTemplate(final int x, final String json){
        // x is the page number, and the size is always 10. Only infomap is replaced; the template
        // in listmap stays.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //更新token
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                infomap = getNetWork.addTemplateifo(rowId,tableid,columnId,type,"addList",x,10,json);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }


    /**
     * Back key follows the same leave logic as the back button in onViewClicked. The call to super
     * afterwards still runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //判断是否来自工单
            if (islaiyuan) {
                if (infomaps.size() > 0) {
                    //跳转到工单备件表
                    Intent intent = new Intent(this, SpareSheetActivity.class);
                    intent.putExtra("rowId", rowId);
                    intent.putExtra("tableid", tableid);
                    intent.putExtra("columnId", columnId);
                    intent.putExtra("type", type);
                    intent.putExtra("title", titleStr);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                } else {
                    //关闭
                    finish();
                }
            }else {
                if (infomaps.size() >0){
                    Intent intent = new Intent();
                    intent.putExtra("infomaps",(Serializable) infomaps);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops filter events from reaching an activity that has been destroyed.
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
    }
}
