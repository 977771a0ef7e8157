/*
 * Sets up a full-screen popup that holds the map chooser and opens the address in an external map
 * app. initMap must run before the popup is shown. Each map button builds a Baidu or Amap URI with
 * the encoded address and passes it to open, which starts the app if one handles the URI or
 * otherwise shows a toast, and then closes the popup.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.administrator.bangya.R;

/**
 * 地址导航弹窗（map_popupwindows）：用百度地图或高德地图打开地址，未安装时提示。
 */
public class Initiallize_map {
    private PopupWindow mappop;
    private LinearLayout ll_map;
    private View viewpop;
    private Activity activity;
    private String address;

    public Initiallize_map(PopupWindow mappop, LinearLayout ll_map, View viewpop, Activity activity, String address, String city) {
        this.mappop = mappop;
        this.ll_map = ll_map;
        this.viewpop = viewpop;
        this.activity = activity;
        this.address = address;
    }

    public void initMap() {
        mappop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mappop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Transparent background; together with focusable and outside-touchable, touches outside
        // the popup and the back key close it.
        mappop.setBackgroundDrawable(new ColorDrawable(0));
        mappop.setFocusable(true);
        mappop.setOutsideTouchable(true);
        mappop.setContentView(viewpop);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mappop.dismiss();
                ll_map.clearAnimation();
            }
        };
        // Tapping the backdrop or the cancel button closes the popup and clears any animation left
        // on ll_map.
        viewpop.setOnClickListener(dismiss);
        viewpop.findViewById(R.id.map_cancel).setOnClickListener(dismiss);
        viewpop.findViewById(R.id.map_baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.encode percent-escapes spaces, Chinese text and symbols so the address stays
                // a single query value.
                open("baidumap://map/geocoder?src=andr.bangya&address=" + Uri.encode(address), "百度地图");
            }
        });
        viewpop.findViewById(R.id.map_gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open("androidamap://keywordNavi?sourceApplication=bangya&style=2&keyword=" + Uri.encode(address), "高德地图");
            }
        });
    }

    private void open(String uri, String appName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // resolveActivity returns null when no installed app handles the scheme, and that case is
        // reported as not installed.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Utils.showShortToast(activity, "您尚未安装" + appName);
        }
        mappop.dismiss();
    }
}
