/*
 * Binds notice entries into list rows on top of LuAdapter: view type 159 gets a notice layout, and
 * every other type and holder is handed to the superclass. Each notice row shows the sender, the
 * title, a relative post time and a red dot while the notice is unread. Taps and long presses go
 * to the listener set through setOnItemClickListener, with the row's current adapter position.
 */
package com.aldaza.bangwoba.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.bean.NoticeItem2;
import com.aldaza.bangwoba.callback.OnNoticeItemClickListener;
import com.aldaza.bangwoba.utils.ChatTimeUtil;

public class NoticeAdapter2 extends LuAdapter {
    /**
     * Kept only to inflate the notice row layout.
     */
    private Context context;
    private OnNoticeItemClickListener listener;

    public NoticeAdapter2(Context context) {
        super(context);
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view type 159 produces a NoticeHolder, and onBindViewHolder depends on this by
        // checking the holder class rather than the type.
        if (viewType == 159) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_notice, parent, false);
            return new NoticeHolder(itemView);
        } else {
            // 其余类型是加载更多View，直接返回父类的
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    public void setOnItemClickListener(OnNoticeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 判断是否是正常的Item，是的话就赋值
        if (holder instanceof NoticeHolder) {
            final NoticeHolder noticeHolder = (NoticeHolder) holder;
            // Listeners are reset on every bind because holders are recycled, and the position is
            // read at tap time so it follows later inserts and removals. The listener is called
            // without a null check, so setOnItemClickListener must run before a row can be tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemClick(v, noticeHolder.getAdapterPosition());
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.itemLongClick(v, noticeHolder.getAdapterPosition());
                    // Returning false leaves the long press unconsumed, so the view still performs
                    // a normal click on release and itemClick follows itemLongClick.
                    return false;
                }
            });

            // mList is the superclass's list; the cast assumes every position bound here holds a
            // NoticeItem2.
            NoticeItem2 item = (NoticeItem2)mList.get(position);
            String isRead = item.getIsRead();
            String body = item.getBody();
            String fromPart = item.getFromUserName();
            String msgType = item.getMsgType();
            String title = item.getTitle();
            String postDatetime = item.getPostDatetime();

            noticeHolder.noticeType.setText("发件人:"+fromPart);
            noticeHolder.noticeMessage.setText(title);
            noticeHolder.noticeTime.setText(ChatTimeUtil.getFriendlyTimeSpanByNow(postDatetime));

            // Only the exact string "0" shows the dot and any other value hides it; INVISIBLE
            // keeps the dot's space, so the row text does not shift.
            if (isRead.equals("0")) {
                noticeHolder.redPoint.setVisibility(View.VISIBLE);
            } else {
                noticeHolder.redPoint.setVisibility(View.INVISIBLE);
            }
        } else {
            // 如果不是正常的Item，就赋值加载更多的Item
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Looks the row's views up once per inflation so binds reuse them.
     */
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
}
