/*
 * Shows the app version and links to the introduction page and the Welcome guide, with a back
 * button. onCreate applies status bar styling and sets the layout before BaseActivity's onCreate
 * runs. initView calls findViewById, so the layout must already be set when it runs. The activity
 * is added to ActivityColleror2 on create and removed on destroy.
 */
package com.example.administrator.bangya.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.GetPageName;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.aldaza.bangwoba.utils.ActivityColleror2;

public class About extends BaseActivity {
    private View view;
    private View goback;
    private View yindaoye;
    private TextView edition;
    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar styling is applied before the layout is inflated.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_about);
        ActivityColleror2.addActivitymain(this);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initView() {
        status_bar= findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(),status_bar);
        view = findViewById(R.id.bangya_berif);
        goback = findViewById(R.id.goback);
        yindaoye = findViewById(R.id.yindaoye);
        edition = (TextView) findViewById(R.id.edition);
        // The label is "帮呀v" followed by whatever GetPageName.packageName returns.
        edition.setText("帮呀v" + GetPageName.packageName());
        yindaoye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Welcome screen again from here.
                Utils.start_Activity(About.this, Welcome.class);

            }
        });
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(About.this);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the introduction page, which closes itself back to this screen.
                Utils.start_Activity(About.this, BangYa_jianjie.class);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
