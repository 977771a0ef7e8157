/*
 * Adapter for an expandable list whose groups are lists of WorkFIle. Each group header shows a
 * label picked by position and the group's child count in brackets. Each child row shows the file
 * name and time. Tapping a child calls QITaAdapter.open with the file's uri. Headers and children
 * share one row layout.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.List;

/**
 * 附件“文档”分组：docx、pptx、xlsx、pdf
 */
public class MyExpandableListView extends BaseExpandableListAdapter {
    /**
     * Labels are picked by group index, so the caller must order the groups Word, PPT, Excel, PDF.
     * With more than four groups the index wraps, and group 4 shows "Word" again.
     */
    private static final String[] GROUPS = {"Word", "PPT", "Excel", "PDF"};
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Outer list has one entry per group, and each inner list holds that group's files.
     */
    private List<List<WorkFIle>> groups;

    public MyExpandableListView(LayoutInflater layoutInflater, Context context, List<List<WorkFIle>> groups) {
        this.layoutInflater = layoutInflater;
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, and hasStableIds returns false, so the list does not
        // rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Same layout as the child rows: the name view holds the label and the time view holds
            // the count.
            convertView = layoutInflater.inflate(R.layout.enclosure_file_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(GROUPS[groupPosition % GROUPS.length]);
        ((TextView) convertView.findViewById(R.id.time)).setText("(" + getChildrenCount(groupPosition) + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.enclosure_file_item, parent, false);
        }
        final WorkFIle file = groups.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.name)).setText("    " + file.name);
        ((TextView) convertView.findViewById(R.id.time)).setText(file.datetime);
        // The listener is replaced on every bind, so a recycled row opens the file it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the adapter was given a context that is not an Activity.
                if (context instanceof Activity) {
                    QITaAdapter.open((Activity) context, file.uri);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive clicks and selection.
        return true;
    }
}
