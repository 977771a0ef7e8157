/*
 * Shows the online services that can take over the current visitor, and sends the transfer request
 * for the chosen one. The list is fetched on a HttpManager background thread at creation and on
 * every pull-to-refresh. Results come back as a type-116 TransferActivityEvent, handled on the
 * main thread, which fills the adapter and ends the pull animation. Tapping a row opens a remarks
 * dialog whose confirm button sends the request and finishes. Tapping the search area opens
 * SearchServiceActivity with a shared-element transition, and that screen posts type 135 to close
 * this one after its own transfer. A type-39 event for this visitor returns the app to the main
 * activity.
 */
package com.aldaza.bangwoba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.adapter.TransferAdapter;
import com.aldaza.bangwoba.bean.ChatActivityEvent;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.bean.TransferActivityEvent;
import com.aldaza.bangwoba.bean.TransferInfo;
import com.aldaza.bangwoba.bean.TransferServiceInfo;
import com.aldaza.bangwoba.callback.OnTransferClickListener;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.manager.UiManager;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.FitWindowUtils;
import com.aldaza.bangwoba.view.RecyclerDivider2;
import com.aldaza.bangwoba.view.WhiteBackHeader;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferActivity extends ImBaseActivity implements View.OnClickListener,OnTransferClickListener,PullRefreshLayout.OnRefreshListener{
    private ConstraintLayout transferContent;
    /**
     * JID of the visitor being transferred. It is read from the launching intent and forwarded to
     * SearchServiceActivity.
     */
    private String currentReceiveVisitor;
    private TransferAdapter transferAdapter;
    private PullRefreshLayout refresh;
    /**
     * Data behind the visible rows. It is assigned only from a type-116 event and indexed by
     * currentSelectService on confirm.
     */
    private ArrayList<TransferServiceInfo> transferList;
    private View searchBackView;
    private View searchContentView;
    private EditText searchEdit;
    private ImageView searchImageView;
    /**
     * Remarks field of the dialog most recently built by showRemarksDialog.
     */
    private EditText transferEdit;
    private AlertDialog alertDialog;
    /**
     * Row index stored by transferClick and read when the dialog's confirm button is pressed.
     */
    private int currentSelectService;
    private ConstraintLayout transferTitle;
    private View transferSearchView;
    private InputMethodManager inputMethodManager;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_transfer);
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.transfer_status_bar_view));
        // Registered before the first fetch at the end of onCreate, so the type-116 reply has a
        // subscriber when it is posted.
        EventBus.getDefault().register(this);
        //获取当前聊天对象
        currentReceiveVisitor=getIntent().getStringExtra("currentReceiveVisitor");
        refresh=(PullRefreshLayout)findViewById(R.id.transfer_list_refresh);
        LinearLayout back=(LinearLayout) findViewById(R.id.activity_transfer_back);
        ImageView search=(ImageView)findViewById(R.id.transfer_search_image);
        TextView inputSearch=(TextView)findViewById(R.id.transfer_search_input);
        transferContent=(ConstraintLayout)findViewById(R.id.transfer_search);
        transferTitle=(ConstraintLayout)findViewById(R.id.transfer_title);
        transferSearchView=findViewById(R.id.transfer_search_back_view);
        RecyclerView recyclerView=(RecyclerView)findViewById(R.id.transfer_list);
        RecyclerDivider2 decoration=new RecyclerDivider2(this,1,0,0);
        recyclerView.addItemDecoration(decoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<TransferServiceInfo> transferList=new ArrayList<>();
        // The adapter starts on an empty list until the first type-116 event replaces its data.
        transferAdapter=new TransferAdapter(this,transferList);
        transferAdapter.setOnTransferClickListener(this);
        recyclerView.setAdapter(transferAdapter);
        // A pull must reach a distance of 150 before onRefresh fires.
        refresh.setRefreshTriggerDistance(150);
        refresh.setHeaderView(new WhiteBackHeader(this));
        refresh.setOnRefreshListener(this);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        // Tapping the whole search bar, not only its icon, opens the search screen.
        transferContent.setOnClickListener(this);
        refreshTransferList();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(TransferActivityEvent event){
        // Type 116 carries a freshly fetched list. The list becomes both the field and the adapter
        // data, and any running pull header is closed.
        if(event.getEventType()==116){
            transferList=event.getServiceInfo();
            transferAdapter.setData(transferList);
            transferAdapter.notifyDataSetChanged();
            if(refresh.isRefreshing()){
                refresh.refreshComplete();
            }
        }else if(event.getEventType()==135){
            //收到事件，关闭本Activity
            finish();
        }else if(event.getEventType()==39){
            // Only events for the visitor shown here return the app to the main activity.
            if(event.getRoomFirstJid().equals(currentReceiveVisitor)){
                UiManager.backToMainActivityDirect(this);
            }
        }
    }

    /**
     * 刷新转接界面在线服务列表
     */
    private void refreshTransferList(){
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                // Blocking fetch on the worker thread. Posting the result to a MAIN-mode
                // subscriber moves the UI update back onto the main thread.
                ArrayList<TransferServiceInfo> transferServiceInfos=RequestManager.getInstance().getOnlineServiceFromPhpServer(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID);
                // A null result posts nothing and the list is left unchanged; a running pull is
                // still completed on the main thread.
                if(transferServiceInfos!=null){
                    TransferActivityEvent transferActivityEvent=new TransferActivityEvent();
                    transferActivityEvent.setEventType(116);
                    transferActivityEvent.setServiceInfo(transferServiceInfos);
                    EventBus.getDefault().post(transferActivityEvent);
                }else{
                    // runOnUiThread is needed because refresh is a view and this code runs on the
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(refresh.isRefreshing()){
                                refresh.refreshComplete();
                            }
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_transfer_back:
                finish();
                break;
            // Both the icon and the bar start the search screen. The shared element is the bar,
            // matched by the transition name "searchView" that SearchServiceActivity sets.
            case R.id.transfer_search_image:
            case R.id.transfer_search:
                Intent intent=new Intent(TransferActivity.this,SearchServiceActivity.class);
                intent.putExtra("currentReceiveVisitor",currentReceiveVisitor);
                ActivityCompat.startActivity(this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(TransferActivity.this, transferContent, "searchView").toBundle());
                break;
            case R.id.yes:
                // Reads the row from transferList, which is the list last delivered by a type-116
                // event.
                String transferChatService=transferList.get(currentSelectService).getServicePpName();
                String transferRemarks=transferEdit.getText().toString();
                // The request is asynchronous, so this activity finishes before any result
                // arrives. Results go out as events from requestTransferTo.
                requestTransferTo(transferChatService,currentReceiveVisitor,transferRemarks);
                alertDialog.dismiss();
                finish();
                break;
            case R.id.no:
                alertDialog.dismiss();
                break;
        }
    }

    /**
     * 通知ChatActivity禁用转接
     */
    private void notifyChatActivityDisableTransfer(){
        ChatActivityEvent chatActivityEvent=new ChatActivityEvent();
        chatActivityEvent.setEventType(136);
        EventBus.getDefault().post(chatActivityEvent);
    }

    /**
     * 请求转接
     * @param transferChatService 要转接到的服务的用户名
     * @param transferVisitorJid 被转接的客户的用户名
     * @param transferRemarks 转接备注
     */
    private void requestTransferTo(final String transferChatService, final String transferVisitorJid, final String transferRemarks){
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                // A null result posts nothing, so neither the chat screen nor the message list
                // hears about a failed request.
                String transferResult=RequestManager.getInstance().requestTransfer(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,transferChatService,transferVisitorJid,transferRemarks);
                if(transferResult==null){
                    return;
                }else{
                    //发送转接请求结果
                    ChatActivityEvent chatActivityEvent=new ChatActivityEvent();
                    // The result is posted twice with code 118. ChatActivityEvent subscribers get
                    // it raw, and MessageFragmentEvent subscribers get it in a TransferInfo
                    // together with the visitor JID.
                    chatActivityEvent.setEventType(118);
                    chatActivityEvent.setTransferResult(transferResult);
                    EventBus.getDefault().post(chatActivityEvent);
                    MessageFragmentEvent messageFragmentEvent=new MessageFragmentEvent();
                    messageFragmentEvent.setEventType(118);
                    TransferInfo transferInfo=new TransferInfo();
                    transferInfo.setTransferResult(transferResult);
                    transferInfo.setTransferUserName(transferVisitorJid);
                    messageFragmentEvent.setTransferInfo(transferInfo);
                    EventBus.getDefault().post(messageFragmentEvent);
                }
            }
        });
    }





    @Override
    public void onRefresh(){
       // Same fetch as the initial load. The header is completed when its 116 event arrives, or
       // when the fetch fails.
       refreshTransferList();
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void transferClick(int position) {
            // Saved before the dialog opens, because confirming it reads this index later in
            // onClick.
            currentSelectService=position;
            showRemarksDialog();
    }
    /**
     * 显示备注信息的对话框
     */
    private void showRemarksDialog(){
        View dialogView= LayoutInflater.from(TransferActivity.this).inflate(R.layout.transfer_remarks_dialog,null);
        // Built with the transparent dialog style; otherwise it matches SearchServiceActivity's
        // remarks dialog.
        AlertDialog.Builder transferBuilder=new AlertDialog.Builder(this,R.style.DialogTransparent);
        transferBuilder.setView(dialogView);
        alertDialog=transferBuilder.create();
        Button yes=(Button)dialogView.findViewById(R.id.yes);
        Button no=(Button)dialogView.findViewById(R.id.no);
        transferEdit=(EditText)dialogView.findViewById(R.id.transfer_edit);
        TextView message=(TextView)dialogView.findViewById(R.id.message);
        // Both buttons are handled in onClick, which tells them apart by their ids yes and no.
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        Window window=alertDialog.getWindow();
        if (window!=null){
            // The bottom animation is set on the window before show, so it also applies to the
            // entrance.
            window.setWindowAnimations(R.style.DialogBottom);
        }
        alertDialog.show();
    }

}
