/*
 * Shows call-center customer rows in a RecyclerView, picking a layout and holder for each item
 * from the view type that the item reports. Any type not matched falls through to a loading row,
 * whose spinner and text visibility follow the item's load status. Every bound row gets side
 * margins and a background drawable chosen by whether it is first, last or in between, so
 * consecutive rows read as one block. The adapter keeps the caller's list by reference and reads
 * its size and items on each call, so the caller must notify the adapter after changing that list.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.aldaza.bangwoba.bean.CallCenterItem;

import aldaza.remote.GNdimenUtil;

import java.util.ArrayList;

public class CustomerInfoAdapter extends RecyclerView.Adapter{
    /**
     * Set once in the constructor from 8 dp, using the context given there, and reused for every
     * row's margins.
     */
    private final int ITEM_MARGIN;
    /**
     * These values must match what CallCenterItem.getViewType() returns; a value not listed here
     * gets the loading layout from the final else branch.
     */
    private static final int TYPE_TEXT = 10;
    private static final int TYPE_PHONE = 20;
    private static final int TYPE_RECORD = 30;
    private static final int TYPE_EDIT = 50;
    private static final int TYPE_TITLE = 40;
    private static final int TYPE_SELECT = 60;
    private static final int TYPE_SERVICE = 70;
    private Context context;
    /**
     * Shared with the caller, not copied; getItemCount, getItemViewType and the position styling
     * all read it live.
     */
    private ArrayList<CallCenterItem> list;

    CustomerInfoAdapter(Context context, ArrayList<CallCenterItem> list){
        ITEM_MARGIN = GNdimenUtil.dip2px(context, 8);
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each branch inflates against the parent without attaching, so RecyclerView attaches the
        // view itself and the view gets RecyclerView.LayoutParams, which setViewStyleByPosition
        // casts to.
        if (viewType == TYPE_TEXT) {
            View view = LayoutInflater.from(context).inflate(R.layout.holder_type_text_layout, parent, false);
            return new TextHolder(view);
        } else if (viewType == TYPE_PHONE) {
            View view = LayoutInflater.from(context).inflate(R.layout.holder_type_phone_layout, parent, false);
            return new PhoneHolder(view);
        } else if (viewType == TYPE_EDIT) {
            View view = LayoutInflater.from(context).inflate(R.layout.holder_type_text_edit_layout, parent, false);
            return new EditHolder(view);
        } else if (viewType == TYPE_RECORD) {
            View view = LayoutInflater.from(context).inflate(R.layout.holder_type_record_layout, parent, false);
            return new RecordHolder(view);
        } else if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.holder_type_title_layout, parent, false);
            return new TitleHolder(view);
        } else if (viewType == TYPE_SELECT) {
            View view = LayoutInflater.from(context).inflate(R.layout.holder_type_select_layout, parent, false);
            return new SelectHolder(view);
        }else if (viewType == TYPE_SERVICE) {
            View view = LayoutInflater.from(context).inflate(R.layout.holder_type_service_layout, parent, false);
            return new ServiceHolder(view);
        }else {
            // Reached for every view type not matched above.
            View view = LayoutInflater.from(context).inflate(R.layout.holder_callcenter_load, parent, false);
            return new LoadHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item decides its own type, which RecyclerView then passes to onCreateViewHolder.
        return list.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Styling runs on every bind because recycled views move between positions; setMargins
        // sets all four sides each time, so a view that was first and is reused lower down loses
        // its top margin.
        setViewStyleByPosition(holder.itemView, position);
        if (holder instanceof CustomerInfoAdapter.TextHolder){
            TextHolder textHolder = (CustomerInfoAdapter.TextHolder) holder;
        }else if (holder instanceof LoadHolder){
            LoadHolder loadHolder = (LoadHolder) holder;
            int loadStatus = list.get(position).getLoadStatus();
            // Status 2 hides both views and status 1 shows both; any other status leaves whatever
            // visibility the recycled holder had from its last bind. The values 1 and 2 match
            // DISABLE_LOAD and ENABLE_LOAD at the end of the class.
            if (loadStatus == 2) {
                loadHolder.loadText.setVisibility(View.GONE);
                loadHolder.progress.setVisibility(View.GONE);
            }else if (loadStatus == 1) {
                loadHolder.progress.setVisibility(View.VISIBLE);
                loadHolder.loadText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Position 0 is tested first, so a one-item list gets the first-row style, not the last-row
     * style. With three items, position 0 gets the first shape and a top margin, 1 the middle
     * shape and 2 the last shape; no row gets a bottom margin.
     */
    private void setViewStyleByPosition(View view, int position){
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (position == 0){
            layoutParams.setMargins(ITEM_MARGIN, ITEM_MARGIN, ITEM_MARGIN, 0);
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.drawable.holder_first_item_shape);
        }else if (position == list.size()-1){
            layoutParams.setMargins(ITEM_MARGIN, 0, ITEM_MARGIN, 0);
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.drawable.holder_last_item_shape);
        }else {
            layoutParams.setMargins(ITEM_MARGIN, 0, ITEM_MARGIN, 0);
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.drawable.holder_middle_item_shape);
        }
    }

    /**
     * Finds its progress bar and text once, when it is created, so onBindViewHolder only toggles
     * visibility.
     */
    class LoadHolder extends RecyclerView.ViewHolder{
        private ProgressBar progress;
        private TextView loadText;

        LoadHolder(View itemView) {
            super(itemView);
            progress = (ProgressBar) itemView.findViewById(R.id.call_load_progress);
            loadText = (TextView) itemView.findViewById(R.id.call_load_text);
        }
    }

    class TextHolder extends RecyclerView.ViewHolder{

        TextHolder(View itemView) {
            super(itemView);
        }
    }

    class PhoneHolder extends RecyclerView.ViewHolder{

        PhoneHolder(View itemView) {
            super(itemView);
        }
    }

    class RecordHolder extends RecyclerView.ViewHolder{

        RecordHolder(View itemView) {
            super(itemView);
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder{

        TitleHolder(View itemView) {
            super(itemView);
        }
    }

    class EditHolder extends RecyclerView.ViewHolder{

        EditHolder(View itemView) {
            super(itemView);
        }
    }

    class SelectHolder extends RecyclerView.ViewHolder{

        SelectHolder(View itemView) {
            super(itemView);
        }
    }

    class ServiceHolder extends RecyclerView.ViewHolder{

        ServiceHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Named load-status values; onBindViewHolder compares against the literal numbers 1 and 2.
     */
    private static final int ENABLE_LOAD = 1;
    private static final int DISABLE_LOAD = 2;

}
