/*
 * Lets an agent filter the online service list by typed text and transfer the current visitor to a
 * chosen service. On start it fetches the online services on a HttpManager background thread and
 * keeps them in serviceList. Each edit of the search box rebuilds the adapter's data from that
 * list. Tapping a row stores its position and opens a remarks dialog. The dialog's confirm button
 * sends the transfer request, posts event 135 so TransferActivity finishes, and then finishes this
 * screen. A type-39 SearchActivityEvent that names the visitor being served returns the app
 * straight to the main activity.
 */
package com.aldaza.bangwoba.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.adapter.TransferAdapter;
import com.aldaza.bangwoba.bean.ChatActivityEvent;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.bean.SearchActivityEvent;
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

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类别：TransferActivity的搜索界面
 */

public class SearchServiceActivity extends ImBaseActivity implements View
        .OnClickListener, TextWatcher ,OnTransferClickListener{
    private EditText searchContent;
    /**
     * Source list for filtering. Filtering never changes it; each text change hands the adapter a
     * newly built list instead.
     */
    private ArrayList<TransferServiceInfo> serviceList;
    private TransferAdapter searchAdapter;
    /**
     * JID of the visitor being transferred, read from the extra "currentReceiveVisitor" that
     * TransferActivity puts into its intent. It is also matched against type-39 events.
     */
    private String currentReceiveVisitor;
    /**
     * Remarks field of the dialog most recently built by showRemarksDialog. It is null until the
     * first row tap.
     */
    private EditText editContent;
    private AlertDialog alertDialog;
    /**
     * Row index into the adapter's current data, which is the filtered list. It is set by
     * transferClick and read when the dialog is confirmed.
     */
    private int currentPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_service);
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.service_status_bar_view));
        ActivityColleror2.addActivitymain(this);
        // Registered here and unregistered in onDestroy, so the type-39 subscriber only receives
        // events while this screen exists.
        EventBus.getDefault().register(this);
        ImageView back=(ImageView)findViewById(R.id.search_service_image);
        searchContent=(EditText)findViewById(R.id.search_service_input);
        RecyclerView recyclerView=(RecyclerView)findViewById(R.id.search_service_list);
        RecyclerDivider2 decoration=new RecyclerDivider2(this,1,1, Color.parseColor("#f5f5f5"));
        recyclerView.addItemDecoration(decoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        serviceList=new ArrayList<>();
        // The adapter starts with an empty list. Rows appear only once the user types, because
        // afterTextChanged supplies the filtered data.
        searchAdapter=new TransferAdapter(this,serviceList);
        recyclerView.setAdapter(searchAdapter);
        ConstraintLayout searchLayout=(ConstraintLayout)findViewById(R.id.search_service_content);
        back.setOnClickListener(this);
        searchAdapter.setOnTransferClickListener(this);
        searchContent.addTextChangedListener(this);
        currentReceiveVisitor=getIntent().getStringExtra("currentReceiveVisitor");
        // Uses the same transition name "searchView" that TransferActivity passes to
        // makeSceneTransitionAnimation, so the search bar animates between the two screens.
        ViewCompat.setTransitionName(searchLayout, "searchView");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refetched on every start, so returning to this screen picks up services that came online
        // in the meantime.
        refreshTransferList();
    }

    /**
     * 刷新在线服务列表，作为本界面搜索的数据源
     */
    private void refreshTransferList(){
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                // Blocking call made on the worker thread. A null result leaves the previous list
                // in place.
                ArrayList<TransferServiceInfo> transferServiceInfos=RequestManager.getInstance().getOnlineServiceFromPhpServer(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID);
                if(transferServiceInfos!=null){
                    // Swaps the reference rather than the contents. Rows already shown stay as
                    // they are, and the new list is read on the next text change.
                    serviceList=transferServiceInfos;

                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.search_service_image:
                String content=searchContent.getText().toString();
                break;
            case R.id.yes:
                // The position indexes searchAdapter.getData(), which is the filtered list last
                // set by updateListByScreenCondition, not serviceList.
                String transferChatService=searchAdapter.getData().get(currentPosition).getServicePpName();
                String transferRemarks=editContent.getText().toString();
                // The request runs asynchronously, so this screen and TransferActivity close
                // before its result arrives. Listeners learn the result through the events posted
                // in requestTransferTo.
                requestTransferTo(transferChatService,currentReceiveVisitor,transferRemarks);
                alertDialog.dismiss();
                notifyFinishTransferActivity();
                finish();
                break;
            case R.id.no:
                alertDialog.dismiss();
                break;
        }
    }

    /**
     * 通知TransferActivity关闭
     */
    private void notifyFinishTransferActivity(){
        TransferActivityEvent transferActivityEvent=new TransferActivityEvent();
        // Type 135 is the code that TransferActivity's subscriber handles by calling finish.
        transferActivityEvent.setEventType(135);
        EventBus.getDefault().post(transferActivityEvent);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SearchActivityEvent event){
        // A type-39 event acts only when its room's first JID equals the visitor shown here.
        // Events for other visitors are ignored.
        if(event.getEventType()==39){
            if(event.getRoomFirstJid().equals(currentReceiveVisitor)){
                UiManager.backToMainActivityDirect(this);
            }
        }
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
                // Blocking network call on the HttpManager worker. A null result sends no event at
                // all.
                String transferResult=RequestManager.getInstance().requestTransfer(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,transferChatService,transferVisitorJid,transferRemarks);
                if(transferResult==null){
                    return;
                }else{
                    //发送转接请求结果
                    ChatActivityEvent chatActivityEvent=new ChatActivityEvent();
                    // The same result goes out twice with code 118. ChatActivityEvent subscribers
                    // get the raw result, and MessageFragmentEvent subscribers get a TransferInfo
                    // that also carries the visitor JID.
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
    /**
     * Rebuilds the shown rows from serviceList. A service matches when its real name contains the
     * text; otherwise its group name is checked. The check is case-sensitive, uses
     * String.contains, and adds each service at most once. Empty text matches nothing, so clearing
     * the box empties the list. Example: with text "Su", a service named "Sam" in group "Support"
     * fails the name test, passes the group test, and is added once.
     */
    private void updateListByScreenCondition(String content){
        ArrayList<TransferServiceInfo> screenList=new ArrayList<>();
        for(TransferServiceInfo transferServiceInfo:serviceList){
            String realName=transferServiceInfo.getServiceRealName();
            String groupName=transferServiceInfo.getServiceGroup();
            if(!content.equals("")){
                if(realName.contains(content)){
                    screenList.add(transferServiceInfo);
                }else{
                    if(groupName.contains(content)){
                        screenList.add(transferServiceInfo);
                    }
                }
            }
        }
        // A new list object is passed on each call, so filtering never alters serviceList itself.
        searchAdapter.setData(screenList);
        searchAdapter.notifyDataSetChanged();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filters after every edit, deletions included.
        updateListByScreenCondition(s.toString());
    }

    @Override
    public void transferClick(int position) {
        // Stores the tapped row before the dialog is built, because the dialog's confirm handler
        // reads it later in onClick.
        currentPosition=position;
        showRemarksDialog();
    }
    /**
     * 显示备注信息的对话框
     */
    private void showRemarksDialog(){
        View dialogView= LayoutInflater.from(SearchServiceActivity.this).inflate(R.layout.transfer_remarks_dialog,null);
        AlertDialog.Builder transferBuilder=new AlertDialog.Builder(this,R.style.MyDialog);
        transferBuilder.setView(dialogView);
        alertDialog=transferBuilder.create();
        editContent=(EditText)dialogView.findViewById(R.id.transfer_edit);
        Button yes=(Button)dialogView.findViewById(R.id.yes);
        Button no=(Button)dialogView.findViewById(R.id.no);
        // Both buttons route to this activity's onClick, which tells them apart by their ids yes
        // and no.
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        Window window=alertDialog.getWindow();
        if (window!=null){
            // The bottom animation style is set on the window before show, so it also applies to
            // the entrance.
            window.setWindowAnimations(R.style.DialogBottom);
        }
        alertDialog.show();


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so EventBus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
    }
}
