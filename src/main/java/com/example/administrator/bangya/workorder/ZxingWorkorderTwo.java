/*
 * Shows a paged list of WorkOrderList rows for the text passed in the Intent extra qcodeIndo, ten
 * per page, with that text as the header. onCreate lets ButterKnife fill the view fields, then
 * wires the list, scroll and refresh handlers and loads page 1. requestData waits for
 * ApplyPassphrasema's callback, builds a URL carrying the Base64-encoded text and the page number
 * x, fetches it with workget and parses the reply into groups of rows for workadapter. x and wim
 * are shared across these callbacks: a pull-down resets x to 1 and a pull-up advances it.
 */
package com.example.administrator.bangya.workorder;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkorderAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.BASE64;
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

public class ZxingWorkorderTwo extends AppCompatActivity {

    @Bind(R.id.go)
    ImageView go;
    @Bind(R.id.titlename)
    TextView titlename;
    @Bind(R.id.goback)
    RelativeLayout goback;
    @Bind(R.id.goxinjian)
    ImageView goxinjian;
    @Bind(R.id.title)
    RelativeLayout title;
    @Bind(R.id.work_daichuli)
    PullToRefreshListView workDaichuli;
    /**
     * Ends up pointing at the adapter created second in onCreate, which is the one requestData
     * feeds.
     */
    private WorkorderAdapter workadapter;
    @Bind(R.id.totop)
    ImageView totop;
    /**
     * The entry parsed from the most recent index-6 element; it is passed on only when state is 0.
     */
    private WorkorderIsMian wim;
    /**
     * The raw extra text, shown as the title and sent Base64-encoded in the request.
     */
    private String qcodeIndo;
    @Bind(R.id.work_pro)
    ProgressBar workPro;
    private Workget workget;
    private ListView listView1;
    /**
     * The page number read into the URL; it starts at 1, is reset on pull-down, raised on pull-up
     * and lowered after an empty reply to a pull-up or a status of "03".
     */
    int x =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing_workorder_two);
        // Must follow setContentView, because the binder looks the ids up in the inflated layout.
        ButterKnife.bind(this);
        qcodeIndo =getIntent().getStringExtra("qcodeIndo");
        titlename.setText(qcodeIndo);
        workget = new Workget();
        workadapter = new WorkorderAdapter(getLayoutInflater(), this);
        workDaichuli.setAdapter(workadapter);
        listView1 = workDaichuli.getRefreshableView();
        // totop is already bound by ButterKnife; this lookup returns the same view from the
        // layout.
        totop = (ImageView) findViewById(R.id.totop);
        totop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView1.setSelection(0);
            }
        });
        setRefreshListViewListener(workDaichuli);

        initRefreshListView(workDaichuli);
        // This second adapter replaces the one attached above, so it is the one that refresh,
        // replace and add reach.
        workadapter = new WorkorderAdapter(getLayoutInflater(), ZxingWorkorderTwo.this);
        workDaichuli.setAdapter(workadapter);
        workDaichuli.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Visibility only switches at rows 10 and 0, so positions in between or past 10
                // keep the last state.
                if (firstVisibleItem == 10) {
                    totop.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem == 0) {
                    totop.setVisibility(View.GONE);
                }
            }
        });
        // The first load uses state 1, which replaces any rows with page 1.
        requestData(1);
    }


    private void setRefreshListViewListener(PullToRefreshListView refreshListView) {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // x is set before the call because the URL reads it only when the passphrase
                // callback runs.
                x = 1;
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // x is raised first so the URL asks for the next page; the empty-reply and "03"
                // branches lower it again.
                x++;
                requestData(2);
            }
        });
    }
    public void requestData(final int state) {
       ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(MyApplication.getContext());
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {

            @Override
            public void request(String reason) {
                String url, data1;
                String data = qcodeIndo;
                data1 = BASE64.base64Encode(data);
                // Page size is fixed at 10, and x is read now, when the callback runs; qcodeInfo
                // carries the output of BASE64.base64Encode rather than the raw text.
                url = APIddress.APIBASEURL + APIddress.ERWEIMAWORK + "UserName="
                        + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&VendorID=" + LoginMessage.getInstance().companyid + "&page="+ x +"&pageSize=10&qcodeInfo=" + data1;
                workget.get(url);
                workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void shuju(String hang) {
                        // The progress bar is hidden on every reply.
                        workPro.setVisibility(View.GONE);
                        // A reply of "100" ends the refresh and shows a short network-error toast;
                        // x is left as it was.
                        if (hang.equals("100")) {
                            workDaichuli.onRefreshComplete();
                            Utils.showShortToast(MyApplication.getContext(), "网络异常");
                        } else if (!hang.equals("")) {
                            // Only the part after the last "APIResult;" is used; it is re-prefixed
                            // so data1[1] is the status, e.g. "APIResult;00;{...}" gives "00".
                            String[] data = hang.split("APIResult;");
                            String dan = "APIResult;" + data[data.length - 1];
                            String[] data1 = dan.split("\\;");
                            if (data1[1].equals("00")) {
                                List<List<WorkOrderList>> listss = new ArrayList<>();
                                // Skips the 13 characters of "APIResult;00;" and drops the last
                                // character, leaving the JSON object.
                                String listpase = dan.substring(13, dan.length() - 1);
                                if (!listpase.equals("")) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(listpase);
                                        // Each element of the "ticket" array is an object; each of
                                        // its keys yields one group, built from the array stored
                                        // under it.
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
                                                    // Index 6 becomes a row with an empty value and
                                                    // title isMine, and it also updates wim.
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
                                                // A trailing row carries the key as its value, so n
                                                // elements give n + 1 rows.
                                                WorkOrderList workOrderList = new WorkOrderList();
                                                workOrderList.value = type;
                                                lists.add(workOrderList);
                                                listss.add(lists);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // Groups completed before the error are still passed to
                                        // the adapter below.
                                        e.printStackTrace();
                                    }
                                    if (state == 0) {
                                        //第一次加载用
                                        workadapter.refresh(listss, wim);
                                    } else if (state == 1) {
                                        // "screen" is the tag passed with both replace and add in
                                        // this activity.
                                        workadapter.replace(listss, "screen");
                                        workDaichuli.onRefreshComplete();
                                    } else if (state == 2) {
                                        //上拉加载
                                        workadapter.add(listss, "screen");
                                        workDaichuli.onRefreshComplete();
                                    }
                                }
                            } else if (data1[1].equals("03")) {
                                // Status "03" steps x back whatever the state.
                                x--;
                                workDaichuli.onRefreshComplete();
                            }
                        } else if (state == 2) {
                            // An empty reply to a pull-up undoes the page increment, so the next
                            // pull-up retries the same page.
                            x--;
                        }
                        // Always ends the pull indicator once a reply arrives.
                        workDaichuli.onRefreshComplete();
                    }
                });
            }
        });




    }
    public void initRefreshListView(PullToRefreshListView refreshListView) {
        // BOTH enables the header pull-down and the footer pull-up that fire the two listener
        // callbacks.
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
        // Removes the activity through ActivityColleror2 after the base teardown.
        ActivityColleror2.removeActivitymain(this);
    }

    /**
     * Reached through the binder's debounced click listener on goback.
     */
    @OnClick(R.id.goback)
    public void onViewClicked() {
        Utils.finish(ZxingWorkorderTwo.this);
    }
}
