/*
 * Runs an in-app payment page. onCreate reads pay_url, money and name from the launching intent,
 * or from saved state after recreation, appends the company id and cost to the URL and loads it
 * into a WebView set up by settingWebView. Navigation started by the page ends the activity with
 * RESULT_OK and extras zhifu=true, name and money. A download opens the link outside the app and
 * closes this screen, and an SSL error cancels the load. onSaveInstanceState keeps the three
 * values so a recreated activity rebuilds the same URL.
 */
package com.example.administrator.bangya.workorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.aldaza.bangwoba.utils.ActivityColleror2;

public class PlayMentwork extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.wordwebview)
    WebView mwebView;
    @Bind(R.id.goback)
    LinearLayout goback;
    @Bind(R.id.paytop)
    RelativeLayout paytop;
    @Bind(R.id.status_bar)
    RelativeLayout statusBar;
    @Bind(R.id.go)
    ImageView go;
    private String pay_url;
    private String money,name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_mentwork);
        // Binding must follow setContentView and precede any use of mwebView, statusBar or goback,
        // which are null until then.
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight(MyApplication.getContext(), statusBar);
        goback.setOnClickListener((View.OnClickListener) this);
        ActivityColleror2.addActivitymain(PlayMentwork.this);
        // Settings are applied before loadUrl so the first load already uses them.
        settingWebView();
        Intent intent=getIntent();
        pay_url = intent.getStringExtra("pay_url");
        money = intent.getStringExtra("money");
        name = intent.getStringExtra("name");
        // Saved values take precedence over the intent extras after recreation.
        if(savedInstanceState!=null){
            pay_url = savedInstanceState.getString("pay_url");
            money = savedInstanceState.getString("money");
            name = savedInstanceState.getString("name");

        }
        // Parameters are joined with "&", so pay_url is expected to carry a query string already;
        // with company id 7 and money "20" the suffix is "&aId=7&cost=20". A null money is
        // appended as the text "null".
        String url = pay_url+"&aId="+ LoginMessage.getInstance().companyid+"&cost="+money;
        mwebView.loadUrl(url);
    }
    @SuppressLint("NewApi")
    private void settingWebView() {
        // Any exception is only printed, and every setting after the failing call is skipped.
        try {
            mwebView.requestFocusFromTouch();
            int l = WebView.SCROLLBARS_OUTSIDE_OVERLAY;
            mwebView.setScrollBarStyle(l);
            mwebView.setScrollbarFadingEnabled(false);
            WebSettings ws = mwebView.getSettings();
            ws.setJavaScriptEnabled(true);
            mwebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mwebView.removeJavascriptInterface("accessibilityTraversal");
            mwebView.removeJavascriptInterface("accessibility");

            // Enable wide viewport
            ws.setUseWideViewPort(true);
            ws.setLoadWithOverviewMode(true);
            ws.supportMultipleWindows();
            ws.setAllowFileAccess(true);
            ws.setNeedInitialFocus(true);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setSavePassword(false);

            if(APIddress.ishuidu==true){
                // Replaces the whole user-agent string rather than appending to it.
                ws.setUserAgentString("huidu");
            }
            ws.setDefaultTextEncodingName("GBK");
            if (Build.VERSION.SDK_INT >= 11) {
                ws.setDisplayZoomControls(false);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                // http scripts and frames are not loaded inside an https page.
                ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            ws.setLoadsImagesAutomatically(true);
            ws.setDomStorageEnabled(true);
            mwebView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    // Hands the download link to an app that can view it and finishes without
                    // setResult, so the caller receives RESULT_CANCELED.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                }
            });
            mwebView.setWebViewClient(new MyWebViewClient());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class MyWebViewClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
        /**
         * Every navigation the page itself starts, whatever its URL, is treated as a finished
         * payment: the result carries zhifu=true with the stored name and money. Returning true
         * keeps the WebView from loading that URL. The initial loadUrl does not pass through here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent();
                intent.putExtra("zhifu",true);
                intent.putExtra("name",name);
                intent.putExtra("money",money);
                setResult(RESULT_OK,intent);
                finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Stops the page load on any certificate error instead of proceeding.
            handler.cancel();
        }

    }
    @Override
    protected void initView() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(PlayMentwork.this);
    }

    @Override
    public void onClick(View v) {
    // Only the back control is registered with this listener.
    if(v.getId()==R.id.goback){
        Utils.finish(PlayMentwork.this);
       }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys onCreate reads back.
        outState.putString("money",money);
        outState.putString("name",name);
        outState.putString("pay_url",pay_url);
    }
}
