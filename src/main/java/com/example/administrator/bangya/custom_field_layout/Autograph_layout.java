/*
 * Adds a signature row to the form that shows whether a signature exists, and opens the Autograph
 * screen with request code 140 when tapped, through the fragment if one is given. The status comes
 * from qianmingurl when the row is built. Later, setUrl stores the new image url and switches the
 * status to signed.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.Autograph;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;

public class Autograph_layout {
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    private Activity activity;
    private String color;
    private String title;
    private TextView textView;
    private boolean isreadOnly;
    /**
     * Null until setUrl is called; sent as imageurl so the signing screen gets the latest image
     * after a re-sign.
     */
    private String url;
    private TextView textView1;
    private String qianmingname;
    private String qianmingurl;
    private boolean isbitqianming;
    private WorkorderInfo_fragment workorderInfo_fragment;

    /**
     * All fields are stored before createView because the row and its click handler read them.
     */
    public Autograph_layout(Activity activity, LinearLayout linearLayout1, String color, LayoutInflater adapter1, WorkorderInfo_fragment workorderInfo_fragment, String name, boolean isState, String qianmingname, boolean isbitqianming, String qianmingurl) {
        this.activity = activity;
        this.linearLayout = linearLayout1;
        this.color = color;
        this.layoutInflater = adapter1;
        this.workorderInfo_fragment=workorderInfo_fragment;
        this.title = name;
        this.isreadOnly = isState;
        this.qianmingname = qianmingname;
        this.isbitqianming = isbitqianming;
        this.qianmingurl = qianmingurl;
        createView();
    }

    public void createView() {

        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.autogtaphitem, null);
        int lineheight = Utils.dipToPixel(MyApplication.getContext(), 45);
        relativeLayout.setMinimumHeight(lineheight);
        textView = (TextView) relativeLayout.findViewById(R.id.textview);
        textView.setText(title);
        // isbitqianming marks a required signature with a red asterisk.
        if (isbitqianming) {
            textView.setText(title + "*");
            Utils.setTVColor(textView.getText().toString(), '*', '*', Color.RED,
                    textView);
        }
        textView1 = (TextView) relativeLayout.findViewById(R.id.textview1);

        // A null or empty qianmingurl shows the unsigned status; any other value shows signed.
        if (qianmingurl == null || qianmingurl.equals("")) {
            textView1.setText("未签名");
        } else {
            textView1.setText("已签名");
        }

        // color must parse with Color.parseColor, or this throws before the row is added.
        textView.setTextColor(Color.parseColor(color));
        linearLayout.addView(relativeLayout);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps open the signature screen only when isreadOnly is true; otherwise a
                // not-editable toast is shown.
                if (isreadOnly) {
                    Intent intent = new Intent();
                    intent.setClass(activity, Autograph.class);
                    intent.putExtra("imageurl", url);
                    intent.putExtra("qianmingurl", qianmingurl);
                    intent.putExtra("qianmingname", qianmingname);
                // Both paths use code 140; launching from the fragment sends the result to the
                // fragment rather than to the activity.
                if (workorderInfo_fragment!=null){
                    workorderInfo_fragment.startActivityForResult(intent,140);
                }else{
                    activity.startActivityForResult(intent, 140);
                }
                    // The transition is applied to the activity even when the fragment starts the
                    // screen.
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Utils.showShortToast(MyApplication.getContext(), "不可编辑");
                }
            }
        });

    }

    /**
     * Called with the new signature's url; the status becomes signed without checking that the
     * value is non-empty.
     */
    public void setUrl(String stringExtra) {
        this.url = stringExtra;
        textView1.setText("已签名");
    }
}
