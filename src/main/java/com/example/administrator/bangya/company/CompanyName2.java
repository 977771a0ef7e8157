/*
 * Shows the user's companies in a pull-to-refresh list with a letter side bar, filters them as the
 * user types, lets the user add a company through a dialog, and reports the picked company back.
 * refreshComname fetches the full list into list, and every display change goes through initData,
 * which sorts the given list, makes it shownList and builds a new adapter whose pick callback acts
 * on count. Searching, the side bar and company creation all read shownList, so it must stay the
 * list the adapter renders. The "orderid" extra held in count chooses the header text and whether
 * a pick finishes with static fields, opens Corporateservice2, posts an EventBus event or returns
 * an activity result.
 */
package com.example.administrator.bangya.company;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.address.Corporateservice2;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DataCompany2;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.equest_network.Request_network2;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.SideBar;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.CompanyNmaeList_Adapter2;
import com.example.administrator.bangya.workorder.Workordercomp;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.NewCompanyInfo;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 公司列表
 */
public class CompanyName2 extends BaseActivity {
    /**
     * Written only when count is 0 and a company is picked; as static fields they keep the last
     * pick after this activity finishes.
     */
    public static String companyname;
    public static String companyid;
    private PullToRefreshListView listView;
    private ListView refreshableView;
    private EditText sousuo;
    private View go;
    private TextView cancel;
    private ImageView newCompany;
    private MyVolley m_volley;
    private DataCompany2 databaseManger;
    private ProgressBar companyPro;
    private InputMethodManager imm;
    private CompanyNmaeList_Adapter2 adapter;
    /**
     * Value of the "orderid" extra, 0 when absent; 1 and 3 also change the header label, and any
     * value other than 0, 1 or 3 makes a pick return through setResult.
     */
    private int count;
    private ImageView dingwei;
    /**
     * Holds the "company exists" dialog from tintDialog2 so that handler message 1 can dismiss it;
     * the add-company dialog is a separate local and is not reached through this field.
     */
    private Dialog dialog;
    /**
     * Request code for the permission request; onRequestPermissionsResult matches the literal 100,
     * so both must change together.
     */
    private int BAIDU_READ_PHONE_STATE = 100;
    private TextView returnxinjia;
    /**
     * Full company list: seeded from the "Companyinfo" preferences in initView when empty, and
     * replaced wholesale by each refreshComname result.
     */
    public List<User> list = new ArrayList<>();
    /**
     * The list the adapter currently renders, either list or search results.
     */
    private List<User> shownList = new ArrayList<>();
    private SideBar sideBar;
    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the value onSaveInstanceState stores under "company", so
        // CompanyService.provinceAndCity survives the activity being recreated.
        if (savedInstanceState != null) {
            CompanyService.provinceAndCity = (ProvinceAndCity) savedInstanceState.getSerializable("company");
        }
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_company_name);
        // The database must be initialised for the current username before getInstance is called.
        DataCompany2.initializeInstance(CompanyName2.this, LoginMessage.getInstance().username);
        databaseManger = DataCompany2.getInstance();
        ActivityColleror.addactivityList(this);
        ActivityColleror2.addActivitymain(this);
        count = getIntent().getIntExtra("orderid", 0);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 加载出公司列表
        refreshComname();
        super.onCreate(savedInstanceState);
        // Shows whatever list holds at this point, such as companies read from the preference
        // cache, until the network result replaces it.
        initData(list);
    }

    @Override
    protected void initView() {
        status_bar = findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);

        dingwei = (ImageView) findViewById(R.id.dingwei);
        // Hidden, so showContacts and the map cannot be reached from this button unless it is made
        // visible.
        dingwei.setVisibility(View.GONE);
        dingwei.setOnClickListener(onClickListener);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        refreshableView = listView.getRefreshableView();
        refreshableView.setDividerHeight(2);

        //搜索框里取消按钮
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(onClickListener);
        //侧边字母索引栏
        sideBar = (SideBar) findViewById(R.id.side_bar);

        newCompany = (ImageView) findViewById(R.id.newcompany);

        returnxinjia = (TextView) findViewById(R.id.return_xinjian);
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
                // An empty box restores the full list. Text made only of CJK unified ideographs
                // (U+4E00 to U+9FA5) is looked up by name; anything else, including mixed text
                // such as "中a", loses its apostrophes, is turned into initials by
                // Utils.getPinYinHeadChar and looked up that way. An empty result shows a toast
                // and still replaces the shown list, leaving it blank.
                if (!s.toString().equals("")) {
                    cancel.setVisibility(View.VISIBLE);
                    if (s.toString().matches("[\\u4e00-\\u9fa5]+")) {
                        List<User> chineseName = databaseManger.getworkcontacts(s.toString());
                        if (chineseName.size() == 0) {
                            Utils.showShortToast(MyApplication.getContext(), "无匹配结果");
                        }
                        initData(chineseName);
                    } else {
                        String newString = Utils.getPinYinHeadChar(s.toString().replace("'", ""));
                        List<User> engName = databaseManger.getworkcontactseng(newString);
                        if (engName.size() == 0) {
                            Utils.showShortToast(MyApplication.getContext(), "无匹配结果");
                        }
                        initData(engName);
                    }
                } else {
                    initData(list);
                }
            }
        });
        sousuo.setOnClickListener(onClickListener);
        go = findViewById(R.id.go);
        go.setOnClickListener(onClickListener);
        // Header label chosen by the caller's mode; other counts keep the layout's text.
        if (count == 1) {
            returnxinjia.setText("通讯录");
        } else if (count == 3) {
            returnxinjia.setText("创建工单");
        }
        newCompany.setOnClickListener(onClickListener);
        companyPro = (ProgressBar) findViewById(R.id.companyprogress);
        //为listView设置属性
        initRefreshListView(listView);
        //为listView设置监听器
        setRefreshListViewListener(listView);
        // The cache is entries split on ';', each "id:name" with both halves Base64 and the name
        // decoded as GBK. Entries without a ':' are skipped; if the GBK decode throws, the entry
        // is still added with a null name.
        if (list.size() == 0) {
            SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("Companyinfo", 0);
            String name_location = prefs.getString("company", "");
            if (!name_location.equals("")) {
                String[] str = name_location.split("\\;");
                for (int i = 0; i < str.length; i++) {
                    String[] sName = str[i].split("\\:");
                    if (sName.length > 1) {
                        String address = sName[1];
                        String decname = null;
                        try {
                            decname = BASE64.base64Decode(address, "GBK");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String name = sName[0];
                        // This local shadows the static companyid field, which is left untouched
                        // here.
                        String companyid = BASE64.base64Decode(name);
                        User user = new User(decname, companyid, "", "", "", "");
                        list.add(user);
                    }
                }
            }
        }
        // Must run after sideBar is assigned above, since bar registers its callback on it.
        bar();
    }

    public void bar() {
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // Jumps to the first entry whose first letter matches, ignoring case. Nothing
                // happens if there is no match. Positions refer to the shown list, which initData
                // sorts in place.
                for (int i = 0; i < shownList.size(); i++) {
                    if (selectStr.equalsIgnoreCase(shownList.get(i).getFirstLetter())) {
                        // ListView positions count header views, such as the pull-to-refresh
                        // header, so they are added to the index within shownList.
                        refreshableView.setSelection(i + refreshableView.getHeaderViewsCount());
                        return;
                    }
                }
            }
        });
    }

    /**
     * Message 1 closes the "company exists" dialog and is posted 1500 ms after tintDialog2 opens
     * it; message 2 ends the pull-to-refresh animation. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (dialog != null)
                        dialog.dismiss();
                    break;
                case 2:
                    listView.onRefreshComplete();
                    break;
            }

            return false;
        }
    });

    /******
     * 点击事件
     *******************/
    View.OnClickListener onClickListener = new View.OnClickListener() {

        // Dispatches by the clicked view's id to add a company, leave, clear the search, show the
        // cancel button, or open the map.
        @Override
        public void onClick(View v) {
            // 增加公司
            if (v.getId() == newCompany.getId()) {
                tintDialog();
            }
            // 返回
            else if (v.getId() == go.getId()) {
                Utils.finish(CompanyName2.this);
            }
            // 公司名称cancel
            else if (v.getId() == R.id.cancel) {
                // Clearing the text fires afterTextChanged with "", which puts the full list back
                // on screen.
                sousuo.setText("");
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                cancel.setVisibility(View.INVISIBLE);
            }
            // 查找公司名
            else if (v.getId() == R.id.sousuo) {
                cancel.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.dingwei) {
                showContacts();
            }
        }
    };

    //判断定位等权限，已授予则进入地图页
    public void showContacts() {
        // The map opens only if all four permissions are already granted; otherwise all four are
        // requested together under BAIDU_READ_PHONE_STATE.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Utils.start_Activity(this, MarkerClusterDemo.class);
            // 拥有这个权限
        } else {
            // 没有这个权限，必须申请，弹出对话框让用户授予
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, "android.permission.READ_PHONE_STATE",
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Only the first result, coarse location, decides whether the map opens; the other
                // three grants are not checked here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Utils.start_Activity(this, MarkerClusterDemo.class);
                } else {
                    // Permission Denied
                    Toast.makeText(CompanyName2.this, "访问被拒绝！", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the add-company dialog at 80% of the display width, e.g. 864 px on a 1080 px wide
     * display, and keeps it open when the user touches outside.
     */
    private void tintDialog() {
        // includeView包含的布局文件
        View itemView = LayoutInflater.from(CompanyName2.this).inflate(
                R.layout.newcompanydialog, null);
        // 创建对话框
        final Dialog dialog = new AlertDialog.Builder(CompanyName2.this)
                .setView(itemView).show();
        Window dialogWindow = dialog.getWindow();
        android.view.Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d.getWidth() * 0.8); // 宽度
        dialogWindow.setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.dialog_two);
        final TextView quxiao = (TextView) itemView
                .findViewById(R.id.quxiao);
        TextView queding = (TextView) itemView
                .findViewById(R.id.queding);
        final EditText et = (EditText) itemView.findViewById(R.id.edittext);
        et.setHint("请输入公司名");
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et.getText().toString();
                // Names that are empty or only whitespace are rejected and the dialog stays open;
                // other names are sent untrimmed, so " abc " keeps its spaces.
                if (name.trim().isEmpty()) {
                    Utils.showShortToast(MyApplication.getContext(), "公司名称不能为空");
                } else {
                    // The progress bar stays visible until the create request answers, whichever
                    // branch it takes.
                    companyPro.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    newCompany(name);
                }
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //新建公司
    private void newCompany(String name) {
        //URL编码
        name = URLEncoder.encode(name);
        // The encoded name is appended as the last query parameter; the one-argument
        // URLEncoder.encode uses the platform default charset.
        String URL = APIddress.APIBASEURL + APIddress.CREATECOMPANY + "PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" +
                LoginMessage.getInstance().username + "&VendorID=" + LoginMessage.getInstance().companyid + "&companyName=" + name;
        m_volley = new MyVolley(URL);
        m_volley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String APIResult) {
                // A reply of exactly "100" is handled as a network failure.
                if (APIResult.equals("100")) {
                    companyPro.setVisibility(View.INVISIBLE);
                    Utils.showShortToast(MyApplication.getContext(), "网络异常，请检查网络设置");
                } else {
                    // Keeps only the text after the last "APIResult;" marker and puts the marker
                    // back, so str[1] is the status code: "xAPIResult;03;..." becomes
                    // "APIResult;03;..." and str[1] is "03".
                    String[] strsiu = APIResult.split("APIResult;");
                    APIResult = "APIResult;" + strsiu[strsiu.length - 1];
                    String[] str = APIResult.split("\\;");
                    //如果存在该公司
                    if (str[1].equals("03")) {
                        companyPro.setVisibility(View.INVISIBLE);
                        tintDialog2();
                    }
                    //新建成功
                    else if (str[1].equals("00")) {
                        // Skips 13 characters, which are the 10 of "APIResult;" plus a two-character
                        // code and its ';', and drops the final character. "APIResult;00;{...}X"
                        // yields "{...}". This parse runs only for the success code.
                        NewCompanyInfo info = JsonUtil.parser(APIResult.substring(13, APIResult.length() - 1), NewCompanyInfo.class);
                        // companyName in the reply is URL-decoded before display, while uId is
                        // used as returned.
                        String companyName = URLDecoder.decode(info.companyName);
                        User user = new User(companyName, info.uId, "", "", "", "");
                        // The new company goes into the adapter currently shown. When that is
                        // search results, it is added to list as well.
                        adapter.refresh(user);
                        // Compares references, not contents.
                        if (shownList != list) {
                            list.add(user);
                        }
                        companyPro.setVisibility(View.INVISIBLE);
                    } else {
                        Utils.showLongToast(MyApplication.getContext(), "创建失败");
                        companyPro.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    //把查询的公司名称列表传给list，再把list传给adapter
    private void initData(final List<User> list) {
        // Sorts the caller's list in place, so list and any search result stay sorted after being
        // shown; the parameter shadows the field list. Each call builds a new adapter and
        // callback, replacing the previous ones.
        Collections.sort(list);
        shownList = list;
        adapter = new CompanyNmaeList_Adapter2(CompanyName2.this, list, 2, true);
        listView.setAdapter(adapter);
        adapter.setButreturn(new CompanyNmaeList_Adapter2.Butreturn() {
            @Override
            public void back(String companyids, String companyname2, int imgid, String shizhengid) {

                // count 0 stores the pick in the static fields and finishes; 1 opens
                // Corporateservice2 for the company; 3 posts a Workordercomp through EventBus and
                // finishes; anything else returns both values with RESULT_OK.
                if (count == 0) {
                    companyname = companyname2;
                    companyid = companyids;
                    Utils.finish(CompanyName2.this);
                } else if (count == 1) {
                    // Integer.parseInt throws NumberFormatException if the company id is not a
                    // decimal integer; the id is passed both as the int "orderid" and as the
                    // string "uId".
                    int id = Integer.parseInt(companyids);
                    Intent intent = new Intent();
                    intent.setClass(CompanyName2.this, Corporateservice2.class);
                    intent.putExtra("orderid", id);
                    intent.putExtra("uId", companyids);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (count == 3) {
                    Workordercomp comp = new Workordercomp();
                    comp.companyid = companyids;
                    comp.companyname = companyname2;
                    EventBus.getDefault().post(comp);
                    Utils.finish(CompanyName2.this);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("companyname", companyname2);
                    intent.putExtra("companyid", companyids);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    //刷新所有列表
    public void refreshComname() {
        // page=1 with pageSize=100000000 asks for every company in a single page; the login's
        // company id is sent as both aId and VendorID.
        String url = APIddress.APIBASEURL + APIddress.REQUESTCOMPANYINTERFACE + "&aId=" + LoginMessage.getInstance().companyid + "&PassPhrase="
                + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username + "&page=1&pageSize=100000000&VendorID=" + LoginMessage.getInstance().companyid;
        Request_network2 getCompany = new Request_network2(CompanyName2.this, url, databaseManger);
        getCompany.setRequest_returns(new Request_network2.Request_returns() {
            @Override
            public void request(List<User> list2) {
                // An empty result still replaces list and clears the screen after the toast.
                if (list2.size() == 0) {
                    Utils.showLongToast(MyApplication.getContext(), "没有找到公司列表");
                }
                // Replacing list and calling initData shows the full list even if the search box
                // still holds text.
                list = list2;
                companyPro.setVisibility(View.INVISIBLE);
                initData(list);
                listView.onRefreshComplete();
            }
        });
    }

    //公司已存在提示对话框
    private void tintDialog2() {
        // includeView包含的布局文件
        View itemView = LayoutInflater.from(CompanyName2.this).inflate(
                R.layout.dia_log, null);
        // 创建对话框
        dialog = new AlertDialog.Builder(CompanyName2.this)
                .setView(itemView).show();
        Window dialogWindow = dialog.getWindow();
        android.view.Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // 42% of the display width, e.g. 453 px on a 1080 px wide display (1080 × 0.42 = 453.6,
        // truncated by the int cast).
        p.width = (int) (d.getWidth() * 0.42); // 宽度
        dialogWindow.setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.dialog_two);
        TextView text1 = (TextView) itemView.findViewById(R.id.text1);
        TextView text2 = (TextView) itemView.findViewById(R.id.text2);
        text2.setText("公司已存在");
        //延迟1.5秒消失
        m_handler.sendEmptyMessageDelayed(1, 1500);
    }

    //为listView设置监听器,刷新
    private void setRefreshListViewListener(PullToRefreshListView listView) {
        // Each pull reruns the full refreshComname request; its callback calls onRefreshComplete
        // to stop the animation.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshComname();
            }
        });

    }

    //为listView设置属性初始化
    public void initRefreshListView(PullToRefreshListView listView) {

        // The labels apply to the pull-from-start layout only (start true, end false).
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is set by initData in onCreate, so it exists here; notifying redraws the rows
        // when the screen returns to the foreground.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from both collectors that onCreate added it to.
        ActivityColleror.removeactivityList(this);
        ActivityColleror2.removeActivitymain(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore at the top of onCreate.
        outState.putSerializable("company", CompanyService.provinceAndCity);
    }

}
