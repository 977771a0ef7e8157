/*
 * Binds ServiceInfoItem rows into a RecyclerView with two row kinds chosen by each item's
 * viewType: 1 inflates a content row with text, name and time, and any other value inflates a
 * loading footer. getItemViewType feeds onCreateViewHolder, and onBindViewHolder then branches on
 * the holder class, so an item's viewType decides how it is drawn. The list is held by reference,
 * and ref swaps it without redrawing, so callers must call a notify method afterwards.
 */
package com.example.administrator.bangya.callcenter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.R;

import java.util.List;

public class ServiceInfoAdapter extends RecyclerView.Adapter {
    /**
     * Every bind and count reads straight from this list, so it must not change size without a
     * matching notify call.
     */
    private List<ServiceInfoItem> list;
    private Activity m_context;

    public ServiceInfoAdapter(List<ServiceInfoItem> list, Activity activity) {
        m_context = activity;
        this.list = list;
    }

    /**
     * Replaces only the reference; nothing is redrawn until the caller calls one of the notify
     * methods.
     */
    public void ref(List<ServiceInfoItem> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 1 is a content row; every other value, including the int default 0, becomes a
        // loading footer.
        if (viewType == 1) {
            return new ContentHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.service_info_item, parent, false));
        } else {
            return new LoadHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_service_load, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Opts each holder out of recycling, so a holder bound with the first-row styling is not
        // reused for a later row.
        holder.setIsRecyclable(false);
        if (holder instanceof ContentHolder) {
            ContentHolder holder1 = (ContentHolder) holder;

            String infoText = list.get(position).getTemplateData();
            // Template data wins; the call summary is shown only when the template data is exactly
            // empty. A null template string throws here.
            infoText = infoText.equals("") ? list.get(position).getCallSummary() : infoText;

            String name = list.get(position).getServiceName();
            // An empty name becomes a fixed placeholder; a null name throws here.
            name = name.equals("") ? "无姓名" : name;

            String time = list.get(position).getServiceTime();

            String textColor;
            // Only position 0 gets white text, the jilu_down icon and the huifujiluduihuakuang
            // background; all later rows get #333333 text with the other icon and background. The
            // color string chosen here is parsed once per text view below.
            if (position == 0) {
                textColor = "#ffffff";
                holder1.imageView.setImageResource(R.mipmap.jilu_down);
                holder1.huifukuang.setBackground(m_context.getResources().getDrawable(R.drawable.huifujiluduihuakuang));
            } else {
                textColor = "#333333";
                holder1.imageView.setImageResource(R.mipmap.jilu_nor);
                holder1.huifukuang.setBackground(m_context.getResources().getDrawable(R.drawable.guoqushurukuang));
            }

            holder1.infoText.setText(infoText);
            holder1.name.setText(name);
            holder1.time.setText(time);

            holder1.infoText.setTextColor(Color.parseColor(textColor));
            holder1.name.setTextColor(Color.parseColor(textColor));
            holder1.time.setTextColor(Color.parseColor(textColor));
        } else {
            LoadHolder holder1 = (LoadHolder) holder;
            // Footer codes in this adapter: 0 shows only the bottom view, 1 shows the progress bar
            // and load text, and any other value changes no visibility.
            int status = list.get(position).getLoadStatus();

            if (status == 0) {
                holder1.loadText.setVisibility(View.GONE);
                holder1.progress.setVisibility(View.GONE);
                holder1.bottomView.setVisibility(View.VISIBLE);
            } else if (status == 1) {
                holder1.bottomView.setVisibility(View.GONE);
                holder1.progress.setVisibility(View.VISIBLE);
                holder1.loadText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, which decides the holder onCreateViewHolder builds
        // for that position.
        return list.get(position).getViewType();
    }

    /**
     * Looks up the content row's subviews once, so binding only sets text, colors and backgrounds.
     */
    class ContentHolder extends RecyclerView.ViewHolder {
        TextView infoText;
        TextView name;
        TextView time;
        View view;
        ImageView imageView;
        LinearLayout huifukuang;

        ContentHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.reutrn_view);
            infoText = itemView.findViewById(R.id.service_info_text);
            imageView = itemView.findViewById(R.id.image);
            huifukuang = itemView.findViewById(R.id.huifukuang);
            name = itemView.findViewById(R.id.service_info_name);
            time = itemView.findViewById(R.id.service_info_time);
        }
    }

    /**
     * Holds the footer's progress bar, load text and end-of-list view, which binding shows or
     * hides by load status.
     */
    class LoadHolder extends RecyclerView.ViewHolder {
        private ProgressBar progress;
        private TextView loadText;
        private View bottomView;

        LoadHolder(View itemView) {
            super(itemView);

            progress = itemView.findViewById(R.id.service_load_progress);
            loadText = itemView.findViewById(R.id.service_load_text);
            bottomView = itemView.findViewById(R.id.service_bottom_view);
        }
    }
}
