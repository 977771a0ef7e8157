/*
 * Shows the work order's image attachments in a four-column grid backed by the static
 * WorkOrderEnclosure.workimage list. Tapping an item removes it from that shared list, refreshes
 * the adapter and hands the removed file to the host activity through GoBackinfo. The host
 * activity must implement GoBackinfo. setread only has an effect if it is called before
 * onCreateView, and ref only works after onCreateView has created the adapter.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderMyRectAdapter;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.workorder.WorkOrderEnclosure;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.king.photo.util.Bimp;
import com.king.photo.util.Res;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：图片
 */
@SuppressWarnings("ALL")
public class ImageFragment extends Fragment {
    private List<Bitmap> bits = new ArrayList<>();
    private RecyclerView recyclerView;
    private View view;
    /**
     * 1、说明 只能通过点文件上传如果是别的人上传不能删除
     */
    private boolean isread;
    private GoBackinfo goBackinfo;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        System.out.println("LeftFragment--->onAttach");
        // Throws ClassCastException if the host activity does not implement GoBackinfo.
        goBackinfo= (GoBackinfo) activity;
    }

    public interface GoBackinfo {
        void showMessage(WorkFIle message);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Res.init(getContext());
        view = inflater.inflate(R.layout.fragment_image,container,false);
        initView();
        return view;
    }
    WorkOrderMyRectAdapter adapter;
    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // isread is read only here, so a setread call after the view exists does not reach this
        // adapter.
        adapter = new WorkOrderMyRectAdapter(WorkOrderEnclosure.workimage, getActivity(),isread);
        adapter.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
               // The file is read before removal so it can still be passed to the host afterwards.
               WorkFIle file= WorkOrderEnclosure.workimage.get(position);
                // Removing by index shifts later items down: after tapping position 2 of five, the
                // former index 3 becomes index 2.
                WorkOrderEnclosure.workimage.remove(position);
                adapter.refs(WorkOrderEnclosure.workimage);
                // The host is told only after the shared list and the grid are already updated.
                goBackinfo.showMessage(file);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * adapter is null until onCreateView has run, so calling this earlier throws
     * NullPointerException.
     */
    public void ref(List<WorkFIle> workimage) {
        adapter.ref(workimage);
    }
    public void setread(boolean read){
        isread=read;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties Bimp's shared selected-bitmap list when this fragment is destroyed.
        Bimp.tempSelectBitmap.clear();
    }

}
