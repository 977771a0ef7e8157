/*
 * Shows one conversation in a reversed list, sends text, voice, image, GIF, file and video
 * messages, and updates the screen from EventBus events. messageList is the shared model: index 0
 * holds the newest message, the end holds the oldest, and a load-more row may sit after the
 * oldest. Older pages come from the local database through readFromDbAddToList or from the PHP
 * server through getMoreMessageFromPhpServer; the scroll listener picks one by refreshStatus.
 * Outgoing messages pass through updateUiAndDbForMessageSend before XmppManager sends them. Later
 * upload, download and playback events find their item by message time.
 */
package com.aldaza.bangwoba.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.adapter.ChatMessageAdapter;
import com.aldaza.bangwoba.bean.ChatActivityEvent;
import com.aldaza.bangwoba.bean.ChatListItem;
import com.aldaza.bangwoba.bean.ChatMessage;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.bean.VisitorInfo;
import com.aldaza.bangwoba.callback.OnChatMessageClickListener;
import com.aldaza.bangwoba.callback.OnGifImageClickListener;
import com.aldaza.bangwoba.callback.OnTextUrlClickListener;
import com.aldaza.bangwoba.callback.RecordCompleteListener;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.FilePath;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.Bw8MessageManager;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.ImDbManager;
import com.aldaza.bangwoba.manager.ProgressOkManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.manager.UiManager;
import com.aldaza.bangwoba.manager.XmppManager;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.ChatTimeUtil;
import com.aldaza.bangwoba.utils.FileUtil;
import com.aldaza.bangwoba.utils.FitWindowUtils;
import com.aldaza.bangwoba.utils.MediaManager;
import com.aldaza.bangwoba.utils.SoftKeyBoardListener;
import com.aldaza.bangwoba.utils.SpHelper;
import com.aldaza.bangwoba.view.RecyclerDivider2;
import com.aldaza.bangwoba.widgets.ChatInputFragment;
import com.aldaza.bangwoba.widgets.tools.DImenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * One instance handles clicks, touches, long presses, keyboard changes, popup dismissal and
 * input-fragment callbacks. All of them use fields that onCreate sets through initViewAndData, so
 * they must not fire before it runs.
 */
