/*
 * Shows a paged, pull-to-refresh list of spare-part rows for the record named by the rowId,
 * tableid, columnId and type extras, and lets the user search, filter, add and delete rows. Every
 * network call runs on a new thread that replaces or extends listmap and infomap and then posts a
 * what-code to handler, which updates the progress bar, adapter and selection labels on the main
 * thread. The bianjitext label doubles as the mode flag (编辑, 全选, 取消全选), and list holds the
 * selected row ids that tint2 sends for deletion. isshaixuan picks between the plain query, paged
 * by count, and the search or filter query, paged by numb with workSparePostinfo as its JSON body.
 * Filter results arrive as WorkSparlistSheet and WorkparechongzhiSheet EventBus events.
 */
package com.example.administrator.bangya.workorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.example.administrator.bangya.adapter.WorkSpareSheetAdapter;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparePostinfo;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparlistSheet;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkparechongzhiSheet;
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

/**
 * 备件清单
 */

public class SpareSheetActivity extends BaseActivity {

    @Bind(R.id.status_bar)
    RelativeLayout statusBar;
    @Bind(R.id.title2)
    TextView title2;
    @Bind(R.id.go)
    ImageView go;
    @Bind(R.id.reutrnworkorder)
    RelativeLayout reutrnworkorder;
    @Bind(R.id.title)
    RelativeLayout title;
    @Bind(R.id.shaixuan)
    ImageView shaixuan;
    @Bind(R.id.shaixuantext)
    TextView shaixuantext;
    @Bind(R.id.shaixuanlay)
    RelativeLayout shaixuanlay;
    @Bind(R.id.work_spareinfo)
    PullToRefreshListView workSpareinfo;
    @Bind(R.id.backtouming)
    View backtouming;
    @Bind(R.id.bianji)
    ImageView bianji;
    @Bind(R.id.bianjitext)
    TextView bianjitext;
    @Bind(R.id.bianjilay)
    RelativeLayout bianjilay;
    @Bind(R.id.tianjia)
    ImageView tianjia;
    @Bind(R.id.tianjiatext)
    TextView tianjiatext;
    @Bind(R.id.tianjialay)
    RelativeLayout tianjialay;
    @Bind(R.id.tijiao)
    ImageView tijiao;
    @Bind(R.id.tijiaotext)
    TextView tijiaotext;
    @Bind(R.id.tijiaolay)
    RelativeLayout tijiaolay;
    @Bind(R.id.reg_req_code_gif_view)
    ProgressBar regReqCodeGifView;
    @Bind(R.id.fangdajing)
    LinearLayout fangdajing;
    @Bind(R.id.sousuo)
    EditText sousuo;
    @Bind(R.id.cancel)
    TextView cancel;
    @Bind(R.id.sousuokuang)
    RelativeLayout sousuokuang;
    @Bind(R.id.sousuoqueding)
    TextView sousuoqueding;
    @Bind(R.id.search)
    RelativeLayout search;
    @Bind(R.id.caozuo)
    LinearLayout caozuo;
    /**
     * When this extra is false the caozuo action bar is hidden in onCreate, so edit, add and
     * delete are unreachable.
     */
    private boolean isread;

    /**
     * Column template rows from GetNetWork.getTemplate; passed to the adapter and to the filter
     * screen.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Rows currently shown. Each map's "_id" entry keys selection and deletion; worker threads
     * replace or append to this list before posting to handler.
     */
    public List<Map<String, String>> infomap = new ArrayList<>();
    private WorkSpareSheetAdapter workSpareFormAdapter;
    private String rowId;
    private String tableid;
    private String columnId;
    private String type;
    private String titleStr;
    /**
     * Page number for unfiltered paging; starts at 1 and is reset to 1 on every full reload.
     */
    private int count = 1;
    AlertDialog dialog;
    /**
     * Index of the row chosen for a single-row delete; handler code 3 removes this index when
     * isdelete is false.
     */
    public int postion;
    private TintDialog2 tintDialog;
    /**
     * Selected row ids, or the single id of a per-row delete; serialized to JSON as the body of
     * deltetSpare.
     */
    private List<String> list = new ArrayList<>();
    private InputMethodManager imm;
    /**
     * True once a search or filter is active; pull-to-refresh then calls addTemplateifo with
     * workSparePostinfo instead of getTemplateifo.
     */
    private boolean isshaixuan;
    /**
     * True for a batch delete started from the 删除 button, false for a delete started from a row.
     */
    private boolean isdelete;
    /**
     * Last filter selections, sent back to the filter screen so it can show the current choices.
     */
    private List<Map<String, String>> shaixuaninfo = new ArrayList<>();
    /**
     * Request body for search and filter queries: its search text and screening list are
     * serialized by JsonUtil on each call.
     */
    WorkSparePostinfo workSparePostinfo;
    /**
     * Page number for search or filter paging, kept apart from count so switching modes does not
     * mix pages.
     */
    private int numb = 1;

