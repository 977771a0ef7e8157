/*
 * Lists the work order's "other" attachments in a ListView through QITaAdapter, starting from the
 * static WorkOrderEnclosure.qita list. ref pushes a new list into the existing adapter. It depends
 * on onCreateView having built qiTaAdapter first.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.QITaAdapter;
import com.example.administrator.bangya.workorder.WorkOrderEnclosure;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.List;

/**
 * 功能：其他
 */

public class OtherFragment extends Fragment {
    private View view;
    private ListView listview;
    private QITaAdapter qiTaAdapter;
    private LayoutInflater layoutinflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so initView can hand it to QITaAdapter.
        layoutinflater = inflater;
        view = inflater.inflate(R.layout.fragment_other, container, false);
        initView();
        return view;
    }
    private void initView() {
        listview = (ListView) view.findViewById(R.id.qitalistview);
        qiTaAdapter=new QITaAdapter(layoutinflater, WorkOrderEnclosure.qita, getActivity());
        listview.setAdapter(qiTaAdapter);
    }

    /**
     * 功能：其他赋值
     */
    public void ref(List<WorkFIle> qita) {
        // qiTaAdapter is null until the view has been created, so an earlier call throws
        // NullPointerException.
        qiTaAdapter.ref(qita);
    }


}
