/*
 * Lists attachment files by name and time. The constructor and ref copy the caller's list into the
 * adapter's own list. A tap passes the file's uri to open, which is shared with
 * MyExpandableListView. open starts a system viewer only when some app can handle the uri.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件“其他”列表，点击用系统打开
 */
public class QITaAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Private copy, so changes to the caller's list show up only after ref.
     */
    private List<WorkFIle> list = new ArrayList<>();
    private Activity activity;

    public QITaAdapter(LayoutInflater layoutInflater, List<WorkFIle> list, Activity activity) {
        this.layoutInflater = layoutInflater;
        // addAll throws NullPointerException on a null list.
        this.list.addAll(list);
        this.activity = activity;
    }

    public void ref(List<WorkFIle> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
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
            convertView = layoutInflater.inflate(R.layout.enclosure_file_item, parent, false);
        }
        final WorkFIle file = list.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(file.name);
        ((TextView) convertView.findViewById(R.id.time)).setText(file.datetime);
        // The listener is replaced on every bind, so a recycled row opens its current file.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(activity, file.uri);
            }
        });
        return convertView;
    }

    /**
     * Package-private and static so other adapters in this package can open a file without an
     * instance.
     */
    static void open(Activity activity, String uri) {
        // A null or empty uri does nothing.
        if (uri == null || uri.equals("")) {
            return;
        }
        // Uri.parse does not validate the string. Whether anything can open it is checked on the
        // next line.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // resolveActivity returns null when no app handles the uri. Skipping startActivity then
        // avoids an ActivityNotFoundException, and the tap does nothing.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
