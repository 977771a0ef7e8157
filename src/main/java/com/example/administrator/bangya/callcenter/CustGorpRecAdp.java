/*
 * Shows the selected customer groups as a horizontal row of name tags and reports the position of
 * a tapped tag to the listener. The adapter holds the caller's list itself, not a copy, and ref
 * swaps in a new list and redraws.
 */
package com.example.administrator.bangya.callcenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户分组页顶部已选分组的横向标签，点一个标签回调 onItemClick。
 */
public class CustGorpRecAdp extends RecyclerView.Adapter<CustGorpRecAdp.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * The list is reassigned, not copied, in the constructor and in ref. Changes the caller makes
     * to that list show up here, but only reach the screen after a notify call such as ref.
     */
    private List<Bean> list = new ArrayList<>();
    private onRecyclerViewItemClickListener listener;

    public CustGorpRecAdp(LayoutInflater inflater, List<Bean> list) {
        this.inflater = inflater;
        this.list = list;
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void ref(List<Bean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.cust_gorp_rec_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(list.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so the index stays correct after
                    // items move without a rebind. It is RecyclerView.NO_POSITION (-1) if the item
                    // was just removed and layout hasn't caught up.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.rec_name);
        }
    }
}
