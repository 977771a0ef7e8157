/*
 * Fills a RecyclerView with menu entries from the applist list. Each row shows a title and an icon
 * loaded by Glide, or a default tile when the icon URL is missing. A tap starts CustMenu with the
 * entry's url and title as extras.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.CustMenu;
import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.applist;

import java.util.List;

/**
 * 应用页的自定义菜单（logininfo.custmenu）：每项一个图标和名称，点击用 CustMenu 打开它的网页。
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Held by reference. If the caller changes the list, it must also notify the adapter.
     */
    private List<applist> apps;

    public AppAdapter(LayoutInflater inflater, Activity activity, List<applist> apps) {
        this.inflater = inflater;
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(inflater.inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        final applist app = apps.get(position);
        holder.name.setText(app.title);
        // A null or empty icon URL uses the default tile.
        if (app.icon != null && !app.icon.equals("")) {
            Glide.with(activity).load(app.icon).into(holder.icon);
        } else {
            // Loading null cancels any earlier Glide request on this recycled view, so an old icon
            // cannot arrive later and replace the default tile. The tile is set only after that.
            Glide.with(activity).load((String) null).into(holder.icon);
            holder.icon.setImageResource(R.drawable.app_tile_icon);
        }
        // The listener is replaced on every bind and captures this position's entry, so a recycled
        // row opens the entry it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CustMenu.class);
                // The "url" and "title" keys must match the names CustMenu reads.
                intent.putExtra("url", app.url);
                intent.putExtra("title", app.title);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Finds the icon and name views once per item view instead of on every bind.
     */
    static class AppHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_name);
        }
    }
}
