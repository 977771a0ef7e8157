package com.aldaza.bangwoba.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.adapter.NoticeAdapter;
import com.aldaza.bangwoba.bean.NoticeActivityEvent;
import com.aldaza.bangwoba.bean.NoticeData;
import com.aldaza.bangwoba.bean.NoticeItem;
import com.aldaza.bangwoba.callback.OnNoticeItemClickListener;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.utils.ChatTimeUtil;
import com.aldaza.bangwoba.view.RecyclerDivider2;
import com.aldaza.bangwoba.view.WhiteBackFooter;
import com.aldaza.bangwoba.view.WhiteBackHeader;
import com.aldaza.bangwoba.widgets.tools.DImenUtil;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows only unread notices. Opening a notice, deleting it, or reading it elsewhere removes its
 * row.
 */
public class UnreadNoticeFragment extends Fragment implements OnNoticeItemClickListener, PopupWindow.OnDismissListener,
        View.OnClickListener, PullRefreshLayout.OnRefreshListener{

    private ProgressBar progressBar;
    private RecyclerView recycler;
    private NoticeAdapter noticeAdapter;
    private ArrayList<NoticeItem> noticeList;
    private PopupWindow popupWindow;
    private int popWidth;
    private int popHeight;
    private int currentPosition;
    private PullRefreshLayout refresh;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration runs from onCreate to onDestroy; the handlers use the views set in
        // initView.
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

        View view = inflater.inflate(R.layout.unread_notice_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        refresh = (PullRefreshLayout) view.findViewById(R.id.unread_notice_refresh);
        progressBar = (ProgressBar) view.findViewById(R.id.unread_load_progress);
        recycler = (RecyclerView) view.findViewById(R.id.unread_notice_recycler);
        //设置 RecyclerView布局
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        //添加分隔线
        recycler.addItemDecoration(new RecyclerDivider2(getActivity(), LinearLayoutManager.VERTICAL, 0, Color.parseColor("#f7f7f7")));
        //设置动画效果
        recycler.setItemAnimator(new DefaultItemAnimator());

        refresh.setRefreshTriggerDistance(150);
        refresh.setHeaderView(new WhiteBackHeader(getActivity()));
        refresh.setLoadMoreEnable(true);
        refresh.setOnRefreshListener(this);
        refresh.setFooterView(new WhiteBackFooter(getActivity()));

        noticeList = new ArrayList<>();
        noticeAdapter = new NoticeAdapter(getActivity(), noticeList);
        noticeAdapter.setOnItemClickListener(this);
        recycler.setAdapter(noticeAdapter);
        // Calls onRefresh right away, so the first page loads without a pull.
        refresh.autoRefresh();
    }

    /**
     * @param isRefresh  是否是刷新
     * @param second     获取数据的结束时间戳，如果是刷新，结束时间为当前时刻，如果是加载更多，结束时间是列表中最后一条通知的发布时间
     */
    private void getDataFromServer(final boolean isRefresh, final long second) {
        // Fetches up to 20 unread notices ending at second. A null response posts 176; any other
        // response posts 178, even when status is not "0" and nothing is added.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                // The window is one year: 31,536,000 s. An end of 1,700,000,000 gives a start of
                // 1,668,464,000.
                String start_time = String.valueOf(second - 365 * 24 * 60 * 60);
                String end_time = String.valueOf(second);
                final NoticeData noticeData = RequestManager.getInstance().getNotificationFromPhpServer(
                        Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID,
                        "noread", start_time, end_time, "1", "20"
                );
                if (noticeData != null) {
                    // The list is cleared only after a response, so a failed request keeps the old
                    // rows. It is changed on the main thread, where the adapter reads it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRefresh) {
                                noticeList.clear();
                            }
                            if (noticeData.getStatus().equals("0")) {
                                noticeList.addAll(noticeData.getNoticeList());
                            }
                            noticeAdapter.notifyDataSetChanged();
                        }
                    });
                    noticeData.getHasNext();
                    NoticeActivityEvent event = new NoticeActivityEvent();
                    event.setEventType(178);
                    EventBus.getDefault().post(event);
                } else {
                    NoticeActivityEvent event = new NoticeActivityEvent();
                    event.setEventType(176);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }


    /**
     * 显示进度条
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws the rows each time the fragment becomes visible again.
        noticeAdapter.notifyDataSetChanged();
    }

    @Override
    public void itemClick(View view, int position) {
        NoticeItem noticeItem = noticeList.get(position);
        final String noticeId = noticeItem.getNrId();
        final String contentType = noticeItem.getContentType();
        if (contentType.equals("2")) {
            String tId = noticeItem.getTicketId();
            Intent intent = new Intent();
            intent.setAction("com.example.administrator.bangya.workorder.WorkOrderInfo_company");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The ticket id must be numeric, or Integer.parseInt throws NumberFormatException.
            intent.putExtra("tid",Integer.parseInt(tId));
            startActivity(intent);
        } else if (contentType.equals("1")) {
            System.out.println();
        }
        // Opening a notice removes its row here, and the read update is sent on every click.
        noticeList.remove(position);
        noticeAdapter.notifyItemRemoved(position);
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().updateNoticeReadStatus(
                        Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, noticeId
                );
            }
        });
    }

    @Override
    public void itemLongClick(View view, int currentPosition) {
        this.currentPosition = currentPosition;
        showPopupWindow(view);
    }

    private void showPopupWindow(View view) {
        // The popup is built once and reused; later calls only reposition it.
        if (popupWindow == null) {
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout_delete_notice, null);
            LinearLayout delete = (LinearLayout) popView.findViewById(R.id.delete_item);
            delete.setOnClickListener(this);
            popWidth = DImenUtil.dip2px(getActivity(), 90);
            popHeight = DImenUtil.dip2px(getActivity(), 55);
            popupWindow = new PopupWindow(popView, popWidth, popHeight, false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(this);
        }
        int rvHeight = view.getHeight();
        int itemWidth = view.getWidth();
        int marginX = (itemWidth - popWidth) / 2;
        // Centers the popup horizontally on the item and lifts it so its bottom edge sits at the
        // item's vertical middle.
        popupWindow.showAsDropDown(view, marginX, -(rvHeight / 2 + popHeight));
    }

    @Override
    public void onDismiss() {
        System.out.println();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.delete_item) {
            popupWindow.dismiss();
            // The id is read before removal, since remove shifts later rows up.
            final String noticeId = noticeList.get(currentPosition).getNrId();
            noticeList.remove(currentPosition);
            noticeAdapter.notifyItemRemoved(currentPosition);
            HttpManager.getInstance().executeRequest(new Runnable() {
                @Override
                public void run() {
                    RequestManager.getInstance().deleteNoticeItem(
                            Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, noticeId
                    );
                }
            });
        }
    }

    /**
     * MAIN delivery lets these branches touch the adapter and views after a post from a request
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NoticeActivityEvent event) {
        int eventType = event.getEventType();
        if (eventType == 77) {
            NoticeItem item = event.getNoticeItem();
            if (item != null) {
                noticeList.add(0, item);
                noticeAdapter.notifyItemInserted(0);
            }
            recycler.scrollToPosition(0);
        } else if (eventType == 149) {
            int actionType = event.getActionType();
            // A notice read elsewhere leaves this list; any other 149 action clears it.
            if (actionType == 167) {
                int position = getIndexInList(event.getNoticeId());
                if (position != -1) {
                    noticeList.remove(position);
                    noticeAdapter.notifyItemRemoved(position);
                }
            } else {
                noticeList.clear();
                noticeAdapter.notifyDataSetChanged();
            }
        } else if (eventType == 178) {
            noticeAdapter.notifyDataSetChanged();
            if (refresh.isRefreshing()) {
                refresh.refreshComplete();
            }
            refresh.loadMoreComplete();
        } else if (eventType == 176) {
            noticeAdapter.notifyDataSetChanged();
            if (refresh.isRefreshing()) {
                refresh.refreshComplete();
            }
            refresh.loadMoreComplete();
            // Only the failure path shows the network-error toast.
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
        } else if (eventType == 148) {
            int actionType = event.getActionType();
            // Any action other than 168 clears the whole list.
            if (actionType == 168) {
                int position = getIndexInList(event.getNoticeId());
                if (position != -1) {
                    noticeList.remove(position);
                    noticeAdapter.notifyItemRemoved(position);
                }
            } else {
                noticeList.clear();
                noticeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the first matching row or -1. noticeId must be non-null, since equals is called on
     * it; a null row id simply fails to match.
     */
    private int getIndexInList(String noticeId) {
        for (int i = 0; i < noticeList.size(); i++) {
            NoticeItem item = noticeList.get(i);
            if (noticeId.equals(item.getNrId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onRefresh() {
        // The end time is now, in seconds.
        getDataFromServer(true, System.currentTimeMillis() / 1000);
    }

    @Override
    public void onLoading() {
        long currentTime;
        // Load-more ends at the post time of the last row; an empty list falls back to now.
        if (noticeList.size() > 0) {
            String postTime = noticeList.get(noticeList.size() - 1).getPostDatetime();
            currentTime = ChatTimeUtil.string2Second(postTime);
        } else {
            currentTime = System.currentTimeMillis() / 1000;
        }
        getDataFromServer(false, currentTime);
    }
}
