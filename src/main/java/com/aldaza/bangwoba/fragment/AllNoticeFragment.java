/*
 * Shows the user's notices in a pull-to-refresh list, fetching unread notices first and then read
 * ones from the server in pages of 20 over a one-year window. Network calls run on HttpManager's
 * executor, and results reach noticeList on the main thread through applyOnMain. Each fetch task
 * posts NoticeActivityEvent 177 or 179, which this fragment receives itself to stop the refresh
 * and load-more indicators. The noticeType field carries the paging state from onRefresh to
 * onLoading. Clicks mark a notice read locally and on the server, a long press opens a delete
 * popup, and events from elsewhere insert, mark read or remove items.
 */
package com.aldaza.bangwoba.fragment;

import android.content.Intent;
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
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("ALL")
public class AllNoticeFragment extends Fragment implements  OnNoticeItemClickListener, View.OnClickListener,
        PopupWindow.OnDismissListener, PullRefreshLayout.OnRefreshListener{

    /**
     * Tells which list the next load-more page comes from: "noread" until the unread list runs
     * out, then "read" once getReadNotice sees more read pages. onRefresh resets it to "noread".
     */
    private String noticeType = "noread";
    private ProgressBar progressBar;
    private RecyclerView recycler;
    private NoticeAdapter noticeAdapter;
    /**
     * Backing list shared with noticeAdapter. Each change to it is followed by a notify call, and
     * background tasks change it only through applyOnMain.
     */
    private ArrayList<NoticeItem> noticeList;
    private int popWidth;
    private int popHeight;
    private PopupWindow popupWindow;
    /**
     * Position saved by itemLongClick so that onClick's delete item knows which row to remove.
     */
    private int currentPosition;
    private PullRefreshLayout refresh;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach onReceiveMessage for the
        // fragment's whole life.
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

        View view = inflater.inflate(R.layout.all_notice_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        refresh = (PullRefreshLayout) view.findViewById(R.id.all_notice_refresh);
        progressBar = (ProgressBar) view.findViewById(R.id.all_load_progress);
        recycler = (RecyclerView) view.findViewById(R.id.all_notice_recycler);
        //设置 RecyclerView布局
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        //添加分隔线
        recycler.addItemDecoration(new RecyclerDivider2(getActivity(), LinearLayoutManager.VERTICAL,0, 0));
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
        // Called last, after the adapter and refresh listener are in place, so the first load
        // starts as soon as the view is built.
        refresh.autoRefresh();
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
        // Redraws every row from whatever noticeList holds each time the fragment starts.
        noticeAdapter.notifyDataSetChanged();
    }

    /**
     * @param isRefresh  是否是刷新
     * @param second     获取数据的结束时间戳，如果是刷新，结束时间为当前时刻，如果是加载更多，结束时间是列表中最后一条通知的发布时间
     */
    private void getDataFromServer(final boolean isRefresh, final String type, final long second) {
        // The whole fetch runs off the main thread, so list changes go through applyOnMain and
        // completion is reported by event.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                if (type.equals("noread")) {
                    // The window is one year ending at second: with second = 1000000000,
                    // start_time is 1000000000 - 31536000 = 968464000. Page "1" of size "20" is
                    // always requested, so paging moves only by moving the end time back.
                    String start_time = String.valueOf(second - 365 * 24 * 60 * 60);
                    String end_time = String.valueOf(second);
                    NoticeData noticeData = RequestManager.getInstance().getNotificationFromPhpServer(
                            Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID,
                            type, start_time, end_time, "1", "20"
                    );
                    // A null response ends the task with event 177 before the clear, so a failed
                    // refresh leaves the old list on screen.
                    if (noticeData == null) {
                        NoticeActivityEvent event = new NoticeActivityEvent();
                        event.setEventType(177);
                        EventBus.getDefault().post(event);
                        return;
                    }
                    // The clear is posted before any add and both go to the main looper in order,
                    // so a refresh replaces the list instead of appending to it. The clear happens
                    // even when status is not "0".
                    if (isRefresh) {
                        applyOnMain(true, null);
                    }
                    if (noticeData.getStatus().equals("0")) {
                        applyOnMain(false, noticeData.getNoticeList());
                        // hasNext "0" means no more unread pages, so read notices are fetched at
                        // once from the current time, in the same task, after the unread items.
                        if (noticeData.getHasNext().equals("0")) {
                            long currentTime = System.currentTimeMillis() / 1000;
                            getReadNotice(currentTime);
                        } else {
                            noticeType = "noread";
                        }
                    } else {
                        // A status other than "0" falls through to read notices ending at the
                        // current time.
                        long currentTime = System.currentTimeMillis() / 1000;
                        getReadNotice(currentTime);
                    }
                } else {
                    // Load-more with noticeType "read" continues the read list back from the given
                    // time.
                    getReadNotice(second);
                }
                // Posted on every path except a null unread response, including when getReadNotice
                // has already posted 177.
                NoticeActivityEvent event = new NoticeActivityEvent();
                event.setEventType(179);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Runs on the caller's background thread. It appends read notices and sets noticeType to
     * "read" only when the server reports more read pages.
     */
    private void getReadNotice(long second) {
        String start_time = String.valueOf(second - 365 * 24 * 60 * 60);
        String end_time = String.valueOf(second);
        NoticeData data = RequestManager.getInstance().getNotificationFromPhpServer(
                Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID,
                "read", start_time, end_time, "1", "20"
        );
        if (data == null) {
            NoticeActivityEvent event = new NoticeActivityEvent();
            event.setEventType(177);
            EventBus.getDefault().post(event);
            return;
        }
        if (data.getStatus().equals("0")) {
            applyOnMain(false, data.getNoticeList());
            if (!data.getHasNext().equals("0")) {
                noticeType = "read";
            }
        }
    }

    /**
     * Changes the adapter's list on the main thread and redraws it in the same step.
     */
    private void applyOnMain(final boolean clear, final List<NoticeItem> items) {
        // Posting to a Handler on the main looper lets this be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (clear) {
                    noticeList.clear();
                }
                if (items != null) {
                    noticeList.addAll(items);
                }
                noticeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void itemClick(View view, int position) {
        // isRead is taken before the item is marked, so the server update below is sent only for
        // notices that were unread when clicked.
        NoticeItem noticeItem = noticeList.get(position);
        final String noticeId = noticeItem.getNrId();
        final String contentType = noticeItem.getContentType();
        String isRead = noticeItem.getIsRead();
        if (contentType.equals("2")) {
            String tId = noticeItem.getTicketId();
            Intent intent = new Intent();
            intent.setAction("com.example.administrator.bangya.workorder.WorkOrderInfo_company");
            intent.addCategory("android.intent.category.DEFAULT");
            // The ticket id is sent as an int, so parseInt throws on a non-numeric id.
            intent.putExtra("tid", Integer.parseInt(tId));
            startActivity(intent);
        } else if (contentType.equals("1")) {
            System.out.println();
        }
        // Marked read locally at once, without waiting for the server call.
        noticeList.get(position).setIsRead("1");
        noticeAdapter.notifyItemChanged(position);
        if (isRead.equals("0")) {
            HttpManager.getInstance().executeRequest(new Runnable() {
                @Override
                public void run() {
                    RequestManager.getInstance().updateNoticeReadStatus(
                            Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, noticeId
                    );
                }
            });
        }
    }

    @Override
    public void itemLongClick(View view, int currentPosition) {
        this.currentPosition = currentPosition;
        showPopupWindow(view);
    }

    private void showPopupWindow(View view) {
        if (popupWindow == null) {
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout_delete_notice, null);
            LinearLayout delete = (LinearLayout) popView.findViewById(R.id.delete_item);
            delete.setOnClickListener(this);
            // The popup and its size are built on the first long press and reused afterwards.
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
        // Centers the popup on the row. For a 300 px wide, 100 px tall row and a 90 x 55 popup,
        // marginX is 105 and the y offset is -(50 + 55) = -105, which lifts the popup so its
        // bottom edge sits at the row's middle.
        int marginX = (itemWidth - popWidth) / 2;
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
            // The id is read before removal. The row is removed locally first, and the server
            // delete then runs in the background.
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
     * Delivered on the main thread, so this handler may change noticeList and the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NoticeActivityEvent event) {
        int eventType = event.getEventType();
        // 77 inserts a pushed notice at the top, and the list scrolls to the top even when no item
        // came.
        if (eventType == 77) {
            NoticeItem item = event.getNoticeItem();
            if (item != null) {
                noticeList.add(0, item);
                noticeAdapter.notifyItemInserted(0);
            }
            recycler.scrollToPosition(0);
        } else if (eventType == 149) {
            int actionType = event.getActionType();
            if (actionType == 167) {
                int position = getIndexInList(event.getNoticeId());
                if (position != -1) {
                    noticeList.get(position).setIsRead("1");
                    noticeAdapter.notifyItemChanged(position);
                }
            } else {
                updateAllRead(noticeList);
                noticeAdapter.notifyDataSetChanged();
            }
        } else if (eventType == 148) {
            int actionType = event.getActionType();
            if (actionType == 168) {
                int position = getIndexInList(event.getNoticeId());
                if (position != -1) {
                    noticeList.remove(position);
                    noticeAdapter.notifyItemRemoved(position);
                }
            } else if (actionType == 170){
                deleteAllUnread(noticeList);
                noticeAdapter.notifyDataSetChanged();
            } else if (actionType == 169) {
                noticeList.clear();
                noticeAdapter.notifyDataSetChanged();
            }
        } else if (eventType == 177) {
            noticeAdapter.notifyDataSetChanged();
            if (refresh.isRefreshing()) {
                refresh.refreshComplete();
            }
            refresh.loadMoreComplete();
        } else if (eventType == 179) {
            noticeAdapter.notifyDataSetChanged();
            if (refresh.isRefreshing()) {
                refresh.refreshComplete();
            }
            refresh.loadMoreComplete();
        }
    }

    private void updateAllRead(ArrayList<NoticeItem> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsRead("1");
        }
    }

    private void deleteAllUnread(ArrayList<NoticeItem> list) {
        // Iterator.remove avoids the ConcurrentModificationException that list.remove would raise
        // inside this loop.
        Iterator<NoticeItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            NoticeItem item = iterator.next();
            int type = item.getItemType();
            if (type == 159 && item.getIsRead().equals("0")) {
                iterator.remove();
            }
        }
    }

    /**
     * A linear search returns the first index whose id matches, or -1 when none does.
     */
    private int getIndexInList(String noticeId) {
        for (int i = 0; i < noticeList.size(); i++) {
            NoticeItem item = noticeList.get(i);
            if (item.getNrId().equals(noticeId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onRefresh() {
        // A refresh restarts paging from the unread list, at the current time in seconds.
        noticeType = "noread";
        long currentTime = System.currentTimeMillis() / 1000;
        getDataFromServer(true, noticeType, currentTime);
    }

    @Override
    public void onLoading() {
        long currentTime;
        // Load-more uses the last item's post time, converted to seconds, as the new end time. An
        // empty list falls back to the current time.
        if (noticeList.size() > 0) {
            String postTime = noticeList.get(noticeList.size() - 1).getPostDatetime();
            currentTime = ChatTimeUtil.string2Second(postTime);
        } else {
            currentTime = System.currentTimeMillis() / 1000;
        }
        getDataFromServer(false, noticeType, currentTime);
    }
}
