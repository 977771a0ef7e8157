/*
 * Shows work orders in a list, one row per inner list of title/value fields, and opens the detail
 * screen with the row's number when a row is tapped. Callers feed rows through refresh, replace,
 * add or the offline replacewu and addwu, and each of these ends with notifyDataSetChanged so the
 * list redraws. replace and add then write the whole current list, not only the new rows, to local
 * storage under the given rid. Unless rid is null, the cache therefore mirrors what is on screen
 * after a network load.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderIsMian;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单列表：每一行是一个工单的字段列表，第 7 项是“是否我的”，最后一项的 value 是工单号
 */
public class WorkorderAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Activity activity;
    /**
     * Incoming lists are copied in with addAll, so later changes to the caller's outer list don't
     * reach the screen until another call runs.
     */
    private List<List<WorkOrderList>> list = new ArrayList<>();
    private WorkorderIsMian wim;

    public WorkorderAdapter(LayoutInflater layoutInflater, Activity activity) {
        this.layoutInflater = layoutInflater;
        this.activity = activity;
    }

    /**
     * Works like replacewu but also keeps wim; a null list simply empties the adapter.
     */
    public void refresh(List<List<WorkOrderList>> list, WorkorderIsMian wim) {
        this.wim = wim;
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    //下拉刷新：替换并缓存到本地
    public void replace(List<List<WorkOrderList>> list, String rid) {
        replacewu(list, rid);
        save(rid);
    }

    //上拉加载：追加并缓存到本地
    public void add(List<List<WorkOrderList>> list, String rid) {
        addwu(list, rid);
        save(rid);
    }

    //无网络时（本地数据）替换
    public void replacewu(List<List<WorkOrderList>> list, String rid) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    //无网络时（本地数据）追加
    public void addwu(List<List<WorkOrderList>> list, String rid) {
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    //筛选结果为空
    public void shaixuan() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Writes every row as a JSON array of {title, value} objects, with nulls turned into "", and
     * stores the array of rows as one string under key rid in the private preferences file
     * workitems2. A null rid skips caching. Two one-field rows look like
     * [[{"title":"a","value":"1"}],[{"title":"b","value":"2"}]].
     */
    private void save(String rid) {
        if (rid == null) {
            return;
        }
        try {
            JSONArray rows = new JSONArray();
            for (List<WorkOrderList> row : list) {
                JSONArray array = new JSONArray();
                for (WorkOrderList w : row) {
                    JSONObject o = new JSONObject();
                    o.put("title", w.title == null ? "" : w.title);
                    o.put("value", w.value == null ? "" : w.value);
                    array.put(o);
                }
                rows.put(array);
            }
            activity.getApplicationContext().getSharedPreferences("workitems2", Context.MODE_PRIVATE)
                    .edit().putString(rid, rows.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.workorder_list_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.workorder_title);
        TextView info = (TextView) convertView.findViewById(R.id.workorder_info);
        TextView mine = (TextView) convertView.findViewById(R.id.workorder_mine);
        // The listener below captures this row, and each bind replaces the listener, so a recycled
        // view opens the row it now shows.
        final List<WorkOrderList> row = list.get(position);
        StringBuilder sb = new StringBuilder();
        String first = "";
        boolean ismine = false;
        // The loop stops one short of the end because the last field holds the work-order number,
        // which is used for the click and never shown. Index 0 becomes the title, index 6 only
        // sets the badge, and every other field with a non-empty title adds a "title：value" line.
        // For example, fields ("", "A001"), ("状态", "新") give title A001 and info 状态：新.
        for (int i = 0; i < row.size() - 1; i++) {
            WorkOrderList w = row.get(i);
            if (w == null) {
                continue;
            }
            // The flag is read from title, not value, and is set only for "1" or "true"; any other
            // text, or a row too short to reach index 6, hides the badge.
            if (i == 6) {
                ismine = "1".equals(w.title) || "true".equals(w.title);
            } else if (i == 0) {
                first = w.value;
            } else if (w.title != null && !w.title.equals("")) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(w.title).append("：").append(w.value == null ? "" : w.value);
            }
        }
        title.setText(first);
        info.setText(sb.toString());
        mine.setVisibility(ismine ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read at click time from the last field. A value that isn't a whole
                // number only prints a trace, and nothing opens.
                String key = row.get(row.size() - 1).value;
                try {
                    Intent intent = new Intent(activity, WorkOrderInfo_company.class);
                    intent.putExtra("tid", Integer.parseInt(key));
                    activity.startActivity(intent);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }
}
