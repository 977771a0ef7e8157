/*
 * Shows the payment step of a visit task: depending on the "cont" extra it either prints the
 * "postion" text in a plain TextView or loads a payment page in a WebView, with a URL built from
 * the login session and that order. settingWebView configures the WebView before the URL is
 * loaded. It also installs a client that closes the activity as soon as the page tries to
 * navigate. The return button, the back key and in-page navigation each record how the page was
 * left in the static count field before finishing through Utils.finish. The activity registers
 * with ActivityColleror2 on create and removes itself on destroy, and it reports page start and
 * end to Umeng in onResume and onPause.
 */
package com.example.administrator.bangya.visittask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.umeng.analytics.MobclickAgent;

public class PayActivity extends BaseActivity {
    private WebView mwebView;
    private TextView textView;
    private View status_bar;
    private TextView boor;
    /**
     * Starts at 1 and is public and static, so its value outlives this instance. It becomes 2 when
     * the user leaves with the return button or the back key, and 3 when the loaded page
     * navigates.
     */
    public static int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(PayActivity.this);
        setContentView(R.layout.activity_pay);
        ActivityColleror2.addActivitymain(this);
        mwebView = (WebView) findViewById(R.id.webwiew_pay);
        textView = (TextView) findViewById(R.id.text);
        boor = (TextView) findViewById(R.id.return_door);
        boor.setOnClickListener(onClickListener);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        Intent intent = getIntent();
        String str = intent.getStringExtra("postion");
        int cont = intent.getIntExtra("cont", 0);
        // A cont of -1 means no page is loaded: the web view is hidden and str is shown as text.
        // Any other value, including the default 0 when the extra is absent, loads the payment
        // page with str as orderId and cont as cardId; for example, cont 5 ends the URL with
        // "&cardId=5".
        if (cont == -1) {
            mwebView.setVisibility(View.GONE);
            textView.setText(str);
        } else {
            textView.setVisibility(View.GONE);
            // settingWebView must run before loadUrl so the client, the JavaScript settings and
            // the SSL handling are in place for the first request.
            settingWebView();
            String mURL = APIddress.APIBASEURL + APIddress.PAYWEIXINWEBINTEFACE + "VendorID=" + LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username + "&orderId=" + str + "&cardId=" + cont;
            mwebView.loadUrl(mURL);
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Used by the return button; it sets count to 2, the same value the back key sets, so both
     * exits look alike to anything reading count.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            count = 2;
            Utils.finish(PayActivity.this);
        }
    };

    @SuppressLint("NewApi")
    private void settingWebView() {
        // Any exception while configuring is printed and swallowed; settings applied before it
        // stay, and onCreate still loads the URL.
        try {
            mwebView.requestFocusFromTouch();
            mwebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            mwebView.setScrollbarFadingEnabled(false);

            /*
             * 条目：
			 * WebView.SCROLLBARS_INSIDE_OVERLAY :0
			 * WebView.SCROLLBARS_INSIDE_INSET :16777216
			 * WebView.SCROLLBARS_OUTSIDE_OVERLAY :33554432
			 * WebView.SCROLLBARS_OUTSIDE_INSET:50331648
			 */

            WebSettings settings = mwebView.getSettings();
            /* 设置Web视图支持Javascript */
            settings.setJavaScriptEnabled(true);
            // Removes any JavaScript interfaces registered under these three names, so scripts on
            // the loaded page cannot call them.
            mwebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mwebView.removeJavascriptInterface("accessibilityTraversal");
            mwebView.removeJavascriptInterface("accessibility");
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            /* 是否支持多窗口(open in new window) */
            settings.supportMultipleWindows();
            /* 是否支持file URL(like file:///path/filename) */
            settings.setAllowFileAccess(true);
            settings.setNeedInitialFocus(true);
            /* 此行允许window.open打开一个新的页面 */
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSavePassword(false);
            settings.setDefaultTextEncodingName("UTF-8");
            if (Build.VERSION.SDK_INT >= 11) {
				/* 隐藏缩放控件 */
                settings.setDisplayZoomControls(false);
            }
            if (Build.VERSION.SDK_INT >= 21) {
				/* MIXED_CONTENT_COMPATIBILITY_MODE不允许从不安全的来源加载脚本和框架 */
				/* https和http的混合 */
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            settings.setLoadsImagesAutomatically(true);
            settings.setDomStorageEnabled(true);
            // A download started by the page is handed to whichever app handles ACTION_VIEW for
            // that URL, and this activity then closes without changing count.
            mwebView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype, long contentLength) {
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

                // Every link or redirect the page starts is refused, because returning true stops
                // the WebView from loading it. Instead count becomes 3 and the activity closes, so
                // no second page is ever shown in this WebView.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    count = 3;
                    Utils.finish(PayActivity.this);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					/* 证书异常时中止加载 */
                    handler.cancel();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initView() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed; other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same exit value as the return button.
                count = 2;
                Utils.finish(PayActivity.this);

                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // onPageEnd uses the same page name as onPageStart in onResume, so Umeng can pair the two
        // into one page visit.
        MobclickAgent.onPageEnd("上门任务支付页面");// 统计页面
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("上门任务支付页面"); // 统计页面
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Undoes the addActivitymain registration made in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
}
