/*
 * Shows a web page whose address and title arrive as the url and title intent extras, under a
 * custom title bar with a transparent, light status bar. The WebView is configured before the
 * first load. A chrome client drives the progress bar, and a view client keeps the close button
 * visible only while there is history to go back to. The back key and the back button step back
 * through WebView history and close the activity once none is left; the close button always closes
 * it.
 */
package com.example.administrator.bangya;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.yan.pullrefreshlayout.PullRefreshLayout;

/**
 * 说明：网页全屏显示效果
 */
public class CustMenu extends AppCompatActivity {

    @Bind(R.id.titleText)
    TextView titleText;
    @Bind(R.id.goback)
    RelativeLayout goback;
    @Bind(R.id.guanbi)
    TextView guanbi;
    @Bind(R.id.reutrnworkorder)
    TextView reutrnworkorder;
    @Bind(R.id.go)
    ImageView go;
    @Bind(R.id.status_bar)
    View status_bar;
    @Bind(R.id.rich_text_webview)
    WebView mwebView;
    @Bind(R.id.url_click_over_scrooll)
    PullRefreshLayout urlClickOverScrooll;
    @Bind(R.id.rich_pb_progress)
    ProgressBar richPbProgress;
    @Bind(R.id.rich_detail_title)
    ConstraintLayout richDetailTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);// 开启沉浸式状态栏

        StatusBarUtil.StatusBarLightMode(this);//状态栏白底黑字
        setContentView(R.layout.activity_cust_menu);
        // Binding has to follow setContentView so the annotated fields resolve against this
        // layout.
        ButterKnife.bind(this);

        status_bar = (View) findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(),status_bar);
        Intent intent = getIntent();
        // Either extra may be absent; nothing here checks them before use.
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        titleText.setText(title);

        // Settings and clients are installed before loadUrl so the first page already uses them.
        settingWebView();
        mwebView.loadUrl(url);
    }

    private void settingWebView() {
        // An exception anywhere in setup is printed and skips every later setting, so the page
        // still loads with whatever was applied up to that point.
        try {
            mwebView.setHorizontalScrollBarEnabled(false);
            //设置不显示滚动条
            mwebView.setVerticalScrollBarEnabled(false);
            mwebView.requestFocusFromTouch();//支持获取手势焦点，输入用户名、密码或其他
             mwebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            //设置Webview’s scrollbars visibilit
            mwebView.setScrollbarFadingEnabled(false);
            WebSettings settings = mwebView.getSettings();
            settings.setJavaScriptEnabled(true);
            //移除掉WebView中的不安全接口，避免出现应用程序漏洞
            mwebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mwebView.removeJavascriptInterface("accessibilityTraversal");
            mwebView.removeJavascriptInterface("accessibility");
            settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
            settings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
            settings.supportMultipleWindows();
            //设置可以访问文件
            settings.setAllowFileAccess(true);
            //设置mwebView支持获取手势焦点。
            settings.setNeedInitialFocus(true);
            //支持通过JS打开新窗口
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            //设置WebView不保存密码
            settings.setSavePassword(false);
//        设置是否显示用户界面并实现内置缩放控制
            settings.setBuiltInZoomControls(true);
            //设置时候支持缩放
            settings.setSupportZoom(true);
            //设置内容的编码，编码格式：utf-8
            settings.setDefaultTextEncodingName("UTF-8");
            //隐藏缩放控件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The API check is needed because setDisplayZoomControls exists only from
                // Honeycomb on; pinch zoom from the built-in controls stays usable without the
                // on-screen buttons.
                settings.setDisplayZoomControls(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, compatibility mode lets an HTTPS page load some HTTP content
                // instead of blocking all of it.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            settings.setLoadsImagesAutomatically(true);
            //开启DOM存储
            settings.setDomStorageEnabled(true);

            //添加Download监听
            mwebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Downloads are not handled inside the page: the URL goes to whatever app can
                    // view it, and with no such app the exception is printed and nothing else
                    // happens.
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            mwebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Example: at 40 the bar is visible and shows 40; at 100 it is hidden until
                    // the next load reports a lower value.
                    if (newProgress == 100) {
                        richPbProgress.setVisibility(View.GONE);
                    } else {
                        richPbProgress.setVisibility(View.VISIBLE);
                        richPbProgress.setProgress(newProgress);
                    }
                }

            });

            mwebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops any page with a certificate error from loading, and the
                    // user gets no prompt.
                    handler.cancel();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Checked at both start and finish because history changes with each
                    // navigation; INVISIBLE keeps the button's space so the title bar does not
                    // shift.
                    if (mwebView.canGoBack()) {
                        guanbi.setVisibility(View.VISIBLE);
                    } else {
                        guanbi.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (mwebView.canGoBack()) {
                        guanbi.setVisibility(View.VISIBLE);
                    } else {
                        guanbi.setVisibility(View.INVISIBLE);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With history, going back consumes the key; without it, finish is called and the
            // event is still passed to the superclass.
            if (mwebView.canGoBack()) {
                mwebView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            } else {
                finish();// 关闭页面
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.goback, R.id.guanbi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Mirrors the back key, while guanbi closes the page whatever the history holds.
            case R.id.goback:
                if (mwebView.canGoBack()) {
                    mwebView.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    finish();// 关闭页面
                }
                break;
            case R.id.guanbi:
                finish();// 关闭页面
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the WebView's resources are released together
        // with the activity.
        mwebView.removeAllViews();
        mwebView.destroy();

    }
}
