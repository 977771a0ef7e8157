/*
 * Shows the goods rows of one work-order form column in a pull-to-refresh list, and lets the user
 * add, edit, delete and batch-update them. onCreate reads the intent extras and builds an adapter
 * over two shared lists: listmap holds the template columns and infomap holds the rows. gettemp
 * fills listmap on a worker thread and then calls getdata; getdata fetches the rows, and getinfo
 * swaps them into infomap before message 2 renders them. Worker threads reach the UI only through
 * handler messages 1–7, m_handler and WorkorderGoodsEvent posts on EventBus. The toolbar's mode is
 * kept in its label texts, and idlist carries the selected row ids into deletes and batch submits.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderGoodsInfo;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.database.WrokGoodslist;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderGoodsEvent;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfo extends BaseActivity {

    /**
     * Comes from the intent; it is sent as column_name in every request and as TableName in the
     * batch submit body.
     */
    private String columnName;
    private WorkOrderGoodsInfo workOrderGoodsInfo;
    private PullToRefreshListView listView;
    private LayoutInflater m_layoutinflater;
    /**
     * One map per template column, with JSON key order kept; it goes to the adapter and, as a
     * Serializable extra, to the add and batch-edit screens.
     */
    public List<Map<String,String>> listmap = new ArrayList<>();
    /**
     * The adapter holds this same list object, so rows are changed in place (clear, addAll,
     * remove, add) and the field is never reassigned.
     */
    public  List<Map<String,String>> infomap = new ArrayList<>();
    /**
     * Progress and result dialog for deletes; message 4 closes it.
     */
    private TintDialog2 tintDialog;
    private ProgressBar work_pro, digpro;
    private ImageView digimage;//提示图片
    private TextView messageText;
    private boolean isgoods;
    /**
     * _EAVRowId_ values of the checked rows, filled by the adapter callback or by select-all, and
     * read by batch delete and batch submit.
     */
    private List<String> idlist = new ArrayList<>();
    /**
     * sid values of the selected rows, rebuilt before the batch-edit screen opens.
     */
    private List<String> queren = new ArrayList<>();
    /**
     * dialog is the delete confirmation; dialog1 is the submit progress dialog from
     * tintDialog(String) and is null when none is showing.
     */
    private AlertDialog dialog, dialog1;
    private View view, caozuo;
    /**
     * When non-null, every successful add, edit or delete sets ist; when null or empty, entering
     * edit mode also shows the shezhi button.
     */
    private String payStart;
    /**
     * positions and ids hold the single row picked for deletion until message 3 removes it.
     */
    public int positions;
    /**
     * Set to true after a change when payStart is non-null; nothing in this class resets it.
     */
    public static boolean ist = false;
    private TextView title2;
    private String columnTitle;
    public String ids;
    /**
     * Intent extra, false by default; it decides whether the caozuo bar is shown and is also
     * passed to the adapter.
     */
    private boolean isread;

    @Bind(R.id.bianji)
    ImageView bianji;
    @Bind(R.id.bianjitext)
    TextView bianjitext;
    @Bind(R.id.bianjilay)
    RelativeLayout bianjilay;
    @Bind(R.id.tianjia)
    ImageView tianjia;
    @Bind(R.id.tianjiatext)
    TextView tianjiatext;
    @Bind(R.id.tianjialay)
    RelativeLayout tianjialay;
    @Bind(R.id.tijiao)
    ImageView tijiao;
    @Bind(R.id.tijiaotext)
    TextView tijiaotext;
    @Bind(R.id.tijiaolay)
    RelativeLayout tijiaolay;
    @Bind(R.id.setimage)
    ImageView setimage;
    @Bind(R.id.settext)
    TextView settext;
    @Bind(R.id.shezhi)
    RelativeLayout shezhi;
    @Bind(R.id.status_bar)
    RelativeLayout statusBar;


    /**
     * Main-thread receiver for worker results: 1 template failed, 2 rows loaded, 3 single delete
     * done, 4 close tintDialog, 5 network error, 6 batch delete done, 7 hide the loading bar.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what==1){//请求模板失败
                Utils.showLongToast(MyApplication.getContext(), "请求模板失败");
            }else if(message.what==2){

                // dialog1 is assigned in tintDialog and reset to null once closed. After a batch
                // submit, the next load takes this branch and re-renders through ref1.
                if(dialog1!=null) {
                    dialog1.dismiss();
                    workOrderGoodsInfo.ref1(listmap,infomap);
                    dialog1 = null;

                }else {
                    // On a normal load it ends the pull animation, renders in view mode and
                    // installs the row callback again.
                    listView.onRefreshComplete();
                    workOrderGoodsInfo.ref(listmap,infomap,false,false);
                    // The callback sends a delete-icon tap to a single delete (tint2 type 1) and a
                    // checkbox toggle to idlist. With 3 rows, checking the third makes idlist size
                    // 3, which equals infomap.size(), so the label flips to cancel-all; any
                    // uncheck resets it to select-all.
                    workOrderGoodsInfo.setButreturn(new WorkOrderGoodsInfo.Butreturn() {
                        @Override
                        public void back(String id, String name, int position, boolean isCheck, String string,boolean deleteoperation) {
                           //deleteoperation 为 true 时删除单项
                            if (deleteoperation){
                                 ids = id;
                                 positions = position;
                                List<String> list = new ArrayList<>();
                                list.add(id);
                                tint2(list,1);
                            }else {
                                if (isCheck) {
                                    idlist.add(id);
                                    //判断是否全选
                                    if (idlist.size() == infomap.size()) {
                                        bianjitext.setText("取消全选");
                                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                                    }
                                } else {
                                    idlist.remove(id);

                                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                                    bianjitext.setText("全选");
                                }
                            }
                        }

                    });
                }

            }else if(message.what==3){//删除成功
                // Marks that the data changed, for callers that passed payStart.
                if (payStart!=null){
                    ist= true;
                }


                tintDialog.setInfoSuccess("删除成功");

                // The success text stays for 1 s, then message 4 closes the dialog.
                handler.sendEmptyMessageDelayed(4,1000);
                // The row goes by the position captured when its delete icon was tapped, and ref1
                // re-renders the shortened list.
                idlist.remove(ids);
                infomap.remove(positions);

                workOrderGoodsInfo.ref1(listmap,infomap);
                // When the last row is gone it leaves edit mode: view-mode render, submit and
                // settings buttons hidden, add and edit icons and labels restored, selection
                // cleared.
                if(infomap.size() == 0) {
                    workOrderGoodsInfo.ref(listmap,infomap,false,false);
                    tijiaolay.setVisibility(View.GONE);
                    shezhi.setVisibility(View.GONE);
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                    tianjiatext.setText("添加");
                    bianjitext.setText("编辑");
                    idlist.clear();
                }

            }else if(message.what==4){
                tintDialog.diss();

            }else if(message.what==5){
                tintDialog.setInfoSuccess("网络异常");
                handler.sendEmptyMessageDelayed(4,1000);

            }else if(message.what==6){//删除成功
                if (payStart!=null){
                    ist= true;
                }


                tintDialog.setInfoSuccess("删除成功");

                handler.sendEmptyMessageDelayed(4,1000);

                // Walks infomap with an explicit iterator so rows can be removed during the walk;
                // removing through the list inside a for-each would throw
                // ConcurrentModificationException. The inner loop stops at the first id hit for a
                // row.
                for (Iterator<Map<String, String>> iter = infomap.iterator(); iter.hasNext(); ) {
                    Map<String, String> map = iter.next();

                    for (int i=0;i<idlist.size();i++){

                        if (map.get("_EAVRowId_")==idlist.get(i)) {

                            iter.remove();
                            break;
                        }
                    }

                }



                // Clears the selection but stays in edit mode, with the label back at select-all.
                idlist.clear();
                bianjitext.setText("全选");
                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                workOrderGoodsInfo.ref(listmap,infomap,true,false);

                if(infomap.size() == 0) {
                    workOrderGoodsInfo.ref(listmap,infomap,false,false);
                    tijiaolay.setVisibility(View.GONE);
                    shezhi.setVisibility(View.GONE);
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                    tianjiatext.setText("添加");
                    bianjitext.setText("编辑");
                    idlist.clear();
                }

            }else if(message.what==7){
                work_pro.setVisibility(View.GONE);
            }

            return false;
        }
    });


    /**
     * Only the return button is wired to this listener; it closes the screen.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.reutrnworkorder) {
                Utils.finish(GoodsInfo.this);

            }

        }
    };
    /**
     * Handles batch-submit outcomes from onReceiveMessage: 1 closes dialog1 after an error, and 2
     * reloads rows. In the reload case dialog1 stays open until message 2 of handler dismisses it.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (dialog1!=null){
                if(message.what==1){//关闭提交提示框

                    dialog1.dismiss();
                    dialog1 = null;
                }
            }

            if(message.what==2){//提交成功后刷新数据
                getdata();


            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar transparency and light mode are applied before super.onCreate and
        // setContentView.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_info);
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        Intent intent = getIntent();
        columnName = intent.getStringExtra("columnName");
        columnTitle = intent.getStringExtra("columnTitle");
        tintDialog = new TintDialog2(this);
        payStart = intent.getStringExtra("payStart");
        isread = intent.getBooleanExtra("isread", false);//判断是否是只读

        // Both database helpers are opened per logged-in username.
        DatabaseManger.initializeInstance(this,LoginMessage.getInstance().username );
        WrokGoodslist.initializeInstance(this,LoginMessage.getInstance().username );
        // Registers for WorkorderGoodsEvent; onDestroy unregisters, which keeps the pair balanced.
        EventBus.getDefault().register(this);
        work_pro = (ProgressBar) findViewById(R.id.work_pro);
        listView = (PullToRefreshListView) findViewById(R.id.work_goodsinfo);
        view = findViewById(R.id.reutrnworkorder);
        title2 = (TextView) findViewById(R.id.title2);
        // For a title T and a ticket id 42 this shows T(42).
        title2.setText(columnTitle + "(" + WorkOrderInfo_company.tid + ")");
        caozuo = findViewById(R.id.caozuo);

        // The caozuo bar is visible only when isread is true.
        if (!isread){
            caozuo.setVisibility(View.GONE);
        }

        view.setOnClickListener(onClickListener);

        if (payStart!=null){
            isgoods=true;
        }

        setRefreshListViewListener(listView);
        initRefreshListView(listView);
        m_layoutinflater = this.getLayoutInflater();
        // The adapter gets the same listmap and infomap objects, so later in-place changes reach
        // it through the ref and ref1 calls.
        workOrderGoodsInfo = new WorkOrderGoodsInfo(m_layoutinflater, listmap,infomap, this,columnName,payStart,"goods","","",isread,false);
        listView.setAdapter(workOrderGoodsInfo);
        // Starts the load chain: template, then rows.
        gettemp();
    }

    /**
     * Runs the request on a worker thread, since Android does not allow network calls on the main
     * thread. A null, empty or "100" reply only hides the progress bar. A non-zero code or a bad
     * reply also reports the template failure.
     */
    private void gettemp(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN+ APIddress.GETXINJIANWORKFORMTEMP
                        +"user_name="+ LoginMessage.getInstance().username+"&support_id="+
                        LoginMessage.getInstance().uid+"&pass_phrase="+ APIddress.PASSPHRASEMA +"&vendor_id="+LoginMessage.getInstance().companyid+
                        "&column_name="+columnName+"&form_type=1";
                String s=RequsetManagerApp.getInstance().get(url);

                // The empty branch makes this a negated guard: a null, empty or "100" reply ends
                // the thread after hiding the bar.
                if (s!=null&&!s.equals("")&& !s.equals("100")) {
                } else {
                    handler.sendEmptyMessage(7);
                    return;
                }
                if (!s.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);

                        // Reading the code through String.valueOf accepts it either as a JSON
                        // number or as a string.
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {

                            // On success listmap is filled on this worker thread, and then the
                            // rows are requested.
                            initworkinfo(jsonObject.get("data").toString());

                        }else {
                            handler.sendEmptyMessage(1);
                            handler.sendEmptyMessage(7);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                        handler.sendEmptyMessage(7);
                    }


                }

            }
        }).start();
    }

    /**
     * Each array element becomes a LinkedHashMap so that column order follows the JSON key order;
     * values are stored as their toString text. getdata runs only if the whole array parses.
     */
    private void initworkinfo(String s){
        listmap.clear();
        try {
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0;i<jsonArray.length();i++){
                JSONObject object = new JSONObject(jsonArray.get(i).toString());
                Iterator it = object.keys();

                //Map类型
                Map map = new LinkedHashMap();

                //遍历json的keys
                while (it.hasNext()){
                    String key = (String) it.next();
                    String value = object.get(key).toString();
                    map.put(key,value);
                }
                listmap.add(map);
            }
            getdata();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows go into HashMaps, so key order is not kept. They replace infomap on the main thread
     * (the list's adapter holds infomap), then message 2 hands rendering to it.
     */
    private void getinfo(String s){
        // Rows are collected in a local list first, so infomap is not touched off the main thread.
        final List<Map<String,String>> rows = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0;i<jsonArray.length();i++){

                Object item = jsonArray.get(i);
                JSONObject object = new JSONObject(item.toString());
                Iterator it = object.keys();

                //Map类型
                Map map = new HashMap();

                //遍历json的keys
                while (it.hasNext()){
                    String key = (String) it.next();

                    String value = object.get(key).toString();

                    map.put(key,value);

                }
                rows.add(map);
            }
            // The Runnable and message 2 go to the same main-thread queue in this order, so
            // infomap is replaced before message 2 renders it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    infomap.clear();
                    infomap.addAll(rows);
                }
            });
            handler.sendEmptyMessage(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the rows of ticket WorkOrderInfo_company.tid for this column; results reach the UI
     * only through getinfo and message 2.
     */
    private void getdata(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN+APIddress.GETFORMINFO
                        +"user_name="+LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid+"&pass_phrase="+
                        APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&column_name="+columnName+
                        "&form_type=1&ticket_id="+WorkOrderInfo_company.tid;
                String s = RequsetManagerApp.getInstance().get(url);
                // The loading bar is hidden after every reply, good or bad.
                handler.sendEmptyMessage(7);
                if (s!=null && !s.equals("") && !s.equals("100")){

                }else {
                    // A bad reply dismisses any pending submit dialog and returns without
                    // rendering.
                    if(dialog1!=null)
                        dialog1.dismiss();
                    return;
                }
                if (!s.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);

                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        // A non-zero code leaves the list as it was.
                        if (code == 0) {

                            getinfo(jsonObject.get("data").toString());

                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }
    /**
     * 刷新监听
     */
    private void setRefreshListViewListener(PullToRefreshListView pullToRefreshListView) {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads only the rows; the template in listmap is kept.
                getdata();
            }
        });
    }
    /**
     * listview设置下拉刷新文本
     * */
    public void initRefreshListView(PullToRefreshListView pullToRefreshListView) {
        // 设置下拉刷新文本
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示
    }

    /**
     * type 1 is a single-row delete and reports message 3; any other type is a batch delete and
     * reports message 6. The body has the form {"id":[...]}. A non-zero code or bad reply posts
     * message 5.
     */
    private void delete(List<String> id1, final int type) {

        // For a batch delete id1 is the idlist object itself, not a copy, so the ids sent are
        // whatever idlist holds when JsonUtil serializes it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();

                String url = APIddress.GONGDAN+APIddress.DELETEFORM
                        +"user_name="+LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid+"&pass_phrase="+
                        APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&column_name="+columnName+
                        "&form_type=1&ticket_id="+WorkOrderInfo_company.tid+"&type=15";

                Map<String,List<String>> map = new HashMap<>();
                map.put("id",id1);
                String s1 = JsonUtil.objectToString(map);

                String s = RequsetManagerApp.getInstance().post(url, s1);

                // Null, empty or "100" replies count as network failure.
                if (s!=null && !s.equals("")&&!s.equals("100")){

                }else {
                    handler.sendEmptyMessage(5);return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));

                    if (code==0) {
                        if (type==1) {
                            handler.sendEmptyMessage(3);
                        }else {
                            handler.sendEmptyMessage(6);
                        }

                }else {
                    handler.sendEmptyMessage(5);
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(5);
                }


            }
        }).start();

    }

    /**
     * Confirms a delete before sending it; list and type pass straight through to delete. The
     * dialog is half the screen width, so 1080 px gives 540.
     */
    public void  tint2(final List<String> list,final int type) {

        View digview = LayoutInflater.from(this).inflate(R.layout.sparesheetdig, null, false);
        dialog = new AlertDialog.Builder(this).setView(digview).show();
        Window window = dialog.getWindow();//父类中获取指定的Window
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.5); // 宽度设置为屏幕的一半
        window.setAttributes(p);
        // Outside touches don't close it, but the back key still can, since setCancelable is not
        // called.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);

        TextView m2 = (TextView) digview.findViewById(R.id.queding);
        TextView m1 = (TextView) digview.findViewById(R.id.quxiao);
        m1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        m2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation closes first, then the progress dialog shows while the delete
                // thread runs.
                dialog.dismiss();
                tintDialog.tintDialog("删除中...");
                delete(list,type);
            }
        });
    }


    /*

    添加跳转页面返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code -1 is Activity.RESULT_OK; request 1 comes from AddWorkFormInfo and appends
        // the returned row.
        if (requestCode==1&&resultCode==-1){
            Map map = (Map) data.getSerializableExtra("map");

            infomap.add(map);

            workOrderGoodsInfo.ref(listmap,infomap,false,false);

            if (payStart!=null){
                ist= true;
            }



        }else if (requestCode==2&&resultCode==-1){
            Map map = (Map) data.getSerializableExtra("map");
            int position = data.getIntExtra("position",0);
            infomap.remove(position);

            infomap.add(position,map);

            workOrderGoodsInfo.ref1(listmap,infomap);

            if (payStart!=null){
                ist= true;
            }

        }else if(requestCode==3&&resultCode==-1){
            tintDialog("提交中...");
            String formInfo = data.getStringExtra("frominfo");

            String idlists = JsonUtil.objectToString(idlist);
            // Built by string joining, with formInfo inserted raw, so it must already be JSON
            // text. For tid 42, column goods, formInfo {"a":"1"} and idlist ["x","y"] the body is
            // {"tId":"42","TableName":"goods","Data":{"a":"1"},"ListId":["x","y"]}.
            final String js = "{\"tId\":"+ "\""+WorkOrderInfo_company.tid+"\"" +","+"\"TableName\":"+"\""+columnName+"\""+"," +"\"Data\":"+formInfo+","+"\"ListId\":"+idlists+"}";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequsetManagerApp.getInstance().getPass();
                    String s = APIddress.GONGDAN + APIddress.WORKBATCHUPDATA+"user_name="+LoginMessage.getInstance().username+"&pass_phrase="+
                            APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&support_id="+LoginMessage.getInstance().uid;
                    String result=RequsetManagerApp.getInstance().PostGBK(s,js);

                    // Results go out as EventBus events because this runs on a worker thread; the
                    // subscriber runs on the main thread.
                    if(result==null || result.equals("")){
                        WorkorderGoodsEvent event = new WorkorderGoodsEvent();
                        event.eventType = 1;
                        event.eventString = "网络异常";
                        EventBus.getDefault().post(event);
                        return;
                    }
                    // Keeps only the text after the last APIResult; marker, then splits on ';'.
                    // "xxAPIResult;00;ok" gives [APIResult, 00, ok], which counts as success.
                    // "APIResult;01;bad" reports bad. A reply "err" with no marker becomes
                    // "APIResult;err" and is reported whole.
                    String[] results = result.split("APIResult;");
                    result="APIResult;"+results[results.length-1];
                    results=result.split("\\;");
                    if (results.length>1&&results[1].equals("00")) {
                        WorkorderGoodsEvent event = new WorkorderGoodsEvent();
                        event.eventType = 2;
                        event.eventString = "提交成功";
                        EventBus.getDefault().post(event);
                    }else{
                        WorkorderGoodsEvent event = new WorkorderGoodsEvent();
                        event.eventType = 3;
                        event.eventString = results.length>2?results[2]:result;
                        EventBus.getDefault().post(event);
                    }

                }
            }).start();
        }



    }

    /**
     * Creates dialog1 and stores its text, image and progress views in fields for
     * onReceiveMessage, so it has to run before any submit event arrives. At 42% width, 1080 px
     * gives 453 after the int cast.
     */
    private void tintDialog(String text){
        View digview = LayoutInflater.from(this).inflate(R.layout.login_dialog, null, false);
        dialog1 = new AlertDialog.Builder(this).setView(digview).show();
        Window window = dialog1.getWindow();//父类中获取指定的Window
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.42); // 宽度设置为屏幕的0.42
        window.setAttributes(p);
        dialog1.setCanceledOnTouchOutside(false);
        // Neither an outside touch nor the back key can close it; only the m_handler or handler
        // paths do.
        dialog1.setCancelable(false);
        dialog1.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        messageText = (TextView) digview.findViewById(R.id.text2);
        digimage = (ImageView) digview.findViewById(R.id.imageto);
        digpro = (ProgressBar) digview.findViewById(R.id.reg_req_code_gif_view);
        messageText.setText(text);

    }

    /**
     * Types 1 and 3 show the error text and close the dialog after 1 s. Type 2 shows the success
     * image and reloads at once, and the dialog closes when the new rows arrive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkorderGoodsEvent message) {
        if (message.eventType == 1){
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            messageText.setText(message.eventString);
            m_handler.sendEmptyMessageDelayed(1,1000);


        }else if (message.eventType == 2){
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            digimage.setImageResource(R.mipmap.chenggong);
            messageText.setText("提交成功");
            m_handler.sendEmptyMessage(2);

        }else if (message.eventType == 3){
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            messageText.setText(message.eventString);
            m_handler.sendEmptyMessageDelayed(1,1000);

        }
    }

    /**
     * getdata is asynchronous, so this ref renders the current lists; fresh rows come later
     * through message 2.
     */
    private void refresh(){
        getdata();
        workOrderGoodsInfo.ref(listmap,infomap,false,false);
    }



    @Override
    protected void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, paired with onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart("工单货品信息");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("工单货品信息");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Clears the shared lists, leaves the activity collector and drops the EventBus
        // registration made in onCreate.
        listmap.clear();
        infomap.clear();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
        if (Utils.toast!=null){
            Utils.toast = null;
        }
    }

    /**
     * The edit button's label cycles through edit, select-all and cancel-all. The add button
     * switches between add and delete on the same label basis.
     */
    @OnClick({R.id.bianjilay, R.id.tianjialay, R.id.tijiaolay, R.id.shezhi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bianjilay:
                // Entering edit mode shows checkboxes, turns add into delete and shows the exit
                // button. shezhi appears only when payStart is null or empty.
                if (bianjitext.getText().equals("编辑")){
                    workOrderGoodsInfo.ref(listmap,infomap,true,false);
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.spareshanchu));
                    tianjiatext.setText("删除");
                    bianjitext.setText("全选");
                    tijiaolay.setVisibility(View.VISIBLE);
                    if (payStart==null||payStart.equals("")) {
                        shezhi.setVisibility(View.VISIBLE);

                    }
                }else {
                    if (bianjitext.getText().equals("全选")){
                        if (infomap.size()>0){
                            idlist.clear();
                            queren.clear();
                            for (int i=0;i<infomap.size();i++){
                                // A row is selectable when its sid is null or empty, equals the
                                // current uid, or the user's admin flag is "1". For rows with sid
                                // "", the uid and another user's id, and a user who is not admin,
                                // 2 ids are selected.
                                if ((infomap.get(i).get("sid") == null || infomap.get(i).get("sid").equals("") || infomap.get(i).get("sid").equals(LoginMessage.getInstance().uid)|| Role_authority.getInstance().admin.equals("1"))){
                                    idlist.add(infomap.get(i).get("_EAVRowId_"));
                                    queren.add(infomap.get(i).get("sid"));
                                }
                            }
                            bianjitext.setText("取消全选");
                            bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                            workOrderGoodsInfo.ref(listmap,infomap,true,true);
                        }else {
                            bianjitext.setText("全选");
                            bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                            workOrderGoodsInfo.ref(listmap,infomap,true,false);
                        }

                    }else {
                        bianjitext.setText("全选");
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                        workOrderGoodsInfo.ref(listmap,infomap,true,false);
                    }
                }
              break;
            case R.id.tianjialay:

                // In view mode this opens the add screen with the template, and the result returns
                // as request 1. In edit mode it deletes the selection (type 2) or asks the user to
                // pick rows.
                if (tianjiatext.getText().equals("添加")) {
                    Intent intent = new Intent();
                    intent.setClass(MyApplication.getContext(), AddWorkFormInfo.class);
                    intent.putExtra("columnName", columnName);
                    intent.putExtra("paystart", payStart);
                    intent.putExtra("laiyuan", "work");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("listmap", (Serializable) listmap);
                    intent.putExtras(bundle);

                    startActivityForResult(intent, 1);
                }else{
                    if (idlist.size()>0) {
                        tint2(idlist,2);
                    }else {
                        Utils.showLongToast(MyApplication.getContext(),"请选择表单");
                    }
                }
                break;
            case R.id.tijiaolay:
                // Leaves edit mode without sending anything: view-mode render, buttons restored,
                // selection cleared.
                workOrderGoodsInfo.ref(listmap,infomap,false,false);
                tijiaolay.setVisibility(View.GONE);
                shezhi.setVisibility(View.GONE);
                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                tianjiatext.setText("添加");
                bianjitext.setText("编辑");
                idlist.clear();
                break;
            case R.id.shezhi:
                if (idlist.size()>0) {
                    // isqueren stays true only when every collected sid equals the current uid. An
                    // empty queren gives true. queren is rebuilt here from the selected rows.
                    queren.clear();
                    for (int i=0;i<infomap.size();i++){
                        if (idlist.contains(infomap.get(i).get("_EAVRowId_"))){
                            queren.add(infomap.get(i).get("sid"));
                        }
                    }
                    boolean isqueren = true;
                    for (int i=0;i<queren.size();i++){
                        if (queren.get(i)==null||queren.get(i).equals("")||!queren.get(i).equals(LoginMessage.getInstance().uid)){
                            isqueren = false;
                        }
                    }
                    // Opens batch edit with the template and the isqueren flag; the result comes
                    // back as request 3.
                    Intent intent = new Intent(this, WorkGoods_edit_act.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("listmap", (Serializable) listmap);
                    intent.putExtras(bundle);
                    intent.putExtra("isqueren", isqueren);

                    startActivityForResult(intent, 3);
                }else {
                    Utils.showLongToast(MyApplication.getContext(),"请选择表单");
                }
                break;
        }
    }
}
