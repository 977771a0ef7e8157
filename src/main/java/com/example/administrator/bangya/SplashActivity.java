/*
 * Shows the intro pages in a ViewPager. It inflates four layouts in order and gives the end page
 * its image and a button. The button saves the preference values, opens Login and closes this
 * screen.
 */
package com.example.administrator.bangya;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.administrator.bangya.adapter.PageBaseAdapter;
import com.example.administrator.bangya.bootpage.Login;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次安装（或升级后）的引导页：三页介绍加结束页，结束页按钮记下当前版本号后进入登录页，
 * BootPage 据 LoginStart 的 versionCode 判断引导页只显示一次。
 */
public class SplashActivity extends AppCompatActivity {
    private ViewPager viewPager;
    /**
     * The list order is the swipe order. The code below treats the last entry as the end page.
     */
    private List<View> pageItem = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_welcome);
        LayoutInflater inflater = LayoutInflater.from(this);
        viewPager = (ViewPager) findViewById(R.id.aldaza_start_viewpage);
        // Inflated without a parent. PageBaseAdapter attaches each view to the pager when its page
        // is created.
        pageItem.add(inflater.inflate(R.layout.startpage, null));
        pageItem.add(inflater.inflate(R.layout.startpage2, null));
        pageItem.add(inflater.inflate(R.layout.startpage3, null));
        pageItem.add(inflater.inflate(R.layout.endpage, null));
        // Taken as the last element, so any new intro page must be added before endpage.
        View end = pageItem.get(pageItem.size() - 1);
        ImageView imageView = (ImageView) end.findViewById(R.id.pnn_imageview);
        imageView.setImageResource(R.mipmap.welcome4);
        Button pnn_button = (Button) end.findViewById(R.id.pnn_button);
        pnn_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录引导页已看过
                SharedPreferences.Editor edit = getSharedPreferences("LoginStart", 0).edit();
                // Mode 0 is MODE_PRIVATE. The version code is stored as a string under the key
                // "versionCode".
                edit.putString("versionCode", Utils.getVersionCode(MyApplication.getContext()));
                edit.putBoolean("login", true);
                // commit writes synchronously, so the values are saved before Login starts.
                edit.commit();
                Intent intent = new Intent(SplashActivity.this, Login.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing Back on Login
                // does not return here.
                finish();
            }
        });
        viewPager.setAdapter(new PageBaseAdapter(pageItem));
    }
}
