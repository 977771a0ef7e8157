/*
 * Lets the user pick a person from a sorted, searchable list, or, when opened with a non-zero
 * orderid extra, browse the same list as a directory that opens a detail page. The list comes from
 * CompanyService.service, which refreshService reloads from the server through Service_Request and
 * the ServiceData database. Every display goes through initData, which sorts the list and
 * remembers it in shownList for the side letter bar. initData also builds a new adapter whose
 * callback either returns the chosen id and name to the caller or starts Main4Activity. Typing in
 * the search box queries ServiceData by Chinese text or by pinyin head characters and redisplays
 * the result. The static fields is, colleagues and colleaguesid hold the outcome of the last pick
 * or exit.
 */
package com.example.administrator.bangya.visittask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.address.Main4Activity;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.ServiceData;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.equest_network.Service_Request;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittaskadapter.CompanyNmaeList_Adapter;
import com.example.api.APIddress;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.List;

public class Select_service extends BaseActivity {
    private TextView cancel;
    private TextView textView;
    private PullToRefreshListView listView;
    CompanyNmaeList_Adapter adapter;
    /**
     * Whatever list initData last displayed; the side bar searches it, so it must be in the same
     * order as the adapter's rows.
     */
    private List<User> shownList = CompanyService.service;
    private View status_bar;
    private View fangdajing;//放大镜
    private EditText sousuo;//搜索框
    private InputMethodManager imm;
    /**
     * Holds the orderid extra, not an item count: 0 selects picking mode, and any other value
     * selects directory mode.
     */
    private int count;
    private View top;
    private String Unique;
    private View sousuokuang;
    private ServiceData databaseManger;
    private String laiyuan;
    private SideBar sideBar;
    private String title;
    /**
     * Set to true when a person is picked and to false when the page is left with the back key or
     * the goback button; being static, it keeps that value after this activity is gone.
     */
    public static boolean is = true;
    public static String colleagues;
    public static String colleaguesid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(Select_service.this);
        setContentView(R.layout.activity_select_service);
        // The database is opened for the logged-in username before getInstance is read; the search
        // listener and refreshService both use databaseManger, so this must happen before either
        // runs.
        ServiceData.initializeInstance(this, LoginMessage.getInstance().username);
        databaseManger = ServiceData.getInstance();ActivityColleror.addActivity(this);
        ActivityColleror2.addActivitymain(this);
        Intent intent = getIntent();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        count = intent.getIntExtra("orderid", 0);
        Unique = intent.getStringExtra("Unique");
        title = intent.getStringExtra("title");
        laiyuan = intent.getStringExtra("laiyuan");

