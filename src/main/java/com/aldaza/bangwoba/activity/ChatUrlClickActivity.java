/*
 * Opens the URL from the richUrl extra in an in-app WebView, with JavaScript enabled and a
 * progress bar. Back steps through the WebView history before leaving the page. Every finish plays
 * the exit animation.
 */
package com.aldaza.bangwoba.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.utils.FitWindowUtils;

/**
 * 聊天消息里的链接在应用内打开
 */
public class ChatUrlClickActivity extends ImBaseActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the user-info layout, so the status bar view, web view, progress bar and back
        // button ids all come from that layout.
        setContentView(R.layout.activity_user_info);
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.userinfo_status_bar_view));
        webView = (WebView) findViewById(R.id.user_web_view);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        findViewById(R.id.info_back).setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows it again, for example when a new
                // page starts loading.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("richUrl"));
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view with this listener.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
    }
}
