/*
 * Shows a paged call list in a RecyclerView with pull-to-refresh and load-more. A refresh or
 * load-more starts getDataFromServer, whose worker thread fetches one page, adds it to allCallList
 * on the main thread and posts a CallCenterActivityEvent. onReceiveMessage then updates the
 * adapter and stops the indicators, or shows an error toast. The same subscriber also updates
 * single items by call id for event types 4 and 5. Tapping a row opens CallRecordActivity with
 * that call's ids.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Intent;
import android.graphics.Color;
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

public class AllCallsFragment extends Fragment implements PullRefreshLayout.OnRefreshListener, OnItemClickListener {

    private ProgressBar progressBar;
    private RecyclerView recycler;
    private PullRefreshLayout refresh;
    /**
     * Built on allCallList itself, so changing that list and calling notifyDataSetChanged updates
     * the rows.
     */
    private CallCenterAdapter allCallAdapter;// 数据适配器数据绑定

    private ArrayList<CallCenterItem> allCallList;

    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a successful
     * fetch.
     */
    private int currentPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**通话记录页面通过Eventbus回调刷新**/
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
        View view = inflater.inflate(R.layout.fragment_allcalls_layout,null);
        initView(view);
        return view;
    }

    private void initView(View view)
    {
        progressBar = (ProgressBar) view.findViewById(R.id.all_call_load_progress);

        recycler = (RecyclerView) view.findViewById(R.id.all_call_recycler);
        refresh = (PullRefreshLayout) view.findViewById(R.id.all_call_refresh);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(llm);

        // 8 dp of spacing between rows, drawn transparent.
        int marginInPixel = DImenUtil2.dip2px(getActivity(),8);
        recycler.addItemDecoration(new CRecyclerDivider(getActivity(),LinearLayoutManager.VERTICAL,
                marginInPixel,Color.TRANSPARENT));
        recycler.setItemAnimator(new DefaultItemAnimator());

        refresh.setRefreshTriggerDistance(150);
        refresh.setHeaderView(new WhiteBackHeader(getActivity()));
        refresh.setLoadMoreEnable(true);
        refresh.setOnRefreshListener(this);

        refresh.setFooterView(new WhiteBackFooter(getActivity()));

        allCallList = new ArrayList<CallCenterItem>();
        allCallAdapter = new CallCenterAdapter(getActivity(),allCallList);
        allCallAdapter.setOnItemClickListener(this);
        recycler.setAdapter(allCallAdapter);

        // Starts a refresh as soon as the view is built, which loads the first page through
        // onRefresh.
        refresh.autoRefresh();
    }

    private void showProgress()
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress()
    {
        progressBar.setVisibility(View.GONE);
    }

    private void getDataFromServer(final boolean isRefresh)
    {
        if (isRefresh) {
            // The page is reset on the calling thread before the worker reads it.
            currentPage = 1;
        }

        new Thread(){
            @Override
            public void run() {

                // The worker reads currentPage when it builds the request. For example, a refresh
                // asks for page 1 and success sets currentPage to 2, so the next load-more asks
                // for page 2. A failed fetch leaves the page unchanged, so the next load-more asks
                // for the same page again.
                CallListData response = OkHttpHelper.getInstance().getIncomingCallList(Constant.USER_NAME,
                        Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,2,currentPage);
                if(response != null) {
                  // Code 0 is success; any other code posts event 2 with the server's message.
                  if(response.getCode() == 0) {
                      final ArrayList<CallCenterItem> tempList = response.getCallList();
                      // The list and the page are changed on the main thread, where the adapter
                      // reads them; the event posted after it is handled there next.
                      new Handler(Looper.getMainLooper()).post(new Runnable() {
                          @Override
                          public void run() {
                              currentPage++;
                              if (isRefresh) {
                                  // Clearing only on refresh makes load-more append after the
                                  // existing rows.
                                  allCallList.clear();
                              }
                              allCallList.addAll(tempList);
                          }
                      });
                      // 通知页面刷新通话记录
                      CallCenterActivityEvent callCenterActivityEvent = new CallCenterActivityEvent();
                      callCenterActivityEvent.setEventType(1);
                      // The adapter is told on the main thread through this event. It goes to the
                      // default bus, so every registered subscriber of CallCenterActivityEvent
                      // receives it.
                      EventBus.getDefault().post(callCenterActivityEvent);
                  }
                  else {
                      CallCenterActivityEvent callCenterActivityEvent = new CallCenterActivityEvent();
                      callCenterActivityEvent.setEventType(2);
                      callCenterActivityEvent.setMessage(response.getMessage());
                      EventBus.getDefault().post(callCenterActivityEvent);
                  }
                }
                else {
                    // A null response is reported with the same event type 2, so the indicators
                    // still stop and a network-error toast appears.
                    CallCenterActivityEvent callCenterActivityEvent = new CallCenterActivityEvent();
                    callCenterActivityEvent.setEventType(2);
                    callCenterActivityEvent.setMessage("网络异常");
                    EventBus.getDefault().post(callCenterActivityEvent);

                }

            }
        }.start();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(CallCenterActivityEvent event) {
        // Types 1 and 2 both redraw the rows and stop whichever indicator is running; these are
        // the only two types this fragment posts.
        switch(event.getEventType()) {
            case 1: {
                allCallAdapter.notifyDataSetChanged();
                if (refresh.isRefreshing()) {
                    refresh.refreshComplete();
                }
                refresh.loadMoreComplete();
                break;
            }
            case 2: {
                allCallAdapter.notifyDataSetChanged();
                if (refresh.isRefreshing()) {
                    refresh.refreshComplete();
                }
                refresh.loadMoreComplete();
                Toast.makeText(getActivity(), event.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            }
            case 4: {
                String callId = event.getCallId();
                String ticketId = event.getTicketId();
                CallCenterItem item = findItemByCallId(callId);
                if (item != null) {
                    // Only the item is changed and no notify is sent, so the row shows the new
                    // ticket id on its next bind.
                    item.setTicketId(ticketId);
                }
                break;
            }
            case 5: {
                String callId = event.getCallId();
                String contactName = event.getContactName();
                String orgName = event.getCompanyName();
                CallCenterItem item = findItemByCallId(callId);
                if(item != null)
                {
                    // A null or empty company name keeps the old one, while the contact name is
                    // set even when it is null.
                    if(orgName != null && !orgName.equals(""))
                    {
                        item.setUserCompanyName(orgName);
                    }
                    item.setRealName(contactName);
                }
                break;
            }
        }
    }


    /**
     * Linear scan for the first row of view type 0 with this call id. Rows of other view types are
     * skipped, and null means no match.
     */
    private CallCenterItem findItemByCallId(String callId)
    {
        for(int i = 0; i < allCallList.size(); i++)
        {
            CallCenterItem item = allCallList.get(i);
            if(item.getViewType() == 0
                    && item.getCallid().equals(callId))
            {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onRefresh() {
        getDataFromServer(true);
    }

    @Override
    public void onLoading() {
        getDataFromServer(false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes allCallList directly, which works because the adapter was built on this
        // same list.
        CallCenterItem item = allCallList.get(position);
        String callid = item.getCallid();
        String cid = item.getCid();
        String uid = item.getUid();
        String ticketId = item.getTicketId();
        String fromPhone = item.getFromPhone();
        Intent intent = new Intent(getActivity(), CallRecordActivity.class);
        intent.putExtra("callId",callid);
        intent.putExtra("ticketId",ticketId);
        intent.putExtra("phone",fromPhone);
        intent.putExtra("cid",cid);
        intent.putExtra("uid",uid);
        startActivity(intent);

    }
}
