/*
 * Shows the signed-in user's work-order contacts in a pull-to-refresh list with a letter side bar
 * and a search box, and hands the tapped contact back to the caller through static fields.
 * getworkcontacts fetches the contacts from the server and caches each one in the local database
 * on background tasks. When the reply is empty or "100", it falls back to that cache. The search
 * box queries the same database, either by Chinese text or by pinyin initials. initData is the
 * single place that sorts a list, records it as shownList for the side bar, and installs a fresh
 * adapter.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.os.AsyncTask;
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
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DataBaseManagerService;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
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

public class WorkContacts extends BaseActivity implements View.OnClickListener {
    private DataBaseManagerService databaseManger;
    private PullToRefreshListView listView;
    private View top,go;
    /**
     * Static so the screen that opened this one can read the picked contact after finish; iscon is
     * set to true on a pick, and nothing here sets it back.
     */
    public static boolean iscon;
    public static  String conid;
    public static String conname;
    private EditText sousuo;
    private TextView cancel;
    private InputMethodManager imm;
    private SideBar sideBar;
    private CompanyNmaeList_Adapter adapter;
    private ListView refreshableView;
    /**
     * list holds the full contact set, while shownList is whatever the adapter currently shows
     * (full list or a search result). bar() indexes into shownList, and both start as the same
     * object.
     */
    private List<User> list=new ArrayList<>();
    private List<User> shownList=list;
    private ProgressBar companyprogress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_work_contacts);
        ActivityColleror2.addActivitymain(this);
        databaseManger=new DataBaseManagerService(this, LoginMessage.getInstance().username);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The request starts before super.onCreate, but its callback uses listView and
        // companyprogress, which initView assigns, so those views must be bound before any
        // response is handled.
        getworkcontacts();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        top = findViewById(R.id.activity_company_top);
        sousuo= (EditText) findViewById(R.id.sousuo);
        cancel= (TextView) findViewById(R.id.cancel);
        // A view keeps only one click listener, so this one is replaced by the cancel listener set
        // further down.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sousuo.setText("");
            }
        });
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text, as the cancel button does, also arrives here with an empty
                // string, which restores the full list and hides cancel.
                if(!s.toString().equals("")) {
                    cancel.setVisibility(View.VISIBLE);
                    // Only input made entirely of ideographs in U+4E00..U+9FA5 is searched as a
                    // name. Anything else, including mixed Chinese and Latin, has its apostrophes
                    // removed, is reduced to pinyin initials, and goes to the English search.
                    if (s.toString().matches("[\\u4E00-\\u9FA5]+")) {
                        List<User> searchworkcontacts = databaseManger.getworkcontacts(s.toString());
                        initData(searchworkcontacts);
                    }
                    else {
                        String pinYinHeadChar = Utils.getPinYinHeadChar(s.toString().replace("\'",""));
                        List<User> searchworkcontacts = databaseManger.getworkcontactseng(pinYinHeadChar);
                        initData(searchworkcontacts);
                    }
                }else{
                    cancel.setVisibility(View.INVISIBLE);
                    initData(list);
                }
            }
        });
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel.setVisibility(View.VISIBLE);
                // Tapping the box enters search mode by hiding the top bar; the cancel button
                // below is the way back.
                top.setVisibility(View.GONE);
            }
        });
        // Besides clearing the text, this shows the top bar again, hides the soft keyboard and
        // hides the cancel button itself.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sousuo.setText("");
                top.setVisibility(View.VISIBLE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        sideBar= (SideBar) findViewById(R.id.side_bar);


        go=findViewById(R.id.go);
        go.setOnClickListener(this);
        companyprogress= (ProgressBar) findViewById(R.id.companyprogress);
        initRefreshListView(listView);
        setRefreshListViewListener(listView);
        bar();



    }




    /**
     * Sorts the given list in place by User's natural order, so passing list reorders the full
     * list as well. A new adapter is built on every call; its row callback copies the first two
     * strings into conid and conname, sets iscon and finishes.
     */
    private void initData(List<User> searchworkcontacts) {

        Collections.sort(searchworkcontacts);
        shownList=searchworkcontacts;
        adapter= new CompanyNmaeList_Adapter(this, searchworkcontacts, 2, false);

        listView.setAdapter(adapter);
        adapter.setButreturn(new CompanyNmaeList_Adapter.Butreturn() {
            @Override
            public void back(String vendername, String vender,int position,String weixin,String afterweixin,String tel) {
                iscon=true;
                conid= vendername;
                conname=vender;
                Utils.finish(WorkContacts.this);
            }
        });
    }



    /**
     * Jumps to the first row of the list on screen whose first letter matches, ignoring case. The
     * index refers to the list currently shown, which may be a search result.
     */
    public void bar() {

        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                for (int i = 0; i < shownList.size(); i++) {
                    if (selectStr.equalsIgnoreCase(shownList.get(i).getFirstLetter())) {
                        refreshableView = listView.getRefreshableView();
                        // The underlying ListView places header rows before the data rows, so the
                        // data index i is shifted by getHeaderViewsCount to select the matching
                        // row.
                        refreshableView.setSelection(i + refreshableView.getHeaderViewsCount());
                        break;
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Leaving through go finishes without touching the static selection fields, so iscon keeps
        // whatever value it already had.
        if(v.getId()==go.getId()){
            Utils.finish(this);
        }

    }

    /**
     * Used both for the first load and for every pull-down refresh; the passphrase, user name and
     * company id are sent in the query string.
     */
    public void getworkcontacts(){
        String url = APIddress.GONGDAN+APIddress.GETWORKORDERLIANXIREN +"PassPhrase="+ APIddress.PASSPHRASEMA +"&UserName="+ LoginMessage.getInstance().username+"&VendorID="+ LoginMessage.getInstance().companyid;

        Workget workget=new Workget();
        workget.get(url);
        workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String message) {
                // The progress bar and the refresh indicator stop on every reply, whatever its
                // status.
                companyprogress.setVisibility(View.GONE);
                listView.onRefreshComplete();

                // An empty reply or "100" counts as a failed fetch. The cached contacts then
                // replace list; with none cached, a network-error toast appears and the screen
                // keeps what it showed before.
                if (message.equals("")||message.equals("100")){
                    list=databaseManger.getworkcontactsAll();

                    if(list.size()>0) {
                        initData(list);
                        listView.onRefreshComplete();
                    }else{
                        Utils.showShortToast(WorkContacts.this, "网络异常");
                    }

                }else {
                    // Only the text after the last "APIResult;" marker is used, re-prefixed so
                    // that a2[1] is the status code. For example, "xyzAPIResult;00;{...}" gives s
                    // = "APIResult;00;{...}" and a2[1] = "00".
                    String[] p=message.split("APIResult;");
                    String s="APIResult;"+p[p.length-1];
                    String[] a2=s.split("\\;");

                    if (a2[1].equals("00")) {
                        // Offset 13 skips exactly "APIResult;00;" (10 + 3 characters), and the
                        // last character of s is also dropped before the text is parsed as JSON.
                        String p2=s.substring(13,s.length()-1);
                        // Clears in place; because shownList may be this same object, the visible
                        // data is emptied too until initData runs below.
                        list.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(p2);
                            Iterator<String> it = jsonObject.keys();


                            while (it.hasNext()) {

                                String key=it.next();
                                // Each JSON key and its value become one contact; +"" turns
                                // non-string values into text as well.
                                final Object value=jsonObject.get(key);

                                list.add(new User(value+"",key,"","","",""));


                                // One task per contact writes the cache off the UI thread, with
                                // strings[0] holding the value and strings[1] the key.
                                new AsyncTask<String, Void, String>() {

                                    @Override
                                    protected String doInBackground(String... strings) {

                                        // A row that already exists for the key is updated,
                                        // otherwise one is added. The third argument is the
                                        // value's pinyin initials when it is Chinese, or the value
                                        // itself, computed with the same Utils.getPinYinHeadChar
                                        // the search box uses.
                                        if(databaseManger.selectworkcontacts(strings[1])){
                                            if(Utils.isChinese(strings[0])){
                                                String pinYinHeadChar = Utils.getPinYinHeadChar(strings[0]);
                                                databaseManger.updataworkcontacts(strings[0],strings[1],pinYinHeadChar);

                                            }else{
                                                databaseManger.updataworkcontacts(strings[0],strings[1],strings[0]);
                                            }

                                        }else{
                                            if(Utils.isChinese(strings[0])){
                                                String pinYinHeadChar = Utils.getPinYinHeadChar(strings[0]);
                                                databaseManger.addworkcontacts(strings[0],strings[1],pinYinHeadChar);

                                            }else{
                                                databaseManger.addworkcontacts(strings[0],strings[1],strings[0]);
                                            }
                                        }
                                        return null;
                                    }
                                }.execute(value+"",key);

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (listView != null) {
                            listView.onRefreshComplete();
                        }
                        // Runs right after the cache tasks are queued, so the display does not
                        // wait for the database writes.
                        initData(list);

                    } else if(a2[1].equals("02")) {
                        ApplyPassphrasema applyPassphrasema=new ApplyPassphrasema();
                        applyPassphrasema.apply(WorkContacts.this);
                        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String message) {
                                getworkcontacts();
                            }
                        });
                    }

                }


            }
        });

    }




    /**
     * Each pull-down re-runs getworkcontacts, whose response callback ends the refresh state.
     */
    private void setRefreshListViewListener(PullToRefreshListView listView) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getworkcontacts();

            }
        });
    }


    /**
     * getLoadingLayoutProxy(true, false) addresses only the pull-down (start) loading layout; the
     * labels read "pull to refresh", "refreshing..." and "release to refresh".
     */
    public void initRefreshListView(PullToRefreshListView refreshListView) {
        ILoadingLayout endLabels = refreshListView.getLoadingLayoutProxy(true, false);
        endLabels.setPullLabel("下拉刷新");
        endLabels.setRefreshingLabel("正在刷新...");
        endLabels.setReleaseLabel("放开刷新");
    }

    /**
     * Removes the registration that onCreate made with ActivityColleror2.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }


}
