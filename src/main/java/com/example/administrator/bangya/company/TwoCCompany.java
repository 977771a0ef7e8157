/*
 * Shows a searchable, alphabetically indexed contact list that is fetched from the server and
 * cached in TwoCDatabase, which is also the fallback when the fetch fails. onCreate opens the
 * database for the logged-in username, shows an empty list, then starts getworkcontacts. A
 * successful fetch replaces the field list, redraws it through initData and rewrites the cache on
 * a background thread. Typing in the search box queries the cache instead of the server, and
 * initData sets shownList so the side bar jumps within what is on screen. With a non-empty "work"
 * extra the screen acts as a picker, handing the chosen contact back through the static fields and
 * finishing.
 */
package com.example.administrator.bangya.company;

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
import com.example.administrator.bangya.database.TwoCDatabase;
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
import com.example.modlue.visittask_modlue.visittask.Role_authority;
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

public class TwoCCompany extends BaseActivity implements View.OnClickListener {

    private View status_bar;
    private View go;
    private ImageView tianjia;
    private EditText sousuo;
    private TextView cancel;
    private PullToRefreshListView listView;
    private ListView refreshableView;
    private SideBar sideBar;
    private List<User> list = new ArrayList<User>();
    /**
     * Points at the list the adapter currently shows, either the full list or a search result, so
     * side-bar positions match the visible rows.
     */
    private List<User> shownList = list;
    private Workget workget;
    private JSONArray json;
    /**
     * Holds the "work" intent extra. When it is non-null and non-empty, choosing a contact returns
     * it instead of opening its details, and adding a customer passes laiyuan = 1.
     */
    private String work;
    private ContactsListAdapter adapter;
    private TwoCDatabase databaseManger;
    private ProgressBar companyprogress;
    private View sousuokuang;
    private InputMethodManager imm;
    private View fangdajing;
    /**
     * These are set together when a contact is picked in picker mode, just before finish, so the
     * screen that opened this one can read the chosen id and name.
     */
    public static boolean iscon=false;
    public static String conid;
    public static String conname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 沉浸式状态栏
         */
        StatusBarUtil.transparencyBar(this);
        //状态栏浅色模式
        StatusBarUtil.StatusBarLightMode(this);

