/*
 * Lets the user pick copy recipients (single contacts and contact groups) for a work order. The
 * picks are kept in the static list beens, and the static flag ist says whether the choice was
 * confirmed, so both can still be read after this screen finishes. getworkcontacts fetches the
 * server list, writes it to two per-user databases on background threads and shows the merged,
 * sorted result through initData. If the fetch fails, the cached rows are shown instead. Search
 * text queries those caches, and every selection change refreshes the confirm-button count, the
 * horizontal selected strip and the list adapter together.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.example.administrator.bangya.database.DataBaseMangerGive;
import com.example.administrator.bangya.database.DataBasezu;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Give extends BaseActivity implements View.OnClickListener{
    /**
     * Only the confirm button sets this to true; the back key and the go button reset it to false
     * while also clearing beens.
     */
    public static boolean ist=false;//判断是否选择确定
    private View go;
    private TextView woziji;//我自己
    private ProgressBar companyprogress;
    private ListView refreshableView;
    private View status_bar,sousuokuang;
    private TextView queding;
    /**
     * Static, so picks from an earlier visit that was confirmed are still here when the screen
     * opens again; each entry has is=true and a cont type passed in by whoever adds it.
     */
    public static List<Bean> beens=new ArrayList<>();

    private GiveRec  giveRec;
    private RecyclerView recyclerView;
    private InputMethodManager imm;
    private SideBar sideBar;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private CopyGiveAdapter adapter;
    private EditText sousuo;
    private TextView cencal;
    /**
     * Full unfiltered list: after a good fetch it holds contacts (type "2") followed by groups
     * (type "1"); after a failed fetch it holds the rows from both caches.
     */
    private List<User> list=new ArrayList<>();
    /**
     * Whatever list the adapter shows right now, filtered or not; the side bar searches it for
     * letter positions.
     */
    private List<User> shown=new ArrayList<>();

    private DataBasezu databasezu;
    private DataBaseMangerGive databaseManger;

    private View fangdajing;

    private PullToRefreshListView listView;
    private View top;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the same way as the go button: selection dropped and ist false, and the key
        // is still passed on to super.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            ist=false;
            beens.clear();
            Utils.finish(this);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_give);
        ActivityColleror2.addActivitymain(this);
        //创建数据库
        DataBasezu.initializeInstance(this, LoginMessage.getInstance().username);
        databasezu=DataBasezu.getInstance();
        DataBaseMangerGive.initializeInstance(this, LoginMessage.getInstance().username);
        databaseManger=DataBaseMangerGive.getInstance();

        getworkcontacts();
        imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        status_bar=findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        sousuokuang= (View) findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        fangdajing= (View) findViewById(R.id.fangdajing);
        queding= (TextView) findViewById(R.id.queding);
        // Called once at start so the button already shows the count of any picks carried over in
        // the static beens.
        setnub();


        queding.setOnClickListener(this);
        //初始化SideBar
        sideBar = (SideBar) findViewById(R.id.side_bar);

        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager1);
        // The strip adapter receives the same beens instance, so the strip and this activity see
        // one shared selection.
        giveRec=new GiveRec(getLayoutInflater(),beens);
        recyclerView.setAdapter(giveRec);
        giveRec.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // After a tap in the strip, the counter, the strip and the list checkboxes are all
                // resynced from beens.
                setnub();
                giveRec.ref(beens);

                if (adapter!=null){
                    adapter.ref();
                }
            }
        });

        top = (View) findViewById(R.id.activity_company_top);

        cencal = (TextView) findViewById(R.id.cancel);
        // This listener is replaced by the one set on cencal further down, so only that later one
        // runs.
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sousuo.setText("");
            }
        });
        listView= (PullToRefreshListView) findViewById(R.id.listView);
        listView.getRefreshableView().setDividerHeight(2);
        go= (View) findViewById(R.id.go);

        companyprogress= (ProgressBar) findViewById(R.id.companyprogress);

        woziji= (TextView) findViewById(R.id.woziji);
        woziji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the current user: if their uid is already picked, it is removed and the
                // method returns; otherwise they are added with cont "2", the same type used for
                // contacts.
                for (int i=0;i<beens.size();i++){
                    if (beens.get(i).id.equals(LoginMessage.getInstance().uid)){
                        beens.remove(i);
                        setnub();
                        giveRec.ref(beens);
                        if (adapter!=null){
                            adapter.ref();
                        }

                        return;
                    }
                }
                Bean bean=new Bean();
                bean.id=LoginMessage.getInstance().uid;
                bean.name=LoginMessage.getInstance().real_name;
                bean.is=true;
                bean.cont="2";
                beens.add(bean);

                setnub();
                giveRec.ref(beens);
                if (adapter!=null){
                    adapter.ref();
                }

            }
        });

        // 根据输入框输入值的改变来过滤搜索
        sousuo=(EditText)findViewById(R.id.sousuo);
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the text restores the full list held in list.
                if (!editable.toString().equals("")) {
                    cencal.setVisibility(View.VISIBLE);
                    // The name query is used only when every character is a CJK unified ideograph;
                    // any other input, such as Latin letters or mixed text, is turned into pinyin
                    // initials with apostrophes stripped and matched against the stored initials.
                    if (editable.toString().matches("[\\u4e00-\\u9fa5]+")) {
                        List<User> datas= databaseManger.getworkservice(editable.toString());
                        List<User> datas1= databasezu.getworkservice(editable.toString());
                        // Contact matches come first and group matches are appended; initData then
                        // sorts the combined list.
                        datas.addAll(datas1);
                        initData(datas);
                    } else {
                        // 汉语拼音首字母
                        String yy = Utils.getPinYinHeadChar(editable.toString().replace("'", ""));
                        List<User> datas= databaseManger.getworkserviceeng(yy);
                        List<User> datas1= databasezu.getworkserviceeng(yy);
                        datas.addAll(datas1);
                        initData(datas);
                    }
                }else {
                    initData(list);
                }
            }
        });
        // Tapping the field switches it to active-search look: cancel shown, hint set and
        // magnifier hidden.
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cencal.setVisibility(View.VISIBLE);
                sousuo.setHint("搜索");
                fangdajing.setVisibility(View.GONE);
            }
        });
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sousuo.setText("");
                sousuo.setHint("");
                // Hides the keyboard and puts the search box back to its idle look with the
                // magnifier visible.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                cencal.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
            }
        });
        go.setOnClickListener(this);
        initRefreshListView(listView);
        setRefreshListViewListener(listView);
        bar();

    }
    public void bar(){
        //设置右侧SideBar触摸监听
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // Jumps to the first row in shown whose first letter matches the picked letter,
                // ignoring case; with one header view, a first "B" at index 3 selects row 4.
                for (int i = 0; i < shown.size(); i++) {
                    if (selectStr.equalsIgnoreCase(shown.get(i).getFirstLetter())) {
                        refreshableView =  listView.getRefreshableView();
                        refreshableView.setSelection(i + refreshableView.getHeaderViewsCount()); // 选择到首字母出现的位置
                        return;
                    }
                }
            }
        });
    }
    /**
     * 为ListView填充数据
     *
     * @param date
     */
    private void initData(List<User> date) {
        // Sorts the given list in place, so passing the field list reorders it too; shown then
        // points at that same list.
        Collections.sort(date);
        shown=date;
        // A new adapter is built for each call, so the selection callback below must be attached
        // again every time.
        adapter=new CopyGiveAdapter(Give.this,date,1,true);
        listView.setAdapter(adapter);
        adapter.setButreturn(new CopyGiveAdapter.Butreturn() {
            @Override
            public void back(String id, String name, int position, boolean is, String cont) {
                // A checked row adds a Bean with the id, name and cont the adapter reports.
                if (is){
                    Bean bean=new Bean();
                    bean.id=id;
                    bean.name=name;
                    bean.is=true;
                    bean.cont=cont;
                    beens.add(bean);
                    setnub();
                    giveRec.ref(beens);
                }else {
                    // An unchecked row removes the entry with that id; if the id appears more than
                    // once, the last match is the one removed.
                    int a = 0;
                    for (int i=0;i<beens.size();i++){
                       if (beens.get(i).id.equals(id)){
                           a=i;
                       }
                    }
                    beens.remove(a);
                    setnub();
                    giveRec.ref(beens);


                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // go cancels and clears the selection; queding keeps the selection and marks it confirmed;
        // the search box click only reveals the search field.
        if (view.getId()==go.getId()){
            ist=false;
            beens.clear();
            Utils.finish(this);
        }else if (view.getId()==R.id.queding){
            ist=true;
            Utils.finish(this);
        }else if (view.getId()==sousuokuang.getId()){
            cencal.setVisibility(View.VISIBLE);
            sousuo.setVisibility(View.VISIBLE);
            fangdajing.setVisibility(View.GONE);
        }
    }

    //获取工单联系人
    public void getworkcontacts() {
        // Request URL: base address, copy-contacts endpoint, then passphrase, username and vendor
        // id as query parameters.
        final String string4 = APIddress.GONGDAN + APIddress.WORKCOPGIVE+"PassPhrase="+ APIddress.PASSPHRASEMA+"&UserName="+ LoginMessage.getInstance().username+"&VendorID="+ LoginMessage.getInstance().companyid;
        final Workget postNowWwork3 = new Workget();
        postNowWwork3.get(string4);
        postNowWwork3.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String s) {
                // The spinner is hidden as soon as any response arrives, including a failed one.
                companyprogress.setVisibility(View.GONE);
                // A null, empty or "100" response counts as a network failure and falls through to
                // the cached rows in the else branch.
                if (s!=null&&!s.equals("")&&!s.equals("100")){
                        // Only the text after the last "APIResult;" marker is kept; with
                        // "...APIResult;00;{...}" split1 is ["APIResult", "00", "{...}"], so
                        // split1[1] is the status code.
                        String[] split = s.split("APIResult;");
                        String strRe = "APIResult;" + split[split.length - 1];
                        String[] split1 = strRe.split("\\;");
                        // Assumes a two-character status code: "APIResult;" (10) + code (2) + ";"
                        // (1) = 13, so s1 starts right after the code and also drops the final
                        // character of strRe.
                        // "00" means success; "02" triggers a passphrase renewal and a retry; any
                        // other code leaves the list and the refresh indicator untouched.
                        if (split1[1].equals("00")) {
                            String s1 = strRe.substring(13, strRe.length() - 1);
                            // Cleared before refilling so repeated pull-to-refresh calls do not
                            // duplicate rows.
                            list.clear();
                            //查询组成员
                            final List<User> groupUsers = new ArrayList<>();
                            try {
                                JSONObject jsonObject = new JSONObject(s1);
                                Object copyGroup = jsonObject.get("copyGroup");
                                // The groups object is parsed only when its text is longer than 3
                                // characters, so short values such as "{}" or "[]" skip group
                                // parsing and leave the group cache untouched.
                                if (copyGroup.toString().length()>3){
                                    JSONObject jsonObject1=new JSONObject(copyGroup.toString());
                                    Iterator<String> it = jsonObject1.keys();
                                    while (it.hasNext()) {
                                        String key = it.next();
                                        Object o = jsonObject1.get(key);
                                        // Each key/value pair of the groups object becomes a User
                                        // tagged "1".
                                        groupUsers.add(new User(o.toString(), key, "1", "", "", ""));
                                    }
                                    // Runs off the UI thread: the group cache is emptied, then
                                    // each group is stored with its pinyin initials as the search
                                    // key when the name is Chinese, otherwise with the name
                                    // itself.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            databasezu.delete();
                                            for (int i = 0; i < groupUsers.size(); i++) {
                                                System.out.println("第" + i + "次");
                                                String companid = groupUsers.get(i).companid;
                                                String name = groupUsers.get(i).getName();
                                                if (Utils.isChinese(name)) {
                                                    String chinese = Utils.getPinYinHeadChar(name);
                                                    databasezu.addworkservice(name, companid, chinese, "1");
                                                }else {
                                                    databasezu.addworkservice(name, companid, name, "1");
                                                }
                                            }
                                        }
                                    }).start();
                                }


                                // The contacts object is always expected; if it is missing, the
                                // JSONException is caught and list ends up holding only the
                                // groups.
                                Object copyList = jsonObject.get("copyList");
                                JSONObject jsonObject1=new JSONObject(copyList.toString());
                                Iterator<String> it = jsonObject1.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    Object o = jsonObject1.get(key);
                                    list.add(new User(o.toString(), key, "2", "", "", ""));
                                }
                                // The worker thread gets its own copy because list is changed
                                // right after, when the groups are appended and the list is sorted
                                // in place.
                                final List<User> contacts=new ArrayList<>(list);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        databaseManger.delete();
                                        for (int i=0;i<contacts.size();i++){
                                            System.out.println("第"+i+"次");
                                            String companid=contacts.get(i).companid;
                                            String name=contacts.get(i).getName();
                                            if (Utils.isChinese(name)){
                                                String chinese=Utils.getPinYinHeadChar(name);
                                                databaseManger.addworkservice(name,companid,chinese,"2");
                                            }else {
                                                databaseManger.addworkservice(name,companid,name,"2");
                                            }
                                        }
                                    }
                                }).start();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (listView!=null){
                                // Ends the pull-to-refresh animation on success.
                                listView.onRefreshComplete();
                            }
                            // Groups are appended after contacts; the sort in initData then mixes
                            // them by name.
                            list.addAll(groupUsers);
                            initData(list);

                        } else if (split1[1].equals("02")) {
                            //重新请求密钥
                            ApplyPassphrasema applyPassphrasema=new ApplyPassphrasema();
                            // Status "02" asks for a new passphrase and then repeats the whole
                            // fetch, so each further "02" starts another renewal and retry.
                            applyPassphrasema.apply(Give.this);
                            applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                                @Override
                                public void request(String s) {
                                    getworkcontacts();
                                }
                            });
                        }
                }else {
                    // The fallback replaces the field with the cached contacts and appends the
                    // cached groups; the toast is shown only when both caches are empty.
                    list=databaseManger.getworkserviceAll();
                    List<User> list1= databasezu.getworkserviceAll();
                    list.addAll(list1);
                    if (list.size()>0){
                        initData(list);
                        listView.onRefreshComplete();
                    }else {
                        Utils.showShortToast(Give.this,"网络异常");
                        listView.onRefreshComplete();
                    }
                }
            }
        });

    }
    private void setRefreshListViewListener(PullToRefreshListView mRefreshListView) {
        // 设置刷新监听器
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // 刷新时会去回调onRefresh方法, 在这个方法中去加载最新的数据
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getworkcontacts();
            }
        });


    }
    public void initRefreshListView(PullToRefreshListView mRefreshListView){

        // The arguments (true, false) pick the header (pull-down) loading layout only, so these
        // labels apply to pulling down from the top.
        ILoadingLayout startLabels = mRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示
    }
    /**
     * Shows the plain confirm label when nothing is picked, otherwise the count, e.g. "确定(3)" for
     * three picks.
     */
    public void setnub(){
        if (beens.size()==0){
            queding.setText("确定");
        }else {
            queding.setText("确定("+beens.size()+")");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity collector that onCreate registered with.
        ActivityColleror2.removeActivitymain(this);
    }
}
