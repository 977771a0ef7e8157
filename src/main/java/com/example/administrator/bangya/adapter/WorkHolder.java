/*
 * Looks up the item's text view once and exposes it as a public field for the binding adapter.
 */
package com.example.administrator.bangya.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.R;

/**
 * 工单宏按钮的 ViewHolder（WorkOrderinfoRect）
 */
public class WorkHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public WorkHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.text);
    }
}