        setContentView(R.layout.activity_two_ccompany);
        ActivityColleror.addactivityList(this);
        ActivityColleror2.addActivitymain(this);
        EventBus.getDefault().register(this);
        // The cache database is initialised with the logged-in username before getInstance is
        // used.
        TwoCDatabase.initializeInstance(this,LoginMessage.getInstance().username);
        databaseManger = TwoCDatabase.getInstance();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        work = getIntent().getStringExtra("work");
        super.onCreate(savedInstanceState);
        // initData calls listView.setAdapter, so listView must already be found when this runs.
        // The empty list shown here is replaced when the server response arrives.
        initData(list);
        getworkcontacts();
    }

    @Override
    protected void initView() {
        status_bar = (View) findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        sousuokuang = findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        fangdajing = findViewById(R.id.fangdajing);
        tianjia = (ImageView) findViewById(R.id.tianjia);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is allowed when role is "1" or addCustomer is "1". Otherwise a toast
                // refuses.
                if (Role_authority.getInstance().role.equals("1")
                            || Role_authority.getInstance().addCustomer.equals("1")){
                    Intent intent = new Intent();
                    intent.setClass(TwoCCompany.this, AddCorporate.class);
                    if(work!=null&&!work.equals("")){
                        intent.putExtra("laiyuan", 1);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else {
                    Utils.showLongToast(MyApplication.getContext(), "您没有添加客户权限");
                }
            }
        });
        sousuo = (EditText) findViewById(R.id.sousuo);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
            }
        });
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    cancel.setVisibility(View.VISIBLE);
                    // Text made only of Chinese characters is searched by name. Anything else,
                    // including mixed text such as 张s or plain zs, is turned into pinyin initials
                    // and searched by those.
                    if (s.toString().matches("[\\u4E00-\\u9FA5]+")) {
                        List<User> list = databaseManger.getworkcontacts(s.toString());
                        if(list.size()==0){
                            Utils.showShortToast(MyApplication.getContext(),"无匹配结果");
                        }
                        // The search result becomes shownList, so the side bar jumps within the
                        // matches and not within the full list.
                        initData(list);
                    } else {
                        // Single quotes are stripped before the text is used for the database
                        // query.
                        String ts = s.toString().replace("'","");
                        String strChar = Utils.getPinYinHeadChar(ts);
                        List<User> list = databaseManger.getworkcontactseng(strChar);
                        if(list.size()==0){
                            Utils.showShortToast(MyApplication.getContext(),"无匹配结果");
                        }
                        initData(list);
                    }

                } else {
                    cancel.setVisibility(View.INVISIBLE);
                    // Empty text restores the full list held in the field list.
                    initData(list);
                }
            }
        });
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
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
        initRefreshListView(listView);
        setRefreshListViewListener(listView);
        bar();
    }

    /**
     * Sorts the given list in place by User's natural order, makes it the shown list and builds a
     * new adapter over it. Because the sort is in place, passing the field list also reorders it.
     * The adapter callback chooses between returning the pick and opening the details screen.
     */
    private void initData(List<User> list) {
        Collections.sort(list);
        shownList = list;
        adapter = new ContactsListAdapter(TwoCCompany.this, list, 1, false);
        listView.setAdapter(adapter);
        adapter.setButreturn(new ContactsListAdapter.Butreturn() {
            @Override
            public void back(String cId, String name, int a, String role_s1, String is_service, String is_group) {
                // Picker mode: the chosen id and name are stored in the static fields and the
                // screen closes, with no details screen opened.
                if(work!=null&&!work.equals("")){
                    iscon = true;
                    conid = cId;
                    conname = name;
                    finish();
                }else{
                    // Normal mode passes cId, name, is_service and is_group to the details screen.
                    Intent intent = new Intent(TwoCCompany.this, Company_service_info.class);
                    intent.putExtra("cId", cId);
                    intent.putExtra("name", name);
                    intent.putExtra("is_service", is_service);
                    intent.putExtra("is_group", is_group);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
    }

    public void bar() {
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // This scans the list currently shown, and jumps to the first contact with the
                // chosen initial. If none matches, the list does not move.
                for (int i = 0; i < shownList.size(); i++) {
                    // The match on the first letter ignores case.
                    if (selectStr.equalsIgnoreCase(shownList.get(i).getFirstLetter())) {
                        refreshableView = listView.getRefreshableView();
                        // Header rows sit before the data rows in the ListView, so their count is
                        // added to the data index. With one header, contact 5 is at position 6.
                        refreshableView.setSelection(i + refreshableView.getHeaderViewsCount());
                        return;
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == go.getId()) {
            Utils.finish(this);
        }else if(v.getId()==sousuokuang.getId()){
            cancel.setVisibility(View.VISIBLE);
            sousuo.setVisibility(View.VISIBLE);
            fangdajing.setVisibility(View.GONE);
        }
    }

    public void getworkcontacts() {
        // Requests page 1 with a very large pageSize, together with the passphrase, username,
        // company id and uid taken from LoginMessage.
        String url = APIddress.GONGDAN + APIddress.TWOCLIANXIREN2 + "PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username + "&aId=" + LoginMessage.getInstance().companyid+ "&page=1&pageSize=1000000000&sId=" + LoginMessage.getInstance().uid;
        workget = new Workget();
        workget.get(url);
        workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String mImei) {
                // Both the pull-to-refresh and the progress indicator are stopped before the
                // response is examined, whatever its outcome.
                listView.onRefreshComplete();
                companyprogress.setVisibility(View.GONE);
                // An empty response or "100" goes to the cache branch at the end.
                if (!mImei.equals("") && !mImei.equals("100")) {
                    // Only the text after the last "APIResult;" marker is used. After splitting on
                    // semicolons, s3[1] is the status code.
                    String t[] = mImei.split("APIResult;");
                    String s2 = "APIResult;" + t[t.length - 1];
                    String s3[] = s2.split("\\;");
                    // Status "00" means contacts were returned.
                    if (s3[1].equals("00")) {
                        // Skips the 13 characters of "APIResult;00;" and drops the final
                        // character, leaving the JSON array text.
                        String s4 = s2.substring(13, s2.length() - 1);
                        // Entries are parsed into a new list. A JSONException leaves the current
                        // list, display and cache as they are.
                        List<User> parsed = new ArrayList<User>();
                        try {
                            json = new JSONArray(s4);
                            for (int i = 0; i < json.length(); i++) {
                                Object m = json.get(i);
                                JSONObject json2 = new JSONObject(m.toString());
                                String contactid = json2.get("cId").toString();
                                String contactname = json2.get("realName").toString();
                                String contactphone = json2.get("mobile").toString();
                                // The role field is itself JSON text. It is parsed into a second
                                // object that supplies is_servicer, is_null and is_group.
                                String is_servicer = json2.get("role").toString();
                                JSONObject json5 = new JSONObject(is_servicer);
                                String is_servicer2 = json5.get("is_servicer").toString();
                                String is_null = json5.get("is_null").toString();
                                String is_group = json5.get("is_group").toString();
                                // Entries with an empty realName are dropped. A missing key throws
                                // JSONException and abandons the whole response.
                                if (contactname != null && !contactname.equals("")) {
                                    parsed.add(new User(contactname, contactid, contactphone, is_servicer2, is_null, is_group));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // The new list is installed only after every entry parsed.
                        list = parsed;
                        if (listView != null) {
                            initData(list);
                        }
                        // The thread gets its own copy of the list, so a later reassignment of the
                        // field does not change what is written to the cache.
                        final List<User> list = new ArrayList<User>(TwoCCompany.this.list);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The cache is emptied and then refilled one contact at a time.
                                // The fourth argument is the pinyin initials for Chinese names and
                                // the name itself otherwise, matching the two search branches.
                                databaseManger.delete();
                                for (int i = 0; i < list.size(); i++) {
                                    System.out.println("第" + i + "次");
                                    String id = list.get(i).companid;
                                    String name = list.get(i).getName();
                                    String phone = list.get(i).phone;
                                    String gonghao = list.get(i).gonghao;
                                    String telephon = list.get(i).telephon;
                                    String s_3 = list.get(i).s3;
                                    if (Utils.isChinese(name)) {
                                        String eng = Utils.getPinYinHeadChar(name);
                                        databaseManger.addworkcontacts(name, id, phone, eng, gonghao, telephon, s_3);
                                    } else {
                                        databaseManger.addworkcontacts(name, id, phone, name, gonghao, telephon, s_3);
                                    }
                                }
                            }
                        }).start();
                    } else if (s3[1].equals("01")) {
                        ApplyPassphrasema apply = new ApplyPassphrasema();
                        apply.apply(TwoCCompany.this);
                        apply.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String s) {
                                getworkcontacts();
                            }
                        });
                    } else if (s3[1].equals("05")) {
                        LoginMessage.getInstance().pattern = "0";
                        Utils.start_Activity(TwoCCompany.this, CompanyName.class, 1);
                        finish();
                    }
                } else {//连接服务器出问题了，就从数据库中取出来了一个list
                    // Connection fallback: any cached contacts are shown. An empty cache shows a
                    // network-error toast instead.
                    list = databaseManger.getworkcontactsAll();
                    if (list.size() > 0) {
                        initData(list);
                        listView.onRefreshComplete();
                    } else {
                        Utils.showShortToast(MyApplication.getContext(), "网络异常");
                    }
                }
            }
        });
    }

    //刷新方法
    private void setRefreshListViewListener(PullToRefreshListView listView) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
                // Clearing the text fires afterTextChanged, which redraws the full list. The
                // search box is reset before the fetch so its result is not hidden behind a stale
                // filter.
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow(sousuo.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
                getworkcontacts();
            }
        });
    }


    /**
     * 刷新  显示文字
     *
     * @param refreshListView
     */
    public void initRefreshListView(PullToRefreshListView refreshListView) {
        // true, false selects only the start (pull-down) loading layout, so only that layout gets
        // these labels.
        ILoadingLayout proxy = refreshListView.getLoadingLayoutProxy(true, false);
        proxy.setPullLabel("下拉刷新");
        proxy.setRefreshingLabel("正在刷新...");
        proxy.setReleaseLabel("放开刷新");
    }

    /**
     * 新添加联系人事件监听
     * @param contacts
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NewContacts contacts) {
        // A contact added elsewhere arrives on the main thread with empty role fields. It goes to
        // the current adapter and is written to the cache with the same initials rule used in
        // getworkcontacts.
        User user = new User(contacts.realName, contacts.id, contacts.phone, "", "", "");
        // adapter already exists here because onCreate calls initData before any event can be
        // handled.
        adapter.refresh(user);
        if (Utils.isChinese(contacts.realName)) {
            String eng = Utils.getPinYinHeadChar(contacts.realName);
            databaseManger.addworkcontacts(contacts.realName, contacts.id, contacts.phone, eng, "", "", "");
        } else {
            databaseManger.addworkcontacts(contacts.realName, contacts.id, contacts.phone, contacts.realName, "", "", "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate with both collectors and EventBus, so no
        // further NewContacts events reach this finished activity.
        ActivityColleror2.removeActivitymain(this);
        ActivityColleror.removeactivityList(this);
        EventBus.getDefault().unregister(this);
        // The shared toast reference is cleared when this screen is destroyed.
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }
}