    /**
     * Runs on the main thread and turns worker results into UI updates: 1 and 9 follow an appended
     * page, 2 an empty next page, 3 and 4 a delete reply, 5 closes the progress dialog, 6 an empty
     * delete reply, 7 an empty pull-down reload, and 8 a full reload.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                regReqCodeGifView.setVisibility(View.GONE);
                // The lists are passed again because a worker may have replaced infomap with a new
                // list the adapter does not hold yet.
                workSpareFormAdapter.res(listmap, infomap);
                workSpareinfo.onRefreshComplete();
            } else if (msg.what == 2) {
                Utils.showLongToast(MyApplication.getContext(), "数据就这么多啦");
                workSpareinfo.onRefreshComplete();
            } else if (msg.what == 3) {
                tintDialog.setInfoSuccess("删除成功");
                // The success text stays visible for one second before code 5 closes the dialog.
                handler.sendEmptyMessageDelayed(5, 1000);
                // A batch delete drops every row whose "_id" is in list; a single delete drops
                // only the row at postion.
                if (isdelete) {
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < infomap.size(); j++) {
                            if (infomap.get(j).get("_id").equals(list.get(i))) {
                                infomap.remove(j);
                            }

                        }
                    }
                } else {
                    infomap.remove(postion);
                }
                // The selection is cleared below, so an all-selected label is put back to 全选.
                if (bianjitext.getText().equals("取消全选")) {
                    bianjitext.setText("全选");
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                }
                isdelete = false;
                list.clear();
                // The adapter gets the shortened infomap so the deleted rows disappear.
                workSpareFormAdapter.res(listmap, infomap);

            } else if (msg.what == 4) {
                tintDialog.setInfo("删除失败");
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 5) {
                tintDialog.diss();
            } else if (msg.what == 6) {
                tintDialog.setInfo("网络异常");
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 7) {
                workSpareinfo.onRefreshComplete();
            } else if (msg.what == 8) {
                // Full reload: the adapter's selection is rebuilt against the new rows before the
                // refresh spinner stops.
                regReqCodeGifView.setVisibility(View.GONE);
                if (bianjitext.getText().equals("取消全选")) {
                    // The reload returned no more rows than were selected. The selection is rebuilt
                    // from the ids now loaded, so everything stays selected.
                    if (list.size() >= infomap.size()){
                        list.clear();
                        for (int i = 0; i < infomap.size(); i++) {
                            list.add(infomap.get(i).get("_id"));
                        }
                        workSpareFormAdapter.sdd(listmap, infomap, list, true);
                    }else if (list.size() < infomap.size()){
                        workSpareFormAdapter.sdd(listmap, infomap, list, false);
                        bianjitext.setText("全选");
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                    }

                } else {
                    // Not in select-all state, so the existing selection is passed unchanged.
                    workSpareFormAdapter.sdd(listmap, infomap, list, false);
                }

                workSpareinfo.onRefreshComplete();
            } else if (msg.what == 9) {
                // An unfiltered page was appended; its new rows are unselected, so any select-all
                // state is reset after the adapter update.
                regReqCodeGifView.setVisibility(View.GONE);

                workSpareFormAdapter.sdd(listmap, infomap, list, false);
                workSpareinfo.onRefreshComplete();
                if (bianjitext.getText().equals("取消全选")) {
                    bianjitext.setText("全选");
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                }
            }

            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made transparent with light icons before super.onCreate and
        // setContentView run.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_sheet);
        ButterKnife.bind(this);
        // Registered so the filter events below reach this activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        workSparePostinfo = new WorkSparePostinfo();
        statusBar = (RelativeLayout) findViewById(R.id.status_bar);
        // The status bar view is sized to the system bar height, since the bar was made
        // transparent above.
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        ActivityColleror2.addActivitymain(this);
        setRefreshListViewListener(workSpareinfo);
        initRefreshListView(workSpareinfo);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        rowId = getIntent().getStringExtra("rowId");
        tableid = getIntent().getStringExtra("tableid");
        columnId = getIntent().getStringExtra("columnId");
        type = getIntent().getStringExtra("type");
        titleStr = getIntent().getStringExtra("title");
        isread = getIntent().getBooleanExtra("isread", false);
        // The action bar stays visible only when the isread extra is true.
        if (!isread) {
            caozuo.setVisibility(View.GONE);
        }
        title2.setText(titleStr);
        tintDialog = new TintDialog2(this);
        // The adapter receives the list objects that exist now; later replacements of infomap
        // reach it only through res or sdd.
        workSpareFormAdapter = new WorkSpareSheetAdapter(this, getLayoutInflater(), listmap, infomap);
        workSpareFormAdapter.setButreturn(new WorkSpareSheetAdapter.Butreturn() {
            @Override
            public void back(String id, int postion, boolean ischeck, boolean isadd) {
                if (ischeck) {
                    if (isadd) {
                        list.add(id);
                    } else {
                        list.remove(id);
                    }
                    // When every loaded row is checked the button switches to 取消全选. For example,
                    // with 3 rows, checking the third makes list.size() 3 == infomap.size() 3.
                    if (list.size() == infomap.size()) {
                        bianjitext.setText("取消全选");
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                        workSpareFormAdapter.setquanxuan1(true, id);
                    } else {
                        bianjitext.setText("全选");
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                        workSpareFormAdapter.setquanxuan1(false, id);
                    }
                } else {
                    // list is reduced to this one id so tint2 deletes only the tapped row.
                    SpareSheetActivity.this.postion = postion;
                    list.clear();
                    list.add(id);
                    tint2();
                }


            }
        });
        workSpareinfo.setAdapter(workSpareFormAdapter);
        // Initial load of the template and the first page of rows.
        getTemplate();
    }

    /**
     * Loads the template and the first 10 unfiltered rows on a worker thread, then posts code 8
     * for a full reload.
     */
    public void getTemplate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                // Both lists are replaced on the worker thread; handler reads them only after code
                // 8 arrives.
                listmap = getNetWork.getTemplate(rowId, tableid, columnId, type);
                infomap = getNetWork.getTemplateifo(rowId, tableid, columnId, type, "ticketList", 1, 10);
                handler.sendEmptyMessage(8);
            }
        }).start();
    }

    /**
     * Single handler for all bound buttons, chosen by view id; the edit button cycles through its
     * labels in the order 编辑 to 全选 to 取消全选.
     */
    @OnClick({R.id.bianjilay, R.id.cancel, R.id.reutrnworkorder, R.id.sousuoqueding, R.id.sousuo, R.id.tianjialay, R.id.shaixuanlay, R.id.tijiaolay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bianjilay:
                if (bianjitext.getText().equals("编辑")) {
                    // Edit mode is entered only when there are rows; it relabels the add button as
                    // 删除 and shows the cancel button.
                    if (infomap.size() > 0) {

                        tijiaolay.setVisibility(View.VISIBLE);
                        workSpareFormAdapter.setBianJi(true);
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                        tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.spareshanchu));
                        bianjitext.setText("全选");
                        tianjiatext.setText("删除");
                        tijiaotext.setText("取消");
                    }

                } else if (bianjitext.getText().equals("全选")) {
                    // Select all: list is refilled with every loaded "_id", so it matches infomap
                    // in size.
                    list.clear();
                    for (int i = 0; i < infomap.size(); i++) {
                        list.add(infomap.get(i).get("_id"));
                    }
                    workSpareFormAdapter.setquanxuan();
                    bianjitext.setText("取消全选");
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));

                } else if (bianjitext.getText().equals("取消全选")) {
                    // Deselect all empties list and clears the adapter's checks.
                    list.clear();
                    workSpareFormAdapter.ref();
                    bianjitext.setText("全选");
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));

                }

                break;
            case R.id.reutrnworkorder:
                finish();
                break;
            case R.id.shaixuanlay:
                // A translucent overlay is shown while the filter screen is open; onResume hides
                // it again on return.
                backtouming.setVisibility(View.VISIBLE);
                Intent intent = new Intent(this, WorkSpareShaixuan.class);
                intent.putExtra("listmap", (Serializable) listmap);
                intent.putExtra("info", (Serializable) shaixuaninfo);
                intent.putExtra("laiyuan", "sheet");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.work);
                break;
            case R.id.sousuo:
                // Tapping the search box shows the cancel text and hides the magnifier layout.
                cancel.setVisibility(View.VISIBLE);
                sousuo.setHint("搜索");
                fangdajing.setVisibility(View.GONE);
                break;
            case R.id.cancel:
                // Clearing the search: if filters remain, page 1 is reloaded with them; otherwise
                // the plain list is reloaded and filtered mode ends.
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
                workSparePostinfo.search = "";
                count = 1;
                numb = 1;
                if (workSparePostinfo.screening.size() > 0) {
                    getTemplate(1, JsonUtil.objectToString(workSparePostinfo));
                } else {
                    isshaixuan = false;
                    getTemplate();
                }

                break;
            case R.id.sousuoqueding:
                // An empty search box is ignored; otherwise page 1 is queried with the search text
                // and both page counters restart.
                if (!sousuo.getText().toString().equals("")) {
                    regReqCodeGifView.setVisibility(View.VISIBLE);
                    workSparePostinfo.search = sousuo.getText().toString();
                    getTemplate(1, JsonUtil.objectToString(workSparePostinfo));
                    isshaixuan = true;
                    count = 1;
                    numb = 1;
                }
                break;
            case R.id.tianjialay:
                // Outside edit mode this button opens SpareFormActivity with request code 10,
                // which onActivityResult answers with a reload.
                if (tianjiatext.getText().equals("添加")) {
                    Intent intent2 = new Intent(this, SpareFormActivity.class);
                    intent2.putExtra("laiyuan", false);
                    intent2.putExtra("rowId", rowId);
                    intent2.putExtra("tableid", tableid);
                    intent2.putExtra("columnId", columnId);
                    intent2.putExtra("type", type);
                    startActivityForResult(intent2, 10);

                } else if (tianjiatext.getText().equals("删除")) {
                    // In edit mode it deletes the selection, and needs at least one selected id.
                    if (list.size() > 0) {
                        isdelete = true;
                        tint2();
                    } else {
                        Utils.showShortToast(this, "请最少选择一条");
                    }

                }
                break;
            case R.id.tijiaolay:
                // Cancel leaves edit mode, restores the 编辑 and 添加 labels and icons, and drops the
                // selection.
                if (tijiaotext.getText().equals("取消")) {
                    tijiaolay.setVisibility(View.GONE);
                    workSpareFormAdapter.setBianJi(false);
                    bianjitext.setText("编辑");
                    tianjiatext.setText("添加");
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                    list.clear();
                }

                break;
        }
    }

    /**
     * Pull down reloads from page 1, asking for max(infomap.size(), 10) rows so rows already paged
     * in stay visible. For example, after three pull-ups 40 rows are shown, so the reload asks for
     * 40.
     */
    private void setRefreshListViewListener(PullToRefreshListView pullToRefreshListView) {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (isshaixuan) {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            String json = JsonUtil.objectToString(workSparePostinfo);
                            List<Map<String, String>> list = getNetWork.addTemplateifo(rowId, tableid, columnId, type, "ticketList", 1, infomap.size() > 10 ? infomap.size() : 10, json);
                            // An empty reply keeps the old rows and only stops the spinner through
                            // code 7.
                            if (list.size() > 0) {
                                infomap = list;
                                handler.sendEmptyMessage(8);
                            } else {
                                handler.sendEmptyMessage(7);
                            }
                        } else {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            List<Map<String, String>> list = getNetWork.getTemplateifo(rowId, tableid, columnId, type, "ticketList", 1, infomap.size() > 10 ? infomap.size() : 10);
                            if (list.size() > 0) {
                                infomap = list;
                                handler.sendEmptyMessage(8);
                            } else {
                                handler.sendEmptyMessage(7);
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isshaixuan) {
                    numb++;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            String json = JsonUtil.objectToString(workSparePostinfo);
                            List<Map<String, String>> list = getNetWork.addTemplateifo(rowId, tableid, columnId, type, "ticketList", numb, 10, json);

                            if (list.size() > 0) {
                                // New rows are appended to infomap in place; code 1 keeps the
                                // selection and code 9 resets select-all.
                                infomap.addAll(list);
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                                numb--;
                            }
                        }
                    }).start();
                } else {
                    count++;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            List<Map<String, String>> list = getNetWork.getTemplateifo(rowId, tableid, columnId, type, "ticketList", count, 10);
                            if (list.size() > 0) {
                                infomap.addAll(list);
                                handler.sendEmptyMessage(9);
                            } else {
                                handler.sendEmptyMessage(2);
                                count--;
                            }
                        }
                    }).start();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add form, request code 10, reloads page 1 in the
        // current mode.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            regReqCodeGifView.setVisibility(View.VISIBLE);
            if (isshaixuan) {
                getTemplate(1, JsonUtil.objectToString(workSparePostinfo));
            } else {
                getTemplate();
            }
            count = 1;
            numb = 1;
        }
    }


    /**
     * Enables pull from both ends; only the footer labels are changed, since
     * getLoadingLayoutProxy(false, true) returns the end layout alone.
     */
    public void initRefreshListView(PullToRefreshListView pullToRefreshListView) {
        //设置上下拉刷新模式
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //修改上拉刷新的文字

        ILoadingLayout startLabels = pullToRefreshListView
                .getLoadingLayoutProxy(false, true);// 得到底部的布局
        startLabels.setPullLabel("加载更多"); // 刚上拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载...");// 刷新时
        startLabels.setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onResume() {

        // Hides the overlay shown when the filter screen was opened.
        if (backtouming.getVisibility() == View.VISIBLE) {
            backtouming.setVisibility(View.GONE);
        }

        super.onResume();
    }

    /**
     * New filter selections are stored both for reopening the filter screen and as the request
     * body; page 1 is reloaded in filtered mode and the filter icon is changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkSparlistSheet tests) {
        shaixuaninfo = tests.getLists();
        workSparePostinfo.screening = tests.getLists();
        getTemplate(1, JsonUtil.objectToString(workSparePostinfo));
        isshaixuan = true;
        count = 1;
        numb = 1;
        shaixuan.setImageResource(R.mipmap.shaixuan);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkparechongzhiSheet tests) {
        // Filter reset: with an empty search box the plain list is reloaded; otherwise a
        // search-only query is rerun from page 1 and filtered mode stays on.
        shaixuaninfo.clear();
        workSparePostinfo.screening.clear();
        if (sousuo.getText().toString().equals("")) {
            getTemplate();
            isshaixuan = false;
        } else {
            getTemplate(1, JsonUtil.objectToString(workSparePostinfo));
            numb = 1;
        }
        shaixuan.setImageResource(R.mipmap.huishaixuan);
    }

    /**
     * The count parameter shadows the field and is the page to fetch; only infomap is replaced,
     * listmap keeps its template, and code 8 is posted.
     */
    public void getTemplate(int count, String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                infomap = getNetWork.addTemplateifo(rowId, tableid, columnId, type, "ticketList", count, 10, json);
                handler.sendEmptyMessage(8);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from the collector it joined in onCreate and stops EventBus
        // delivery.
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows a confirmation dialog; on confirm the ids in list are sent to deltetSpare as JSON on a
     * worker thread.
     */
    public void tint2() {
        View view = LayoutInflater.from(this).inflate(R.layout.sparesheetdig, null);
        dialog = new AlertDialog.Builder(this).setView(view).show();
        Window window = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is half the display width; on a display 1080 pixels wide that gives 540.
        lp.width = (int) (display.getWidth() * 0.5);
        window.setAttributes(lp);
        // Touching outside does not close it, so only the two buttons end the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView quedingtext = (TextView) view.findViewById(R.id.queding);
        TextView quxiaotext = (TextView) view.findViewById(R.id.quxiao);
        quxiaotext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        quedingtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation closes before the progress dialog opens, so only one dialog is
                // showing at a time.
                dialog.dismiss();
                tintDialog.tintDialog("删除中...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequsetManagerApp.getInstance().getPass();
                        GetNetWork getNetWork = new GetNetWork();
                        String stringb = getNetWork.deltetSpare(JsonUtil.objectToString(list));
                        // The reply string picks the handler code: "true" posts 3, "flase" posts 4
                        // and an empty string posts 6; any other reply posts nothing.
                        if (stringb.equals("true")) {
                            handler.sendEmptyMessage(3);
                        } else if (stringb.equals("flase")) {
                            handler.sendEmptyMessage(4);
                        } else if (stringb.equals("")) {
                            handler.sendEmptyMessage(6);
                        }
                    }
                }).start();
            }
        });

    }

}
