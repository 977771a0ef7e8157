/*
 * Lets the user pick customer groups and returns the picks to the calling screen. onCreate parses
 * the preselected groups from the selectGroup extra into beens and requests the vendor's full
 * group list; the reply fills list and builds a fresh CustGorpAdapter. beens is shared by
 * reference with the horizontal chip strip (CustGorpRecAdp), the checkable list and the confirm
 * button's count. Each change to it is therefore followed by setnub and by ref on the adapters,
 * which keeps all three in step. The confirm button hands beens back together with the Unique and
 * laiyuan extras, while the back button clears it and leaves through Utils.finish without setting
 * a result.
 */
package com.example.administrator.bangya.callcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.visittask.SideBar;
import com.example.administrator.bangya.visittask.User;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户分组
 */
@SuppressLint("NewApi")
public class CustGorp extends BaseActivity implements OnClickListener{
    private String advancedname;//传入的uniqueid，返回时传回
    private TextView titlename;//标题
    private PullToRefreshListView listView;
    private TextView cencal;
    private EditText sousuo;
    private InputMethodManager imm;
    private CustGorpAdapter adapter;
    private SideBar sideBar;
    private ListView refreshableView;
    private List<User> list = new ArrayList<>();//客户分组
    private View sousuokuang;
    private ProgressBar companyprogress;
    private View fangdajing;
    private TextView queding;
    private TextView woziji;
    private String laiyuan;//旧的页面过来的字段，返回时需要传回去恢复
    private View go;
    private View status_bar;
    /**
     * Call id sent as call_id in the group request.
     */
    public String callId;
    private RecyclerView recyclerView;
    private CustGorpRecAdp giveRec;
    private View top;
    public static boolean ist;
    /**
     * The current selection, shared by reference with both adapters and returned on confirm.
     */
    public List<Bean> beens = new ArrayList<>();
    private String title;
    private String options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_cust_gorp);
        ActivityColleror2.addActivitymain(this);
        // callId must be read before getworkcontacts runs, because that method puts it into the
        // request URL.
        callId = getIntent().getStringExtra("callid");
        advancedname = getIntent().getStringExtra("Unique");
        title = getIntent().getStringExtra("title");
        laiyuan = getIntent().getStringExtra("laiyuan");
        String selectGroup = getIntent().getStringExtra("selectGroup");
        initSelectGroup(selectGroup);
        getworkcontacts();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        super.onCreate(savedInstanceState);
    }


    /**
     * 转bean
     * @param selectGroup
     */
    private void initSelectGroup(String selectGroup) {
        // Expects a JSON object that maps group id to group name; for example {"12":"VIP"} becomes
        // one Bean with id 12 and name VIP. If the text does not parse, the constructor throws
        // before any Bean is added and beens stays empty. Beans made here leave is and cont unset.
        try {
            JSONObject jsonObject = new JSONObject(selectGroup);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()){
                String key = keys.next();
                String value = jsonObject.getString(key);
                Bean bean = new Bean();
                bean.id = key;
                bean.name = value;
                beens.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * 初始化上部件
     */
    @SuppressWarnings("unused")
    @Override
    protected void initView() {
        status_bar = findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        sousuokuang = findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        fangdajing = findViewById(R.id.fangdajing);
        queding = (TextView) findViewById(R.id.queding);
        titlename = (TextView) findViewById(R.id.textView5);
        titlename.setText("客户分组");
        // Shows the count of picks parsed in onCreate on the confirm button.
        setnub();
        queding.setOnClickListener(this);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        //初始化recyclview
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //创建adapter对象和LinearLayoutManager对象
        //设置适配器
        LinearLayoutManager manager = new LinearLayoutManager(this,OrientationHelper.HORIZONTAL,false);
        recyclerView.setLayoutManager(manager);
        // The strip adapter receives the same beens list that the row callbacks change.
        giveRec = new CustGorpRecAdp(getLayoutInflater(), beens);
        recyclerView.setAdapter(giveRec);
        giveRec.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a chip removes that pick. The list adapter is refreshed as well so its
                // checkbox clears; that adapter is still null until the first group list has
                // loaded.
                beens.remove(position);
                setnub();
                giveRec.ref(beens);
                if (adapter != null) {
                    adapter.ref(beens);
                }
            }
        });
        top = findViewById(R.id.activity_company_top);
        cencal = (TextView) findViewById(R.id.cancel);
        cencal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.getRefreshableView().setDividerHeight(2);
        go = findViewById(R.id.go);
        companyprogress = (ProgressBar)findViewById(R.id.companyprogress);

        woziji = (TextView) findViewById(R.id.woziji);
        woziji.setVisibility(View.GONE);
        woziji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the logged-in user in the selection: an entry whose id equals the login
                // uid is removed, otherwise one is added with is set to true and cont set to "2".
                for (int i = 0; i < beens.size(); i++) {
                    if (beens.get(i).id.equals(LoginMessage.getInstance().uid)){//添加了自己，移除它
                        beens.remove(i);
                        setnub();
                        giveRec.ref(beens);
                        adapter.ref(beens);
                        return;
                    }
                }
                //没有添加自己，添加
                Bean bean = new Bean();
                bean.id = LoginMessage.getInstance().uid;
                bean.name = LoginMessage.getInstance().real_name;
                bean.is = true;
                bean.cont = "2";
                beens.add(bean);
                setnub();
                giveRec.ref(beens);
                adapter.ref(beens);
            }
        });
        sousuo = (EditText) findViewById(R.id.sousuo);
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            @SuppressLint({"DefaultLocale", "NewApi"})
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the cancel button, and text that is not entirely CJK
                // characters, with apostrophes stripped, is passed to Utils.getPinYinHeadChar.
                // Empty text rebuilds the adapter from the full list.
                if (!(s.toString()).equals("")) {
                    cencal.setVisibility(View.VISIBLE);
                    if (!s.toString().matches("[\\u4e00-\\u9fa5]+")) {
                        Utils.getPinYinHeadChar(s.toString().replace("'", ""));
                    }
                } else {
                    initData(list);
                }
            }
        });
        sousuo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cencal.setVisibility(View.VISIBLE);
                sousuo.setHint("搜索");
                fangdajing.setVisibility(View.GONE);
            }
        });
        // A View holds only one click listener, so this replaces the one set on cencal above.
        // Besides clearing the text, it also clears the hint, hides the keyboard and brings back
        // the magnifier icon.
        cencal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
                sousuo.setHint("");
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                cencal.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
            }
        });
        go.setOnClickListener(this);
        initRefreshListView(listView);
        setRefreshListViewListener(listView);
        bar();
    }

    public void bar() {
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // Scrolls to the first group whose first letter matches the touched letter,
                // ignoring case. The header view count is added because the pull-to-refresh list
                // places its header rows before the data. A letter with no matching group does
                // nothing.
                for (int i = 0; i < list.size(); i++) {
                    if (selectStr.equalsIgnoreCase(list.get(i).getFirstLetter())) {
                        refreshableView = listView.getRefreshableView();
                        refreshableView.setSelection(i + refreshableView.getHeaderViewsCount());
                        return;
                    }
                }
            }
        });
    }
    private void initData(List<User> list) {
        // Sorts in User's natural order, so the adapter's per-letter headers and the side bar scan
        // see rows that share a first letter grouped together.
        Collections.sort(list);
        // A new adapter is built on every load and seeded with beens, so rows that are already
        // picked start checked.
        adapter = new CustGorpAdapter(this, list, 1,true,beens);
        listView.setAdapter(adapter);
        adapter.setButreturn(new CustGorpAdapter.Butreturn() {
            @Override
            public void back(String id, String name, int position,boolean ischeck,String cont) {
                // The adapter has already recorded the row's new state in its own isSelected, so
                // only the chip strip and the count are refreshed here.
                if (ischeck){//选中则添加，否则移除
                    Bean bean = new Bean();
                    bean.id = id;
                    bean.name = name;
                    bean.is = true;
                    bean.cont = cont;
                    beens.add(bean);
                    setnub();
                    giveRec.ref(beens);
                }else {
                    int j = 0;
                    // Keeps the index of the last entry whose id matches.
                    for (int i = 0; i < beens.size(); i++) {
                        if (beens.get(i).id.equals(id)){
                            j = i;
                        }
                    }
                    beens.remove(j);
                    setnub();
                    giveRec.ref(beens);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == go.getId()) {//返回
            beens.clear();
            Utils.finish(this);
        } else if (v.getId() == R.id.queding) {//完成
            // The caller receives the picks as a Serializable list under the key benn, plus Unique
            // and laiyuan echoed back from its own intent.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Unique",advancedname);
            returnIntent.putExtra("laiyuan",laiyuan);
            Bundle bundle=new Bundle();
            bundle.putSerializable("benn", (Serializable) beens);
            returnIntent.putExtras(bundle);
            setResult(RESULT_OK, returnIntent);
            finish();
        }else if (v.getId() == sousuokuang.getId()){
            cencal.setVisibility(View.VISIBLE);
            sousuo.setVisibility(View.VISIBLE);
            fangdajing.setVisibility(View.GONE);
        }
    }
    //获取客户分组
    public void getworkcontacts(){
        // Asks for the vendor's customer groups, passing the pass phrase and the login user name,
        // scoped by call_id.
        String URL = APIddress.GONGDAN +"/osp2016/gnapi/app/tickets/V1/getCustomerGroup.php?pass_phrase="+
                APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username +
                "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&call_id="+callId ;
        Workget workget = new Workget();
        workget.get(URL);
        workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String itemdata) {
                // Runs for every reply: the progress bar is hidden and the refresh spinner is
                // stopped before the body is checked.
                companyprogress.setVisibility(View.GONE);
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                // A null, empty or "100" body counts as a network failure; it only shows a toast
                // and leaves the current list as it was.
                if (itemdata == null || itemdata.equals("") || itemdata.equals("100")){
                    Utils.showShortToast(CustGorp.this,"网络异常");
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(itemdata);
                        // code is turned into a string and then parsed, so it may arrive as either
                        // a number or text. Any code other than 0 leaves the list unchanged.
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            // The list is cleared before parsing, so a reply whose data or
                            // groupInfo fails to parse ends with an empty list, which initData
                            // still displays.
                            list.clear();
                            List<User> isneibu = new ArrayList<>();
                            try {

                                JSONObject data = new JSONObject(jsonObject.get("data").toString());
                                String groupInfo = data.get("groupInfo").toString();

                                try {
                                   JSONObject groupinfostr = new JSONObject(groupInfo);
                                    // groupInfo is an object that maps ids to names, and each pair
                                    // becomes one User.
                                    Iterator<String> keys = groupinfostr.keys();
                                    while (keys.hasNext()){
                                        String key = keys.next();
                                        String valmap = groupinfostr.get(key).toString();
                                        list.add(new User(valmap,key,"","","",""));

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The pull-to-refresh spinner is already stopped above for every response.
                            if (listView != null) {
                                listView.onRefreshComplete();
                            }
                            list.addAll(isneibu);
                            initData(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
    /**
     * Pulling down reruns the whole request, which replaces list and the adapter.
     */
    private void setRefreshListViewListener(PullToRefreshListView listView) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                getworkcontacts();
            }
        });
    }

    /**
     * 初始化刷新view
     */
    public void initRefreshListView(PullToRefreshListView listView) {
        // Only the header labels, used when pulling from the start, are set.
        ILoadingLayout headerTransformer = listView.getLoadingLayoutProxy(true, false);
        headerTransformer.setPullLabel("下拉刷新");
        headerTransformer.setRefreshingLabel("正在刷新...");
        headerTransformer.setReleaseLabel("放开刷新");
    }
    public void setnub() {
        // For example, three picks show 确定(3) and no picks show 确定.
        if (beens.size() == 0) {
            queding.setText("确定");
        } else {
            queding.setText("确定(" + beens.size() + ")");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivitymain call in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
}
