/*
 * Shows tool entries, each as an image with a name below it, and reports a tap on the image to the
 * OnToolBoxItemClickListener with the row's adapter position. The entry named "转接" can be made
 * untappable through its isEnableTransfer flag, while every other entry stays tappable.
 */
package com.aldaza.bangwoba.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.bean.ToolBoxItem;
import com.aldaza.bangwoba.callback.OnToolBoxItemClickListener;

import java.util.ArrayList;

public class ToolBoxAdapter extends RecyclerView.Adapter<ToolBoxAdapter.ToolBoxHolder> {
    private Activity activity;
    private ArrayList<ToolBoxItem> list;
    /**
     * Called without a null check, so it must be set before the images can be tapped.
     */
    private OnToolBoxItemClickListener listener;

    public ToolBoxAdapter(ArrayList<ToolBoxItem> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public ToolBoxHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.tool_box_item_layout2,parent,false);
        return new ToolBoxHolder(itemView);
    }

    public void setOnToolBoxItemClickListener(OnToolBoxItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ToolBoxHolder holder, int position) {
        // Only the image takes taps, not the whole row; setting a listener also makes the image
        // clickable on every bind.
        holder.toolItemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onToolBoxItemClick(holder.getAdapterPosition());
            }
        });
        // The icon is set as the background drawable, not the image source.
        holder.toolItemImage.setBackgroundResource(list.get(position).getDrawableId());
        String text = list.get(position).getFunctionName();
        holder.toolItemName.setText(text);
        // Because the listener above has just made the image clickable, this check only needs to
        // turn clicks off. Moving it before the listener would let setOnClickListener re-enable a
        // disabled transfer entry.
        if (text.equals("转接")) {
            if (list.get(position).isEnableTransfer()) {
                holder.toolItemImage.setClickable(true);
            } else {
                holder.toolItemImage.setClickable(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the image and name views once per inflated row.
     */
    class ToolBoxHolder extends RecyclerView.ViewHolder {
        private ImageView toolItemImage;
        private TextView toolItemName;

        ToolBoxHolder(View itemView) {
            super(itemView);
            toolItemImage = (ImageView)itemView.findViewById(R.id.tool_item_image);
            toolItemName = (TextView)itemView.findViewById(R.id.tool_item_name);
        }
    }
}