public class ChatActivity extends ImBaseActivity implements View.OnClickListener, OnChatMessageClickListener, ChatInputFragment.InputChatListener, View.OnTouchListener, OnTextUrlClickListener, OnGifImageClickListener, PopupWindow.OnDismissListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    private RecyclerView recycle;

    /**
     * Backing list for chatAdapter, which is given this same reference. Progress events find items
     * with getMessageItemByTimeInMessageList, so message time serves as the item key and the first
     * match wins.
     */
    private ArrayList<ChatMessage> messageList;

    private LinearLayoutManager layoutManager;


    /**
     * Server page index for getMoreMessageFromPhpServer. It starts at 0 and rises only when event
     * 122 reports a non-zero next page.
     */
    private int cloudPage =0;

    private TextView messageCopy,messageDelete,messageResend;
    private PopupWindow popWindow;
    /**
     * popHeight is the popup height in pixels. popupCopyWindow uses it to lift the popup above the
     * pressed item.
     */
    private int popHeight,fullHeight;
    /**
     * Index saved on long-press and read by the copy, delete and resend handlers in onClick. Those
     * handlers assume the list has not shifted since the long-press.
     */
    private int longClickPosition;

    /**
     * Set by event 16 while the list is scrolling. The scroll listener clears it with a single
     * adapter refresh once scrolling goes idle away from the oldest end.
     */
    private boolean notifyWhenRollingStop =false;

    /**
     * Mirrors whether chatInputFragment sending is turned off, so event 37 knows to turn it back
     * on.
     */
    private boolean isDisableAllSend =false;

    /**
     * Picks what reaching the oldest end of the list does. 68 reads more from the database and 121
     * asks the server for the next page. 69 and 70 are set after a short database read and trigger
     * nothing in the scroll listener. The value is also copied into the load-more row.
     */
    private int  refreshStatus =0;

    /**
     * Message time of the voice item last started, or 0 before any. A new tap sets that item back
     * to state 13 before the new one is marked 12.
     */
    private long currentAudioPlayItemMessageTime =0;

    /**
     * Latest live message from another room. The banner click uses its jid and name to open that
     * room.
     */
    private ChatMessage otherChatMessage;

    private AlertDialog loadMessageDialog;

    private static final int GET_READ_EXTERNAL_STORAGE_PERMISSION =100;

    /**
     * Saved together with currentSelectPosition on each video tap, so onRequestPermissionsResult
     * can start the player for the item that asked.
     */
    private View currentSelectView =null;

    private int currentSelectPosition;

    private ChatMessageAdapter chatAdapter;

    private ChatInputFragment chatInputFragment;

    /**
     * roomFirstJid identifies this conversation. It is compared with each incoming event's room,
     * used as the SpHelper key prefix, and published in Variable.currentChatUser.
     */
    private String roomFirstJid,sendWelCome,interfaceJid,chatWithNickName;

    private TextView titleVisitorName,newMessageTip,showOtherChat;

    private ImageView userInfo;

    /**
     * chatType 23 joins a room and 22 opens a single chat; other values connect nothing.
     * isConversationFinish defaults to 19, the same value event 37 gives the adapter when it
     * re-enables sending.
     */
    private int chatType,isConversationFinish;

    /**
     * When true, the first history comes from the server instead of the database, and the
     * unread-clear event is not posted.
     */
    private boolean isFromTransfer;

    private AlertDialog networkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration comes before initViewAndData, so events posted by its XMPP and
        // HTTP calls reach onReceiveMessage. onDestroy undoes the registration and the
        // ActivityColleror2 entry.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        FitWindowUtils.addFitWindowStatus(this,findViewById(R.id.chat_status_bar_view));
        SoftKeyBoardListener.setListener(this,this);
        EventBus.getDefault().register(this);
        ActivityColleror2.addActivitymain(this);

        initViewAndData();
    }

    private void initViewAndData() {

        // The extras default to null for strings, 22 for chatType, 134 for transferState and 19
        // for isFinish. A launch without extras therefore opens a single chat with no transfer in
        // progress.
        sendWelCome =getIntent().getStringExtra("sendWelCome");
        roomFirstJid =getIntent().getStringExtra("chatWithJid");
        interfaceJid =getIntent().getStringExtra("interfaceJid");

        chatWithNickName=getIntent().getStringExtra("chatWithNickName");

        chatType =getIntent().getIntExtra("chatType",22);

        isFromTransfer =getIntent().getBooleanExtra("isFromTransfer",false);
        int transferState =getIntent().getIntExtra("transferState",134);

        isConversationFinish =getIntent().getIntExtra("isFinish",19);
        otherChatMessage =new ChatMessage();

        LinearLayout chat_roots = (LinearLayout) findViewById(R.id.chat_roots);
        titleVisitorName = (TextView) findViewById(R.id.tv_title_text);
        newMessageTip = (TextView) findViewById(R.id.new_message_tip);
        recycle = (RecyclerView) findViewById(R.id.recylerView);
        LinearLayout chat_back =(LinearLayout)findViewById(R.id.chat_back);
        userInfo = (ImageView) findViewById(R.id.chat_user_info);
        showOtherChat = (TextView) findViewById(R.id.receive_other_chat);

        FragmentManager fm =getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        chatInputFragment =new ChatInputFragment();
        // The fragment gets the finish state, visitor jid and transfer state before commit, so it
        // can set up its controls from them.
        chatInputFragment.setIsFinish(isConversationFinish);
        chatInputFragment.setVisitorJid(roomFirstJid);
        chatInputFragment.setTransferState(transferState);
        chatInputFragment.setOnGifImageClickListener(this);
        transaction.replace(R.id.bottom_input,chatInputFragment).commit();


        showOtherChat.setOnClickListener(this);
        chat_back.setOnClickListener(this);
        newMessageTip.setOnClickListener(this);
        userInfo.setOnClickListener(this);

        chatInputFragment.setInputChatListener(this);
        recycle.setOnTouchListener(this);
        addRecyclerScrollListener();


        // 134 is the default meaning no transfer. Any other value appends the transfer marker to
        // the title, as event 118 does later.
        if (transferState ==134){
            titleVisitorName.setText(chatWithNickName);
        }else {
            titleVisitorName.setText(chatWithNickName+"[转接中]");
        }

        layoutManager =new LinearLayoutManager(this);
        // Reverse layout draws index 0 at the bottom. Newest-first insertion at index 0 therefore
        // appears at the bottom, and scrollToPosition(0) shows the latest message.
        layoutManager.setReverseLayout(true);

        recycle.setLayoutManager(layoutManager);
        recycle.addItemDecoration(new RecyclerDivider2(this,LinearLayoutManager.VERTICAL, 0, Color.parseColor("#cfcfcf")));
        messageList =new ArrayList<>();

        // From a transfer the list starts empty; server history and event 122 fill it later.
        if (!isFromTransfer) readFromDbAddToList(System.currentTimeMillis());


        // The adapter is built after the database read, so its first bind already sees the loaded
        // page and any load-more row.
        chatAdapter =new ChatMessageAdapter(messageList,this);
        chatAdapter.isEndSession =isConversationFinish;
        chatAdapter.setOnChatItemClickListener(this);
        chatAdapter.setOnTextUrlClickListener(this);
        recycle.setAdapter(chatAdapter);
        recycle.scrollToPosition(0);

        // Runs after the adapter exists, because the server path ends in event 122, and that
        // handler refreshes chatAdapter.
        createChatWithVisitorOrFriend();
        Variable.currentChatUser =roomFirstJid;

        if (!isFromTransfer)notifyClearCurrentItemUnread();

        // The stored unread count is cleared on every open, including transfers, even though the
        // in-memory clear event is skipped for them.
        ImDbManager.getInstance(this).clearChatListChatUnreadFromDb(Constant.USER_NAME,roomFirstJid);

    }

    /**
     * Posts a MessageFragmentEvent of type 123 that carries this room's jid, so subscribers can
     * clear the unread badge of its row.
     */
    private void notifyClearCurrentItemUnread() {
        MessageFragmentEvent event =new MessageFragmentEvent();
        event.setEventType(123);
        event.setChatWithJid(roomFirstJid);
        EventBus.getDefault().post(event);
    }

    /**
     * Only an open room chat (23 with 19) connects. From a transfer it loads server page 0 with
     * isJoinTransfer false, so event 122 later joins the room. Otherwise it joins asking for
     * history since the time saved under jid+"time". A single chat hides the visitor-info button
     * and opens the chat directly.
     */
    private void createChatWithVisitorOrFriend() {

        if (chatType == 23){
            if (isConversationFinish == 19){
                if (isFromTransfer){
                    showLoadMessageDialog();
                    getMoreMessageFromPhpServer(cloudPage,false);
                }else {
                    long chatWithTime =SpHelper.getInstance(this).getLastMessageFromSp(roomFirstJid+"time");
                    XmppManager.getInstance().joinRoomRequestHistorySinceLastMessageTime(roomFirstJid, chatWithTime, sendWelCome);
                }
            }
        }else if (chatType == 22){
            userInfo.setVisibility(View.GONE);
            XmppManager.getInstance().createSingleChat(roomFirstJid);
        }

    }

    private void addRecyclerScrollListener() {

        recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Paging runs only when scrolling settles, not on every onScrolled call. This way
                // one fling triggers at most one load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){

                    LinearLayoutManager layoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();

                    int lastCompletelyVisibleItemPosition =layoutManager.findLastCompletelyVisibleItemPosition();

                    // With reverse layout the last index is the oldest row, drawn at the top.
                    // Paging therefore starts when the user has scrolled fully up to it.
                    if (lastCompletelyVisibleItemPosition == messageList.size() -1){

                        if (refreshStatus ==68){
                            // The load-more row is taken off first, so the last element is the
                            // oldest real message and its time bounds the next database read.
                            // readFromDbAddToList then adds a new row if more remain.
                            removeRefreshItem();

                            long lastItemTime =messageList.get(messageList.size()-1).getMessageTime();
                            readFromDbAddToList(lastItemTime);

                            // The refresh is delayed by 300 ms rather than done inside the
                            // scroll-state callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    chatAdapter.notifyDataSetChanged();
                                }
                            },300);

                        }else if (refreshStatus ==121){

                            // Uses isJoinTransfer true, so event 122 only appends the page and
                            // does not join the room or send the transfer acceptance again.
                            showLoadMessageDialog();
                            removeRefreshItem();
                            getMoreMessageFromPhpServer(cloudPage,true);

                        }

                    }else {
                        if (notifyWhenRollingStop){
                            chatAdapter.notifyDataSetChanged();
                            notifyWhenRollingStop =false;
                        }
                    }

                    // Position 0 fully visible means the newest message is on screen, so the
                    // unread tip is no longer needed.
                    int first =layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (first == 0){
                        hideWithAnimal(newMessageTip);
                    }
                }
            }
        });

    }

    /**
     * Prints each item's type and message time to standard output.
     */
    private void foreachMessageList() {
        for (ChatMessage message:messageList){
            System.out.println("ChatMessage "+message.getMessageType()+"FileLoadState "+message.getMessageTime());
        }
    }

    /**
     * The database call appends rows to messageList, using time as the bound, and returns a count.
     * A count above 15 sets 68 and adds a row. A count of 15 or less sets 69 with no row while the
     * list holds under 15, otherwise 70 with a row. For example, 20 found gives 68, while 12 found
     * in a 30-item list gives 70.
     */
    private void readFromDbAddToList(long time) {

        int messageCount =ImDbManager.getInstance(this).readMessageFromDb2(Constant.USER_NAME,roomFirstJid,time, messageList);

        if (messageCount <=15){
            if (messageList.size()<15){
                refreshStatus =69;
            }else {
                refreshStatus =70;
                addRefreshItem();
            }

        }else {
            refreshStatus=68;
            addRefreshItem();
        }

    }


    /**
     * The request and parsing run on a HttpManager worker. The parsed messages are added to
     * messageList on the main thread, and the 122 event is posted there after them, so its handler
     * sees the whole page; it refreshes the adapter and closes the loading dialog. A null result
     * returns without posting, so the dialog stays open.
     */
    private void getMoreMessageFromPhpServer(final int page ,final boolean isJoinTransfer){
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {

                // Runs on the HttpManager worker with the stored account constants, interfaceJid
                // and the requested page. A failed request yields null and nothing further
                // happens.
                String result =RequestManager.getInstance().getMoreHistoryChatMessageFromPhpServer(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID, interfaceJid,page);

                if (result == null)return;

                try {
                    JSONObject json =new JSONObject(result);
                    JSONObject jsonObject =json.getJSONObject("data");

                    // next is kept as a string; event 122 parses it as an integer, where 0 means
                    // no further server page.
                    String next = jsonObject.getString("next");
                    JSONArray array =jsonObject.getJSONArray("content");
                    // Each parsed message is appended through its own runOnUiThread post. The
                    // event posted below is queued behind all of them on the main thread.
                    parseJsonArrayMessage(array,roomFirstJid,ChatActivity.this);

                    final ChatActivityEvent chatActivityEvent =new ChatActivityEvent();
                    chatActivityEvent.setEventType(122);
                    chatActivityEvent.setNextPage(next);
                    chatActivityEvent.setJoinTransfer(isJoinTransfer);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(chatActivityEvent);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Built once and reused. Outside touches do not close it, so it stays until event 122
     * dismisses it.
     */
    private void showLoadMessageDialog() {
        if (loadMessageDialog == null){

            View dialogView = LayoutInflater.from(this)
                    .inflate(R.layout.load_message_dialog_layout, null);

            AlertDialog.Builder builder =new AlertDialog.Builder(this,R.style.DialogTransparent);

            builder.setView(dialogView);

            loadMessageDialog =builder.create();
            loadMessageDialog.setCanceledOnTouchOutside(false);
        }

        loadMessageDialog.show();

    }

    /**
     * The fragment call and the flag change together, so isDisableAllSend always matches the input
     * state.
     */
    private void disableAllSend() {

        chatInputFragment.disableAllSend3();
        isDisableAllSend =true;

    }

    private void enableAllSend() {

        chatInputFragment.enableAllSend3();
        isDisableAllSend =false;

    }
    /**
     * Appends a load-more row of type 67 after the oldest message, carrying the current
     * refreshStatus for the adapter. Its time is one second before the oldest, for example 49,000
     * when the oldest is 50,000. The list must not be empty.
     */
    private void addRefreshItem() {

        long firsetItemTime =messageList.get(messageList.size()-1).getMessageTime();

        ChatMessage chatMessage =new ChatMessage();
        chatMessage.setRefreshStatus(refreshStatus);
        chatMessage.setMessageTime(firsetItemTime -1000);
        chatMessage.setMessageType(67);
        messageList.add(chatMessage);
    }

    /**
     * Removes the last element without checking it. Callers use it only while refreshStatus shows
     * a load-more row was added last.
     */
    private void removeRefreshItem() {

        int lastIndex =messageList.size()-1;
        messageList.remove(lastIndex);
    }

    /**
     * Puts a type 138 row at index 0, timed 100 ms after the newest item. On an empty list nothing
     * is added.
     */
    private void addTransferItem2() {

        if (messageList.size() >0){
            long currentFirstItemTime =messageList.get(0).getMessageTime();

            ChatMessage chatMessage =new ChatMessage();
            chatMessage.setMessageType(138);
            chatMessage.setMessageTime(currentFirstItemTime+100);
            messageList.add(0,chatMessage);
        }
    }

    @Override
    public void onClick(View view) {

        int id =view.getId();

        if (id == R.id.chat_back){
            // Returns to the main screen directly instead of finishing through the back stack.
            UiManager.backToMainActivityDirect(this);
        }else if (id == R.id.chat_user_info){

            Intent intent =new Intent(this,UserInfoActivity.class);
            intent.putExtra("chatWithJid",roomFirstJid);
            startActivity(intent);

        }else if (id == R.id.message_delete){
            popWindow.dismiss();
            messageList.remove(longClickPosition);
            chatAdapter.notifyDataSetChanged();
            Toast.makeText(this,"删除成功",Toast.LENGTH_SHORT).show();
        }else if (id == R.id.message_resend){
            popWindow.dismiss();
            ChatMessage message =messageList.get(longClickPosition);
            int messageType =message.getMessageType();
            // Only types 57 and 56 are resent. The original message time is passed, so upload
            // events update the same row instead of a new one.
            if (messageType ==57){
                XmppManager.getInstance().sendImageMessage(this,message.getFilepath(),roomFirstJid,chatType,message.getMessageTime());
            }else if (messageType ==56){
                XmppManager.getInstance().sendAudioMessage(this,message.getFilepath(),roomFirstJid,chatType,message.getMessageTime());
            }
        }else if (id == R.id.message_copy){

            ChatMessage message =messageList.get(longClickPosition);
            String copyText =message.getMessage();

            // getSystemService may return null, so the clip is set only when the manager exists.
            // The popup closes and the toast shows either way.
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", copyText);
            if (cmb != null) {
                cmb.setPrimaryClip(mClipData);
            }

            popWindow.dismiss();
            Toast.makeText(this,"复制成功",Toast.LENGTH_SHORT).show();

        }else if (id == R.id.new_message_tip){
            hideWithAnimal(newMessageTip);
            recycle.smoothScrollToPosition(0);
        }else if (id == R.id.receive_other_chat){

            // Opens the other room as a room chat (23). With CLEAR_TOP, an existing instance above
            // it in the task is cleared. Extras not passed here take their defaults in
            // initViewAndData.
            Intent intent =new Intent(this,ChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("chatWithJid",otherChatMessage.getChatVisitorJid());
            intent.putExtra("chatWithNickName",otherChatMessage.getChatVisitorName());
            intent.putExtra("chatType",23);
            startActivity(intent);
        }
    }

    /**
     * Number shown on the next tip. Event 37 shows it and then increments it, so three unseen
     * messages display 1, 2 and 3. Hiding the tip resets it to 1.
     */
    private int  newMessageTipCount =1;

    /**
     * Hides the tip at once, without animation, and restarts the count.
     */
    private void hideWithAnimal(TextView newMessageTip) {

        newMessageTipCount =1;
        newMessageTip.setVisibility(View.GONE);
    }

    /**
     * Slides the tip in from 70 px to the right while fading it from transparent to opaque over
     * 300 ms.
     */
    private void showWithAnimal(TextView newMessageTip) {

        newMessageTip.setVisibility(View.VISIBLE);
        newMessageTip.setTranslationX(70);
        newMessageTip.setAlpha((float) 0.0);
        ViewCompat.animate(newMessageTip).translationX(0).alpha(1).setDuration(300).start();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Audio playback pauses with the screen and resumes in onResume.
        MediaManager.pause();
    }



    @Override
    protected void onStart() {
        super.onStart();

        // Global flag that is true only between onStart and onStop.
        Variable.isChatActivityVisible =true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        Variable.isChatActivityVisible =false;
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open input panel; only a second press leaves the chat.
        if (chatInputFragment.isBoxShow()){
            chatInputFragment.hideAll();
        }else {
            UiManager.backToMainActivityDirect(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MediaManager.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);

        // Releases the player and stops the banner timer, so no timer message reaches the handler
        // after the screen is gone.
        MediaManager.release();

        if (timer != null) timer.cancel();
    }

    @Override
    public void onChatMessageDoubleTap(int position, View itemChild) {

        // Only double taps on a text bubble open the enlarged view; taps on other children are
        // ignored.
        if (itemChild.getId() == R.id.text_content){
            ChatMessage message =messageList.get(position);
            Intent intent =new Intent(this,EnlargeTextActivity.class);
            intent.putExtra("messageType",message.getMessageType());
            intent.putExtra("message",message.getMessage());
            startActivity(intent);
            overridePendingTransition(R.anim.scale_enter_new_show,R.anim.vertical_enter_old_hide);
        }

    }

    /**
     * Collects image paths of types 57 and 54 from the oldest to the newest, then finds the tapped
     * path's index. For example, a list of image C, text, image B, image A gives A, B, C, and
     * tapping C opens index 2. If a path repeats, the last match wins.
     */
    private void openImageLookActivity(int position,View itemChild) {

        ArrayList<String> imageList =new ArrayList<>();
        String imagePath="";
        int imageItemSelectPosition=0;

        for (int i= messageList.size()-1;i>=0;i--){

            int messageType =messageList.get(i).getMessageType();

            if (messageType == 57 || messageType == 54){

                imagePath =messageList.get(i).getFilepath();
                imageList.add(imagePath);

            }

        }

        String selectImagePath =messageList.get(position).getFilepath();

        for (int i=0;i<imageList.size();i++){
            String imgPath =imageList.get(i);

            if (imgPath.equals(selectImagePath)){
                imageItemSelectPosition =i;
            }
        }

        Intent intent =new Intent(this,PhotoLookActivity.class);
        intent.putExtra("position",imageItemSelectPosition);
        Bundle bundle =new Bundle();
        bundle.putSerializable("imageList",imageList);
        intent.putExtras(bundle);
        // The shared element name "image" lets the viewer animate from the tapped bubble.
        ActivityOptionsCompat options =ActivityOptionsCompat.makeSceneTransitionAnimation(this,itemChild,"image");
        ActivityCompat.startActivity(this,intent,options.toBundle());
    }

    @Override
    public void onChatMessageItemClick(final int position, final View itemChild) {

        int id =itemChild.getId();

        if (id == R.id.image_text){

            openImageLookActivity(position,itemChild);

        }else if (id == R.id.audio_item){

            final ChatMessage message =messageList.get(position);
            final long messageTime =message.getMessageTime();


            // Only one voice item plays at a time. The previous one, found by its time, is set
            // back to 13 before the new one is marked 12.
            if (currentAudioPlayItemMessageTime !=0){

                ChatMessage audioItemMessage =getMessageItemByTimeInMessageList( messageList, currentAudioPlayItemMessageTime);
                if (audioItemMessage != null) {

                    audioItemMessage.setRecordPlayState(13);
                }
            }

            currentAudioPlayItemMessageTime =messageTime;

            message.setRecordPlayState(12);
            chatAdapter.setData(messageList);

            chatAdapter.notifyDataSetChanged();

            // Completion is tied to messageTime, so a later event can find this row even if the
            // list has shifted.
            MediaManager.playSound(message.getFilepath(), new RecordCompleteListener(messageTime));


            // Received voice (53) that is still in state 15 becomes 14 once played, both in memory
            // and in the database.
            if (message.getMessageType() == 53){
                if (message.getAudioReadState() == 15){

                    message.setAudioReadState(14);

                    //更新到数据库
                    ImDbManager.getInstance(this).upChatMessageAudioReadStateToDb(messageTime,14);
                }
            }

        }else if (id == R.id.video_content_layout){

            ChatMessage message =messageList.get(position);
            long messageTime =message.getMessageTime();
            int fileLoadState =message.getFileLoadState();

            // Video download states in this handler: 150 not downloaded, 8 downloading, 151
            // paused, 9 complete. Network state 156 starts at once, while 157 and 158 first show a
            // dialog.
            if (fileLoadState == 150){

                int netWorkState =UiManager.getNetWorkStatus(this);


                if (netWorkState ==158){
                    showNetworkMobileDialog(netWorkState,message);
                }else if (netWorkState ==157){
                    showNetworkMobileDialog(netWorkState,message);
                }else if (netWorkState ==156){
                    initDownload(message);
                }

            }else if (fileLoadState ==8) {

                // In download state, fileSize holds the bytes received so far and fileName holds
                // the total length. For example, 2,500,000 of 10,000,000 gives progress 25.
                String downLength =message.getFileSize();
                String fileSize =message.getFileName();

                int loadProgress =(int) ((Float.parseFloat(downLength) / Float.parseFloat(fileSize)) *100);

                //暂停文件下载
                message.setFileLoadState(151);
                chatAdapter.notifyDataSetChanged();

                // The download is cancelled by message time, and the partial length and progress
                // are stored so resuming can continue from downLength.
                ProgressOkManager.getInstance().cancelFileDownload(messageTime);

                ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb(messageTime,null,151,downLength,fileSize,loadProgress,null);

            }else if (fileLoadState ==151) {

                String downloadUrl =message.getDownloadurl();
                String downLength =message.getFileSize();
                String fileSize =message.getFileName();

                String imagePath =message.getFilepath();
                // Video rows store "imagePath=videoPath"; index 1 is the local video file the
                // download continues into.
                String videoPath =imagePath.split("=")[1];

                //继续下载文件
                message.setFileLoadState(8);
                chatAdapter.notifyDataSetChanged();

                startDownloadFile(downloadUrl,videoPath,messageTime,Long.parseLong(fileSize),Long.parseLong(downLength));


                ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb(messageTime,null,8,null,null,-1,null);
            }else if (fileLoadState ==9){
                //转到aty
                requestPermissionBeforeStartActivity(position,itemChild);
            }

            // Set for every video tap, so a later permission grant opens the item tapped last.
            currentSelectPosition =position;
            currentSelectView =itemChild;

        }else if (id == R.id.video_chat_loading){

            ChatMessage message =messageList.get(position);

            long messageTime =message.getMessageTime();

            // Cancels the running download, deletes the partial file and resets the row to state
            // 150 with 0 bytes. The next tap therefore starts over.
            ProgressOkManager.getInstance().cancelFileDownload(messageTime);

            String imagePath =message.getFilepath();
            String videoPath =imagePath.split("=")[1];

            UiManager.deleteFile(videoPath);


            //设置状态为未下载
            message.setFileSize("0");
            message.setFileLoadState(150);
            chatAdapter.notifyDataSetChanged();

            ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb(messageTime,null,150,"0",null,0,null);

        }
    }

    /**
     * Picks a new local file named by the current milliseconds with .mp4 under /bangya/im/video
     * and keeps the thumbnail half of the stored path. It then starts at the saved downloaded
     * length. A total length of 0 makes startDownloadFile ask the server for the size first.
     */
    private void initDownload(ChatMessage message) {

        long messageTime =message.getMessageTime();

        String downloadUrl =message.getDownloadurl();
        String downLength =message.getFileSize();
        String fileSize =message.getFileName();


        message.setFileLoadState(8);

        String savePath="/bangya/im/video";
        String videoFileName =System.currentTimeMillis()+".mp4";

        String localPath =UiManager.createBangyaImVideoPath(savePath,videoFileName);

        // 文件路径保存为 "图片路径=视频路径"
        String interfacePath =message.getFilepath().split("=")[0]+"="+localPath;
        message.setFilepath(interfacePath);
        chatAdapter.notifyDataSetChanged();

        startDownloadFile(downloadUrl,localPath,messageTime,Long.parseLong(fileSize),Long.parseLong(downLength));

        ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb(messageTime,interfacePath,8,downLength,fileSize,-1,null);

    }

    /**
     * For 157 (mobile data) the positive button starts the download; for 158 (no network) both
     * buttons only close the dialog. The dialog is kept in networkDialog so the button handlers
     * can dismiss it.
     */
    private void showNetworkMobileDialog(final int networkType, final ChatMessage chatMessage) {

        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("下载提示");

        if (networkType ==157){
            builder.setMessage("当前网络是移动网络，继续下载会消耗较多流量");
        }else if (networkType ==158){
            builder.setMessage("当前没有网络，请检查网络设置");
        }

        builder.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (networkType ==157){
                    initDownload(chatMessage);
                }else if (networkType ==158){
                    networkDialog.dismiss();
                }

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                networkDialog.dismiss();
            }
        });

        networkDialog =builder.create();
        networkDialog.show();

        // AlertDialog creates its buttons only when shown, so the colours are applied after
        // show().
        networkDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#4794f2"));
        networkDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#9f9f9f"));


    }

    /**
     * Runs on the HttpManager worker. With an unknown total (0), it first fetches the length,
     * posts event 155 so the row and database store it, and then downloads from downloadLength up
     * to that total.
     */
    private void startDownloadFile(final String downloadUrl,final String filePath,final long messageTime,final long contentLength,final long downloadLength){

        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {

                long targetLength =contentLength;

                if (contentLength ==0){
                    long fileLength =ProgressOkManager.getInstance().getContentLength(downloadUrl);

                    //返回数据到uiThread更改界面
                    notifyGetContentLength(fileLength,messageTime);

                    targetLength =fileLength;
                }

                ProgressOkManager.getInstance().downloadFileByUrl(downloadUrl,filePath,targetLength,downloadLength,messageTime);

            }
        });

    }

    private void notifyGetContentLength(long contentLength, long messageTime) {

        ChatActivityEvent event =new ChatActivityEvent();
        event.setEventType(155);
        event.setMessageTime(messageTime);
        event.setContentLength(contentLength);

        // Posted from the worker thread; the subscriber's MAIN thread mode moves the handling onto
        // the UI thread.
        EventBus.getDefault().post(event);

    }

    private void requestPermissionBeforeStartActivity(int position, View itemChild) {

        // Runtime permission checks exist only from API 23; below that, access is granted at
        // install, so the player opens directly.
        if (Build.VERSION.SDK_INT >= 23){
            int permissionCheck =ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED){

                startVideoPlayActivity(position,itemChild);



            }else {
                String [] permission ={Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this,permission,GET_READ_EXTERNAL_STORAGE_PERMISSION);
            }
        }else {

            startVideoPlayActivity(position,itemChild);

        }
    }

    private void startVideoPlayActivity(int position, View itemChild) {

        Intent intent =new Intent(this,VideoPlayActivity.class);
        String imagePath =messageList.get(position).getFilepath();

        // Splits the "imagePath=videoPath" form kept in filepath for video rows.
        String [] filePaths =imagePath.split("=");

        String pureImagePath =filePaths[0];
        String videoPath  =filePaths[1];

        intent.putExtra("imagePath",pureImagePath);
        intent.putExtra("videoPath",videoPath);
        ActivityOptionsCompat options =ActivityOptionsCompat.makeSceneTransitionAnimation(this,itemChild,"video");
        ActivityCompat.startActivity(this,intent,options.toBundle());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode ==GET_READ_EXTERNAL_STORAGE_PERMISSION){
            // An empty result array can occur when the request is interrupted, and it counts as a
            // denial here.
            if (grantResults.length >0 && grantResults[0] ==PackageManager.PERMISSION_GRANTED){
                startVideoPlayActivity(currentSelectPosition,currentSelectView);
            }else {
                Toast.makeText(this,"权限被拒绝,此功能无法使用",Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * The popup is built once, and its three buttons route to onClick. A background drawable is
     * set so touches outside can close the window.
     */
    private void initPopupWindow() {
        if (popWindow == null){

            View view = LayoutInflater.from(this)
                    .inflate(R.layout.popup_layout_copy,null);

            messageCopy = (TextView) view.findViewById(R.id.message_copy);
            messageDelete = (TextView) view.findViewById(R.id.message_delete);
            messageResend = (TextView) view.findViewById(R.id.message_resend);
            messageCopy.setOnClickListener(this);
            messageDelete.setOnClickListener(this);
            messageResend.setOnClickListener(this);


            int popWidth = DImenUtil.dip2px(this,90);
            popHeight = DImenUtil.dip2px(this,55);

            popWindow =new PopupWindow(view,LinearLayout.LayoutParams.WRAP_CONTENT,popHeight,false);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
            popWindow.setOnDismissListener(this);

        }
    }


    @Override
    public void onChatMessageItemLongClick(int position, View itemChild, int x, int y, int xOffset, int yOffset) {

        initPopupWindow();

        // Text rows offer copy and delete. Other rows show the popup only in load state 10, and
        // then offer resend and delete. In any other state no popup appears.
        if (itemChild.getId() == R.id.text_content){
            messageCopy.setVisibility(View.VISIBLE);
            messageResend.setVisibility(View.GONE);
            popupCopyWindow(itemChild);
        }else {

            messageCopy.setVisibility(View.GONE);

            int loadState =messageList.get(position).getFileLoadState();

            if (loadState ==10){
                messageResend.setVisibility(View.VISIBLE);
                popupCopyWindow(itemChild);
            }else {
                messageResend.setVisibility(View.GONE);
            }

        }

        longClickPosition =position;
    }

    /**
     * The vertical offset lifts the popup by its own height plus the item's height, so it sits
     * just above the item. For example, a 120 px item and a 110 px popup give -230.
     */
    private void popupCopyWindow(View itemChild) {
        int measuredHeight = itemChild.getHeight();
        int measuredWidth =itemChild.getWidth();
        popWindow.showAsDropDown(itemChild,0, -(popHeight+measuredHeight));
    }

    @Override
    public void onSendMessage(String message) {

        long currentTime =System.currentTimeMillis();

        // Type 58 is the outgoing text type; the row starts in state 9, with no upload to wait
        // for.
        int messageType =58;

        updateUiAndDbForMessageSend(currentTime, messageType, message,null, 0.0f);

        XmppManager.getInstance().sendTextMessage(message,roomFirstJid,chatType,-1,-1);

        //记录每条发送消息的时间
        SpHelper.getInstance(this).putLastMessageToSp(roomFirstJid+"time",currentTime+2500);

    }

    @Override
    public void onSendVoiceMessage(float audioDuration,String audioFilePath) {

        long currentTime =System.currentTimeMillis();

        int messageType =56;
        String message ="[语音]";

        updateUiAndDbForMessageSend(currentTime, messageType, message,audioFilePath, audioDuration);

        XmppManager.getInstance().sendAudioMessage(this,audioFilePath,roomFirstJid,chatType,currentTime);

    }

    @Override
    public void onPickPhotoMessage(String imagePath) {

        String fileName =UiManager.splitFileNameByFilePath(imagePath);

        String filter =".gif";
        // Non-GIF images are compressed to 816x612 at quality 60 under a "large" name. GIFs are
        // sent as picked.
        if (!fileName.endsWith(filter)){

            String savePath =FilePath.IMAGE_FILE_PATH;
            imagePath =UiManager.compressImage(this,imagePath, UiManager.createBangyaCompressImageDirectory(savePath),"large"+fileName,816,612,60);

        }

        int messageType =57;
        String message ="[图片]";
        long currentTime =System.currentTimeMillis();
        updateUiAndDbForMessageSend(currentTime, messageType, message,imagePath, 0.0f);

        XmppManager.getInstance().sendImageMessage(this,imagePath,roomFirstJid,chatType,currentTime);


    }

    @Override
    public void onTakePhotoMessage(String imagePath) {

        String fileName =UiManager.splitFileNameByFilePath(imagePath);

        String savePath =FilePath.IMAGE_FILE_PATH;
        // Camera shots are always compressed, and the original capture is deleted afterwards.
        String targetPath =UiManager.compressImage(this,imagePath,UiManager.createBangyaCompressImageDirectory(savePath),"large"+fileName,816,612,60);
        UiManager.deleteFile(imagePath);

        int messageType =57;
        String message ="[图片]";

        long currentTime =System.currentTimeMillis();
        updateUiAndDbForMessageSend(currentTime, messageType, message,targetPath, 0.0f);
        XmppManager.getInstance().sendImageMessage(this,targetPath,roomFirstJid,chatType,currentTime);

    }

    @Override
    public void onPickFileMessage(Intent data) {

        Uri fileUri =data.getData();
        // The picked Uri is resolved to a file path, which becomes the row's filepath and the
        // upload source.
        String filePath =FileUtil.getImagePathFromUriAfter19(this,fileUri);
        System.out.println("path "+filePath);

        int messageType =82;
        String message ="[文件]";
        long currentTime =System.currentTimeMillis();
        updateUiAndDbForMessageSend(currentTime, messageType, message,filePath, 0.0f);

        XmppManager.getInstance().sendFileMessage(this,filePath,roomFirstJid,chatType,currentTime);
    }

    @Override
    public void onRecordVideoMessage(String firstFrameImagePath, String localVideoPath) {

        String fileName =UiManager.splitFileNameByFilePath(firstFrameImagePath);

        String savePath ="/bangya/im/image";
        // The first frame is compressed the same way as photos and its original removed. The row
        // stores "thumbnail=video" so later code can split both paths.
        String targetPath =UiManager.compressImage(this,firstFrameImagePath,UiManager.createBangyaCompressImageDirectory(savePath),"large"+fileName,816,612,60);
        UiManager.deleteFile(firstFrameImagePath);

        int messageType =100;
        String message ="[视频]";


        long currentTime =System.currentTimeMillis();
        String sourcePath =targetPath+"="+localVideoPath;

        updateUiAndDbForMessageSend(currentTime, messageType, message,sourcePath, 0.0f);

        XmppManager.getInstance().sendVideoMessage(this,localVideoPath,roomFirstJid,chatType,currentTime);

    }



    @Override
    public void gifImageClick(String gifPath) {

        // GIFs from the picker use the image type 57 but a different list label.
        int messageType =57;
        String message ="[动图]";

        long currentTime =System.currentTimeMillis();
        updateUiAndDbForMessageSend(currentTime, messageType, message,gifPath, 0.0f);
        XmppManager.getInstance().sendImageMessage(this,gifPath,roomFirstJid,chatType,currentTime);

    }

    /**
     * Builds the outgoing row keyed by currentTime; later upload events find it by that time.
     * File-bearing types start in state 8 until those events update them. The row goes to index 0
     * and the list scrolls down. A chat-list item is then posted as event 127, and both records
     * are saved.
     */
    private void updateUiAndDbForMessageSend(long currentTime, int messageType, String message, String FilePath, float audioDuration) {

        //更新聊天界面
        ChatMessage chatMessage =new ChatMessage();
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(roomFirstJid);
        chatMessage.setMessageTime(currentTime);
        chatMessage.setMessageType(messageType);


        chatMessage.setChatServiceName(Constant.USER_NAME);
        chatMessage.setChatServiceJid(Constant.USER_NAME);
        chatMessage.setChatVisitorJid(roomFirstJid);


        if (messageType == 58){

            chatMessage.setMessage(message);
            chatMessage.setFileLoadState(9);

        }else if (messageType ==56){

            chatMessage.setFilepath(FilePath);
            chatMessage.setAudioDuration(audioDuration);
            chatMessage.setFileLoadState(8);

        }else if (messageType ==57){

            chatMessage.setFilepath(FilePath);
            chatMessage.setFileLoadState(8);

            // Reads the image from disk to fill size fields on the row.
            UiManager.decodeImageByPath(this,FilePath,chatMessage);

        }else if (messageType ==82){

            chatMessage.setFilepath(FilePath);
            chatMessage.setFileLoadState(8);
            // The size is stored as formatted text, measured from the file on disk.
            chatMessage.setFileSize(FileUtil.FormetFileSize(new File(FilePath).length()));
            chatMessage.setFileName(UiManager.splitFileNameByFilePath(FilePath));

        }else if (messageType == 100){

            chatMessage.setFilepath(FilePath);
            chatMessage.setFileLoadState(8);


            String[] splits =FilePath.split("=");

            String pureImagePath =splits[0];
            String videoPath =splits[1];

            UiManager.decodeImageByPath2(this,pureImagePath,chatMessage);

            // The video length is read from the file and turned into display text, which becomes
            // the message body.
            String duration =UiManager.getVideoDurationByPath2(videoPath);

            String durationText = ChatTimeUtil.timeParse(Long.parseLong(duration));
            chatMessage.setMessage(durationText);

        }


        // Inserting at index 0 keeps the newest message at the bottom of the reversed list.
        messageList.add(0,chatMessage);
        chatAdapter.notifyDataSetChanged();
        recycle.smoothScrollToPosition(0);


        //更新会话管理界面和数据库
        ChatListItem chatListItem =new ChatListItem();
        chatListItem.setLoginUserJid(Constant.USER_NAME);
        chatListItem.setListItemJid(roomFirstJid);
        chatListItem.setListItemName(chatWithNickName);
        chatListItem.setMessageTime(currentTime);
        chatListItem.setIsFinish(19);
        chatListItem.setChatMessage(message);
        chatListItem.setHistoryMessage(false);
        chatListItem.setCountUnread(false);
        chatListItem.setChatType(chatType);

        MessageFragmentEvent messageFragmentEvent =new MessageFragmentEvent();
        messageFragmentEvent.setEventType(127);
        messageFragmentEvent.setChatListItem(chatListItem);

        EventBus.getDefault().post(messageFragmentEvent);


        //保存数据库
        ImDbManager.getInstance(this).saveChatMessageToDb(chatMessage);
        ImDbManager.getInstance(this).saveChatListToDb(chatListItem);

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        int action =motionEvent.getAction();

        if (view.getId() == R.id.recylerView){

            if (action == MotionEvent.ACTION_UP){
                // Lifting a finger on the list closes any open input panel. Returning false lets
                // the list still scroll and handle the touch.
                if (chatInputFragment.isBoxShow()){
                    chatInputFragment.hideAll();
                }
            }
        }

        return false;
    }
    /**
     * Created on the main thread, so messages sent from the timer thread are handled there. what 1
     * cancels the timer and hides the other-chat banner.
     */
    private Handler handler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what ==1){
                timer.cancel();
                showOtherChat.setVisibility(View.GONE);
            }
            return false;
        }
    });

    private Timer timer;

    /**
     * Any earlier timer is cancelled first, so each new banner restarts the countdown. The task
     * runs at 0, 1, 2, 3 and 4 s; count reaches 5 on the fifth run, so the banner hides about 4
     * seconds after it appears.
     */
    private void startTiming() {

        if (timer != null) timer.cancel();
        timer =new Timer();
        TimerTask task =new TimerTask() {

            int count =0;

            @Override
            public void run() {

                count ++;
                if (count ==5){

                    Message message =new Message();
                    message.what =1;
                    handler.sendMessage(message);
                }

            }
        };

        timer.schedule(task,0,1000);
    }

    private void animateView(TextView showOtherChat) {

        // Drops the banner in from 100 px above over 300 ms, then starts the hide countdown.
        showOtherChat.setTranslationY(-100);
        ViewCompat.animate(showOtherChat).translationY(0).setDuration(300).start();
        startTiming();
    }

    /**
     * The stored name is replaced only when it starts with "u" and the new name is not empty. For
     * example, "u123" with "abc" becomes "abc", while "abc" with "xyz" stays "abc".
     */
    private String getShowName(String oldName,String newName){

        String result =oldName;
        if (oldName.startsWith("u")){
            if (!newName.equals("")){
                result =newName;
            }
        }

        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ChatActivityEvent event){
        int eventType =event.getEventType();

        if (eventType ==37){

            // The popup is closed before inserting, because a new row at index 0 shifts every
            // position, including longClickPosition.
            if (popWindow != null && popWindow.isShowing()){
                popWindow.dismiss();
            }

            final ChatMessage message = event.getChatMessage();
            String bodyString = message.getMessage();
            String fromJidUser = message.getChatRoomJid();
            boolean isHistoryMessage =message.isHistoryMessage();

            if (roomFirstJid.equals(fromJidUser)){
                messageList.add(0,message);


                // History, and bodies with that prefix, may arrive out of time order, so the list
                // is re-sorted by ChatMessage's own ordering.
                if (isHistoryMessage || bodyString.startsWith("客服[")){
                    Collections.sort(messageList);
                }

                int firstVisibleIndex= layoutManager.findFirstVisibleItemPosition();

                // If one of the three newest rows is visible, the list follows the new message.
                // Otherwise the tip counts it, so the user's scroll position is kept.
                if (firstVisibleIndex <3){
                    chatAdapter.notifyDataSetChanged();
                    recycle.smoothScrollToPosition(0);
                }else {
                    chatAdapter.notifyDataSetChanged();
                    //显示有新消息的东东，点击进入
                    String hint =(newMessageTipCount ++)+" 条新消息";
                    newMessageTip.setText(hint);
                    showWithAnimal(newMessageTip);
                }


                // A message for this room after an end or disable event turns sending back on and
                // puts the adapter back in session state 19.
                if (isDisableAllSend){
                    enableAllSend();
                    chatAdapter.isEndSession =19;
                }


            }else {

                // Live messages for other rooms show a banner. History for them is ignored; a
                // missing sender name gets a fixed label.
                if (!isHistoryMessage){

                    otherChatMessage =message;
                    showOtherChat.setVisibility(View.VISIBLE);

                    String nickName =message.getChatVisitorName();
                    String boday =message.getMessage();
                    if (nickName ==null) nickName ="自动回复";
                    String hint =nickName+": "+boday;
                    showOtherChat.setText(hint);

                    animateView(showOtherChat);
                }

            }

        }else if (eventType ==40){

            // Playback of the item with this time ended, so it returns to state 13. The list is
            // refreshed even when no row matched.
            long messageTime =event.getMessageTime();

            ChatMessage item =getMessageItemByTimeInMessageList( messageList, messageTime);

            if (item != null){
                item.setRecordPlayState(13);
            }

            chatAdapter.notifyDataSetChanged();
        }else if (eventType ==41){

            // Upload progress: state and percent are written to the row with this time. Unknown
            // times are skipped.
            int loadState =event.getFileSendState();
            int loadProgress =event.getUploadProgress();
            long messageTime =event.getMessageTime();

            ChatMessage item =getMessageItemByTimeInMessageList( messageList, messageTime);

            if (item != null){
                item.setFileLoadState(loadState);
                item.setLoadProgress(loadProgress);

                chatAdapter.notifyDataSetChanged();
            }

        }else if (eventType ==152){

            // Download progress: fileSize receives the byte count and the message text receives
            // the elapsed-time string shown in the bubble.
            int loadState =event.getFileSendState();
            int loadProgress =event.getUploadProgress();
            long downloadLength =event.getDownloadLength();
            String costTime = event.getDuration();
            long messageTime =event.getMessageTime();

            ChatMessage item =getMessageItemByTimeInMessageList( messageList, messageTime);

            if (item != null){
                item.setFileSize(String.valueOf(downloadLength));
                item.setFileLoadState(loadState);
                item.setLoadProgress(loadProgress);
                item.setMessage(costTime);

                chatAdapter.notifyDataSetChanged();
            }

        }else if (eventType ==154){

            long messageTime =event.getMessageTime();
            ChatMessage item =getMessageItemByTimeInMessageList( messageList, messageTime);

            if (item != null){

                //转换成时间
                if (item.getMessageType() ==100){
                    String []  videoPathPaths =item.getFilepath().split("=");
                    String videoPath =videoPathPaths[1];

                    String duration =UiManager.getVideoDurationByPath2(videoPath);
                    duration = ChatTimeUtil.timeParse(Long.parseLong(duration));

                    item.setMessage(duration);
                }

                item.setFileLoadState(9);
                chatAdapter.notifyDataSetChanged();
            }

        }else if (eventType ==155){

            // Stores the fetched total length in fileName, where the pause and resume code reads
            // it, and saves it with the current state and path. The list is not refreshed here.
            long contentLength =event.getContentLength();
            long messageTime =event.getMessageTime();

            ChatMessage item =getMessageItemByTimeInMessageList( messageList, messageTime);

            if (item != null){
                item.setFileName(String.valueOf(contentLength));

                int loadState =item.getFileLoadState();
                String localPath =item.getFilepath();
                String downloadLength =item.getFileSize();

                ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb(messageTime,localPath,loadState,downloadLength,String.valueOf(contentLength),-1,null);
            }
        }else if (eventType ==39){

            if (popWindow != null && popWindow.isShowing()){
                popWindow.dismiss();
            }

            // This local variable shadows the field, so the check compares it with
            // this.roomFirstJid.
            String roomFirstJid =event.getRoomFirstJid();

            if (roomFirstJid.equals(this.roomFirstJid)){

                // The end-of-session row (type 66) is added only if index 0 does not already hold
                // one, so a repeated 39 event adds nothing more.
                // Sending stays off until a message for this room arrives as event 37.
                if (messageList.isEmpty() || messageList.get(0).getMessageType() != 66){
                    ChatMessage chatMessage =new ChatMessage();
                    chatMessage.setMessageType(66);
                    messageList.add(0,chatMessage);

                    chatAdapter.isEndSession =18;
                    chatAdapter.notifyDataSetChanged();

                    chatInputFragment.clearInput();
                    disableAllSend();
                }

            }

        }else if (eventType ==42){
            // Turns sending off without adding an end row.
            disableAllSend();
        }else if (eventType ==122){

         int result = Integer.parseInt(event.getNextPage());

         if (result ==0){
             // The scroll handler already removed the load-more row before it asked for this page.

             // After the last server page, paging switches to the local database, starting below
             // the oldest message now in the list, or from now when the server sent none.
             long lastItemTime =messageList.isEmpty() ? System.currentTimeMillis() : messageList.get(messageList.size()-1).getMessageTime();
             readFromDbAddToList(lastItemTime);

         }else {
             // A non-zero next page keeps paging on the server. The next page number is stored and
             // a load-more row with status 121 is added, which the scroll listener acts on.
             cloudPage ++;
             refreshStatus =121;
             addRefreshItem();
         }

         chatAdapter.notifyDataSetChanged();

         if (loadMessageDialog != null)loadMessageDialog.dismiss();

         boolean isJoinTransfer =event.isJoinTransfer();

         // Only the first load after a transfer gets here. It adds the transfer marker, takes the
         // title from Variable.visitorInfoMap, joins without history and sends the acceptance. The
         // map must hold this room's entry.
         if (!isJoinTransfer){
             addTransferItem2();

             VisitorInfo visitorInfo = Variable.visitorInfoMap.get(roomFirstJid);
             String newVisitor =visitorInfo.getNickName();
             String newAgentId =visitorInfo.getChatId();

             titleVisitorName.setText(newVisitor);

             XmppManager.getInstance().joinRoomRequestNoHistory(roomFirstJid,sendWelCome);

             XmppManager.getInstance().sendAgreeTransferMessageToRoom(Constant.SERVICE_ID,Constant.WORK_ORDER,Constant.USER_NAME,newAgentId);

        }

        }else if (eventType ==126){

            String transferVisitor =event.getTransferVisitor();
            // A reply for this visitor ends the pending transfer. It re-enables the control and
            // restores the title, and reply "1" leaves for the main screen.
            if (transferVisitor.equals(roomFirstJid)){

                chatInputFragment.enableTransfer();
                titleVisitorName.setText(chatWithNickName);

                String message =event.getTransferReply();

                if (message.equals("1")){
                    UiManager.backToMainActivityDirect(this);
                }

            }


        }else if (eventType ==118){

            String result =event.getTransferResult();

            // Result "1" means the request went out, so the control is disabled and the transfer
            // marker is shown.
            if (result.equals("1")){
                chatInputFragment.disableTransfer();
                titleVisitorName.setText(chatWithNickName+"[转接中]");
            }


        }else if (eventType ==137){

            chatInputFragment.enableTransfer();
            titleVisitorName.setText(chatWithNickName);

        }else if (eventType ==164){

            String newName =event.getChatTitleName();

            chatWithNickName =getShowName(chatWithNickName,newName);
            titleVisitorName.setText(chatWithNickName);

        }
        else if (eventType ==16){

            // A refresh during scrolling is deferred, and the scroll listener applies it once the
            // list is idle.
            if (recycle.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                chatAdapter.notifyDataSetChanged();
            }else {
                notifyWhenRollingStop =true;
            }

        }

    }

    /**
     * Linear scan returning the first row whose time equals messageTime, or null when none does.
     * Each lookup costs time proportional to the list length.
     */
    private ChatMessage getMessageItemByTimeInMessageList(ArrayList<ChatMessage> messageList, long messageTime) {

        for (int i = 0; i< messageList.size(); i++){
            ChatMessage messageI = messageList.get(i);
            long timeI =messageI.getMessageTime();

            if (messageTime == timeI){
                return messageI;
            }
        }
        return null;
    }



    @Override
    public void textUrlClick(String url) {

        // Rich links open inside the app with a slide transition instead of an external browser.
        Intent intent =new Intent(this,ChatUrlClickActivity.class);
        intent.putExtra("richUrl",url);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_in,R.anim.enter_out);
    }


    /**
     * Runs on the HttpManager worker. It walks the array from last to first and converts each
     * entry, so element 0 is appended to messageList last. An entry with missing fields is logged
     * and skipped without stopping the rest.
     */
    private void parseJsonArrayMessage(JSONArray array ,String roomJid,Context context){

        for (int i=array.length()-1;i>=0;i--){
            try {
                JSONObject jsonObject = (JSONObject) array.get(i);
                String sayer =jsonObject.getString("sayer");
                String sayContent =jsonObject.getString("content");
                String sendTime =jsonObject.getString("time");

                int chatType =23;

                transformJsonToChatMessageAndSaveToDb(context,roomJid,sayer,sayContent,sendTime,chatType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private  void transformJsonToChatMessageAndSaveToDb(Context context, String fromJid,String sayer,String content,String sendTime,int chatType){

        // Runs on the worker thread and downloads any media synchronously. Variable.visitorInfoMap
        // must hold fromJid, or the name lookup fails. A sender starting with "kf_" is treated as
        // the service side and gets the outgoing types; anyone else gets visitor types.
        long messageTime =Bw8MessageManager.parseJsonMessageTime(sendTime);

        String nickName =Variable.visitorInfoMap.get(fromJid).getNickName();

        //将数据分别存入列表，数据库，广播到外界
        ChatListItem chatListItem =new ChatListItem();
        chatListItem.setLoginUserJid(Constant.USER_NAME);
        chatListItem.setListItemJid(fromJid);
        chatListItem.setChatType(chatType);
        chatListItem.setListItemName(nickName);
        chatListItem.setIsFinish(19);
        chatListItem.setMessageTime(messageTime);
        chatListItem.setHistoryMessage(true);//为历史消息
        chatListItem.setCountUnread(false);

        ChatMessage chatMessage =new ChatMessage();

        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(fromJid);
        chatMessage.setChatType(chatType);

        chatMessage.setFileLoadState(9);
        chatMessage.setMessageTime(messageTime);
        chatMessage.setHistoryMessage(true);

        //判断是什么类型消息
        if (sayer.startsWith("kf_")){

            chatMessage.setChatServiceJid(sayer);
            chatMessage.setChatServiceName(sayer);

        }else {

            chatMessage.setChatVisitorName(nickName);
            chatMessage.setChatVisitorJid(sayer);
        }


        Document document = Jsoup.parse(content);
        // Only the first tag found is used, checked in order audio, img, video, file, wximg.
        // Content without any of them is stored as text.
        Element element1 = document.select("audio").first();
        Element element2 = document.select("img").first();
        Element element3 =document.select("file").first();
        Element element4 =document.select("wximg").first();
        Element element5 =document.select("video").first();

        if (element1 != null){

            String url = element1.attr("src");

            String fileName =UiManager.splitFileNameByFilePath(url);

            String savePath ="/bangya/im/audio";
            String targetPath =RequestManager.getInstance().downloadFileByUrl(url,savePath,fileName);

            // A failed media download returns early, so that message is left out of the list, the
            // database and the event entirely.
            if (targetPath ==null)return;


            float audioDuration =UiManager.getVoiceTime(targetPath);
            chatMessage.setAudioDuration(audioDuration);
            chatMessage.setFilepath(targetPath);

            if (sayer.startsWith("kf_")){
                chatMessage.setMessageType(56);
            }else {
                chatMessage.setMessageType(53);
            }
            chatMessage.setAudioReadState(14);

            chatListItem.setChatMessage("[语音]");
            chatMessage.setMessage("[语音]");

        }else if (element2 != null){

            String imgUrl = element2.attr("src");
            String fileName =UiManager.splitFileNameByFilePath(imgUrl);

            String savePath ="/bangya/im/image";
            String localPath =RequestManager.getInstance().downloadFileByUrl(imgUrl,savePath,fileName);

            if (localPath ==null)return;

            UiManager.decodeImageByPath(context,localPath,chatMessage);

            String filter =".gif";

            // GIFs keep the downloaded file so they stay animated. Other images are compressed and
            // the compressed copy becomes the path.
            if (fileName.endsWith(filter)){

                chatMessage.setFilepath(localPath);

            }else {
                String savePath2 ="/bangya/im/image";
                String targetPath =UiManager.compressImage(context,localPath, UiManager.createBangyaCompressImageDirectory(savePath2), "large"+fileName,816,612,60);
                chatMessage.setFilepath(targetPath);
            }



            if (sayer.startsWith("kf_")){

                String filter2 =".gif";
                if (fileName.endsWith(filter2)){
                    chatMessage.setMessageType(95);
                }else {
                    chatMessage.setMessageType(57);
                }

            }else {

                String filter2 =".gif";
                if (fileName.endsWith(filter2)){
                    chatMessage.setMessageType(94);
                }else {
                    chatMessage.setMessageType(54);
                }

            }

            chatListItem.setChatMessage("[图片]");
            chatMessage.setMessage("[图片]");

        }else if (element5 != null){

            String videoFileUrl =element5.attr("src");
            String fileName =UiManager.splitFileNameByFilePath(videoFileUrl);

            String savePath ="/bangya/im/video";
            String localVideoPath =RequestManager.getInstance().downloadFileByUrl(videoFileUrl,savePath,fileName);

            if (localVideoPath ==null)return;

            String localImagePath =UiManager.getLocalVideoFirstFrameImagePath(localVideoPath);
            String savePath2 ="/bangya/im/image";
            String targetImagePath =UiManager.compressImage(context,localImagePath,
                    UiManager.createBangyaCompressImageDirectory(savePath2),fileName,816,612,60);

            UiManager.decodeImageByPath(context,targetImagePath,chatMessage);

            // Uses the same "thumbnail=video" form as recorded videos, so the split code handles
            // both. State 9 marks it as present locally.
            chatMessage.setFilepath(targetImagePath+"="+localVideoPath);
            chatMessage.setFileLoadState(9);

            if (sayer.startsWith("kf_")){
                chatMessage.setMessageType(100);
            }else {
                chatMessage.setMessageType(101);
            }

            chatListItem.setChatMessage("[视频]");
            chatMessage.setMessage("[视频]");

        }else if (element3 != null){

            String fileUrl =element3.attr("src");
            String fileName =UiManager.splitFileNameByFilePath(fileUrl);

            // Files are not downloaded. Only the size is fetched, and the row keeps the URL in
            // state 11 for a later download; a missing size drops the message.
            String fileSize =RequestManager.getInstance().getFileInfoFromOss(context,fileName);

            if (fileSize ==null){
                return;
            }


            chatMessage.setFileName(fileName);
            chatMessage.setFileSize(fileSize);
            chatMessage.setDownloadurl(fileUrl);


            if (sayer.startsWith("kf_")){
                chatMessage.setMessageType(82);
            }else {
                chatMessage.setMessageType(81);
            }

            chatMessage.setFileLoadState(11);

            chatListItem.setChatMessage("[文件]");
            chatMessage.setMessage("[文件]");

        }else if (element4 != null){

            String imgUrl = element4.text();
            // The image URL is the tag's text rather than a src attribute, and the file is named
            // from the message time.
            String imageName ="wx"+messageTime+".jpg";
            String savePath ="/bangya/im/image";
            String localPath =RequestManager.getInstance().downloadFileByUrl(imgUrl,savePath,imageName);

            if (localPath ==null)return;

            String savePath2 ="/bangya/im/image";
            String targetPath =UiManager.compressImage(context,localPath, UiManager.createBangyaCompressImageDirectory(savePath2), "large"+imageName,816,612,60);


            UiManager.decodeImageByPath(context,targetPath,chatMessage);

            chatMessage.setFilepath(targetPath);

            if (sayer.startsWith("kf_")){
                chatMessage.setMessageType(57);
            }else {
                chatMessage.setMessageType(54);
            }

            chatListItem.setChatMessage("[图片]");
            chatMessage.setMessage("[图片]");

        }else {

            if (sayer.startsWith("kf_")){

                // Content starting with an anchor tag gets the link types 141 or 142 instead of
                // plain text.
                if (content.startsWith("<a")){
                    chatMessage.setMessageType(141);
                }else {
                    chatMessage.setMessageType(58);
                }

            }else {

                if (content.startsWith("<a")){
                    chatMessage.setMessageType(142);
                }else {
                    chatMessage.setMessageType(55);
                }

            }

            chatListItem.setChatMessage(content);
            chatMessage.setMessage(content);

        }

        MessageFragmentEvent messageFragmentEvent =new MessageFragmentEvent();
        messageFragmentEvent.setEventType(37);
        messageFragmentEvent.setChatListItem(chatListItem);

        // Posted as event 37 with a history flag, so chat-list subscribers can tell it from a live
        // message.
        EventBus.getDefault().post(messageFragmentEvent);


        // The list is in reverse layout, so index 0 is the newest message at the bottom and the
        // end of the list is the oldest, shown at the top. History from the server is therefore
        // appended at the end, on the main thread where the adapter reads the list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageList.add(chatMessage);
            }
        });

        // Saving happens on the worker right after the append is queued, so the database write
        // does not wait for the UI post.
        ImDbManager.getInstance(context).saveChatMessageToDb(chatMessage);
        ImDbManager.getInstance(context).saveChatListToDb(chatListItem);

        // Overwritten for each parsed message. Because of the reverse walk, the value stored last
        // is the time of array element 0.
        SpHelper.getInstance(context).putLastMessageToSp(fromJid+"time",messageTime);

    }

    @Override
    public void keyBoardShow(int height) {
        // The keyboard height is passed on so the fragment can size its panel to match.
        chatInputFragment.onKeyboardShow(height);
    }

    @Override
    public void keyBoardHide(int height) {
        chatInputFragment.onKeyboardDismiss();
    }

    @Override
    public void onDismiss() {

    }


}
