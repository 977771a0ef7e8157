/*
 * Shows a work-order chat page in a WebView. onCreate builds the page address from the fixed chat
 * host plus the "chatUrl" extra of the starting Intent, turns on JavaScript and loads it, while a
 * WebChromeClient drives the progress bar. The activity registers itself with ActivityColleror2 in
 * onCreate and removes itself in onDestroy. A click on the back row closes it.
 */
package com.aldaza.bangwoba.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.global.Internet;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.FitWindowUtils;

/**
 * 工单会话网页界面
 * */
public class WorkOrderChatActivity extends ImBaseActivity implements View.OnClickListener{

    private ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workorder_chat);
        FitWindowUtils.addFitWindowStatus(this,findViewById(R.id.userinfo_status_bar_view));
        ActivityColleror2.addActivitymain(this);
        WebView webView = findViewById(R.id.user_web_view);
        LinearLayout back = findViewById(R.id.info_back);
        progressBar = findViewById(R.id.pb_progress);
        // Hides the bar once loading reaches 100 and otherwise shows it with the current
        // percentage, so it shows again if a later page in the same view starts loading.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        back.setOnClickListener(this);
        Intent intent = getIntent();
        String chatUrl = intent.getStringExtra("chatUrl");
        // If the extra is missing, getStringExtra returns null and the concatenation yields the
        // host followed by the text null.
        String url = Internet.CHAT_MAIN_IP + chatUrl;
        WebSettings webSettings = webView.getSettings();
        // When the global flag is set, the whole user-agent string is replaced by the fixed value
        // rather than added to the default.
        if(Internet.isPointHuidu){
           webSettings.setUserAgentString("huidu");
        }
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

    @Override
    public void onClick(View v) {
        // The back row is the only view given this listener, so any click here ends the activity.
        finish();
    }
}
