/*
 * Shows a list of customer templates handed in by the caller and returns the one the user taps.
 * onCreate titles the screen from the "name" extra, copies the "customer" extra into temlist and
 * binds temlist to a ListView. A tap puts that item's id and name into a result Intent with
 * RESULT_OK and finishes. The back view finishes without setting a result. The activity registers
 * with ActivityColleror2 on create and removes itself on destroy.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.ChoiceWorkTempAdapter;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择客户模板：列表来自 "customer"，标题来自 "name"，返回所选的 id、name
 */
public class CustomerTemp extends AppCompatActivity {
    /**
     * Filled once in onCreate and never changed afterwards, so row positions stay valid for the
     * click handler.
     */
    private List<WorkOrderMObanlist> temlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_choice_work_temp);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), findViewById(R.id.status_bar));
        String name = getIntent().getStringExtra("name");
        TextView title = (TextView) findViewById(R.id.reutrnworkorder);
        // When no "name" extra is sent, the title falls back to the fixed text "客户模板".
        title.setText(name != null ? name : "客户模板");
        // A missing "customer" extra leaves temlist empty, so the list shows no rows instead of
        // failing.
        List<WorkOrderMObanlist> customer = (List<WorkOrderMObanlist>) getIntent().getSerializableExtra("customer");
        if (customer != null) {
            temlist.addAll(customer);
        }
        ListView listview = (ListView) findViewById(R.id.listview);
        // The adapter gets the same temlist instance that the click handler indexes, so a row's
        // position maps straight to the item shown.
        listview.setAdapter(new ChoiceWorkTempAdapter(temlist, getLayoutInflater()));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // The caller reads "id" and "name" back from the result Intent; tapping row 0
                // returns the first template passed in.
                i.putExtra("id", temlist.get(position).id);
                i.putExtra("name", temlist.get(position).name);
                setResult(RESULT_OK, i);
                finish();
            }
        });
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
