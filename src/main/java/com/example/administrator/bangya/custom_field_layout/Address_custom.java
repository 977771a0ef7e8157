/*
 * Builds one tappable row in a form's LinearLayout for a custom field of two kinds, and launches
 * the matching screen when the row or its arrow image is tapped. A num of 1 makes an attachment
 * row: a tap checks the storage card, then the storage permission, and then opens
 * WorkOrderEnclosure. A num of 2 makes a goods row: a tap opens GoodsInfo when ischakan is set,
 * and otherwise opens NewWorkFrom with the current list. The setters can replace formlayout,
 * workorderInfo_fragment and list after construction, and a later tap reads their current values.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.GoodsInfo;
import com.example.administrator.bangya.workorder.NewWorkFrom;
import com.example.administrator.bangya.workorder.WorkOrderEnclosure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Address_custom {
    LinearLayout linearLayout;
    Activity context;
    LayoutInflater layoutInflater;
    /**
     * Sent as the info extra to WorkOrderEnclosure; the constructor sets it and setformlayout can
     * replace it before a tap.
     */
    private String formlayout;
    /**
     * Copied from the constructor's isState; the attachment screen gets it as isread, while the
     * goods screens read the isState captured by createView.
     */
    private boolean isread;
    /**
     * Starts as an empty ArrayList, so a goods tap before setlist sends an empty list; it must
     * stay Serializable because the click handlers cast it.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * When set, the attachment screen is started from this fragment with request code 190 so the
     * fragment receives the result; otherwise the activity starts it with 200.
     */
    private android.support.v4.app.Fragment workorderInfo_fragment;

    /**
     * Only the fragment is stored; call this before the first attachment tap so that tap routes
     * its result to the fragment.
     */
    public void setfragment(android.support.v4.app.Fragment workorderInfo_fragment, boolean checkPermission) {
        this.workorderInfo_fragment = workorderInfo_fragment;
    }

    public void setformlayout(String formlayout) {
        this.formlayout = formlayout;
    }

    /**
     * The collaborators are stored first because createView inflates with layoutInflater and adds
     * to linearLayout right away, so the row is attached during construction.
     */
    public Address_custom(Activity context, LinearLayout linearLayout1, String name, String title, String tag, boolean isState, int tagtype, LayoutInflater adapter1, String formlayout, boolean ischakan, String colour) {
        this.context = context;
        this.linearLayout = linearLayout1;
        this.layoutInflater = adapter1;
        this.formlayout = formlayout;
        this.isread = isState;
        createView(name, title, tag, isState, tagtype, formlayout, ischakan, colour);
    }

    /**
     * Inflates workbiandan_item, fills the label, icon and action text by num, appends the row to
     * linearLayout, and wires the same tap logic to both the arrow image and the whole row. colour
     * must be a string that Color.parseColor accepts, such as #333333, or this throws before the
     * row is added.
     */
    public void createView(final String name, final String title, final String tag, final boolean isState, final int num, final String formlayout, final boolean ischakan, String colour) {

        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.workbiandan_item, null);
        int lineheight = Utils.dipToPixel(MyApplication.getContext(), 45);
        relativeLayout.setMinimumHeight(lineheight);

        TextView textView = (TextView) relativeLayout.findViewById(R.id.textview);
        // Caps the label at 40% of the screen width, e.g. 432 px on a 1080 px wide display, so
        // long names leave room for the action text.
        textView.setMaxWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.4));
        textView.setText(name);
        textView.setTextColor(Color.parseColor(colour));

        ImageView image = (ImageView) relativeLayout.findViewById(R.id.imageview1);
        // Any num other than 1 gets the goods icon and the second action text, but only 1 and 2
        // react to taps.
        if (num == 1) {
            image.setImageResource(R.mipmap.fujian);
        } else {
            image.setImageResource(R.mipmap.goodsinfo);
        }
        int dp = Utils.dipToPixel(MyApplication.getContext(), 50);

        TextView textadd = (TextView) relativeLayout.findViewById(R.id.textview1);
        textadd.setTextSize(14f);
        textadd.setTextColor(Color.parseColor("#333333"));
        textadd.setGravity(Gravity.CENTER);
        if (num == 1) {
            textadd.setText("附件");
        } else {
            textadd.setText("展开");
        }
        textadd.setIncludeFontPadding(false);
        // dp holds 50 dp converted by Utils.dipToPixel and keeps the action text at least that
        // wide.
        textadd.setMinimumWidth(dp);

        ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.imageview);

        linearLayout.addView(relativeLayout);

        // Arrow-image handler; it repeats the row handler below, so a tap on either gives the same
        // result.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num == 1) {
                    // Attachments need a usable storage card; without one a toast says files
                    // cannot be saved locally and nothing opens.
                    if (Utils.existSDCard()) {
                        verifyStoragePermissions(context, tag);
                    } else {
                        Utils.showShortToast(MyApplication.getContext(), "您的手机储存卡不可用文件不能下载到本地");
                    }
                } else if (num == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("columnName", tag);
                    intent.putExtra("columnTitle", name);
                    intent.putExtra("isread", isState);
                    // ischakan picks GoodsInfo with no list; otherwise NewWorkFrom also receives
                    // the list in a Bundle under the key list.
                    if (ischakan) {
                        intent.setClass(context, GoodsInfo.class);
                    } else {
                        intent.setClass(context, NewWorkFrom.class);
                        Bundle bundle = new Bundle();
                        // The cast throws ClassCastException if setlist was given a List type that
                        // is not Serializable.
                        bundle.putSerializable("list", (Serializable) list);
                        intent.putExtras(bundle);

                    }
                    // Both goods screens reply to the activity with request code 180, even when a
                    // fragment is set.
                    context.startActivityForResult(intent, 180);
                    context.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
            }
        });
        // Whole-row handler with the same steps; here the Bundle is added before setClass, which
        // yields the same Intent.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num == 1) {
                    if (Utils.existSDCard()) {
                        verifyStoragePermissions(context, tag);
                    } else {
                        Utils.showShortToast(MyApplication.getContext(), "您的手机储存卡不可用文件不能下载到本地");
                    }
                } else if (num == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("columnName", tag);
                    intent.putExtra("columnTitle", name);
                    intent.putExtra("isread", isState);
                    if (ischakan) {
                        intent.setClass(context, GoodsInfo.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) list);
                        intent.putExtras(bundle);
                        intent.setClass(context, NewWorkFrom.class);
                    }
                    context.startActivityForResult(intent, 180);
                    context.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
            }
        });
    }

    /**
     * Request code for the permission dialog, used with PERMISSIONS_STORAGE in
     * verifyStoragePermissions.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Only the write permission is checked. If it is missing, both storage permissions are
     * requested and this call opens nothing. If it is granted, WorkOrderEnclosure opens with tag,
     * formlayout and isread.
     */
    public void verifyStoragePermissions(Activity activity, String tag) {
        try {
            // 检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                Intent intent = new Intent();
                intent.putExtra("columnName", tag);
                intent.putExtra("info", formlayout);
                intent.putExtra("isread", isread);
                intent.setClass(activity, WorkOrderEnclosure.class);
                // A set fragment starts the screen with code 190; otherwise the activity uses 200,
                // so each receiver must check its own code.
                if (workorderInfo_fragment != null) {
                    workorderInfo_fragment.startActivityForResult(intent, 190);
                } else {
                    activity.startActivityForResult(intent, 200);
                }
                // The slide transition is applied to the activity in both branches.
                activity.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } catch (Exception e) {
            // Any exception is only printed, so a failure leaves the user on the form with no
            // message.
            e.printStackTrace();
        }


    }

    /**
     * Replaces the list reference that the next goods tap sends to NewWorkFrom; pass a
     * Serializable list such as an ArrayList.
     */
    public void setlist(List<Map<String, String>> list) {
        this.list = list;
    }
}
