package com.example.administrator.bangya;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.keeputils.Contants;
import com.example.administrator.bangya.utils.Loginout;
import com.example.administrator.bangya.utils.MyActyManager;
import com.aldaza.bangwoba.activity.NoticeActivity;
import com.aldaza.bangwoba.activity.QueueActivity;
import com.aldaza.bangwoba.adapter.ChatListAdapter;
import com.aldaza.bangwoba.bean.CallCenterItem;
import com.aldaza.bangwoba.bean.CallListData;
import com.aldaza.bangwoba.bean.ChatListItem;
import com.aldaza.bangwoba.bean.JsonQueueData;
import com.aldaza.bangwoba.bean.ListQueueData;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.bean.NoticeData;
import com.aldaza.bangwoba.bean.NoticeItem;
import com.aldaza.bangwoba.bean.UnreadInfo;
import com.aldaza.bangwoba.bean.VisitorInfo;
import com.aldaza.bangwoba.callback.ChatConnectListener;
import com.aldaza.bangwoba.callback.NoticeConnectListener;
import com.aldaza.bangwoba.callback.OnChatListClickListener;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.BadgeManager;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.ImDbManager;
import com.aldaza.bangwoba.manager.NoticeXmppManager;
import com.aldaza.bangwoba.manager.QueueManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.manager.UiManager;
import com.aldaza.bangwoba.manager.XmppManager;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.ChatTimeUtil;
import com.aldaza.bangwoba.utils.SpHelper;
import com.aldaza.bangwoba.utils.UserSpUtil;
import com.aldaza.bangwoba.view.Bangwo8Toast;
import com.aldaza.bangwoba.view.BlackBackHeader;
import com.aldaza.bangwoba.view.RecyclerDivider2;
import com.aldaza.bangwoba.view.SwipeMenuLayout;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import aldaza.com.util.ActivityColleror3;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatMessageFragment extends Fragment implements View.OnTouchListener,OnChatListClickListener, View.OnClickListener,PullRefreshLayout.OnRefreshListener {
    private PullRefreshLayout refresh;
    private RecyclerView recyclerView;
    private ArrayList<ChatListItem> chatList;
    private ChatListAdapter chatListAdapter;
    private View rootView;
    private ConstraintLayout queueCountLayout;
    private TextView queueCount;
    private int currentQueueCount;
    private TextView connectText;
    private ImageView connectImage;
    private ConstraintLayout connectLayout;
    private AlertDialog conflictDialog;
    private int unreadTotalCount;
    private boolean notifyWhenRollingStop = false;
    private int preLeaveUnread = 0;
    private TextView unreadTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unreadTextView = ((MainActivity)getActivity()).messageNumberTextView;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Variable.currentChatUser = "";
        chatListAdapter.notifyDataSetChanged();

    }




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView!=null){
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if(viewGroup !=null){
                viewGroup.removeView(rootView);
            }
        }else{
            rootView = inflater.inflate(R.layout.chat_message_fragment_layout,null);
            initView(rootView);

            initAllModule();

            checkNoticeConnection();
            checkChatConnection();

        }

        return rootView;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



    private void initView(View rootView) {
        queueCount = (TextView) rootView.findViewById(R.id.queue_length);

        connectText = (TextView)rootView.findViewById(R.id.disconnect_text);
        connectImage = (ImageView)rootView.findViewById(R.id.disconnect_image);
        queueCountLayout = (ConstraintLayout)rootView.findViewById(R.id.visitor_queue_count_layout);
        connectLayout  = (ConstraintLayout)rootView.findViewById(R.id.connect_state_change_layout);


        refresh = (PullRefreshLayout)rootView.findViewById(R.id.chat_message_fragment_refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.chat_message_fragment_recycler);


        refresh.setRefreshTriggerDistance(150);
        refresh.setHeaderView(new BlackBackHeader(getActivity()));

        queueCountLayout.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        recyclerView.setOnTouchListener(this);
        recyclerView.addItemDecoration(new RecyclerDivider2(getActivity(), LinearLayoutManager.VERTICAL,0, Color.parseColor("#cfcfcf")));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator( new DefaultItemAnimator());
        addRecyclerScrollListener(recyclerView);

        chatList = new ArrayList<>();

        unreadTotalCount = ImDbManager.getInstance(getActivity()).readFromDbAddToChatList(UserSpUtil.getInstance(getActivity()).getUserName(),chatList);

        chatListAdapter = new ChatListAdapter(chatList,getActivity());
        chatListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(chatListAdapter);

        updateTotalUnread();
    }


    private void addRecyclerScrollListener(RecyclerView listView){
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == 0 && notifyWhenRollingStop){

                    chatListAdapter.notifyDataSetChanged();
                    notifyWhenRollingStop = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void updateTotalUnread(){
        if(unreadTextView ==null)
            return;
        if(unreadTotalCount>0) {
            unreadTextView.setVisibility(View.VISIBLE);
            if (unreadTotalCount > 99) {
                unreadTextView.setText("99+");
            } else {
                unreadTextView.setText(String.valueOf(unreadTotalCount));
            }
        }else {
            unreadTextView.setVisibility(View.GONE);
        }
        BadgeManager.getInstance(getActivity().getApplicationContext()).updateBadgeOnly(unreadTotalCount);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v.getId() == R.id.chat_message_fragment_recycler){
            //关闭上一次打开的菜单
            SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
            if (viewCache != null) {
                viewCache.smoothClose();
            }
        }
        return false;
    }

    //点击item触发事件打开聊天窗口
    @Override
    public void onChatListItemClick(int position, String itemJid, String itemNickName, int type,int isFinish, View view) {
        if (view.getId() == R.id.tv_finish) {
            VisitorInfo visitorInfo = Variable.visitorInfoMap.get(itemJid);
            if (visitorInfo != null) {
                String chatId = visitorInfo.getChatId();
                XmppManager.getInstance().sendEndSessionMessageToRoom(itemJid, chatId);
            }
        } else if (view.getId() == R.id.tv_delete) {
            int unReadNumber = chatList.get(position).getUnReadNumber();
            chatList.remove(position);
            chatListAdapter.notifyItemRemoved(position);
            unreadTotalCount-=unReadNumber;
            updateTotalUnread();
            ImDbManager.getInstance(getActivity()).deleteChatListItemFromDb(UserSpUtil.getInstance(getActivity()).getUserName(),itemJid);
        } else if (view.getId() == R.id.item_relative) {

            if(type == 24){
                Intent intentNotice = new Intent(getActivity(), NoticeActivity.class);
                startActivity(intentNotice);
                return;
            }
            //转接状态直接取记录下来的值
            int roomTransferState = getRoomTransferState(itemJid);
            startActivity(UiManager.createChatActivityIntent(getActivity(), itemJid, "2",itemNickName,type,isFinish,0,"",false,roomTransferState,itemJid));
        }
    }

    private int getRoomTransferState(String itemJid){
        Integer roomTransferState = Variable.roomTransferMap.get(itemJid);
        if(roomTransferState !=null && roomTransferState!=134){
            return 133;
        }else{
            return 134;
        }
    }

    private void showConflictDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(MyActyManager.getInstance().getCurrentActivity());
        builder.setTitle("下线通知");
        builder.setMessage("您的账号在其它设备登录，您被迫下线");
        builder.setIcon(R.drawable.icon_log);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (conflictDialog != null) {
                    conflictDialog.dismiss();
                }
                Variable.isConflict = false;
                Context context = getActivity().getApplicationContext();
                ActivityColleror2.finishAllmain();
                ActivityColleror3.finishAllmain();
                Intent intent = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

        conflictDialog = builder.create();
        conflictDialog.show();

    }
    //=====================================xmpp消息接收===========================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageFragmentEvent messageEvent) {

        int eventType = messageEvent.getEventType();

        if(eventType == 29){
            Bangwo8Toast.show(getActivity(),"结束会话成功");
        }else if (eventType == 61){
            String responseStatus = messageEvent.getResponseStatus();
            Bangwo8Toast.show(getActivity(),"结束会话失败"+responseStatus);
        }else if(eventType == 35){
            ListQueueData queueList = messageEvent.getQueueInfo();
            int queueNumber = queueList.getQueueList().size();
            if (queueNumber== 0) {
                queueCountLayout.setVisibility(View.GONE);
            }else if(queueNumber>0){
                if(queueCountLayout.getVisibility()!=View.VISIBLE){
                    queueCountLayout.setVisibility(View.VISIBLE);
                }
                queueCount.setText(""+queueNumber);
                //设置当前的排队人数
                currentQueueCount = queueNumber;
            }
        }else if (eventType == 165){
            if(refresh.isRefreshing()){
                refresh.refreshComplete();
            }
        }else if (eventType == 17){

            if(recyclerView.getScrollState() ==0){
                chatListAdapter.notifyDataSetChanged();
            }else{
                notifyWhenRollingStop = true;
            }

        }else if(eventType == 65){
            refreshQueueList();
        }else if(eventType == 52){
            if(!Variable.isConflict) {

                checkNoticeConnection();
                checkChatConnection();
            }

        }else if(eventType == 36){
            Contants.BE = false;
            Loginout loginout = new Loginout();
            loginout.out(MyApplication.getContext());
            connectLayout.setVisibility(View.VISIBLE);
            connectText.setText("账号在其它设备登录");
            showConflictDialog();
            BadgeManager.getInstance(getActivity().getApplicationContext()).updateBadgeOnly(0);

        }else if(eventType == 127){

            ChatListItem chatListItem = messageEvent.getChatListItem();

            int indexPosition = getUserIndexInChatList(chatList, chatListItem.getListItemJid());
            ChatListItem item = chatList.get(indexPosition);
            item.setChatMessage(chatListItem.getChatMessage());
            item.setMessageTime(chatListItem.getMessageTime());
            chatListAdapter.notifyDataSetChanged();

        }else if(eventType == 37){
            ChatListItem chatListItem = messageEvent.getChatListItem();

            //最新的消息来的时候检查这个人是否存在
            int userIndexInChatList = getUserIndexInChatList(chatList, chatListItem.getListItemJid());
            if(userIndexInChatList != -1) {
            ChatListItem item = chatList.get(userIndexInChatList);
                int itemUnreadNumber = item.getUnReadNumber();
                String chatMessage = chatListItem.getChatMessage();
                int isFinish = chatListItem.getIsFinish();

                if(chatListItem.isHistoryMessage()){

                    //历史消息
                    long dbItemMessageTime = item.getMessageTime();
                    long historyItemMessageTime = chatListItem.getMessageTime();
                    if (historyItemMessageTime > dbItemMessageTime) {

                        item.setChatMessage(chatMessage);
                        item.setMessageTime(historyItemMessageTime);
                        item.setIsFinish(isFinish);
                        if(chatListItem.isCountUnread()){
                            item.setUnReadNumber(itemUnreadNumber + 1);
                        }else{
                            item.setUnReadNumber(0);
                        }
                        if (userIndexInChatList != 1) {
                            chatList.remove(userIndexInChatList);
                            chatList.add(1, item);
                        }
                    } else {
                        if(chatListItem.isCountUnread()){
                            item.setUnReadNumber(itemUnreadNumber + 1);
                        }else{
                            item.setUnReadNumber(0);
                        }
                    }
                    chatListAdapter.notifyDataSetChanged();
                }else{
                    //普通消息
                    long messageTime = chatListItem.getMessageTime();
                    item.setChatMessage(chatMessage);
                    item.setMessageTime(messageTime);
                    item.setIsFinish(isFinish);
                    if(chatListItem.isCountUnread()){
                        item.setUnReadNumber(itemUnreadNumber + 1);
                    }else{
                        item.setUnReadNumber(0);
                    }
                    //如果要更新的位置在系统通知下面,不用刷新位置,因为系统通知是放在第0个位置的
                    if (userIndexInChatList == 1) {
                        chatListAdapter.notifyDataSetChanged();
                    } else {
                        chatListAdapter.notifyItemMoved(userIndexInChatList, 1);//因为放在第0个位置被系统通知占用了
                        chatList.remove(userIndexInChatList);
                        chatList.add(1, item);
                        chatListAdapter.notifyItemChanged(1);//放在第0个位置被系统通知占用了
                    }
                }

            }else{
                chatList.add(1,chatListItem);
                chatList.get(1).setUnReadNumber(1);
                chatListAdapter.notifyItemInserted(1);
            }

            if(chatListItem.isCountUnread()) {
                unreadTotalCount++;
                updateTotalUnread();
            }


        }else if(eventType == 39){

            String exitJid = messageEvent.getChatWithJid();
            String itemNickName = messageEvent.getChatWithNickName();
            int chatEndType = messageEvent.getEndSessionType();
            long exitMessageTime = System.currentTimeMillis();
            //收到结束会话的时候必须检测这个人是否经有在聊天列表里面.没有的话要创建一个item
            int userIndexInChatList = getUserIndexInChatList(chatList, exitJid);//寻找是否包含在chatList中
            if (userIndexInChatList != -1) {
                //含有,更新UI
                ChatListItem item = chatList.get(userIndexInChatList);
                int isFinish = item.getIsFinish();
                if (isFinish != 18) {

                    item.setMessageTime(exitMessageTime);
                    if(chatEndType == 130) {
                        item.setChatMessage("[会话已结束]");
                    }else{
                        item.setChatMessage("[会话已转接]");
                    }
                    item.setIsFinish(18);
                    chatListAdapter.notifyItemChanged(userIndexInChatList);
                }
            } else {
                //不含有,创建一个item

                //创建
                ChatListItem item = new ChatListItem();
                item.setIsFinish(18);
                item.setMessageTime(exitMessageTime);
                item.setListItemName(itemNickName);
                item.setUnReadNumber(0);
                item.setListItemJid(exitJid);

                if(chatEndType == 130) {
                    item.setChatMessage("[会话已结束]");
                }else{
                    item.setChatMessage("[会话已转接]");
                }

                //添加
                chatList.add(1, item);
                chatListAdapter.notifyItemInserted(1);
            }


        }else if(eventType == 177){

            ChatListItem chatListItem = messageEvent.getChatListItem();
            ChatListItem noticeItem = chatList.get(0);

            int itemUnreadNumber = noticeItem.getUnReadNumber();
            String chatMessage = chatListItem.getChatMessage();
            long messageTime = chatListItem.getMessageTime();
            int unReadNumber  = chatListItem.getUnReadNumber();
            noticeItem.setMessageTime(messageTime);
            noticeItem.setChatMessage(chatMessage);
            noticeItem.setUnReadNumber(unReadNumber);

            chatListAdapter.notifyDataSetChanged();

            unreadTotalCount-=itemUnreadNumber;
            unreadTotalCount+=unReadNumber;
            updateTotalUnread();

        }else if(eventType == 89){
            int unreadNumber = messageEvent.getLeaveMessageUnread();
            unreadTotalCount-=preLeaveUnread;
            unreadTotalCount+=unreadNumber;
            updateTotalUnread();

            preLeaveUnread = unreadNumber;

        }else if(eventType == 38){
            int connectionState = messageEvent.getConnectionState();
            if(connectionState == 102) {

                connectLayout.setBackgroundColor(Color.parseColor("#ffdfdf"));
                connectText.setText("连接断开,请检查网络设置");
                connectText.setTextColor(Color.parseColor("#665959"));
                connectLayout.setVisibility(View.VISIBLE);
                connectImage.setVisibility(View.VISIBLE);

            }else if(connectionState == 103) {
                connectLayout.setVisibility(View.GONE);
            }else if(connectionState == 50){
                chatListAdapter.vCardInfoMap.clear();
                chatListAdapter.notifyDataSetChanged();
            }

        }else if(eventType == 123){
            String chatWithJid = messageEvent.getChatWithJid();
            int indexInChatList = getUserIndexInChatList(chatList, chatWithJid);
            ChatListItem item = chatList.get(indexInChatList);
            int unreadNumber = item.getUnReadNumber();
            item.setUnReadNumber(0);
            unreadTotalCount-=unreadNumber;
            updateTotalUnread();

        }

    }

    //在聊天列表中寻找值是否存在
    private int getUserIndexInChatList(ArrayList<ChatListItem> itemsList, String jid) {
        for (int i = 0; i < itemsList.size(); i++) {
            if (jid.equals(itemsList.get(i).getListItemJid()))
                return i;
        }
        return -1;
    }

    public void refreshQueueList() {

        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                ListQueueData queueListsData = RequestManager.getInstance().getCurrentVisitorQueenTransformToList(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID);
                if(queueListsData ==null){
                    return;
                }
                MessageFragmentEvent messageEvent = new MessageFragmentEvent();
                messageEvent.setEventType(35);
                messageEvent.setQueueInfo(queueListsData);
                EventBus.getDefault().post(messageEvent);

            }
        });

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.visitor_queue_count_layout){
            Intent queueActivityIntent = new Intent(getActivity(),QueueActivity.class);
            queueActivityIntent.putExtra("queueNumber",currentQueueCount);
            getActivity().startActivity(queueActivityIntent);
        }
    }

    private void updateQueueList() {

        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {

                initNoticeItem();

                JsonQueueData visitorQueueFromPhpServer = RequestManager.getInstance().getCurrentVisitorQueueFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                if (visitorQueueFromPhpServer==null){
                    MessageFragmentEvent messageEvent = new MessageFragmentEvent();
                    messageEvent.setEventType(165);
                    EventBus.getDefault().post(messageEvent);
                    return;
                }

                QueueManager.getInstance().receiveByChatMode(getActivity(),visitorQueueFromPhpServer,"",Constant.USER_NAME,Constant.AGENT_ID,Constant.SERVICE_ID);
                MessageFragmentEvent messageEvent = new MessageFragmentEvent();
                messageEvent.setEventType(165);
                EventBus.getDefault().post(messageEvent);

            }
        });

    }

    private void checkChatConnection() {
        if(!XmppManager.getInstance().isAuthenticated() && !XmppManager.getInstance().isReconnectionThreadAlive()){

            final FragmentActivity chatAtivity = getActivity();
            if(chatAtivity ==null)
                return;
            new Thread(){
                @Override
                public void run() {
                    String otpPassWordFromPhPServer = RequestManager.getInstance().getOtpPasswordFromPhPServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                    if (otpPassWordFromPhPServer != null) {
                        try {
                            XmppManager.getInstance().logout();
                            XmppManager.getInstance().initSmackConfiguration();
                            XmppManager.getInstance().connect(new ChatConnectListener(chatAtivity.getApplicationContext()));
                            XmppManager.getInstance().login(Constant.USER_NAME, otpPassWordFromPhPServer);
                        } catch (Exception e) {
                            e.printStackTrace();
                            XmppManager.getInstance().logout();
                        }

                    }
                }
            }.start();
        }
    }

    private void checkNoticeConnection() {
        if(!NoticeXmppManager.getInstance().isAuthenticated() && !NoticeXmppManager.getInstance().isReconnectionThreadAlive()){

            final FragmentActivity noticeActivity = getActivity();
            if(noticeActivity ==null){
                return;
            }

            MessageFragmentEvent messageEvent = new MessageFragmentEvent();
            messageEvent.setEventType(38);
            messageEvent.setConnectionState(48);
            EventBus.getDefault().post(messageEvent);

            new Thread(){
                @Override
                public void run() {
                    try {
                        NoticeXmppManager.getInstance().logout();
                        NoticeXmppManager.getInstance().initSmackConfiguration(noticeActivity);
                        NoticeXmppManager.getInstance().connect(new NoticeConnectListener(noticeActivity.getApplicationContext()));
                        NoticeXmppManager.getInstance().login(Constant.USER_NAME);
                    } catch (Exception e) {
                        e.printStackTrace();
                        NoticeXmppManager.getInstance().logout();
                        MessageFragmentEvent messageEvent = new MessageFragmentEvent();
                        messageEvent.setEventType(38);
                        messageEvent.setConnectionState(43);
                        EventBus.getDefault().post(messageEvent);
                    }
                }
            }.start();
        }
    }

    @Override
    public void onRefresh() {
        updateQueueList();

    }

    @Override
    public void onLoading() {

    }

    //=====================================http请求辅助方法=======================================


    private void initAllModule(){
        new Thread(){
        @Override
        public void run() {
            initImOnlineStatus();
            initNoticeItem();
        }
    }.start();

    }

    private void initNoticeItem(){
        long currentSecond = System.currentTimeMillis()/1000;
        NoticeData noticeData = RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "noread", "0", currentSecond+"", "1", "20");
        if(noticeData!=null){
            String status = noticeData.getStatus();
            if(status.equals("0")) {
                UnreadInfo unReadTotal = RequestManager.getInstance().getUnreadTotal(Constant.USER_NAME,Constant.PASS_WORD);
                String unReadNumber ="0";

                if(unReadTotal !=null){
                    unReadNumber = unReadTotal.getNoRead();
                }

                ArrayList<NoticeItem> noticeList = noticeData.getNoticeList();
                if (noticeList.size() > 0) {
                    NoticeItem noticeItem = noticeList.get(0);
                    String postDatetime = noticeItem.getPostDatetime();
                    String noticeTitle = noticeItem.getTitle();
                    long messageTime = ChatTimeUtil.string2Millis(postDatetime);
                    updateNoticeItem(noticeTitle,messageTime,Integer.parseInt(unReadNumber));
                }else{
                    getReadNotice();
                }
            }else{
                getReadNotice();
            }
        }

        MessageFragmentEvent messageEvent = new MessageFragmentEvent();
        messageEvent.setEventType(165);
        EventBus.getDefault().post(messageEvent);


        OkHttpHelper.getInstance().getOrSetStatusOrDevice(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,"","","");
    }

    private void initImOnlineStatus() {
        String moduleStateFromPhpServer = RequestManager.getInstance().getModuleStateFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
        if (moduleStateFromPhpServer != null) {
            Variable.onlineStatus = Integer.parseInt(moduleStateFromPhpServer);
            MessageFragmentEvent messageEvent = new MessageFragmentEvent();
            messageEvent.setEventType(30);

            if (Variable.onlineStatus == 1) {
                messageEvent.setOnlineState(31);
            } else if (Variable.onlineStatus == 2) {
                messageEvent.setOnlineState(32);
            } else if (Variable.onlineStatus == 3) {
                messageEvent.setOnlineState(33);
            } else if (Variable.onlineStatus == 4) {
                messageEvent.setOnlineState(34);
            }

            EventBus.getDefault().post(messageEvent);
        }
    }

    private void initCallCenter() {
        CallListData callCache = RequestManager.getInstance().getCallCache(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
        if (callCache == null) {
            return;
        } else {
            int code = callCache.getCode();
            if (code == 0) {
                ArrayList<CallCenterItem> callList = callCache.getCallList();
                if (callList.size() > 0) {
                    CallCenterItem callCenterItem = callList.get(0);
                    String callid = callCenterItem.getCallid();
                    String fromPhone = callCenterItem.getFromPhone();
                    String cid = callCenterItem.getCid();
                    String uid = callCenterItem.getUid();

                    MessageFragmentEvent messageEvent = new MessageFragmentEvent();
                    messageEvent.setEventType(7);
                    messageEvent.setCallId(callid);
                    messageEvent.setCallStatus("3");
                    messageEvent.setPhone(fromPhone);
                    messageEvent.setCid(cid);
                    messageEvent.setUid(uid);

                    EventBus.getDefault().post(messageEvent);
                }
            }
        }
    }


    private void getReadNotice() {
        long currentSecond = System.currentTimeMillis() / 1000;
        NoticeData messageNotice = RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "all", "0", currentSecond + "", "1", "20");
        if (messageNotice != null) {
            String notifyStatus = messageNotice.getStatus();
            if (notifyStatus.equals("0")) {
                ArrayList<NoticeItem> noticeList = messageNotice.getNoticeList();
                if (noticeList.size() > 0) {
                    NoticeItem noticeItem = noticeList.get(0);
                    String postDatetime = noticeItem.getPostDatetime();
                    String noticeTitle = noticeItem.getTitle();

                    //暂存下读取通知的时间
                    long messageTime = ChatTimeUtil.string2Millis(postDatetime);
                    if (getActivity() != null) {
                        SpHelper.getInstance(getActivity()).putLastNoticeTime((Constant.USER_NAME + "notice"), messageTime / 1000);
                    }

                    updateNoticeItem(noticeTitle,messageTime,0);

                } else {
                    updateNoticeItem("暂无通知消息",0,0);
                }
            }else{
                updateNoticeItem("暂无通知消息",0,0);
            }
        }
    }

    private void updateNoticeItem(String title,long messageDateTime,int unreadNumber){

        MessageFragmentEvent messageEvent = new MessageFragmentEvent();
        messageEvent.setEventType(177);
        ChatListItem chatListItem = new ChatListItem();
        chatListItem.setMessageTime(messageDateTime);
        chatListItem.setChatMessage(title);
        chatListItem.setUnReadNumber(unreadNumber);
        messageEvent.setChatListItem(chatListItem);
        EventBus.getDefault().post(messageEvent);

    }
}
