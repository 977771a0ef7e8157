/*
 * Shows a list of send-to targets by name, one row per SendToItem, and reports a tapped row's
 * adapter position to the OnSendToItemClickListener. The list is held by reference, so changes the
 * caller makes to it appear after the adapter is notified.
 */
package com.aldaza.bangwoba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.bean.SendToItem;
import com.aldaza.bangwoba.callback.OnSendToItemClickListener;

import java.util.ArrayList;

public class SendToAdapter extends RecyclerView.Adapter<SendToAdapter.RecentHolder> {
    private Context context;
    private ArrayList<SendToItem> list;
    private OnSendToItemClickListener listener;

    public SendToAdapter(ArrayList<SendToItem> list, Context context
    ) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and layout params, leaving attachment to the
        // RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.send_to_item2,parent,false);
        return new RecentHolder(itemView);
    }

    public void setOnSendToItemClickListener(OnSendToItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecentHolder holder, int position) {
        // Set again on every bind because holders are recycled. getAdapterPosition at tap time
        // gives the row's current index, and the listener must be set before rows are tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnSendToItemClick(v,holder.getAdapterPosition());
            }
        });

        String sendToName = list.get(position).getSendToName();
        holder.sendToName.setText(sendToName);
    }

    @Override
    public int getItemCount() {
        // Row count follows the list passed to the constructor.
        return list.size();
    }

    class RecentHolder extends RecyclerView.ViewHolder {

        TextView sendToName;

        RecentHolder(View itemView) {
            super(itemView);

            sendToName = (TextView)itemView.findViewById(R.id.send_to_name);
        }
    }
}
