/*
 * Shows a work-order payment page in a WebView and closes when that page tries to navigate,
 * recording the outcome in the static ispay flag. onCreate reads the rowId, columnId and tableid
 * extras, registers the activity with ActivityColleror2, configures the WebView and then loads a
 * URL built from those ids, type=15 and the logged-in company id. A navigation caught by the
 * WebViewClient sets ispay and finishes, a download is handed to an outside viewer and also
 * finishes, and a certificate error cancels the load. onDestroy undoes the ActivityColleror2
 * registration.
 */
package com.example.administrator.bangya.workorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.aldaza.bangwoba.utils.ActivityColleror2;

/*
支付操作
 */
public class WorkPay extends AppCompatActivity implements View.OnClickListener {


    private View status_bar;
    private WebView mwebView;
    private View goback;
    /**
     * Static, so it outlives this activity; the code here only ever sets it to true, when the page
     * navigates, and never back to false.
     */
    public static boolean ispay=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_pay);
        status_bar = (View) findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(), status_bar);
        goback = (View) findViewById(R.id.goback);
        mwebView = (WebView) findViewById(R.id.wordwebview);
        goback.setOnClickListener(this);
        // A missing extra comes back null and is concatenated into the URL as the text "null".
        Intent intent = getIntent();
        String rowId = intent.getStringExtra("rowId");
        String columnId=intent.getStringExtra("columnId");
        String tableid=intent.getStringExtra("tableid");
        ActivityColleror2.addActivitymain(this);
        // Runs before loadUrl so JavaScript and the WebViewClient below are in place for the first
        // request.
        settingWebView();
        // Values are appended as-is; with rowId 12, tableid 3 and columnId 7 the query reads
        // rowId=12&tableId=3&columnId=7&type=15&aId= followed by the company id.
        String url = APIddress.GONGDAN + APIddress.WORKPAY + "rowId="+rowId+"&tableId="+tableid+"&columnId="+columnId+"&type=15&aId="+ LoginMessage.getInstance().companyid;
        mwebView.loadUrl(url);

    }

    @SuppressLint("NewApi")
    private void settingWebView() {
        // An exception part-way through leaves the later settings unapplied and is only printed.
        try {
            mwebView.requestFocusFromTouch();
            mwebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            mwebView.setScrollbarFadingEnabled(false);
            WebSettings webSettings = mwebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            mwebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mwebView.removeJavascriptInterface("accessibilityTraversal");
            mwebView.removeJavascriptInterface("accessibility");
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webSettings.supportMultipleWindows();
            webSettings.setAllowFileAccess(true);
            webSettings.setNeedInitialFocus(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSavePassword(false);
            webSettings.setDefaultTextEncodingName("UTF-8");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webSettings.setDisplayZoomControls(false);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                // Lets an HTTPS page load some plain HTTP content; the method exists only from API
                // 21.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            // Any download the page starts is opened by whichever app handles the URL, and this
            // screen closes.
            mwebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // 交给系统打开下载地址
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                }
            });
            mwebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                   // Returning true stops the WebView from loading the target; instead the first
                   // navigation the page requests is treated as the end of payment.
                   ispay=true;
                    Utils.finish(WorkPay.this);
                    return true;
                }
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling rather than proceeding means a page with a bad certificate is not
                    // shown.
                    handler.cancel();// 证书校验失败时取消加载
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

    @Override
    public void onClick(View v) {
        // Leaving through the back control finishes without touching ispay.
        if (v.getId() == R.id.goback) {
            Utils.finish(WorkPay.this);
        }
    }
}
