/*
 * Fixed introduction screen with a hard-coded service description and a back button. It extends
 * AppCompatActivity directly, so it calls super.onCreate first and binds its views in onCreate
 * itself. It stays registered with ActivityColleror2 until destroyed.
 */
package com.example.administrator.bangya.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.aldaza.bangwoba.utils.ActivityColleror2;

public class BangYa_jianjie extends AppCompatActivity{

    private View view;
    private TextView textView;
    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar styling runs after super.onCreate here but before setContentView.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_bang_ya_jianjie);
        ActivityColleror2.addActivitymain(BangYa_jianjie.this);
        status_bar= findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(),status_bar);
        view = findViewById(R.id.goback);
        textView = (TextView) findViewById(R.id.text1);
        // The description text is written in code, not read from resources or the server.
        textView.setText("7×24小时服务客户，通过帮呀APP回复客户\n" +
                "消息，处理工单、上门任务。\n");



        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen, returning to whichever screen opened it.
                Utils.finish(BangYa_jianjie.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
