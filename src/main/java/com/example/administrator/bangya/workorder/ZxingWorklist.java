/*
 * Shows a paged list of WorkOrderList rows that match the filter text passed in the launching
 * Intent, with filtertitle as the header. initView wires the views and loads page 1. A pull-down
 * resets the page counter x to 1 and reloads. A pull-up advances x and appends. requestData waits
 * for ApplyPassphrasema's callback, then builds the query URL from the current x and the login
 * data, fetches it with workget and, in workget's reply callback, parses the reply into groups of
 * rows for workadapter. x and wim are shared by these callbacks and change as replies arrive.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkorderAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderIsMian;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZxingWorklist extends BaseActivity {
    private PullToRefreshListView listview;
    private Workget workget;
    /**
     * filter is sent URL-encoded as the query's filter parameter, filtertitle is only shown as the
     * header text, and rid is the tag passed with every replace and add call to the adapter.
     */
    private String filter, rid, filtertitle;
    private TextView titlename;
    private View goback;
    private ListView listView1;
    private ImageView totop;
    /**
     * Holds the entry parsed from the most recent index-6 element of a reply; requestData hands it
     * to the adapter only when state is 0.
     */
    private WorkorderIsMian wim;
    private WorkorderAdapter workadapter;
    /**
     * x is the page number read into the request URL, starting at 1; a pull-up raises it before
     * the request and the failure branches of requestData lower it again, so a failed pull-up from
     * page 2 to 3 leaves it at 2.
     */
    private int x = 1, y = 1;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registers the activity with ActivityColleror2; onDestroy removes it again.
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_zxing_worklist);
        // The extras and workget are set before super.onCreate, so they already exist when
        // initView reads filtertitle and when requestData reads filter and workget.
        Intent it = getIntent();
        filter=  it.getStringExtra("filter");
        filtertitle = it.getStringExtra("filtertitle");
        rid = "chaxun";
        workget = new Workget();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        titlename = ((TextView) findViewById(R.id.titlename));
        titlename.setText(filtertitle);
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(ZxingWorklist.this);
            }
        });
        listview = (PullToRefreshListView) findViewById(R.id.work_daichuli);
        progressBar = (ProgressBar) findViewById(R.id.work_pro);
        // setSelection is called on the inner ListView, because the pull-to-refresh wrapper is not
        // a ListView itself.
        listView1 = listview.getRefreshableView();
        totop = (ImageView) findViewById(R.id.totop);
        totop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView1.setSelection(0);
            }
        });
        setRefreshListViewListener(listview);
        initRefreshListView(listview);
        workadapter = new WorkorderAdapter(getLayoutInflater(), ZxingWorklist.this);
        listview.setAdapter(workadapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The button only switches at these two exact positions: it appears when row 10
                // becomes the first visible row and hides at row 0, so at positions 1 to 9 or past
                // 10 it keeps whatever state it last had.
                if (firstVisibleItem == 10) {
                    totop.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem == 0) {
                    totop.setVisibility(View.GONE);
                }
            }
        });
        // The first load uses state 1, so it replaces the adapter contents with page 1 and ends
        // the refresh indicator.
        requestData(1);
    }


    private void setRefreshListViewListener(PullToRefreshListView refreshListView) {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // x is reset before the call because the URL reads it later, inside the passphrase
                // callback; state 1 then replaces rather than appends.
                x = 1;
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // x is raised first so the URL asks for the next page; the "100", "03" and
                // empty-reply branches lower it again.
                x++;
                requestData(2);
            }
        });
    }
    /**
     * state sets how parsed rows reach the adapter: 0 refreshes with wim, 1 replaces, 2 appends.
     * Other values parse the reply but change nothing. The URL, with the current x, is built
     * once the passphrase step has renewed the passphrase.
     */
    public void requestData(final int state) {
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(MyApplication.getContext());
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String reason) {
                // Page size is fixed at 10, and x is read when this callback runs, not when
                // requestData was called; only filter goes through Uri.encode, so spaces or & in
                // it become percent escapes.
                String url = APIddress.APIBASEURL + APIddress.GETZXINGWORKLIST + "version=2&UserName="
                        + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&page="+x+"&pageSize=10&SupportID="
                        + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid+"&filter="+Uri.encode(filter);
                workget.get(url);
                workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void shuju(String hang) {
                        // The progress bar is hidden on every reply, whatever its outcome.
                        progressBar.setVisibility(View.GONE);
                        // A reply of exactly "100" shows a short network-error toast and ends the
                        // refresh; for a pull-up it also steps x back, so the next pull-up asks
                        // for the same page again.
                        if (hang.equals("100")) {
                            if (state == 2) {
                                x--;
                            }
                            listview.onRefreshComplete();
                            Utils.showShortToast(MyApplication.getContext(), "网络异常");
                        } else if (!hang.equals("")) {
                            // Only the text after the last "APIResult;" counts; it is re-prefixed
                            // so that, split on ";", index 1 holds the status, e.g.
                            // "xAPIResult;00;{...}" gives dan "APIResult;00;{...}" and data1[1]
                            // "00".
                            String[] data = hang.split("APIResult;");
                            String dan = "APIResult;" + data[data.length - 1];
                            String[] data1 = dan.split("\\;");
                            if (data1[1].equals("00")) {
                                List<List<WorkOrderList>> listss = new ArrayList<>();
                                // 13 is the length of "APIResult;00;" (10 + 3), so this keeps the
                                // text between that prefix and the final character, e.g.
                                // "APIResult;00;{\"ticket\":[]}X" yields "{\"ticket\":[]}".
                                String listpase = dan.substring(13, dan.length() - 1);
                                // An empty payload leaves the adapter untouched; only the final
                                // onRefreshComplete runs.
                                if (!listpase.equals("")) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(listpase);
                                        // Expected shape is {"ticket":[{key:[e0, e1, ...]}, ...]};
                                        // every key of every ticket element becomes one group in
                                        // listss.
                                        Object jb = jsonObject.get("ticket");
                                        JSONArray listpaser1 = new JSONArray(jb.toString());
                                        for (int i = 0; i < listpaser1.length(); i++) {
                                            Object jb1 = listpaser1.get(i);
                                            JSONObject jsonObject1 = new JSONObject(jb1.toString());
                                            Iterator iterator = jsonObject1.keys();
                                            while (iterator.hasNext()) {
                                                String type = (String) iterator.next();
                                                Object jbq = jsonObject1.get(type);
                                                JSONArray ah = new JSONArray(jbq.toString());
                                                List<WorkOrderList> lists = new ArrayList<>();
                                                for (int j = 0; j < ah.length(); j++) {
                                                    String jox = ah.get(j).toString();
                                                    // The element at index 6 is parsed as
                                                    // WorkorderIsMian instead; it becomes a row with an
                                                    // empty value whose title is isMine, and it also
                                                    // overwrites wim.
                                                    if (j == 6) {
                                                        wim = JsonUtil.parser(ah.get(j)
                                                                .toString(), WorkorderIsMian.class);
                                                        WorkOrderList workOrderList = new WorkOrderList();
                                                        workOrderList.value = "";
                                                        workOrderList.title = wim.isMine;
                                                        lists.add(workOrderList);
                                                    } else {
                                                        WorkOrderList workOrderList = JsonUtil.parser(jox, WorkOrderList.class);
                                                        lists.add(workOrderList);
                                                    }
                                                }
                                                // Each group ends with one extra row whose value is
                                                // the key, so an array of 8 elements gives 9 rows:
                                                // seven parsed rows, the isMine row in position 6
                                                // and the key row last.
                                                WorkOrderList workOrderList = new WorkOrderList();
                                                workOrderList.value = type;
                                                lists.add(workOrderList);
                                                listss.add(lists);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // On a JSON error, the groups completed before it stay in
                                        // listss and still reach the adapter below.
                                        e.printStackTrace();
                                    }
                                    // For state 0, wim is whatever the last index-6 element set,
                                    // which can come from an earlier reply if this one had none.
                                    if (state == 0) {
                                        workadapter.refresh(listss, wim);
                                    } else if (state == 1) {
                                        workadapter.replace(listss, rid);
                                        listview.onRefreshComplete();
                                    } else if (state == 2) {
                                        workadapter.add(listss, rid);
                                        listview.onRefreshComplete();
                                    }
                                }
                            } else if (data1[1].equals("03")) {
                                // On status "03", x is stepped back by one whatever the state; any
                                // other status only reaches the final onRefreshComplete.
                                x--;
                                listview.onRefreshComplete();
                            }
                        } else if (state == 2) {
                            // Workget hands back "" when the request fails.
                            x--;
                        }
                        // Runs after every reply, so the pull indicator stops once a response
                        // arrives.
                        listview.onRefreshComplete();
                    }
                });
            }
        });
    }
    public void initRefreshListView(PullToRefreshListView refreshListView) {
        // Mode.BOTH enables both the header pull-down and the footer pull-up, which fire the two
        // callbacks set in setRefreshListViewListener.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = refreshListView
                .getLoadingLayoutProxy(true, false); // 获取头部刷新布局
        startLabels.setPullLabel("下拉刷新");// 刚下拉时显示的提示
        startLabels.setRefreshingLabel("正在刷新");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = refreshListView.getLoadingLayoutProxy(
                false, true); // 获取底部刷新布局
        endLabels.setPullLabel("加载更多"); // 刚上拉时显示的提示
        endLabels.setRefreshingLabel("正在加载中"); // 刷新时
        endLabels.setReleaseLabel("放开加载"); // 上拉达到一定距离时，显示的提示
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the activity added in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }

}
