/*
 * Shows the company introduction held in MyCompanyInfo.bint, with a back button. The text is only
 * present if MyCompanyInfo has filled bint earlier in the process; otherwise the static field is
 * still null. The activity is registered with ActivityColleror2 until destroyed.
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

public class CompanyBint extends AppCompatActivity {
    private View status_bar;
//公司简介界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar styling is applied before super.onCreate here.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_bint);
        status_bar= findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(),status_bar);
        ActivityColleror2.addActivitymain(CompanyBint.this);
        // bint is a static field, so the text is the introduction from the last company info
        // MyCompanyInfo displayed.
        TextView textView=(TextView)findViewById(R.id.text);
//简介内容
        textView.setText(MyCompanyInfo.bint);
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.finish(CompanyBint.this);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
