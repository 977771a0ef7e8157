/*
 * Shows a visitor's profile page in a WebView and asks the page to submit its data when the user
 * leaves. The URL is built from the chat server address, the agent and service ids, and the
 * visitor JID taken from the intent. A progress bar tracks loading until it reaches 100. Both the
 * on-screen back button and the system back key call the page's submitInfo JavaScript function as
 * the activity closes.
 */
package com.aldaza.bangwoba.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Internet;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.FitWindowUtils;

public class UserInfoActivity extends ImBaseActivity implements View.OnClickListener{
    private WebView userInfoWeb;
    private ProgressBar progressBar;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.userinfo_status_bar_view));
        ActivityColleror2.addActivitymain(this);
        userInfoWeb=(WebView)findViewById(R.id.user_web_view);
        LinearLayout back=(LinearLayout) findViewById(R.id.info_back);
        progressBar=(ProgressBar)findViewById(R.id.pb_progress);
        // The bar stays visible and follows progress until progress reaches 100, then it is
        // hidden. Any later progress below 100 shows it again.
        userInfoWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(WebView.GONE);
                } else {

                    progressBar.setVisibility(WebView.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
            });
        back.setOnClickListener(this);
        String chatWithJid=getIntent().getStringExtra("chatWithJid");
        // The visitor JID from the extra "chatWithJid" becomes the ClientID query parameter, next
        // to VendorID and servicerID.
        String url= Internet.CHAT_MAIN_IP+"/osp2016/gnapi/embed/webClientUserInfo.php?VendorID="+ Constant.AGENT_ID +"&ClientID="+chatWithJid+"&servicerID="+Constant.SERVICE_ID+"";
        WebSettings webSettings=userInfoWeb.getSettings();
        // When Internet.isPointHuidu is set, the user agent is replaced by the fixed string
        // "huidu".
        if(Internet.isPointHuidu){
            webSettings.setUserAgentString("huidu");
        }

        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        // JavaScript is enabled before loading, which the submitInfo calls on exit depend on.
        userInfoWeb.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info_back:
                // Calls the page's submitInfo before finishing, so the page gets a chance to send
                // its data.
                userInfoWeb.loadUrl("javascript:submitInfo()");
                finish();
                break;
        }
    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Runs after the default back handling has started finishing the activity.
        userInfoWeb.loadUrl("javascript:submitInfo()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }


}