        super.onCreate(savedInstanceState);
    }

    //初始化控件
    @Override
    protected void initView() {
        /**设置状态栏高度*/
        status_bar = findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);

        //搜索框
        sousuokuang = findViewById(R.id.sousuokuang);
        // Runs only when tapped, after initView has assigned cancel, sousuo and fangdajing, so
        // using them ahead of their findViewById lines below works.
        sousuokuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel.setVisibility(View.VISIBLE);
                sousuo.setVisibility(View.VISIBLE);
                fangdajing.setVisibility(View.GONE);
            }
        });
        //放大镜
        fangdajing = findViewById(R.id.fangdajing);

        top = findViewById(R.id.activity_company_top);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
            }
        });

        //搜索框
        sousuo = (EditText) findViewById(R.id.sousuo);
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                List<User> data2;
                // Empty text restores the full CompanyService.service list.
                if (!s.toString().equals("")) {
                    cancel.setVisibility(View.VISIBLE);
                    if (s.toString().matches("[\\u4e00-\\u9fa5]+")) {
                        data2 = databaseManger.getservice(s.toString());
                        initData(data2);
                    } else {
                        String s2 = s.toString().replace("'", "");
                        String s1 = Utils.getPinYinHeadChar(s2);
                        data2 = databaseManger.getserviceeng(s1);
                        initData(data2);
                    }

                } else {
                    initData(CompanyService.service);
                }
            }
        });

        /**显示listview*/
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.getRefreshableView().setDividerHeight(2);
        textView = (TextView) findViewById(R.id.return_xinjian);
        View goback = findViewById(R.id.goback);
        // A non-zero orderid changes the header text to mark directory mode.
        if ((count != 0)) {
            textView.setText("通讯录");
        }
        //点击搜索框
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel.setVisibility(View.VISIBLE);
                sousuo.setHint("搜索");
                fangdajing.setVisibility(View.GONE);
            }
        });
        //清空搜索并收起软键盘
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
            }
        });
        /**结束页面*/
        goback.setOnClickListener(new View.OnClickListener() {
            // Leaving without a pick sets is to false, as the back key does.
            @Override
            public void onClick(View v) {
                is = false;
                Utils.finish(Select_service.this);
            }
        });

        setRefreshListViewListener(listView);
        /**下拉刷新文字*/
        initRefreshListView(listView);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {

            @Override
            public void onSelectStr(int index, String selectStr) {
                // The index is searched in the list initData last showed, which it sorted in
                // place. If no letter matches, the list does not scroll.
                for (int i = 0; i < shownList.size(); i++) {
                    if (selectStr.equalsIgnoreCase(shownList.get(i).getFirstLetter())) {
                        ((ListView) listView.getRefreshableView()).setSelection(i + ((ListView) listView.getRefreshableView()).getHeaderViewsCount());
                        break;
                    }
                }
            }
        });
        // Shows the current list at once, then asks the server for a fresh one, which initData
        // redisplays when the callback fires.
        initData(CompanyService.service);
        refreshService();
    }

    private void initData(final List<User> list) {
        // Sorts in place using User's natural order, so when given CompanyService.service the
        // shared list itself is reordered; the side bar's letter search depends on this order.
        Collections.sort(list);
        shownList = list;
        // A new adapter is built on every call, so its callback captures this exact list, and str
        // refers to that list.
        adapter = new CompanyNmaeList_Adapter(Select_service.this, list, 1, false);
        listView.setAdapter(adapter);
        adapter.setButreturn(new CompanyNmaeList_Adapter.Butreturn() {
            @Override
            public void back(String s1, String s2, int str, String pa2, String phone, String s5) {
                // In picking mode, s1 and s2 are returned as id and name together with the
                // incoming Unique and laiyuan extras, and are also kept in the static colleagues
                // fields.
                if (count == 0) {
                    colleagues = s2;
                    colleaguesid = s1;
                    is = true;
                    Intent intent = new Intent();
                    intent.putExtra("id", s1);
                    intent.putExtra("name", s2);
                    intent.putExtra("Unique", Unique);
                    intent.putExtra("laiyuan", laiyuan);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(Select_service.this, Main4Activity.class);
                    // str is read as an index into the same sorted list this adapter shows, and it
                    // is also passed on as the "postion" extra.
                    User user = list.get(str);
                    intent.putExtra("name", user.getName());
                    intent.putExtra("gonghao", user.gonghao);
                    intent.putExtra("phone", user.phone);
                    intent.putExtra("telephon", user.telephon);
                    intent.putExtra("im", user.s3);
                    intent.putExtra("postion", str + "");
                    intent.putExtra("cont", "");
                    startActivity(intent);
                    Select_service.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
    }

    private void setRefreshListViewListener(final PullToRefreshListView listView) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshService();
            }
        });
    }


    /**
     * 刷新列表
     */
    public void refreshService() {
        // The request carries the company id, pass phrase and username from the current login
        // session.
        String strUrl = APIddress.APIBASEURL + APIddress.REQUESTINTERFACESERVICE + "VendorID=" + LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username;
        new Service_Request(this, strUrl, databaseManger).setRequest_service(new Service_Request.Request_service() {
            @Override
            public void request(String str) {
                // A result of "100" is treated as a failure: the refresh indicator is stopped, the
                // existing CompanyService.service list is redisplayed and a network-error toast is
                // shown. Any other result redisplays the list and then stops the indicator.
                if (str.equals("100")) {
                    listView.onRefreshComplete();
                    initData(CompanyService.service);
                    Utils.showShortToast(MyApplication.getContext(), "网络异常，请检查网络设置");
                } else {
                    initData(CompanyService.service);
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /*
     * 列表的下拉的文字变化
 */
    public void initRefreshListView(PullToRefreshListView listView) {
        // Only the pull-down (start) labels are set; the loading layout at the other end keeps its
        // defaults.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 下拉时的状态
        startLabels.setRefreshingLabel("正在刷新...");// 刷新中的状态
        startLabels.setReleaseLabel("放开刷新");// 放开的时候的状态
    }

    //监听返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so no key gets default handling; only back acts, setting is
        // to false and closing the page.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                is = false;
                Utils.finish(this);
                break;
        }
        return true;

    }

    @Override
    protected void onPause() {

        super.onPause();
        // onPageEnd uses the same page name as onPageStart in onResume, so Umeng can pair them
        // into one visit.
        MobclickAgent.onPageEnd("客服人员页面");// 统计页面
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("客服人员页面"); // 统计页面
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Undoes both registrations made in onCreate.
        ActivityColleror.removeActivity(this);
        ActivityColleror2.removeActivitymain(this);
    }


}
