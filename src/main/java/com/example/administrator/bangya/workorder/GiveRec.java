/*
 * Adapter that shows each Bean in a list as a tappable label with its name. The list is held by
 * reference, so removing an item on tap also changes the caller's list. After the removal, the
 * item-click listener, if one is set, is called with the same position. onBindViewHolder removes
 * the item without notifying the RecyclerView; only ref calls notifyDataSetChanged.
 */
package com.example.administrator.bangya.workorder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;

import java.util.List;

/**
 * 已选抄送的标签条，点击标签将其从列表中移除
 */
public class GiveRec extends RecyclerView.Adapter<GiveRec.ChipHolder> {
    private LayoutInflater layoutInflater;
    private List<Bean> list;
    /**
     * Optional: taps still remove the item when no listener is set.
     */
    private onRecyclerViewItemClickListener itemClickListener;

    public GiveRec(LayoutInflater layoutInflater, List<Bean> list) {
        this.layoutInflater = layoutInflater;
        this.list = list;
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Replaces the held list and redraws every row. Later taps remove items from this new list.
     */
    public void ref(List<Bean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChipHolder(layoutInflater.inflate(R.layout.workorderrect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ChipHolder holder, final int position) {
        // The label text is the Bean's name field; each row gets a fresh click listener whenever
        // it is rebound.
        holder.textView.setText(list.get(position).name);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when the row was bound. Removing index 1 from [a,
                // b, c] leaves [a, c], and the listener also receives index 1.
                list.remove(position);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ChipHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
