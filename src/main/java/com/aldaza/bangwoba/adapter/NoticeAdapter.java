package com.aldaza.bangwoba.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.bean.NoticeItem;
import com.aldaza.bangwoba.callback.OnNoticeItemClickListener;
import com.aldaza.bangwoba.utils.ChatTimeUtil;

import java.util.ArrayList;

/**
 * Shows notices and a loading row in one list; each NoticeItem's item type decides which of the
 * two rows it is drawn as.
 */
public class NoticeAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<NoticeItem> list;
    private OnNoticeItemClickListener listener;

    public NoticeAdapter(Context context, ArrayList<NoticeItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 159 gets a notice row; every other type gets the load row, so a new item type
        // would be drawn as a load row.
        if (viewType == 159) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_notice, parent, false);
            return new NoticeHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.notice_load, parent, false);
            return new LoadHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes from the item itself, so the list's contents decide where load rows
        // appear.
        return list.get(position).getItemType();
    }

    public void setOnItemClickListener(OnNoticeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoticeHolder) {
            final NoticeHolder noticeHolder = (NoticeHolder) holder;
            // Listeners are set again on every bind. The position is read through
            // getAdapterPosition at click time, so it follows later inserts or removals.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemClick(v, noticeHolder.getAdapterPosition());
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false reports the long press as not consumed.
                    listener.itemLongClick(v, noticeHolder.getAdapterPosition());
                    return false;
                }
            });

            NoticeItem item = list.get(position);
            String isRead = item.getIsRead();
            String body = item.getBody();
            String fromPart = item.getFromUserName();
            String msgType = item.getMsgType();
            String title = item.getTitle();
            String postDatetime = item.getPostDatetime();

            noticeHolder.noticeType.setText("发件人:"+fromPart);
            noticeHolder.noticeMessage.setText(title);
            noticeHolder.noticeTime.setText(ChatTimeUtil.getFriendlyTimeSpanByNow(postDatetime));

            // Only the exact string "0" shows the red dot. INVISIBLE rather than GONE keeps the
            // dot's space, so read and unread rows line up.
            if (isRead.equals("0")) {
                noticeHolder.redPoint.setVisibility(View.VISIBLE);
            } else {
                noticeHolder.redPoint.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof LoadHolder) {
            LoadHolder loadHolder = (LoadHolder)holder;
            int loadStatus = list.get(position).getLoadStatus();

            // Statuses 161 and 163 hide every part of the load row; 174 and 175 show the spinner
            // and "正在加载". Any other status changes nothing, so a recycled holder keeps the
            // visibility from its previous bind.
            switch (loadStatus) {
                case 161 :
                    loadHolder.loadText.setVisibility(View.GONE);
                    loadHolder.progress.setVisibility(View.GONE);
                    loadHolder.leftSplit.setVisibility(View.GONE);
                    loadHolder.rightSplit.setVisibility(View.GONE);
                    break;
                case 175 :
                case 174 :
                    loadHolder.leftSplit.setVisibility(View.GONE);
                    loadHolder.rightSplit.setVisibility(View.GONE);
                    loadHolder.progress.setVisibility(View.VISIBLE);
                    loadHolder.loadText.setVisibility(View.VISIBLE);
                    loadHolder.loadText.setText("正在加载");
                    break;

                case 163 :
                    loadHolder.loadText.setVisibility(View.GONE);
                    loadHolder.progress.setVisibility(View.GONE);
                    loadHolder.leftSplit.setVisibility(View.GONE);
                    loadHolder.rightSplit.setVisibility(View.GONE);

                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class NoticeHolder extends RecyclerView.ViewHolder {

        private View redPoint;
        private TextView noticeType;
        private TextView noticeMessage;
        private TextView noticeTime;

        NoticeHolder(View itemView) {
            super(itemView);
            redPoint = itemView.findViewById(R.id.red_point);
            noticeType = (TextView)itemView.findViewById(R.id.notice_type);
            noticeMessage = (TextView)itemView.findViewById(R.id.notice_message);
            noticeTime = (TextView)itemView.findViewById(R.id.notice_time);
        }
    }

    class LoadHolder extends RecyclerView.ViewHolder {

        private View leftSplit;
        private View rightSplit;
        private ProgressBar progress;
        private TextView loadText;


        LoadHolder(View itemView) {
            super(itemView);
            progress = (ProgressBar)itemView.findViewById(R.id.notice_load_progress);
            loadText = (TextView)itemView.findViewById(R.id.notice_load_text);
            leftSplit = itemView.findViewById(R.id.left_split);
            rightSplit = itemView.findViewById(R.id.right_split);
        }
    }
}
