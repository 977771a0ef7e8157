/*
 * Creating an instance adds one underlined, coloured TextView with the given name to iteminfo.
 * Tapping it opens path with whatever app handles an ACTION_VIEW of that URI. The object keeps no
 * state after construction.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 回复记录中的一个附件行，点击用系统打开附件地址
 */
public class ReturnFile_Item {

    public ReturnFile_Item(final Activity activity, LinearLayout iteminfo, String name, final String path, String color) {
        TextView txt = new TextView(activity);
        txt.setText(name);
        // color must be a string that Color.parseColor accepts, such as "#333333". Otherwise it
        // throws IllegalArgumentException and no row is added.
        txt.setTextColor(Color.parseColor(color));
        txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                // When no installed app can handle the URI, the tap does nothing instead of
                // throwing ActivityNotFoundException.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        });
        iteminfo.addView(txt);
    }
}
