/*
 * Adds one tappable summary row to the given LinearLayout and opens SfevFormActivity when the row
 * is tapped. The constructor stores its inputs and calls initview at once. initview inflates the
 * row, labels it with the title and with a badge chosen by isAppraise, and appends it to the
 * container. Tapping the row passes the title, table data and info strings as Intent extras.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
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
import com.example.administrator.bangya.workorder.SfevFormActivity;

public class SfevForm {
    public Activity activity;
    private String title;
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    private String info;
    private String tableData;
    private boolean isAppraise;

    public SfevForm(Activity activity, LayoutInflater layoutInflater, String title, LinearLayout linearLayout, String tableData, String info,boolean isAppraise) {
        this.activity = activity;
        this.layoutInflater = layoutInflater;
        this.title = title;
        this.linearLayout = linearLayout;
        this.tableData = tableData;
        this.info = info;
        this.isAppraise = isAppraise;
        // The row is built inside the constructor, so linearLayout and layoutInflater must be
        // ready before construction, and each new instance appends one more row.
        initview();
    }

    public void initview() {
        RelativeLayout inflate = (RelativeLayout) layoutInflater.inflate(R.layout.workbiandan_item, null);
        inflate.setMinimumHeight(Utils.dipToPixel(MyApplication.getContext(), 45));
        TextView pingjia = (TextView) inflate.findViewById(R.id.pingjia);
        // isAppraise picks both the badge text and its background drawable: '已评价' (evaluated) or
        // '未评价' (not evaluated).
        if (isAppraise) {
            pingjia.setText("已评价");
            pingjia.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.yizhifuback));
        } else {
            pingjia.setText("未评价");
            pingjia.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.weizhifuback));
        }
        TextView textview = (TextView) inflate.findViewById(R.id.textview);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        // Caps the title at 40% of the screen width in pixels, so a 1080 px wide screen gives 432
        // px and leaves room for the badge and the expand label.
        textview.setMaxWidth((int) (w_screen * 0.4));
        textview.setText(title);
        textview.setTextColor(Color.parseColor("#333333"));

        ImageView imageView = (ImageView) inflate.findViewById(R.id.imageview1);
        imageView.setImageResource(R.mipmap.goodsinfo);

        int width = Utils.dipToPixel(MyApplication.getContext(), 50);

        TextView showphoto = (TextView) inflate.findViewById(R.id.textview1);
        showphoto.setTextSize(14);
        showphoto.setTextColor(Color.parseColor("#333333"));
        showphoto.setGravity(Gravity.CENTER);
        // '展开' means expand; the label gets a minimum width of 50 dp, converted to pixels above.
        showphoto.setText("展开");
        showphoto.setIncludeFontPadding(false);
        showphoto.setMinimumWidth(width);

        ImageView imageView1 = (ImageView) inflate.findViewById(R.id.imageview);
        // The row is attached before its listener is set, which is harmless because the listener
        // reads title, tableData and info only when tapped.
        linearLayout.addView(inflate);
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("columnTitle", title);
                // tableData travels under the key 'list' and title under 'columnTitle'.
                intent.putExtra("list", tableData);
                intent.putExtra("info", info);
                intent.setClass(activity, SfevFormActivity.class);
                activity.startActivity(intent);
                // Plays the slide-in transition right after the new screen is launched.
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

    }
}
