/*
 * Shows the signed-in company's contacts in a sorted, letter-indexed pull-to-refresh list, either
 * to open a contact's details or, when started with a non-empty "work" extra, to return the picked
 * contact to the caller. getworkcontacts fetches every contact from the server, displays them, and
 * rewrites the local TwoCDatabase2 copy on a background thread; when the request fails, the stored
 * copy is shown instead. Searching queries that database rather than the in-memory list, and
 * contacts created elsewhere arrive as NewContacts events. initData is the one place that sorts a
 * list, records it in shownList and rebuilds the adapter, so the search box, the network callback
 * and the fallback all go through it.
 */
package com.example.administrator.bangya.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.TwoCDatabase2;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.administrator.bangya.visittask.SideBar;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.ContactsListAdapter;
import com.example.api.APIddress;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人
 */

public class TwoCCompany2 extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListView listView;
    private ContactsListAdapter adapter;//适配器
    /**
     * Full contact list from the last successful fetch or from the database fallback; the search
     * box returns to it when cleared.
     */
    private List<User> list = new ArrayList<User>();//得到联系人数据
    /**
     * The list the adapter is currently showing, either list or a search result; the sidebar scans
     * this one so letter jumps match what is on screen.
     */
    private List<User> shownList = list;//当前显示的联系人
    /**
     * Static, so database rewrites from any instance of this screen run one at a time; without it
     * two overlapping refreshes could interleave their delete-and-insert passes.
     */
    private static final Object DB_SYNC_LOCK = new Object();
    private JSONArray json;//json解析用的
    private TwoCDatabase2 databaseManger;//数据库
    private ListView refreshableView;
    private SideBar sideBar;
    private EditText sousuo;
    private View sousuokuang;
    private InputMethodManager imm;
    private TextView cancel;
    private View fangdajing;
    private ImageView tianjia;
    private View status_bar;
    private View go;
    private View top;
    private ProgressBar companyprogress;
    private Workget workget;
    /**
     * Null or empty means browse mode; any other value switches item clicks into pick-and-return
     * mode and is forwarded as "laiyuan" when adding a contact.
     */
    String work;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_two_ccompany);
        ActivityColleror.addactivityList(this);
        ActivityColleror2.addActivitymain(this);
        EventBus.getDefault().register(this);
        // The database is opened per user name, so it must be initialized before getInstance below
        // and before any search or fallback reads it.
        TwoCDatabase2.initializeInstance(this,LoginMessage.getInstance().username);
        databaseManger = TwoCDatabase2.getInstance();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        work = getIntent().getStringExtra("work");//非空时选中联系人后返回结果
        super.onCreate(savedInstanceState);
        // initData dereferences listView, so it must run after initView has assigned it; list is
        // still empty here and is filled once getworkcontacts answers.
        initData(list);//初始化适配器
        getworkcontacts();//获取联系人
    }
    @Override
    protected void initView() {
        //状态栏
        status_bar = (View)findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        sousuokuang = findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        fangdajing = findViewById(R.id.fangdajing);
        top = findViewById(R.id.activity_company_top);
        tianjia = (ImageView) findViewById(R.id.tianjia);//添加联系人跳转新建联系人界面
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TwoCCompany2.this,WorkorderAddCorporate.class);
                // In pick mode the add-contact screen is told so with laiyuan=1.
                if(work != null && !work.equals("")){
                    intent.putExtra("laiyuan",1);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
        sousuo = (EditText) findViewById(R.id.sousuo);
        cancel = (TextView) findViewById(R.id.cancel);
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable keyword) {
                // Runs on every edit, so each keystroke runs a fresh database query and rebuilds
                // the adapter.
                if(!keyword.toString().equals("")){
                    cancel.setVisibility(View.VISIBLE);
                    // Only input made entirely of CJK ideographs in this range searches by name;
                    // mixed or Latin input takes the head-letter path below.
                    if( keyword.toString().matches("[\\u4e00-\\u9fa5]+") ) {
                        // This local variable shadows the field, so search results never replace
                        // the full list.
                        List<User> list = databaseManger. getworkcontacts(keyword.toString());
                        if(list.size()==0)
                        Utils.showShortToast(MyApplication.getContext(), "无匹配结果");
                        initData(list);
                    }else {
                        // Single quotes are stripped, and the key goes through the same
                        // getPinYinHeadChar conversion used when Chinese names are stored, so
                        // typed input and stored keys are compared in the same form.
                        String key = keyword.toString().replace("'","");
                        key = Utils.getPinYinHeadChar(key);
                        List<User> list = databaseManger.getworkcontactseng(key);
                        if(list.size()==0)
                           Utils.showShortToast(MyApplication.getContext(),"无匹配结果");
                        initData(list);
                    }
                }else {
                    cancel.setVisibility(View.INVISIBLE);
                    // Qualified with TwoCCompany2.this because the local list in the branches
                    // above shadows the field; clearing the box shows the full list again.
                    initData(TwoCCompany2.this.list);
                }
            }
        });
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel.setVisibility(View.VISIBLE);
                sousuo.setHint("搜索");
                fangdajing.setVisibility(View.GONE);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
                sousuo.setHint("");
                // Flag 0 hides the keyboard regardless of how it was shown.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.getRefreshableView().setDividerHeight(2);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        go = findViewById(R.id.go);
        go.setOnClickListener(this);
        companyprogress = (ProgressBar) findViewById(R.id.companyprogress);
        initRefreshListView(listView);//刷新
        setRefreshListViewListener(listView);
        bar();//右侧字母索引栏
    }
    /**
     * 初始化数据
     */
    private void  initData(List<User> keyword){
        // Sorts the given list in place by User's natural order, so the caller's list, including
        // the field list, is reordered too. A new adapter is built on each call, and its click
        // callback reads work at click time: in pick mode it returns contatcsname and contatcsid
        // with RESULT_OK and closes; otherwise it opens Company_service_info for that cId.
        Collections.sort(keyword);//进行排序
        shownList = keyword;
        adapter = new ContactsListAdapter(this,keyword,1,false);//初始化适配器
        listView.setAdapter(adapter);
        //点击事件(跳转到联系人详细信息)
        adapter.setButreturn(new ContactsListAdapter.Butreturn() {
            @Override
            public void back(String cId, String realName, int age, String vehiclename, String plate, String phone) {

                if(work != null && !work.equals("")){
                    Intent intent = new Intent();
                    intent.putExtra("contatcsname",realName);
                    intent.putExtra("contatcsid",cId);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    Intent intent=new Intent(TwoCCompany2.this,Company_service_info.class);
                    intent.putExtra("cId",cId);
                    intent.putExtra("name",realName);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
            }
        });
    }
    /**
     * 右侧字母索引栏事件
     */
    public void bar(){
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // The scan uses the list currently shown, stops at the first entry whose first letter
                // matches case-insensitively, and does nothing when no entry matches.
                for(int i=0;i<shownList.size();i++){
                    if(selectStr.equalsIgnoreCase(shownList.get(i).getFirstLetter())){
                        refreshableView = listView.getRefreshableView();
                        // The header view count is added to map list position i to the row in the
                        // ListView; with one header, entry 0 is row 1.
                        refreshableView.setSelection(i + refreshableView.getHeaderViewsCount());
                        return;
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Ids are compared because go and sousuokuang share this listener; the sousuokuang branch
        // repeats what tapping the search field itself does.
        if (view.getId() == go.getId()){//返回
            Utils.finish(this);
        }else if(view.getId() == sousuokuang.getId()){
            cancel.setVisibility(View.VISIBLE);
            sousuo.setHint("搜索");
            fangdajing.setVisibility(View.GONE);
        }
    }
    /**
     * 获取联系人
     */
    public void getworkcontacts() {
        //发送请求获取数据
        String url = APIddress.GONGDAN+APIddress.TWOCLIANXIREN+"PassPhrase="+APIddress.PASSPHRASEMA+"&UserName="+ LoginMessage.getInstance().username+"&aId="+ LoginMessage.getInstance().companyid+"&page=1&pageSize=1000000000&VendorID="+LoginMessage.getInstance().companyid;
        // The URL asks for page 1 with a very large page size so all contacts come back in one
        // response; the same method serves pull-to-refresh and the retry after a passphrase is
        // applied.
        workget = new Workget();
        workget.get(url);
        workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String result)
            {

                // The refresh indicator and spinner are stopped before any branch, so they end on
                // every outcome, including unknown status codes that fall through with no other
                // action.
                listView.onRefreshComplete();
                companyprogress.setVisibility(View.GONE);
                // An empty string or "100" counts as a failed request and sends control to the
                // database fallback at the bottom.
                if (!result.equals("")&&!result.equals("100")) {
                    // Only the text after the last "APIResult;" is kept, re-prefixed and split on
                    // semicolons. For example, "xAPIResult;00;[{...}];" gives every =
                    // "00;[{...}];" and token_p[1] = "00", the status code checked below.
                    String[] add = result.split("APIResult;");
                    String every = add[add.length-1];
                    String[] token_p = ("APIResult;"+every).split("\\;");
                    String b = "APIResult;"+every;

                    if (token_p[1].equals("00")){
                        // Drops the 13 characters of "APIResult;00;" and the final character,
                        // leaving the JSON array text; with b = "APIResult;00;[{...}];" c is
                        // "[{...}]".
                        String c = b.substring(13,b.length()-1);
                        // Entries are parsed into a new list. If a JSONException occurs, the
                        // current list, display and database are left as they are.
                        List<User> parsed = new ArrayList<User>();
                        try {
                            json = new JSONArray(c);

                            for(int i=0;i<json.length();i++){

                                // Each element is re-parsed as its own JSONObject; a missing cId,
                                // realName or mobile key throws JSONException and abandons the
                                // whole batch.
                                Object jj = json.get(i);
                                JSONObject ww = new JSONObject(jj.toString());
                                String cId = ww.get("cId").toString();//联系人id
                                String realName = ww.get("realName").toString();//联系人姓名
                                String mobile = ww.get("mobile").toString();//联系人电话
                                // Entries with an empty name are skipped, so they appear neither
                                // on screen nor in the database.
                                if(realName != null && !realName.equals("")) {
                                    User user = new User(realName, cId, mobile, "", "", "");
                                    parsed.add(user);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        list = parsed;
                        if (listView != null) {
                            initData(list);
                        }
                        //联系人数据更新到本地数据库
                        final List<User> contacts = new ArrayList<User>(list);
                        // The thread gets a copy, so a later reassignment of list or an in-place
                        // sort by initData does not change what is written.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (DB_SYNC_LOCK) {
                                // The table is emptied and refilled inside the lock, so the stored
                                // contacts end up matching this response alone.
                                databaseManger.delete();//清空数据库
                                for(int j = 0;j<contacts.size();j++){//添加联系人到数据库
                                    System.out.println("第"+j+"次");
                                    String companid = contacts.get(j).companid;
                                    String realName = contacts.get(j).getName();
                                    String mobile = contacts.get(j).phone;
                                    // Chinese names are stored with their getPinYinHeadChar key
                                    // and other names with the name itself, the key form the Latin
                                    // search path looks up.
                                    if (Utils.isChinese(realName)){
                                        String ss = Utils.getPinYinHeadChar(realName);
                                        databaseManger.addworkcontacts(realName,companid,mobile,ss);
                                    }else {
                                        databaseManger.addworkcontacts(realName,companid,mobile,realName);
                                    }
                                }
                                }
                            }
                        }).start();
                    }else if (token_p[1].equals("01")){
                        // Status "01": a passphrase is applied for, and when that reports back the
                        // whole fetch runs again from the start.
                        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
                        applyPassphrasema.apply(TwoCCompany2.this);//申请密码
                        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String request) {
                                getworkcontacts();
                            }
                        });
                    }else if (token_p[1].equals("05")){
                        // Status "05": pattern is reset to "0", CompanyName2 is opened, and this
                        // screen closes.
                        LoginMessage.getInstance().pattern = "0";
                        Utils.start_Activity(TwoCCompany2.this, CompanyName2.class, 1);
                        finish();
                    }
                }else {//判断异常
                    // On failure the stored copy becomes list; if the database is empty too, only
                    // a toast is shown and the current display stays.
                    list = databaseManger.getworkcontactsAll();
                    if(list.size() > 0){
                        initData(list);
                        listView.onRefreshComplete();
                    }else {
                        Utils.showShortToast(MyApplication.getContext(), "网络异常");
                    }
                }
            }
        });
    }
    /**
     * 得到刷新的界面
     * @param listView
     */
    private void setRefreshListViewListener(PullToRefreshListView listView) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-to-refresh repeats the full fetch, which also rewrites the database on
                // success.
                getworkcontacts();//获取联系人
            }
        });
    }
    /**
     * 设置标头
     *
     * @param listView
     */
    public void initRefreshListView(PullToRefreshListView listView) {
        //下拉刷新设置
        ILoadingLayout proxyDown;
        // The arguments (true, false) select only the pull-down header's labels, leaving the
        // pull-up footer unchanged.
        proxyDown = listView.getLoadingLayoutProxy(true, false);
        proxyDown.setPullLabel("下拉刷新");//设置下拉刷新文字
        proxyDown.setRefreshingLabel("正在刷新...");
        proxyDown.setReleaseLabel("放开刷新");
    }
    // This method will be called when a NewContacts is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NewContacts newContacts) {
        // Runs on the main thread; the new contact goes to the current adapter through refresh and
        // is stored with the same key rule as the bulk rewrite, while list and shownList are not
        // changed.
        User user = new User(newContacts.realName,newContacts.id,newContacts.phone,"","","");
        adapter.refresh(user);
        if (Utils.isChinese(newContacts.realName)){
            String ss = Utils.getPinYinHeadChar(newContacts.realName);
            databaseManger.addworkcontacts(newContacts.realName,newContacts.id,newContacts.phone,ss);
        } else{
            databaseManger.addworkcontacts(newContacts.realName,newContacts.id,newContacts.phone,newContacts.realName);
        }
    }
    @Override
    protected void onDestroy() {
        // Unregistering matches the register call in onCreate, so no events reach this destroyed
        // screen.
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        ActivityColleror.removeactivityList(this);
        EventBus.getDefault().unregister(this);
    }

}
