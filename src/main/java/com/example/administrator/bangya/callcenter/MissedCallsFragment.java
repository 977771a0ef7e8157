/*
 * Lists call records page by page, with pull-to-refresh, load-more and a tap that opens a detail
 * screen for a call. Both gestures go through getDataFromServer, which fetches one page on a
 * worker thread, hands the rows to the main thread to append (or replace, on refresh) and posts an
 * EventBus event. onReceiveMessage then handles that event on the main thread, notifying the
 * adapter and closing the refresh and load-more indicators, or showing a toast on failure. The
 * fragment stays subscribed from onCreate to onDestroy, and it also takes events that add contact
 * names and ticket ids to rows already loaded.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.administrator.bangya.OkHttpHelper;
import com.example.administrator.bangya.R;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.view.CRecyclerDivider;
import com.aldaza.bangwoba.view.WhiteBackFooter;
import com.aldaza.bangwoba.view.WhiteBackHeader;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MissedCallsFragment extends Fragment implements PullRefreshLayout.OnRefreshListener, OnItemClickListener {
    /**
     * Number of the next page to request: reset to 1 on refresh and raised by one on the main
     * thread after each successful page, while the worker thread reads it when building the
     * request.
     */
    private int currentPage = 1;
    private ProgressBar progressBar;
    private RecyclerView recycler;
    private PullRefreshLayout refresh;
    /**
     * The same object the adapter holds, so it is changed in place and never reassigned.
     */
    private ArrayList<CallCenterItem> missedCallList;
    private CallCenterAdapter missedCallAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy must stay paired, or the default
        // bus keeps a reference to this fragment after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_missedcalls_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.unread_call_load_progress);
        recycler = (RecyclerView) view.findViewById(R.id.unread_call_recycler);
        refresh = (PullRefreshLayout) view.findViewById(R.id.unread_call_refresh);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Spacing between rows, converted from 8 dp.
        int dividerHeight = DImenUtil2.dip2px(getActivity(), 8);
        CRecyclerDivider ownDivider = new CRecyclerDivider(getActivity(), 1, dividerHeight, 0);
        recycler.addItemDecoration(ownDivider);
        recycler.setItemAnimator(new DefaultItemAnimator());
        refresh.setRefreshTriggerDistance(150);
        WhiteBackHeader header = new WhiteBackHeader(getActivity());
        refresh.setHeaderView(header);
        refresh.setOnRefreshListener(this);
        refresh.setLoadMoreEnable(true);
        WhiteBackFooter footer = new WhiteBackFooter(getActivity());
        refresh.setFooterView(footer);

        // The list is built before the adapter so both share one object, and the adapter is set
        // before autoRefresh so the first result has an adapter to notify.
        missedCallList = new ArrayList<>();
        missedCallAdapter = new CallCenterAdapter(getActivity(), missedCallList);
        missedCallAdapter.setOnItemClickListener(this);
        recycler.setAdapter(missedCallAdapter);
        // Starts the first load: the refresh calls onRefresh, which requests page 1.
        refresh.autoRefresh();
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The page reset runs on the calling thread before the worker starts, so a refresh always
     * requests page 1. For example, after two successful pages currentPage is 3 and load-more asks
     * for page 3; a refresh sets it to 1, and on success the list is cleared and the page becomes
     * 2.
     */
    private void getDataFromServer(final boolean isRefresh) {
        if (isRefresh) {
            currentPage = 1;
        }
        new Thread() {
            @Override
            public void run() {
                // A blocking call on the worker thread; a null result is treated as a network
                // failure and reported as event type 3 with a fixed message.
                CallListData json = OkHttpHelper.getInstance().getIncomingCallList(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, 1, currentPage);
                if (json != null) {
                    if (json.getCode() == 0) {
                        final ArrayList<CallCenterItem> data = json.getCallList();
                        // The list and the page are changed on the main thread, where the adapter
                        // reads them; the type 0 event posted after it then tells the adapter.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                currentPage++;
                                if (isRefresh) {
                                    missedCallList.clear();
                                }
                                missedCallList.addAll(data);
                            }
                        });
                        // Type 0 tells onReceiveMessage that new rows are ready.
                        CallCenterActivityEvent event = new CallCenterActivityEvent();
                        event.setEventType(0);
                        EventBus.getDefault().post(event);
                    } else {
                        // A non-zero code leaves the list untouched and passes the server's
                        // message on as event type 3, which is shown as a toast.
                        CallCenterActivityEvent event = new CallCenterActivityEvent();
                        event.setEventType(3);
                        event.setMessage(json.getMessage());
                        EventBus.getDefault().post(event);
                    }
                } else {
                    CallCenterActivityEvent event = new CallCenterActivityEvent();
                    event.setEventType(3);
                    event.setMessage("\u7f51\u7edc\u5f02\u5e38");
                    EventBus.getDefault().post(event);
                }
            }
        }.start();
    }

    /**
     * Runs on the main thread; types 0 and 3 end a load, 4 and 5 patch a row already in the list,
     * and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(CallCenterActivityEvent event) {
        switch (event.getEventType()) {
            case 0:
                missedCallAdapter.notifyDataSetChanged();
                // One handler closes both gestures: refreshComplete only while a refresh is
                // showing, and loadMoreComplete every time.
                if (refresh.isRefreshing()) {
                    refresh.refreshComplete();
                }
                refresh.loadMoreComplete();
                break;
            // The company name is replaced only when it is non-null and non-empty, while the real
            // name is set even when null. The adapter is not notified here, so the row shows the
            // change the next time it is bound.
            case 5: {
                String id = event.getCallId();
                String companyName = event.getCompanyName();
                String realName = event.getContactName();
                CallCenterItem item = findItemByCallId(id);
                if (item != null) {
                    if (companyName != null && !companyName.equals("")) {
                        item.setUserCompanyName(companyName);
                    }
                    item.setRealName(realName);
                }
            }
            break;
            // Attaches the ticket id to the matching call; onItemClick then passes that id on.
            case 4: {
                String id = event.getCallId();
                String ticketId = event.getTicketId();
                CallCenterItem item = findItemByCallId(id);
                if (item != null) {
                    item.setTicketId(ticketId);
                }
            }
            break;
            // Same close-out as type 0, plus a toast with the event's message.
            case 3:
                missedCallAdapter.notifyDataSetChanged();
                if (refresh.isRefreshing()) {
                    refresh.refreshComplete();
                }
                refresh.loadMoreComplete();
                Toast.makeText(getActivity(), event.getMessage(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    // Only call rows (view type 0) carry a call id
    private CallCenterItem findItemByCallId(String callId) {
        // Returns the first match in list order, or null when no call row has this id.
        for (int i = 0; i < missedCallList.size(); i++) {
            CallCenterItem item = missedCallList.get(i);
            if (item.getViewType() == 0) {
                if (item.getCallid().equals(callId)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public void onRefresh() {
        // A pull-down starts again from page 1 and replaces the list when the page arrives.
        getDataFromServer(true);
    }

    @Override
    public void onLoading() {
        // Load-more requests currentPage and appends the rows.
        getDataFromServer(false);
    }

    /**
     * The position indexes missedCallList directly, so adapter positions must equal list indices.
     * The extra keys must match what CallRecordActivity reads.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        CallCenterItem item;
        String id, uid, cid, ticketId, phone;
        item = missedCallList.get(position);
        id = item.getCallid();
        cid = item.getCid();
        uid = item.getUid();
        ticketId = item.getTicketId();
        phone = item.getFromPhone();
        Intent intent = new Intent(getActivity(), CallRecordActivity.class);
        intent.putExtra("callId", id);
        intent.putExtra("ticketId", ticketId);
        intent.putExtra("phone", phone);
        intent.putExtra("cid", cid);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }
}
