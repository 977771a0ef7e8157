/*
 * Shows a searchable list of id and name entries fetched from the server, and returns the one the
 * user picks to the calling activity. getworkcontacts requests the list, shows it through initData
 * and rewrites the local database copy on a background thread; when the response is empty or
 * "100", it shows the database copy instead. Typing in the search box queries that database by
 * name or by pinyin initials, the side bar jumps to a letter, and pull-to-refresh repeats the
 * request. A pick from the list or from the woziji row is stored in the static isser, serid and
 * sername, and is also put into the result intent with the Unique and laiyuan extras before the
 * activity finishes.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DataBaseMangerWork;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.administrator.bangya.visittask.SideBar;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.CompanyNmaeList_Adapter;
import com.example.api.APIddress;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Workservice extends BaseActivity implements View.OnClickListener {
    private View top;
    private View go;
    private InputMethodManager imm;
    private SideBar sideBar;
    private TextView cencal;
    private EditText sousuo;
    private View sousuokuang, fangdajing, status_bar;
    /**
     * These are static, so the last pick stays readable from other classes after this activity
     * finishes; isser turns true on any pick and is not reset here.
     */
    public static boolean isser = false;
    public static String serid, sername;
    private PullToRefreshListView listView;
    private String options;
    private DataBaseMangerWork databaseManger;
    private ListView refreshableView;
    private List<User> list = new ArrayList<>();
    /**
     * Starts as the same object as list; initData points it at whatever it showed last.
     */
    private List<User> shownList = list;
    private CompanyNmaeList_Adapter adapter;
    private String title;
    private String advancedname;
    private TextView woziji;
    private String laiyuan;
    private ProgressBar companyprogress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //初始化状态栏
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_workservice);
        ActivityColleror2.addActivitymain(this);
        // The database is set up for this user before getworkcontacts runs, because that method's
        // callback reads from it and writes to it.
        DataBaseMangerWork.initializeInstance(this, LoginMessage.getInstance().username);
        databaseManger = DataBaseMangerWork.getInstance();
        getworkcontacts();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        options = getIntent().getStringExtra("options");
        // Unique and laiyuan are passed back unchanged in every result intent.
        advancedname = getIntent().getStringExtra("Unique");
        title = getIntent().getStringExtra("title");
        laiyuan = getIntent().getStringExtra("laiyuan");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        sousuokuang = findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        fangdajing = findViewById(R.id.fangdajing);
        top = findViewById(R.id.activity_company_top);
        cencal = (TextView) findViewById(R.id.cancel);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.getRefreshableView().setDividerHeight(2);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        go = findViewById(R.id.go);
        companyprogress = (ProgressBar) findViewById(R.id.companyprogress);


        sousuo = (EditText) findViewById(R.id.sousuo);

        woziji = (TextView) findViewById(R.id.woziji);
        woziji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isser = true;
                // The woziji row returns the logged-in user with its id prefixed by "/", while
                // list picks return the id exactly as the adapter reports it.
                serid = "/" + LoginMessage.getInstance().uid;
                sername = LoginMessage.getInstance().real_name;
                Intent intent = new Intent();
                intent.putExtra("id", serid);
                intent.putExtra("name", sername);
                intent.putExtra("Unique", advancedname);
                intent.putExtra("laiyuan", laiyuan);
                setResult(RESULT_OK, intent);
                finish();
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
                    cencal.setVisibility(View.VISIBLE);
                    // Text made only of characters from U+4E00 to U+9FA5 is searched by name.
                    // Anything else, such as "zs" or the mixed "张a", has its apostrophes removed,
                    // is turned into pinyin initials and is searched by those.
                    if (s.toString().matches("[\\u4e00-\\u9fa5]+")) {
                        List<User> worklist = databaseManger.getworkservice(s.toString());
                        initData(worklist);
                    } else {
                        String pinYinHeadChar = Utils.getPinYinHeadChar(s.toString().replace("'", ""));
                        List<User> worklist = databaseManger.getworkserviceeng(pinYinHeadChar);

                        initData(worklist);
                    }
                } else {
                    // An empty box, including after cancel clears it, brings back the full list
                    // from the last load.
                    initData(list);
                }
            }
        });

        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cencal.setVisibility(View.VISIBLE);
                sousuo.setHint("搜索");
                fangdajing.setVisibility(View.GONE);
            }
        });

        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which restores the full list.
                sousuo.setText("");
                sousuo.setHint("");
                fangdajing.setVisibility(View.VISIBLE);


                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                cencal.setVisibility(View.INVISIBLE);
            }
        });
        go.setOnClickListener(this);
        initRefreshListView(listView);
        setRefreshListViewListener(listView);

        bar();
    }

    private void initData(List<User> list) {
        // Sorts the given list in place, so passing the field list also reorders that field; a new
        // adapter is created on every call.
        Collections.sort(list);
        shownList = list;
        adapter = new CompanyNmaeList_Adapter(this, list, 1, false);
        listView.setAdapter(adapter);
        adapter.setButreturn(new CompanyNmaeList_Adapter.Butreturn() {
            @Override
            public void back(String companid, String name, int lou, String shebeiid, String username, String address) {
                // A row pick returns the same extras as the woziji row, carrying that row's id and
                // name.
                isser = true;
                serid = companid;
                sername = name;
                Intent intent = new Intent();
                intent.putExtra("id", serid);
                intent.putExtra("name", sername);
                intent.putExtra("Unique", advancedname);
                intent.putExtra("laiyuan", laiyuan);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Jumps to the first entry whose first letter matches the side bar letter, ignoring case. With
     * no match the position stays unchanged. It searches the list on screen, which may be a search
     * result.
     */
    public void bar() {
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                for (int i = 0; i < shownList.size(); i++) {
                    if (selectStr.equalsIgnoreCase(shownList.get(i)
                            .getFirstLetter())) {
                        refreshableView = (ListView) listView.getRefreshableView();
                        // The pull-to-refresh list places header rows before the data, so data row
                        // i sits at position i plus the header count.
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
            Utils.finish(Workservice.this);
        } else if (v.getId() == sousuokuang.getId()) {
            cencal.setVisibility(View.VISIBLE);
            sousuo.setHint("搜索");
            fangdajing.setVisibility(View.GONE);
        }
    }


    public void getworkcontacts() {

        // The query carries the passphrase, user name and vendor id from the login data.
        String str = APIddress.GONGDAN + APIddress.GETWORKORDERSERVICE + "PassPhrase=" + APIddress.PASSPHRASEMA
                + "&UserName=" + LoginMessage.getInstance().username + "&VendorID=" + LoginMessage.getInstance().companyid;
        Workget get = new Workget();
        get.get(str);
        get.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String shuju) {
                // Runs on every response, so the spinner is hidden even when the cache is used.
                companyprogress.setVisibility(View.GONE);
                // An empty body or "100" falls back to the local copy; if that copy is empty, the
                // refresh is ended and a network error toast (网络异常) is shown.
                if (shuju.equals("") || shuju.equals("100")) {
                    list = databaseManger.getworkserviceAll();
                    if (list.size() > 0) {
                        initData(list);
                        listView.onRefreshComplete();
                    } else {
                        if (listView != null) {
                            listView.onRefreshComplete();
                        }
                        Utils.showShortToast(Workservice.this, "网络异常");
                    }
                } else {

                    // Only the part from the last "APIResult;" onward is used, and the field after
                    // its first ';' is the status code, so "APIResult;00;..." gives "00".
                    String[] split1 = shuju.split("APIResult;");
                    String str = "APIResult;" + split1[split1.length - 1];
                    String[] split = str.split("\\;");
                    if (split[1].equals("00")) {
                        // Index 13 skips "APIResult;" (10 characters) plus the two-digit code and
                        // its ';', and the last character is dropped; for example
                        // "APIResult;00;{"7":"Li"};" leaves {"7":"Li"}.
                        String str1 = str.substring(13, str.length() - 1);
                        list.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(str1);
                            // Each key is an id and each value its display text. A value
                            // containing '/' shows its first two parts on two lines, so "Li/Sales"
                            // becomes "Li" over "Sales", and any further parts are dropped.
                            for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                                String key = (String) iterator.next();
                                String value = jsonObject.get(key).toString();
                                String[] split2 = value.split("\\/");
                                StringBuilder stringBuilder = new StringBuilder();
                                if (split2.length > 1) {
                                    stringBuilder.append(split2[0]).append("\n").append(split2[1]);
                                } else {
                                    stringBuilder.append(value);
                                }
                                list.add(new User(stringBuilder.toString(), key, "", "", "", ""));
                            }
                        } catch (JSONException e) {
                            // A parse error keeps the entries read before it, and those entries
                            // are still shown and cached.
                            e.printStackTrace();
                        }
                        if (listView != null) {
                            listView.onRefreshComplete();
                        }
                        initData(list);

                        // The thread works on a copy, so a later refresh clearing or re-sorting
                        // list does not change what it writes; the copy is already sorted because
                        // initData ran first.
                        final List<User> cachelist = new ArrayList<>(list);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The cache is wiped and rewritten in full. Chinese names are
                                // stored with their pinyin initials as the search key, and other
                                // names with the name itself.
                                databaseManger.delete();
                                for (int i = 0; i < cachelist.size(); i++) {
                                    System.out.println("第" + i + "次");
                                    String companid = cachelist.get(i).getCompanid();
                                    String name = cachelist.get(i).getName();
                                    if (Utils.isChinese(name)) {
                                        String pinYinHeadChar = Utils.getPinYinHeadChar(name);
                                        databaseManger.addworkservice(name, companid, pinYinHeadChar);
                                    } else {
                                        databaseManger.addworkservice(name, companid, name);
                                    }

                                }
                            }
                        }).start();
                    } else if (split[1].equals("02")) {
                        ApplyPassphrasema passphrasema = new ApplyPassphrasema();
                        passphrasema.apply(Workservice.this);
                        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String request) {
                                getworkcontacts();
                            }
                        });

                    }
                }


            }
        });


    }

    private void setRefreshListViewListener(PullToRefreshListView refresh) {
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down repeats the full fetch, including the cache fallback and the
                // database rewrite.
                getworkcontacts();
            }
        });
    }

    public void initRefreshListView(PullToRefreshListView listview) {
        // Sets labels only for the pull-from-start indicator: pull to refresh, refreshing, and
        // release to refresh.
        ILoadingLayout proxy = listview.getLoadingLayoutProxy(true, false);
        proxy.setPullLabel("下拉刷新");
        proxy.setRefreshingLabel("正在刷新");
        proxy.setReleaseLabel("放开刷新");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the collector it joined in onCreate.
        ActivityColleror2.removeActivitymain(this);

    }
}
