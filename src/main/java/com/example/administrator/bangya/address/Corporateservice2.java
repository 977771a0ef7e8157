/*
 * Lists a company's service contacts in a sorted, searchable pull-to-refresh list. Tapping a
 * contact either opens its details or returns it to the caller. onCreate reads the intent extras,
 * opens the local contact store and calls getdata. On a "00" reply getdata rebuilds compserv and
 * refills the store on a background thread; on an empty reply it falls back to the store. initData
 * is where every list gets shown: it sorts the list in place, keeps it in shownList for the side
 * bar and attaches a new adapter. Searches query the store, and contacts added elsewhere arrive
 * through EventBus and go into both the adapter and the store.
 */
package com.example.administrator.bangya.address;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.Company_service_info;
import com.example.administrator.bangya.company.NewContacts;
import com.example.administrator.bangya.company.WorkorderAddCorporate;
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

public class Corporateservice2 extends AppCompatActivity implements View.OnClickListener {

    private PullToRefreshListView listView;
    private SideBar sideBar;
    private ProgressBar progressbar;
    /**
     * Full contact list from the last load, shown again when the search box is emptied. A failed
     * request replaces it with the store's list; a "00" reply clears and refills it.
     */
    public List<User> compserv = new ArrayList<>();
    private ContactsListAdapter adapter;
    /**
     * Starts as the same list object as compserv. initData points it at whatever list it last
     * displayed, search results included.
     */
    private List<User> shownList = compserv;
    private TextView cancel;
    private EditText edit;
    private InputMethodManager imm;
    private ImageView tianjia;
    private DataCompanyServce1 database;
    private View goback;
    /**
     * The "orderid" extra, 0 when absent. It is sent as the company id and forms part of the store
     * key.
     */
    private int count;
    /**
     * The "laiyuan" extra. A value of 3 makes a contact tap hand the contact back to the caller
     * instead of opening its details (see initData).
     */
    private int laiyuan;
    private String uid;
    private View status_bar;
    private String name;
    private View sousuokuang;
    private View fangdajing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        ActivityColleror.addactivityList(this);
        setContentView(R.layout.activity_corporateservice);
        status_bar=findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        ActivityColleror2.addActivitymain(this);
        // Pairs with the unregister in onDestroy and is what lets onReceiveMessage receive
        // NewContacts events.
        EventBus.getDefault().register(this);
        Intent intent=getIntent();
        count=intent.getIntExtra("orderid",0);
        laiyuan=intent.getIntExtra("laiyuan",0);
        uid=intent.getStringExtra("uId");
        name=intent.getStringExtra("companyName");
        // Opens the local contact store for the logged-in user under the key "aldaza" + count +
        // "0". For example, orderid 12 gives "aldaza120", and a missing orderid gives "aldaza00".
        // This must run before getInstance on the next line.
        DataCompanyServce1.initializeInstance(Corporateservice2.this, LoginMessage.getInstance().username,"aldaza"+count+"0");
        database=DataCompanyServce1.getInstance();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        // initView must run first, because getdata's reply handler uses listView, progressbar and
        // initData.
        getdata();
    }

    /**
     * Fetches the contact list for company id count. The HTTP POST runs inside the
     * ApplyPassphrasema callback, in an AsyncTask, and the reply is handled on the UI thread in
     * onPostExecute.
     */
    private void getdata() {
        String url = APIddress.APIBASEURL + APIddress.GETCOMPANYSERVICE +
                "VendorID="+LoginMessage.getInstance().companyid +"" +
                "&PassPhrase="+ APIddress.PASSPHRASEMA +
                "&UserName="+ LoginMessage.getInstance().username +
                "&SupportID="+LoginMessage.getInstance().uid;
        // Serialised to JSON and sent as the POST body "CompanyID=<json>".
        Companyid c=new Companyid();
        c.companyid = ""+count;

        ApplyPassphrasema request= new ApplyPassphrasema();
        // The callback is registered after apply is called. Its result argument is not used; the
        // callback only starts the POST.
        request.apply(this);
        request.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String result) {
                String sss="CompanyID="+ JsonUtil.objectToString(c);
                new AsyncTask<String,Void,String>(){
                    @Override
                    protected String doInBackground(String... params) {
                        String string = InternetHelper.requestDataByPost(url,sss);
                        return string;
                    }

                    @Override
                    protected void onPostExecute(String string) {
                        super.onPostExecute(string);
                        //停止下拉刷新
                        listView.onRefreshComplete();

                        // An empty reply is treated as a network failure and served from the local
                        // store.
                        if (string.equals("")){

                            progressbar.setVisibility(View.GONE);
                            //联网获取失败时，使用本地数据库中的数据
                            List<User> temp=database.getworkcontactsAll();
                            // With nothing stored either, only a toast is shown; the list keeps
                            // whatever it displayed before.
                            if (temp.size()==0) {
                                Utils.showShortToast(MyApplication.getContext(),"网络异常，请检查网络");
                            }else {
                                compserv = temp;
                                initData(temp);
                            }

                        }else {
                            // Keeps only the text after the last "APIResult;" marker and puts the
                            // marker back. For example, "xAPIResult;00;{...}" becomes
                            // "APIResult;00;{...}", so msg[1] is "00".
                            String[] data = string.split("APIResult;");
                            String net = "APIResult;" + data[data.length - 1];
                            String[] msg = net.split("\\;");
                            // Only "00" hides the progress bar and parses. "01" and any other code
                            // leave the list and the progress bar as they are.
                            if (msg[1].equals("00")) {
                                // Cleared first so that a refresh replaces the list rather than
                                // appending to it.
                                compserv.clear();
                                progressbar.setVisibility(View.GONE);
                                int end = net.length();
                                // 去掉 "APIResult;00;" 前缀和末尾字符
                                String cleanJson1 = net.substring(13, end - 1);
                                try {
                                    JSONObject object = new JSONObject(cleanJson1);
                                    Iterator<String> iterator = object.keys();
                                    // Each top-level value is an object whose "custInfo" field
                                    // holds an array of contacts. The keys themselves are not
                                    // used.
                                    while (iterator.hasNext()) {
                                        String inofs = iterator.next();
                                        Object m = object.get(inofs);
                                        JSONObject j1 = new JSONObject(m.toString());
                                        Object o2 = j1.get("custInfo");
                                        JSONArray ar = new JSONArray(o2.toString());
                                        for (int i = 0; i < ar.length(); i++) {
                                            CompanyIds companyIds = JsonUtil.parser(ar.get(i).toString(), CompanyIds.class);
                                            // Entries with an empty realName are skipped. Names
                                            // are Base64-decoded as GBK; if decoding throws, the
                                            // contact is still added, with a null name.
                                            if (!companyIds.realName.equals("")) {
                                                String realname = null;
                                                try {
                                                    realname = BASE64.base64Decode(companyIds.realName, "GBK");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                compserv.add(new User(realname, companyIds.cId, companyIds.mobile, "", "", ""));
                                            }
                                        }

                                    }
                                    // The store is rebuilt on a background thread from a copy
                                    // of compserv once all top-level keys are parsed.
                                    final List<User> snapshot = new ArrayList<>(compserv);
                                    // The thread reads only the snapshot, so it is unaffected when
                                    // compserv is later cleared, replaced or sorted on the UI
                                    // thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Locking the store makes overlapping rebuilds from
                                            // repeated refreshes run one after another, so one
                                            // rebuild's delete cannot interleave with another's
                                            // inserts.
                                            synchronized (database) {
                                                //将原来数据库的删除，用联网数据来创建数据库，一定注意，联网获取了就要整个重建，不要覆盖
                                                database.delete();
                                                for (int i = 0; i < snapshot.size(); i++) {
                                                    System.out.println("x");
                                                    String companid = snapshot.get(i).companid;
                                                    String realname = snapshot.get(i).getName();
                                                    String mobile = snapshot.get(i).phone;
                                                    // The search key is the pinyin head characters for
                                                    // Chinese names and the name itself otherwise. The
                                                    // non-CJK search path looks contacts up by this key.
                                                    if (Utils.isChinese(realname)) {
                                                        String realnamepin = Utils.getPinYinHeadChar(realname);
                                                        database.addworkcontacts(realname, companid, mobile, realnamepin);
                                                    } else {
                                                        database.addworkcontacts(realname, companid, mobile, realname);
                                                    }
                                                }
                                            }
                                        }
                                    }).start();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Runs once the thread is started, not once it finishes. It also
                                // runs after a JSONException, showing whatever was parsed before
                                // the error.
                                initData(compserv);
                            } else if (msg[1].equals("01")) {
                            }
                        }
                    }
                }.execute();
            }
        });

    }

    /**
     * Binds the views and their listeners. It must run before any initData call, since initData
     * uses listView.
     */
    private void initView() {
        sousuokuang = findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        fangdajing = findViewById(R.id.fangdajing);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText("");

            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        edit = (EditText) findViewById(R.id.sousuo);

        /**
         * 顶部添加的布局
         */
        tianjia = (ImageView) findViewById(R.id.tianjia);
        // The add button opens WorkorderAddCorporate and passes uid, laiyuan and the company name.
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Corporateservice2.this, WorkorderAddCorporate.class);
                intent.putExtra("uId", uid);
                intent.putExtra("laiyuan", laiyuan);
                intent.putExtra("name", name);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });


        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text searches the store; empty text shows compserv again.
                if (!s.toString().equals("")) {
                    cancel.setVisibility(View.VISIBLE);
                    // The name lookup is used only when every character is in the CJK range. Mixed
                    // input such as "张a" takes the other branch.
                    if (s.toString().matches("[\\u4e00-\\u9fa5]+")) {
                        List<User> user = database.getworkcontacts(s.toString());
                        if (user.size() == 0) {
                            Utils.showShortToast(MyApplication.getContext(), "无匹配结果");
                        }
                        initData(user);
                    } else {
                        // Apostrophes are removed before the text is converted and matched against
                        // the stored search keys.
                        String search = Utils.getPinYinHeadChar(s.toString().replace("\'", ""));
                        List<User> user = database.getworkcontactseng(search);
                        if (user.size() == 0) {
                            Utils.showShortToast(MyApplication.getContext(), "无匹配结果");

                        }
                        initData(user);
                    }
                } else {
                    // Shows the full list again; initData re-sorts compserv in place.
                    initData(compserv);
                }
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel.setVisibility(View.VISIBLE);
                edit.setHint("搜索");
                fangdajing.setVisibility(View.GONE);
            }
        });
        // Clearing the text fires the watcher above, which shows the full list again. The keyboard
        // is then hidden and the magnifier icon restored.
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
            public void onClick(View v) {
                Utils.finish(Corporateservice2.this);
            }
        });

        setRefreshListViewListener(listView);
        initRefreshListView(listView);


        sideBar = (SideBar) findViewById(R.id.side_bar);
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // Jumps to the first contact whose first letter matches the selection. Positions
                // come from the list initData last showed, which it sorted in place.
                for (int i = 0; i < shownList.size(); i++) {
                    // Letters are compared ignoring case, and only the first match is used. The
                    // list's header view count is added so the position lines up with the rows of
                    // the refreshable ListView.
                    if (selectStr.equalsIgnoreCase(shownList.get(i).getFirstLetter())) {
                        ((ListView) listView.getRefreshableView()).setSelection(i + ((ListView) listView.getRefreshableView()).getHeaderViewsCount());
                        break;
                    }
                }

            }
        });

    }

    /**
     * Shows the given list and wires up contact taps. Every list displayed in this activity passes
     * through here.
     */
    private void initData(List<User> list) {
        //将请求下来的数据进行排序，然后放到adapter中形成listview列表
        Collections.sort(list);
        shownList = list;
        // A new adapter is made on each call, which is why the tap callback is attached again each
        // time.
        adapter = new ContactsListAdapter(this, list, 1,false);
        listView.setAdapter(adapter);
        adapter.setButreturn(new ContactsListAdapter.Butreturn() {
            @Override
            public void back(String content, String name, int i,String string,String p,String s) {

               // In the normal mode a tap opens Company_service_info with the contact id, name and
               // uid. With laiyuan 3 the name and id go back through setResult and the screen
               // closes.
               if (laiyuan != 3) {
                    Intent intent = new Intent(Corporateservice2.this, Company_service_info.class);
                    intent.putExtra("cId", content);
                    intent.putExtra("name", name);
                    intent.putExtra("uId", uid);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                } else {
                    Intent intent = new Intent();
                    intent.putExtra("contatcsname", name);
                    intent.putExtra("contatcsid", content);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void setRefreshListViewListener(PullToRefreshListView view) {
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the search UI first so the refreshed data is not shown through a stale
                // filter.
                edit.setText("");
                edit.setHint("");
                imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
//下拉刷新，联网重新获取数据
                getdata();
            }
        });
    }

    public void initRefreshListView(PullToRefreshListView view) {
        //设置下拉刷新提示
        ILoadingLayout endLabels = view.getLoadingLayoutProxy(true, false);
        endLabels.setPullLabel("下拉刷新");//刚下拉的提示
        endLabels.setRefreshingLabel("正在刷新...");//刷新时的显示文字
        endLabels.setReleaseLabel("放开刷新");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through Utils.finish, the same path as the goback button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.finish(this);
            return true;
        }


        // Only Back is consumed; other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread, so the adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NewContacts message){
        User user=new User(message.realName,message.id,message.phone,"","","");
        // adapter is null until the first initData call; the contact is still written to the
        // store.
        if (adapter != null) {
            adapter.refresh(user);
        }
        //在线新增联系人，添加到本地数据库用于本地搜索联系人
        if (Utils.isChinese(message.realName)){
            String realname = Utils.getPinYinHeadChar(message.realName);
            database.addworkcontacts(message.realName,message.id,message.phone,realname);
        }else {
            database.addworkcontacts(message.realName,message.id,message.phone,message.realName);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's registrations, including the EventBus one, and calls setnull on the
        // store.
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        ActivityColleror.removeactivityList(this);
        EventBus.getDefault().unregister(this);
        database.setnull();
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    /**
     * Tapping the search box reveals the edit field and cancel button and hides the magnifier
     * icon.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==sousuokuang.getId()){
            cancel.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
            fangdajing.setVisibility(View.GONE);
        }

    }
}
