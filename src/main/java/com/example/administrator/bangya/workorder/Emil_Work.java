/*
 * Shows the HTML from the "html" extra in a WebView and closes through Utils.finish when the back
 * view is tapped. The activity registers with ActivityColleror2 in onCreate and removes itself in
 * onDestroy.
 */
package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.aldaza.bangwoba.utils.ActivityColleror2;

/**
 * 回复记录中的邮件内容（html）
 */
public class Emil_Work extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emil_work);
        ActivityColleror2.addActivitymain(this);
        String html = getIntent().getStringExtra("html");
        WebView webView = (WebView) findViewById(R.id.emilweb);
        // A missing "html" extra is loaded as an empty string, which gives a blank page instead of
        // passing null to the WebView.
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(Emil_Work.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
