/*
 * Shows the signed-in user's name, account and job number on one screen with a back button. Name
 * and account come from the shared CompanyService.mySOuyouINfo, and the job number comes from
 * saved preferences. The activity joins ActivityColleror2's main list in onCreate and leaves it in
 * onDestroy, so a bulk close of that list also closes this screen.
 */
package com.example.administrator.bangya.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.aldaza.bangwoba.utils.ActivityColleror2;

/**
 * 我的资料：姓名、账号（来自我的页面取到的 CompanyService.mySOuyouINfo）和工号。
 */
public class MyDataInfo extends BaseActivity {
    private TextView name;
    private TextView zhanghao;
    private TextView gonghao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        // The layout is set before super.onCreate, so any view lookups that the base onCreate
        // leads to can find these views.
        setContentView(R.layout.activity_my_data_info);
        ActivityColleror2.addActivitymain(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), findViewById(R.id.status_bar));
        name = (TextView) findViewById(R.id.name);
        zhanghao = (TextView) findViewById(R.id.zhanghao);
        gonghao = (TextView) findViewById(R.id.gonghao);
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(MyDataInfo.this);
            }
        });
        // Either object can still be null at this point; the two fields then keep the layout's own
        // text.
        if (CompanyService.mySOuyouINfo != null && CompanyService.mySOuyouINfo.servicerInfo != null) {
            name.setText(CompanyService.mySOuyouINfo.servicerInfo.servicerName);
            zhanghao.setText(CompanyService.mySOuyouINfo.servicerInfo.passportName);
        }
        // Reads key workorder from the userInfo preferences and shows an empty string when it was
        // never saved.
        gonghao.setText(getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("workorder", ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
