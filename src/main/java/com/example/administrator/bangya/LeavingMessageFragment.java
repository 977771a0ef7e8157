/*
 * Shows the agent's leave messages in a pull-to-refresh list and keeps other screens told how many
 * there are. Network fetches run off the main thread and hand their results back only through
 * EventBus: type 90 carries the list, and type 89 carries its size as the unread count.
 * onReceiveMessage runs on the main thread and replaces the list, updates the adapter and ends any
 * refresh spinner. Tapping an item opens LeaveMessageActivity for a result; a returned msgId
 * removes that entry and re-sends the count. The fragment stays subscribed from onCreate to
 * onDestroy.
 */
package com.example.administrator.bangya;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldaza.bangwoba.activity.LeaveMessageActivity;
import com.aldaza.bangwoba.adapter.LeaveMessageAdapter;
import com.aldaza.bangwoba.bean.AuthorityItem;
import com.aldaza.bangwoba.bean.LeaveMessage;
import com.aldaza.bangwoba.bean.LeaveMessageEvent;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.callback.OnLeaveMessageItemClickListener;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.view.RecyclerDivider2;
import com.aldaza.bangwoba.view.WhiteBackHeader;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeavingMessageFragment extends Fragment implements OnLeaveMessageItemClickListener, PullRefreshLayout.OnRefreshListener {

    /**
     * leaveMessageList is replaced whenever a type 90 event arrives. leaveItemClick and
     * onActivityResult index into it, so it must hold the same items, in the same order, as the
     * adapter shows.
     */
    private LeaveMessageAdapter leaveAdapter;
    private ArrayList<LeaveMessage> leaveMessageList;
    private PullRefreshLayout refresh;
    /**
     * The inflated view is cached so that a recreated view reuses it, along with its adapter and
     * list.
     */
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is done in onCreate rather than with the view, so events posted by the
        // fetch thread started in initView are delivered even while the view is detached.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused view may still be attached to its old container, and a view with a parent
        // cannot be added again, so it is detached first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // initView runs only on the first inflation, so the authority request below is made
            // once per fragment instance.
            rootView = inflater.inflate(R.layout.leaving_message_fragment_layout, null);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        RecyclerView leaveRecyclerView = (RecyclerView) rootView.findViewById(R.id.leaving_message_recycler);
        refresh = (PullRefreshLayout) rootView.findViewById(R.id.leave_refresh_layout);
        leaveRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        leaveRecyclerView.addItemDecoration(new RecyclerDivider2(getActivity(), LinearLayoutManager.VERTICAL, 0, Color.parseColor("#cfcfcf")));
        leaveRecyclerView.setItemAnimator(new DefaultItemAnimator());

        refresh.setRefreshTriggerDistance(150);
        refresh.setHeaderView(new WhiteBackHeader(getActivity()));
        refresh.setOnRefreshListener(this);

        // The list starts empty; nothing is displayed until the first type 90 event arrives.
        leaveMessageList = new ArrayList<>();

        leaveAdapter = new LeaveMessageAdapter(leaveMessageList, getActivity());
        leaveAdapter.setOnLeaveMessageItemClickListener(this);
        leaveRecyclerView.setAdapter(leaveAdapter);

        getIMAuthority();

    }

    @Override
    public void onStart() {
        super.onStart();
        // leaveAdapter already exists here because onCreateView runs before onStart.
        leaveAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 获取IM权限
     */
    private void getIMAuthority() {
        // The requests block, so they run on a plain worker thread, and their results reach the UI
        // only through events delivered on the main thread.
        new Thread() {
            @Override
            public void run() {
                ArrayList<AuthorityItem> settings = RequestManager.getInstance().getIMAuthority(Constant.USER_NAME, Constant.AGENT_ID, Constant.PASS_WORD);
                if (settings != null) {
                    for (AuthorityItem item : settings) {
                        String module = item.getModule();
                        if (module.equals("im")) {
                            MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                            // Type 176 passes the "im" authority item to other subscribers
                            // whatever its code is.
                            messageFragmentEvent.setEventType(176);
                            messageFragmentEvent.setAuthorityItem(item);
                            EventBus.getDefault().post(messageFragmentEvent);
                            // Messages are fetched only when the "im" code is the string "true".
                            if (item.getCode().equals("true")) {
                                //获取留言信息
                                ArrayList<LeaveMessage> leaveMessageFromPhpServer = RequestManager.getInstance().getLeaveMessageFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.SERVICE_ID, Constant.AGENT_ID);
                                if (leaveMessageFromPhpServer != null) {
                                    LeaveMessageEvent event = new LeaveMessageEvent();
                                    event.setEventType(90);
                                    event.setLeaveMessages(leaveMessageFromPhpServer);
                                    EventBus.getDefault().post(event);

                                    //发送未读留言Event
                                    MessageFragmentEvent messageEvent = new MessageFragmentEvent();
                                    // The unread count is the size of the fetched list, so every
                                    // returned message counts as unread; for example, 3 returned
                                    // messages post 3.
                                    messageEvent.setEventType(89);
                                    messageEvent.setLeaveMessageUnread(leaveMessageFromPhpServer.size());
                                    EventBus.getDefault().post(messageEvent);

                                }
                            }
                        } else if (module.equals("ticket")) {
                            // The ticket authority code is stored in a global constant for other
                            // screens to read.
                            Constant.TICKET_AUTHORITY = item.getCode();
                        } else if (module.equals("callcenter")) {

                            if (item.getCode().equals("true")) {
                                LeaveMessageEvent leaveMessageEvent = new LeaveMessageEvent();
                                // Type 21 is posted with no payload, and only when the call-center
                                // code is "true".
                                leaveMessageEvent.setEventType(21);
                                EventBus.getDefault().post(leaveMessageEvent);
                            }

                        }
                    }
                }
            }
        }.start();
    }


    /**
     * 接收eventBus消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(LeaveMessageEvent event) {
        int eventType = event.getEventType();
        // For example, if the list holds 3 messages and the event reports 4, the list is fetched
        // again; if it reports 3, nothing happens.
        if (eventType == 91) {            //留言数量有变化时，重新请求一遍留言列表
            int leaveUnead = event.getLeaveUnead();
            if (leaveMessageList.size() != leaveUnead) {
                getLeaveMessage();
            }

        } else if (eventType == 83) {
            // Type 83 fetches again without comparing counts.
            getLeaveMessage();
        } else if (eventType == 21) {
            MainActivity mainActivity = (MainActivity) getActivity();

        } else if (eventType == 90) {    //返回留言记录
            //添加数据
            leaveMessageList = event.getLeaveMessages();
            leaveAdapter.setListData(leaveMessageList);
            leaveAdapter.notifyDataSetChanged();

            // The spinner is only active when the fetch came from a pull, so a check guards the
            // completion call.
            if (refresh.isRefreshing()) {
                refresh.refreshComplete();
            }
        }
    }

    //重新获取数据
    private void getLeaveMessage() {
        // The fetch runs on HttpManager's executor, and success is reported as the same type 90
        // and type 89 events that the authority path posts.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                ArrayList<LeaveMessage> leaveMessageFromPhpServer = RequestManager.getInstance().getLeaveMessageFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.SERVICE_ID, Constant.AGENT_ID);
                if (leaveMessageFromPhpServer != null) {
                    LeaveMessageEvent event = new LeaveMessageEvent();
                    event.setEventType(90);
                    event.setLeaveMessages(leaveMessageFromPhpServer);
                    EventBus.getDefault().post(event);

                    //发送未读留言Event
                    MessageFragmentEvent messageEvent = new MessageFragmentEvent();
                    messageEvent.setEventType(89);
                    messageEvent.setLeaveMessageUnread(leaveMessageFromPhpServer.size());
                    EventBus.getDefault().post(messageEvent);
                } else {
                    // On failure no event is posted, so the spinner is stopped here instead; post
                    // moves that call from the worker thread onto the view's thread.
                    refresh.post(new Runnable() {
                        @Override
                        public void run() {
                            if (refresh.isRefreshing()) {
                                refresh.refreshComplete();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 留言条目的点击事件
     *
     * @param position
     * @param view
     */
    @Override
    public void leaveItemClick(int position, View view) {
        switch (view.getId()){
            case R.id.leave_item_relative:
                Intent leaveIntent = new Intent(getActivity(), LeaveMessageActivity.class);
                // The clicked position is used directly as an index into the current list.
                LeaveMessage leaveMessage = leaveMessageList.get(position);
                String msgId = leaveMessage.getLeaveMessageId();
                String leaveMessageContent = leaveMessage.getLeaveMessageContent();
                String mobile = leaveMessage.getMobile();
                String email = leaveMessage.getEmail();
                long time = leaveMessage.getLeaveTime();
                leaveIntent.putExtra("msgId", msgId);
                leaveIntent.putExtra("leaveMessageContent", leaveMessageContent);
                leaveIntent.putExtra("mobile", mobile);
                leaveIntent.putExtra("email",email);
                leaveIntent.putExtra("time", time);
                // Request code 100 is passed, but onActivityResult checks neither the request code
                // nor the result code.
                startActivityForResult(leaveIntent, 100);
                break;
        }
    }

    /**
     * 删除某一条留言
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the activity finishes without setting a result, and the list is then
        // left unchanged.
        if (data != null) { //页面返回的数据
            String msgId = data.getStringExtra("msgId");
            int position = findPositionInListByMsgId(msgId);
            if (position != -1) {  //找到了该留言
                //删除这条留言，并更新UI刷新
                leaveMessageList.remove(position);
                // Removing one item and reporting it with notifyItemRemoved lets the item animator
                // animate just that row instead of redrawing the whole list.
                leaveAdapter.notifyItemRemoved(position);
                //发消息，刷新Message标签上的未读数量
                MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                messageFragmentEvent.setEventType(89);
                // The count is the size after removal, so deleting one of 5 messages posts 4.
                messageFragmentEvent.setLeaveMessageUnread(leaveMessageList.size());
                EventBus.getDefault().post(messageFragmentEvent);
            }
        }
    }

    /**
     * Linear search that returns the index of the first entry whose id equals the given one, or
     * -1; a null argument matches nothing, because equals(null) is false.
     */
    private int findPositionInListByMsgId(String msgIdFromLeavePage) {
        for (int i = 0; i < leaveMessageList.size(); i++) {
            String msgId = leaveMessageList.get(i).getLeaveMessageId();
            if (msgId.equals(msgIdFromLeavePage)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 下拉刷新时的回调函数
     */
    @Override
    public void onRefresh() {
        // A pull starts the same fetch as event 83; the spinner is stopped either by the type 90
        // handler or by the failure branch in getLeaveMessage.
        getLeaveMessage();
    }


    /**
     * 上拉加载时的回调函数
     */
    @Override
    public void onLoading() {
    	System.out.println();
    }
}
