/*
 * Adapts a list of TransferServiceInfo records into RecyclerView rows, one per record, each
 * showing a service name, a receive count and a group label. onCreateViewHolder inflates
 * list_item_transfer and TransferHolder looks up its four TextViews once, so onBindViewHolder only
 * fills text and attaches the click handler. A tap on a row's transfer button is passed to the
 * OnTransferClickListener set through setOnTransferClickListener. That listener must be set before
 * the first tap, since the click handler calls it without checking. The list is held by reference
 * and can be swapped with setData.
 */
package com.aldaza.bangwoba.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.bean.TransferServiceInfo;
import com.aldaza.bangwoba.callback.OnTransferClickListener;

import java.util.ArrayList;

/**
 * Holds the Activity only to get a LayoutInflater; the list is the same object the caller passed
 * in, not a copy.
 */
public class TransferAdapter extends RecyclerView.Adapter<TransferAdapter.TransferHolder> {
    private Activity activity;
    private ArrayList<TransferServiceInfo> list;
    private OnTransferClickListener listener;

    public TransferAdapter(Activity activity, ArrayList<TransferServiceInfo> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public TransferAdapter.TransferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_transfer, parent, false);
        TransferAdapter.TransferHolder holder = new TransferAdapter.TransferHolder(view);
        return holder;
    }

    public void setOnTransferClickListener(OnTransferClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final TransferAdapter.TransferHolder holder, int position) {
        holder.transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time rather than using the bound position,
                // so the index stays right if rows were inserted or removed after this holder was
                // bound.
                listener.transferClick(holder.getAdapterPosition());
            }
        });

        TransferServiceInfo info = list.get(position);
        holder.serviceName.setText(info.getServiceRealName());
        holder.receiveCount.setText(info.getReceiveCount());
        String group = info.getServiceGroup();
        // The group arrives as text, and the literal string "null" marks a service with no group,
        // shown as 无客服组; any other value gets a prefix, so "sales" shows as 组:sales.
        if (group.equals("null")) {
            holder.transferGroup.setText("无客服组");
        } else {
            holder.transferGroup.setText("组:" + group);
        }
    }

    /**
     * Only swaps the reference; no notify call is made here, so the caller must notify the adapter
     * for the rows to refresh.
     */
    public void setData(ArrayList<TransferServiceInfo> list) {
        this.list = list;
    }

    /**
     * Returns the live list, so changes made through it show up in the rows after the adapter is
     * notified.
     */
    public ArrayList<TransferServiceInfo> getData() {
        return this.list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views so that rebinding a recycled row skips findViewById.
     */
    class TransferHolder extends RecyclerView.ViewHolder {
        TextView transferButton;
        TextView serviceName;
        TextView receiveCount;
        TextView transferGroup;

        TransferHolder(View view) {
            super(view);
            this.transferButton = (TextView) view.findViewById(R.id.transfer_button);
            this.serviceName = (TextView) view.findViewById(R.id.transfer_service_name);
            this.receiveCount = (TextView) view.findViewById(R.id.transfer_receive_count);
            this.transferGroup = (TextView) view.findViewById(R.id.transfer_group);
        }
    }
}
