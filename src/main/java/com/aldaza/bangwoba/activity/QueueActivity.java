/*
 * Lists the visitors waiting in the queue and lets the agent pick one to serve. getVisitorQueue
 * loads the queue on HttpManager's executor on every onStart and every pull-to-refresh. Results
 * and failures come back as QueueActivityEvent objects that EventBus delivers on the main thread
 * to onReceiveMessage, which updates the title count, the adapter and the refresh header. Tapping
 * an item shows a blocking dialog and runs a start-then-join service handshake in the background.
 * Refusals and network errors arrive as events that close the dialog and show a toast, while event
 * type 76 opens the chat screen.
 */
package com.aldaza.bangwoba.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.adapter.QueenAdapter;
import com.aldaza.bangwoba.bean.JoinResponse;
import com.aldaza.bangwoba.bean.ListQueueData;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.bean.QueueActivityEvent;
import com.aldaza.bangwoba.bean.VisitorQueueListItem;
import com.aldaza.bangwoba.callback.OnCustomerQueenItemClickListener;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.Bw8MessageManager;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.manager.UiManager;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.FitWindowUtils;
import com.aldaza.bangwoba.view.Bangwo8Toast;
import com.aldaza.bangwoba.view.RecyclerDivider2;
import com.aldaza.bangwoba.view.WhiteBackHeader;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 访客排队队列
 */

public class QueueActivity extends ImBaseActivity implements View.OnClickListener,OnCustomerQueenItemClickListener,PullRefreshLayout.OnRefreshListener {

