/*
 * Lists quick-reply texts, one TextView row per QuickReplyItem, and reports taps to the
 * OnFastTalkItemClickListener with the row's adapter position. setData swaps the list reference
 * only, so the caller has to notify the adapter afterwards.
 */
package com.aldaza.bangwoba.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.bean.QuickReplyItem;
import com.aldaza.bangwoba.callback.OnFastTalkItemClickListener;

import java.util.ArrayList;

public class QuickReplyAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<QuickReplyItem> list;
    private OnFastTalkItemClickListener listener;

    public QuickReplyAdapter(Activity activity, ArrayList<QuickReplyItem> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setData(ArrayList<QuickReplyItem> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, and passing false leaves attaching to the
        // RecyclerView.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_quick_reply,parent,false);

        return new TalkHolder(itemView);
    }

    public void setOnFastTalkItemClickListener(OnFastTalkItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only builds TalkHolders; the check guards the cast needed by the raw
        // adapter type.
        if (holder instanceof TalkHolder) {
            final TalkHolder talkHolder = (TalkHolder)holder;
            String text = list.get(position).getFastText();
            talkHolder.fastText.setText(text);
            // Reset on each bind for recycled holders. The position is read at tap time, and the
            // listener must be set before any tap because it is called without a null check.
            talkHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnFastTalkItemClick(v,talkHolder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts whichever list setData last supplied.
        return list.size();
    }

    private class TalkHolder extends RecyclerView.ViewHolder {
        private TextView fastText;

        private TalkHolder(View itemView) {
            super(itemView);
            fastText = (TextView)itemView.findViewById(R.id.fast_talk_text);
        }
    }
}
