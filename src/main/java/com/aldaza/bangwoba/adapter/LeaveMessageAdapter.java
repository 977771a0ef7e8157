/*
 * Binds left-message rows in a RecyclerView. Each row shows the sender's mobile number, the
 * message text and a time relative to now from ChatTimeUtil. A click on the row body goes to the
 * registered OnLeaveMessageItemClickListener with the row's current position.
 */
package com.aldaza.bangwoba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.bean.LeaveMessage;
import com.aldaza.bangwoba.callback.OnLeaveMessageItemClickListener;
import com.aldaza.bangwoba.utils.ChatTimeUtil;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;

public class LeaveMessageAdapter extends RecyclerView.Adapter<LeaveMessageAdapter.LeaveHolder>{

    private ArrayList<LeaveMessage> list;
    private Context context;
    private OnLeaveMessageItemClickListener listener;

    public LeaveMessageAdapter(ArrayList<LeaveMessage> list, Context context){
        this.list = list;
        this.context = context;

    }
    @Override
    public LeaveHolder onCreateViewHolder( ViewGroup viewGroup, int i) {
        View item = LayoutInflater.from(context).inflate(R.layout.list_item_leave_message2, viewGroup,false);
        return new LeaveHolder(item);
    }

    /**
     * Only swaps the list reference; callers must notify the adapter afterward for rows to change.
     */
    public void setListData(ArrayList<LeaveMessage> list){
        this.list = list;
    }
    public void setOnLeaveMessageItemClickListener(OnLeaveMessageItemClickListener listener){
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder( final LeaveHolder holder, int position) {
        // The position is read when the row is clicked, not captured at bind, so it still matches
        // after inserts or removals. The listener must be set first, as it is called without a
        // null check.
        holder.leaveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.leaveItemClick(holder.getAdapterPosition(),holder.leaveItem);
            }
        });
        LeaveMessage leaveMessage = list.get(position);
        long leaveTime = leaveMessage.getLeaveTime();
        // The relative time is worked out at bind time, so the text changes only when the row is
        // bound again.
        String s = ChatTimeUtil.getFriendlyTimeSpanByNow(leaveTime);
        holder.leaveMessageUserName.setText(leaveMessage.getMobile());
        holder.leaveMessageContent.setText(leaveMessage.getLeaveMessageContent());
        holder.leaveTime.setText(s);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class LeaveHolder extends RecyclerView.ViewHolder{

        private TextView leaveTime,leaveDelete;
        private TextView leaveMessageUserName,leaveMessageContent;
        private CircleTextImageView leaveAvatar;
        private RelativeLayout leaveItem;
        LeaveHolder(View itemView) {
            super(itemView);
            leaveAvatar = itemView.findViewById(R.id.leave_iv_icon2);
            leaveTime = itemView.findViewById(R.id.leave_tv_time2);
            leaveMessageUserName = itemView.findViewById(R.id.leave_tv_username2);
            leaveMessageContent = itemView.findViewById(R.id.leave_tv_message2);
            leaveItem = itemView.findViewById(R.id.leave_item_relative);

        }
    }

    /**
     * Keeps the last two characters of a name longer than two and returns shorter names unchanged;
     * for example, abcd gives cd.
     */
    private String getTwoTextByNickName(String nickName){

        int length = nickName.length();
        String subName;
        if(length>2){
            subName = nickName.substring(length-2, length);
            return subName;
        }else {
            return nickName;
        }

    }

}
