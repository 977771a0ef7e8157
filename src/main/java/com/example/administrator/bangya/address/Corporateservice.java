/*
 * Shows a company's service contacts, with search and an alphabet index bar. onCreate reads the
 * extras and opens a contact cache named after the company id, then getdata posts a request once
 * ApplyPassphrasema calls back. A good reply rebuilds compserv and rewrites the cache on a worker
 * thread; an empty reply falls back to the cache. Each list shown goes through initData, which
 * sorts it and binds a new adapter. Searches read only the cache. A tapped contact either opens
 * its detail page or, when the "laiyuan" extra is 3, is stored in the static fields for other
 * screens, and the activity list is closed. NewContacts events add a contact to both the adapter
 * and the cache.
 */
package com.example.administrator.bangya.address;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.example.administrator.bangya.company.AddCorporate;
import com.example.administrator.bangya.company.Company_service_info;
import com.example.administrator.bangya.company.NewContacts;
import com.example.administrator.bangya.database.DataCompanyServce1;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.SideBar;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.ContactsListAdapter;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.my.CompanyIds;
import com.example.modlue.visittask_modlue.visittask.my.Companyid;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Corporateservice extends BaseActivity implements View.OnClickListener {
    /**
     * Company id from the "orderid" extra. It names the cache and is sent as the CompanyID in the
     * request body.
     */
    private int count;
    /**
     * Source code from the "laiyuan" extra. The value 3 turns a contact tap into a pick that fills
     * iscom, comid and comname instead of opening the detail page.
     */
    private int laiyuan;
    /**
     * Full contact list from the last good reply or cache load. It is shown again whenever the
     * search text is cleared.
     */
    public List<User> compserv = new ArrayList<User>();
    private View goback;
    private DataCompanyServce1 database;
    private PullToRefreshListView listView;
    private ProgressBar progressbar;
    private EditText edit;
    private TextView cancel;
    private SideBar sideBar;
    private ContactsListAdapter adapter;
    /**
     * The list the adapter currently shows, full or filtered. The side bar maps letters to
     * positions in this list, not in compserv.
     */
    private List<User> shownList = new ArrayList<User>();
    private InputMethodManager imm;
    private String uid;
    private ImageView tianjia;
    private View sousuokuang;
    private View fangdajing;
    private String is_service;
    /**
     * Set to true, with comid and comname, only when a contact is picked in source mode 3.
     */
    public static boolean iscom = false;
    public static String comid;
    public static String comname;
    private String is_group;
    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 添加沉浸式状态栏
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror.addactivityList(this);
        setContentView(R.layout.activity_corporateservice);
        status_bar = findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        ActivityColleror2.addActivitymain(this);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // A missing extra gives 0 for both count and laiyuan.
        count = intent.getIntExtra("orderid", 0);
        laiyuan = intent.getIntExtra("laiyuan", 0);
        uid = intent.getStringExtra("uId");
        is_service = intent.getStringExtra("is_service");
        is_group = intent.getStringExtra("is_group");
        // The cache name depends on the "orderid" extra, so each company has its own table set;
        // orderid 42 gives "aldaza421", and a missing extra gives "aldaza01".
        DataCompanyServce1.initializeInstance(this, LoginMessage.getInstance().username, "aldaza" + count + "1");
        database = DataCompanyServce1.getInstance();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        super.onCreate(savedInstanceState);
        // getdata runs after super.onCreate. Its response handler uses listView, progressbar and
        // the other views found in initView.
        getdata();
    }

    /**
     * 请求联系人数据
     */
    private void getdata() {
        // The query string carries vendor, passphrase, user name and support id. The company id
        // goes in the POST body as a JSON form of Companyid.
        final String url = APIddress.APIBASEURL + APIddress.GETCOMPANYSERVICEv1
                + "VendorID=" + LoginMessage.getInstance().companyid
                + "&PassPhrase=" + APIddress.PASSPHRASEMA
                + "&UserName=" + LoginMessage.getInstance().username + "&SupportID=" + LoginMessage.getInstance().uid;
        final Companyid company = new Companyid();
        company.companyid = count + "";
        ApplyPassphrasema ap = new ApplyPassphrasema();
        ap.apply(this);
        // The request is sent only from this callback, so nothing is fetched until
        // ApplyPassphrasema answers.
        ap.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void request(String str) {
                final String params = "CompanyID=" + JsonUtil.objectToString(company);
                new AsyncTask<String, Void, String>() {

                    @Override
                    protected String doInBackground(String... urlDATA) {
                        String result = InternetHelper.requestDataByPost(url, params);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        // Ends the pull-to-refresh spinner for every reply, including an empty
                        // one.
                        listView.onRefreshComplete();
                        // An empty reply is handled as a network failure. The cached table is
                        // shown instead, and a toast is raised only when the cache is empty too.
                        if (result.equals("")) {
                            progressbar.setVisibility(View.GONE);
                            List<User> companyServceList = database.getworkcontactsAll();
                            if (companyServceList.size() == 0) {
                                Utils.showShortToast(MyApplication.getContext(), "网络异常，请检查网络");

                            } else {
                                compserv = companyServceList;
                                initData(compserv);
                            }
                        } else {
                            // The payload after the last "APIResult;" marker is kept, with the
                            // marker put back in front, so code[1] is the status field. For
                            // example, "APIResult;00;{...}x" gives code[1] = "00".
                            String[] returns = result.split("APIResult;");
                            String codes = "APIResult;" + returns[returns.length - 1];
                            String code[] = codes.split("\\;");
                            // Only "00" changes the list. "01" and other codes leave the list
                            // unchanged and the progress bar visible.
                            if (code[1].equals("00")) {
                                compserv.clear();
                                progressbar.setVisibility(View.GONE);
                                // Skips the 13 characters of "APIResult;" plus "00;" and drops the
                                // last character. The example above gives json = "{...}".
                                String json = codes.substring(13, codes.length() - 1);

                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(json);
                                    Iterator<String> iterator = jsonObject.keys();
                                    String jsonKey = "";
                                    String jsonValue = "";
                                    // Each top-level key holds an object whose "custInfo" array
                                    // lists contacts. The contacts from all keys are merged into
                                    // one compserv.
                                    while (iterator.hasNext()) {
                                        jsonKey = iterator.next();
                                        jsonValue = jsonObject.get(jsonKey).toString();
                                        Object value = new JSONObject(jsonValue).get("custInfo");
                                        JSONArray jsonArray = new JSONArray(value.toString());
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            CompanyIds data = JsonUtil.parser(jsonArray.get(i).toString(), CompanyIds.class);
                                            // Entries with an empty realName are skipped. Other
                                            // names are Base64 text decoded as GBK, and a failed
                                            // decode adds the contact with a null name.
                                            if (!data.realName.equals("")) {
                                                String realName = null;
                                                try {
                                                    realName = BASE64.base64Decode(data.realName, "GBK");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                compserv.add(new User(realName, data.cId, data.mobile, "", "", ""));
                                            }
                                        }
                                    }
                                    // This runs off the main thread and replaces the cached
                                    // table with a copy of the current compserv, so searches and
                                    // offline loads read what was last parsed.
                                    final List<User> snapshot = new ArrayList<User>(compserv);
                                    // This thread starts only after every key was parsed. A
                                    // JSONException part way through leaves the old cache in
                                    // place, while initData still shows the partly filled
                                    // compserv.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Two threads started by overlapping refreshes lock
                                            // the same database object, so one delete-and-insert
                                            // pass cannot interleave with another.
                                            synchronized (database) {
                                                database.delete();
                                                for (int i = 0; i < snapshot.size(); i++) {
                                                    System.out.println("x");
                                                    String pid = snapshot.get(i).companid;
                                                    String pName = snapshot.get(i).getName();
                                                    String pPhone = snapshot.get(i).phone;
                                                    // The stored search key is the pinyin initials for a
                                                    // Chinese name and the name itself otherwise.
                                                    // getworkcontactseng matches the search box against
                                                    // this key.
                                                    if (Utils.isChinese(pName)) {
                                                        String pinyin = Utils.getPinYinHeadChar(pName);
                                                        database.addworkcontacts(pName, pid, pPhone, pinyin);
                                                    } else {
                                                        database.addworkcontacts(pName, pid, pPhone, pName);
                                                    }
                                                }
                                            }
                                        }

                                    }).start();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Runs even after a JSONException, so the list shows whatever was
                                // parsed before the error.
                                initData(compserv);
                            } else if (code[1].equals("01")) {
                            }
                        }
                    }
                }.execute();
            }

        });

    }

    @Override
    protected void initView() {
        sousuokuang = findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        fangdajing = findViewById(R.id.fangdajing);
        cancel = (TextView) findViewById(R.id.cancel);
        // This listener is replaced by the one set on cancel further down, because a view keeps
        // only one click listener.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText("");
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.getRefreshableView().setDividerHeight(2);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        edit = (EditText) findViewById(R.id.sousuo);
        tianjia = (ImageView) findViewById(R.id.tianjia);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a customer needs role "1" or the addCustomer right "1". Otherwise only a
                // toast is shown.
                if (Role_authority.getInstance().role.equals("1") || Role_authority.getInstance().addCustomer.equals("1")) {
                    Intent i = new Intent();
                    i.setClass(Corporateservice.this, AddCorporate.class);
                    i.putExtra("uId", uid);
                    i.putExtra("laiyuan", laiyuan);
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Utils.showLongToast(MyApplication.getContext(), "您没有添加客户权限");
                }
            }
        });
        //搜索框监听
        edit.addTextChangedListener(new TextWatcher() {
            //在文字变化后
            @Override
            public void afterTextChanged(Editable s) {
                // Every change queries the cache, so results reflect the last cache write rather
                // than compserv.
                if (!s.toString().equals("")) {
                    cancel.setVisibility(View.VISIBLE);
                    // Input made only of CJK characters is matched by name. Anything else,
                    // including mixed text like "张a", is turned into pinyin initials with
                    // apostrophes removed and matched against the stored key.
                    if (s.toString().matches("[\\u4e00-\\u9fa5]+")) {
                        List<User> list = database.getworkcontacts(s.toString());
                        if (list.size() == 0) {
                            Utils.showShortToast(MyApplication.getContext(), "无匹配结果");
                        }
                        // initData sorts the returned list and makes it shownList, so the side bar
                        // then jumps within the filtered results.
                        initData(list);
                    } else {
                        String input = Utils.getPinYinHeadChar(s.toString().replace("'",""));
                        List<User> list = database.getworkcontactseng(input);
                        if (list.size() == 0) {
                            Utils.showShortToast(MyApplication.getContext(), "无匹配结果");
                        }
                        initData(list);
                    }
                } else {
                    cancel.setVisibility(View.INVISIBLE);
                    // Clearing the text restores the full list without a new request.
                    initData(compserv);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        // Tapping the field only changes the search UI state. Filtering is left to the text
        // watcher.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel.setVisibility(View.VISIBLE);
                edit.setHint("搜索");
                fangdajing.setVisibility(View.GONE);
            }
        });
        // Clearing the text here fires afterTextChanged, which shows compserv again. Then the hint
        // is reset, the keyboard is hidden and the magnifier comes back.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText("");
                edit.setHint("");
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
            }
        });

        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.finish(Corporateservice.this);
            }
        });
        // The refresh listener is attached before the pull labels are set. The two calls do not
        // depend on each other.
        setRefreshListViewListener(listView);
        initRefreshListView(listView);
        //初始化索引条
        sideBar = (SideBar) findViewById(R.id.side_bar);
        // The first contact whose initial matches is used, which relies on the shown list having
        // been sorted in place by initData.
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // Linear scan for the first contact whose first letter equals the selected letter,
                // ignoring case. No match leaves the list where it is.
                for (int i = 0; i < shownList.size(); i++) {
                    if (selectStr.equalsIgnoreCase(shownList.get(i).getFirstLetter())) {
                        ((ListView) listView.getRefreshableView()).setSelection(i + ((ListView) listView.getRefreshableView()).getHeaderViewsCount()); // 选择到首字母出现的位置
                        return;
                    }
                }
            }
        });

    }

    /**
     * Sorts the given list in place, so passing compserv reorders compserv itself. A new adapter
     * is then built over that same list object.
     */
    private void initData(List<User> compserv) {
        Collections.sort(compserv);
        shownList = compserv;
        //listView数据
        adapter = new ContactsListAdapter(this, compserv, 1, false);
        listView.setAdapter(adapter);
        adapter.setButreturn(new ContactsListAdapter.Butreturn() {
            @Override
            public void back(String presonid, String name, int count, String address, String phone, String remark) {
                // The extras passed on are the chosen contact plus this screen's uid, is_service
                // and is_group.
                if (laiyuan != 3) {
                    Intent intent = new Intent(Corporateservice.this, Company_service_info.class);
                    intent.putExtra("cId", presonid);
                    intent.putExtra("name", name);
                    intent.putExtra("uId", uid);
                    intent.putExtra("is_service", is_service);
                    intent.putExtra("is_group", is_group);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else {
                    iscom = true;
                    comid = presonid;
                    comname = name;
                    // ActivityColleror.finishlist is the list this activity joined in onCreate.
                    // The picked values stay in the static fields after the screens close.
                    ActivityColleror.finishlist();
                }
            }
        });
    }

    /**
     * ListView刷新
     *
     * @param listView
     */
    private void setRefreshListViewListener(PullToRefreshListView listView) {
        // A pull resets the search box first. Its text change shows the old compserv right away,
        // and getdata then replaces it when the reply arrives.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> arg0) {
                edit.setText("");
                edit.setHint("");
                imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
                getdata();
            }
        });
    }


    /**
     * 设置刷新效果
     *
     * @param pulltorefreshlistview
     */
    public void initRefreshListView(PullToRefreshListView pulltorefreshlistview) {
        // The arguments (true, false) select only the top, pull-down loading layout, so these
        // labels apply to pulling from the top.
        ILoadingLayout startLabels = pulltorefreshlistview.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示
    }

    /**
     * Only Back is consumed; it closes the page through Utils.finish. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.finish(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread, which is needed because it touches the adapter and the list view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NewContacts newContacts) {
        User user = new User(newContacts.realName, newContacts.id, newContacts.phone, "", "", "");
        // Builds the adapter from compserv when no list has been shown yet, so refresh below never
        // runs on a null adapter.
        if (adapter == null) {
            initData(compserv);
        }
        adapter.refresh(user);
        // Uses the same key rule as the cache rewrite in getdata, so the new contact can be found
        // by search at once.
        if (Utils.isChinese(newContacts.realName)) {
            String pinyin = Utils.getPinYinHeadChar(newContacts.realName);
            database.addworkcontacts(newContacts.realName, newContacts.id, newContacts.phone, pinyin);
        } else {
            database.addworkcontacts(newContacts.realName, newContacts.id, newContacts.phone, newContacts.realName);
        }
    }


    /**
     * Undoes each registration made in onCreate, including the EventBus one, so no NewContacts
     * event reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        ActivityColleror.removeactivityList(this);
        EventBus.getDefault().unregister(this);
        database.setnull();
    }

    @Override
    public void onClick(View v) {
        // Only the search box is routed through this shared handler. Other views have their own
        // listeners.
        if (v.getId() == sousuokuang.getId()) {
            cancel.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
            fangdajing.setVisibility(View.GONE);
        }
    }


}
