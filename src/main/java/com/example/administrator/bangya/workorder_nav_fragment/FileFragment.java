/*
 * Shows a work order's document attachments as an expandable list with one group per file type.
 * onCreateView inflates the layout, fills enclosureGroups from the static lists in
 * WorkOrderEnclosure, then binds MyExpandableListView. initData must run before initView because
 * the adapter is built from enclosureGroups.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.MyExpandableListView;
import com.example.administrator.bangya.workorder.WorkOrderEnclosure;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 文件
 */

public class FileFragment extends Fragment {
    List<List<WorkFIle>> enclosureGroups = new ArrayList<>();
    private ExpandableListView expandableListView;
    LayoutInflater layoutinflater;
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_file, container,false);
        // Kept so initView can pass the same inflater to the adapter.
        layoutinflater = inflater;
        initData();
        initView();
        return view;
    }
    private void initData() {
        // Clearing first means a recreated view gets four groups again, not eight.
        enclosureGroups.clear();
        // Group order is fixed here: index 0 is docx, 1 pptx, 2 xlsx, 3 pdf.
        enclosureGroups.add(WorkOrderEnclosure.docx);
        enclosureGroups.add(WorkOrderEnclosure.pptx);
        enclosureGroups.add(WorkOrderEnclosure.xlsx);
        enclosureGroups.add(WorkOrderEnclosure.pdf);
    }

    private void initView() {
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        expandableListView.setAdapter(new MyExpandableListView(layoutinflater, getContext(), enclosureGroups));
    }
}