    /**
     * Holds the list on screen; it is replaced wholesale on every event of type 35.
     */
    private QueenAdapter adapter;
    /**
     * Built lazily on the first showDialog call and reused for later clicks.
     */
    private AlertDialog alertDialog;
    private NotificationManager notificationManager;
    private PullRefreshLayout refresh;
    private RecyclerView recycler;
    private TextView queueTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queen);
        FitWindowUtils.addFitWindowStatus(this,findViewById(R.id.queue_status_bar_view));

        // Set here and cleared only in onDestroy, so it stays true while the activity exists, even
        // when another screen covers it.
        Variable.isQueueActivityTop = true;

        ActivityColleror2.addActivitymain(this);
        EventBus.getDefault().register(this);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Starts as 0 when the extra is missing; the title is overwritten with the real list size
        // once the queue loads.
        int queueNumber = getIntent().getIntExtra("queueNumber",0);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.activity_queue_back);
        queueTitle = (TextView) findViewById(R.id.queue_activity_title);
        queueTitle.setText("排队人数  " + queueNumber);

        refresh = (PullRefreshLayout) findViewById(R.id.queen_refresh);
        recycler = (RecyclerView) findViewById(R.id.customer_queen_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.addItemDecoration(new RecyclerDivider2(this, LinearLayoutManager.VERTICAL,0,0));

        backLayout.setOnClickListener(this);

        // Pull distance at which a refresh fires; onRefresh then reloads the queue.
        refresh.setRefreshTriggerDistance(150);
        //队列头部
        WhiteBackHeader header = new WhiteBackHeader(this);
        refresh.setHeaderView(header);
        refresh.setOnRefreshListener(this);

        // The adapter starts empty; the first list arrives after onStart calls getVisitorQueue.
        ArrayList<VisitorQueueListItem> list = new ArrayList<>();
        adapter = new QueenAdapter(this, list);
        adapter.setOnCustomQueenItemClickListener(this);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cancels notification 2 and reloads on every start, so returning from chat or the
        // background always shows the current queue.
        notificationManager.cancel(2);
        //获取队列信息
        getVisitorQueue();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_queue_back){

            //回到主页面
            UiManager.backToMainActivityDirect(this);
        }
    }

    private void showDialog(){

        // Touching outside does not close the dialog; back still can, because cancelable keeps its
        // default.
        if (alertDialog == null){

            View inflate = LayoutInflater.from(this).inflate(R.layout.show_receiveing_dialog_layout, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DialogTransparent);
            builder.setView(inflate);
            alertDialog = builder.create();

            alertDialog.setCanceledOnTouchOutside(false);

        }
        alertDialog.show();
    }

    @Override
    public void OnQueenItemClick(final int position, View view) {
        // Reads the clicked row from the adapter's current data, so position must index that list.
        ArrayList<VisitorQueueListItem> dataList = adapter.getData();
        VisitorQueueListItem visitorQueueListItem = dataList.get(position);
        final String visitorName = visitorQueueListItem.getJid();
        // The interface id is the room JID up to its first '@', e.g. "abc@host" gives "abc"; a JID
        // without '@' is used whole.
        final String interfaceId = visitorQueueListItem.getRoomJid().split("@")[0];
        final String sessionId = visitorQueueListItem.getChatId();

        //弹出对话框 提示正在获取
        showDialog();
        // The row's text is replaced locally with a pending label; the next queue reload replaces
        // it with fresh data.
        dataList.get(position).setIpInfo("请求接待中...");
        adapter.notifyItemChanged(position);

        // Handshake steps must run in order: derive the second passphrase, start service with it,
        // then join with the same passphrase only if start returned "0".
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                // (1)获取第二次口令(通过第一次口令).
                String passphrase2 = RequestManager.getInstance().getPassphrase2(Constant.PASS_WORD);
                // (2)开启服务.
                String startResult = RequestManager.getInstance().startService(Constant.USER_NAME,Constant.AGENT_ID,Constant.SERVICE_ID
                        ,visitorName,interfaceId,sessionId,passphrase2);

                // A null start result is treated as a network failure: event 51 closes the dialog,
                // and the queue is not reloaded.
                if (startResult == null){
                    //网络异常

                    QueueActivityEvent queueActivityEvent = new QueueActivityEvent();
                    queueActivityEvent.setEventType(51);
                    EventBus.getDefault().post(queueActivityEvent);

                }else if(startResult.equals("0")){

                    //(3)加入服务.
                    JoinResponse joinResponse = RequestManager.getInstance().joinService(Constant.USER_NAME, Constant.AGENT_ID, Constant.SERVICE_ID, visitorName, interfaceId, sessionId, passphrase2);

                    // A null join response is treated like a failed start result: event 51 is
                    // posted.
                    if (joinResponse == null){
                        //网络异常

                        QueueActivityEvent queueActivityEvent = new QueueActivityEvent();
                        queueActivityEvent.setEventType(51);
                        EventBus.getDefault().post(queueActivityEvent);

                    }else {

                        String status = joinResponse.getStatus();
                        // On status "0", the welcome flag and robot chat id are stored under the
                        // chat JID and nothing is posted from here; the dialog closes only when
                        // onReceiveMessage gets an event of type 76, 49 or 51.
                        if (status.equals("0")){

                            String robotChatID = joinResponse.getRobotChatID();
                            String sendWelCome = joinResponse.getCanSendWelCome();

                            String chatWithJid = Bw8MessageManager.getMessageJidByIsWeixin(interfaceId);

                            Variable.canSayHiMap.put(chatWithJid,sendWelCome);
                            Variable.robotChatIdMap.put(chatWithJid,robotChatID);

                        }else {

                            // A join refused with any other status is reported as event 51 and the
                            // queue is reloaded.
                            QueueActivityEvent queueActivityEvent = new QueueActivityEvent();
                            queueActivityEvent.setEventType(51);
                            EventBus.getDefault().post(queueActivityEvent);
                            getVisitorQueue();
                        }
                    }
                }else if (startResult.equals("1013")){

                    //其他客服接待
                    QueueActivityEvent queueActivityEvent = new QueueActivityEvent();
                    // Each refusal code is mapped to event 49 with a result code that the handler
                    // turns into a toast: 1013 to 26, 1003 to 27, 1004 to 28 and 1011 to 75. Each
                    // refusal also reloads the queue.
                    queueActivityEvent.setEventType(49);
                    queueActivityEvent.setRequestResult(26);
                    EventBus.getDefault().post(queueActivityEvent);
                    getVisitorQueue();

                } else if (startResult.equals("1003")){

                    //访客已离开
                    QueueActivityEvent queueActivityEvent = new QueueActivityEvent();
                    queueActivityEvent.setEventType(49);
                    queueActivityEvent.setRequestResult(27);
                    EventBus.getDefault().post(queueActivityEvent);
                    getVisitorQueue();

                } else if (startResult.equals("1004")){

                    //无可用客服
                    QueueActivityEvent queueActivityEvent = new QueueActivityEvent();
                    queueActivityEvent.setEventType(49);
                    queueActivityEvent.setRequestResult(28);
                    EventBus.getDefault().post(queueActivityEvent);
                    getVisitorQueue();

                } else if (startResult.equals("1011")){

                    //房间解锁失败
                    QueueActivityEvent queueActivityEvent = new QueueActivityEvent();
                    queueActivityEvent.setEventType(49);
                    queueActivityEvent.setRequestResult(75);
                    EventBus.getDefault().post(queueActivityEvent);
                    getVisitorQueue();

                } else {
                    //网络异常
                    QueueActivityEvent queueActivityEvent = new QueueActivityEvent();
                    // Any other start code is reported like a network failure, without a reload.
                    queueActivityEvent.setEventType(51);
                    EventBus.getDefault().post(queueActivityEvent);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(QueueActivityEvent event) {
        // Event types seen here are 49 for a refused pickup, 35 for a new queue list, 76 for a
        // started chat, 51 for a pickup network error and 71 for a load network error.
        int eventType = event.getEventType();
        if (eventType == 49){ // 接待请求被拒绝

            int requestResult = event.getRequestResult();
            if (requestResult == 26){

                Bangwo8Toast.show(this,"已经被其他客服接待");

            }else if (requestResult == 27){

                Bangwo8Toast.show(this,"客户已经离开");

            }else if (requestResult == 28){

                Bangwo8Toast.show(this,"未找到可用客服");

            }else if (requestResult == 75){

                Bangwo8Toast.show(this,"房间解锁失败");

            }
            // Dismissed for every type 49 event, including result codes that show no toast.
            alertDialog.dismiss();

        }else if (eventType == 35){ // 队列信息发生变化

            ArrayList<VisitorQueueListItem> arrayListExtra = event.getQueueList();

            // The title shows the size of the new list, e.g. three waiting visitors give "排队人数
            // 3".
            queueTitle.setText("排队人数  "  + arrayListExtra.size());
            adapter.setData(arrayListExtra);
            adapter.notifyDataSetChanged();
            // Also called when the load came from onStart or a click rather than a pull; it just
            // ends the header state.
            refresh.refreshComplete();

        }else if (eventType == 76){ //接待成功

            // The dialog exists only after an item click, hence the null check before dismissing.
            if (alertDialog != null){
                alertDialog.dismiss();
            }

            String sendWelCome = event.getSendWelCome();
            String chatWithJid = event.getChatWithJid();

            // Assumes visitorInfoMap already holds an entry for chatWithJid.
            String nickName = Variable.visitorInfoMap.get(chatWithJid).getNickName();

            // Opens the chat with the visitor's JID, welcome flag and nickname.
            Intent intent = UiManager.createChatActivityIntent(this, chatWithJid, sendWelCome, nickName, 23, 19, 0, "", false, 134, chatWithJid);
            startActivity(intent);

        }else if (eventType == 51){ // 接待时网络异常

            // Closes the pickup dialog built by showDialog.
            alertDialog.dismiss();
            Bangwo8Toast.show(this,"网络异常");

        }else if (eventType == 71){ // 刷新时网络异常

            // Only the queue loader posts type 71, so the refresh header is ended here.
            refresh.refreshComplete();
            Bangwo8Toast.show(this,"网络异常");
        }
    }

    @Override
    public void onBackPressed() {
        //回到主页面
        UiManager.backToMainActivityDirect(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared here; the EventBus registration and list entry made in onCreate are
        // removed alongside it.
        Variable.isQueueActivityTop = false;
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
    }

    /**
     * 获取当前队列
     */
    private void getVisitorQueue() {

        // On success, two events are posted with the same load: type 35 with the list for this
        // screen, and a MessageFragmentEvent type 35 carrying the whole ListQueueData; a null
        // result posts type 71.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                //获取当前队列
                ListQueueData listQueueData = RequestManager.getInstance().getCurrentVisitorQueenTransformToList(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                if (listQueueData == null){

                    //刷新 网络异常
                    QueueActivityEvent queueActivityEvent = new QueueActivityEvent();
                    queueActivityEvent.setEventType(71);
                    EventBus.getDefault().post(queueActivityEvent);

                }else {

                    QueueActivityEvent queueActivityEvent = new QueueActivityEvent();
                    queueActivityEvent.setEventType(35);
                    queueActivityEvent.setQueueList(listQueueData.getQueueList());
                    EventBus.getDefault().post(queueActivityEvent);

                    MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                    messageFragmentEvent.setEventType(35);
                    messageFragmentEvent.setQueueInfo(listQueueData);
                    EventBus.getDefault().post(messageFragmentEvent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        //刷新
        getVisitorQueue();
    }

    @Override
    public void onLoading() {

    }
}
