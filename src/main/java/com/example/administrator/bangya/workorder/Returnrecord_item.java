/*
 * Appends one row view to a given LinearLayout per constructor call, and the parameter list picks
 * the row kind. Each constructor delegates to a createView method that builds a TextView or an
 * inflated layout, colours it with Color.parseColor and adds it to the end of iteminfo; the object
 * keeps no state. The overload taking an Activity also makes two fixed labels clickable, opening
 * the mail or chat screen with the extra string as payload.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.aldaza.bangwoba.activity.WorkOrderChatActivity;

public class Returnrecord_item {

    /**
     * Builds a bold title row.
     */
    public Returnrecord_item(Context context, LinearLayout iteminfo,
                             String value, String color,boolean i) {
        createView1(context, iteminfo, value, color);
    }

    public Returnrecord_item(Context context, LinearLayout iteminfo,
                             String value, String color, LayoutInflater mInflater,String type) {
        // 回复记录时间
        createView2(context, iteminfo, value, color, mInflater,type);
    }

    public void createView2(Context context, LinearLayout iteminfo,
                            String value, String color, LayoutInflater mInflater,String type){
        // Inflating with a null parent means the root's XML layout params are not applied when the
        // row is added.
        RelativeLayout hui= (RelativeLayout) mInflater.inflate(R.layout.huifujilushijian, null);
        TextView name=(TextView)hui.findViewById(R.id.name);
        TextView time=(TextView)hui.findViewById(R.id.time);
        name.setText(value);
        // The type argument is shown as the time text.
        time.setText(type);
        // parseColor throws IllegalArgumentException for a string it cannot parse, so color must
        // be a valid colour string such as "#333333".
        name.setTextColor(Color.parseColor(color));
        // The default dark text colour pairs with a light grey time; any other colour is used for
        // both texts.
        if(color.equals("#333333")){
            time.setTextColor(Color.parseColor("#cccccc"));
        }else{
            time.setTextColor(Color.parseColor(color));
        }
        iteminfo.addView(hui);
    }

    public void createView1(Context context, LinearLayout iteminfo,
                            String value, String color){
        TextView txt = new TextView(context);
        txt.setText(value);
        txt.setTextColor(Color.parseColor(color));
        txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        iteminfo.addView((View) txt);
    }


    public Returnrecord_item(Context context, LinearLayout iteminfo,
                             String value, String color) {
        // content
        createView(context, iteminfo, value, color);
    }

    public void createView(Context context, final LinearLayout iteminfo,
                            final String value, String color) {

        TextView txt = new TextView(context);
        // Adds 1.5 pixels of extra spacing on top of a 1.2 line-height multiplier.
        txt.setLineSpacing((float) 1.5, 1.2f);
        txt.setText(value);
        txt.setTextColor(Color.parseColor(color));
        iteminfo.addView((View) txt);
    }
    public Returnrecord_item(Context context,
                             LinearLayout iteminfo, final String value, final String type, final Activity
                                     activity, String color) {
        // The constructor's type is passed on as the html argument, and activity as the Activity
        // that starts screens.
        createView(context, iteminfo, value, type, activity, color);
    }

    public void createView(Context context,
                           LinearLayout iteminfo,
                           final String value, final String html, final Activity type, String color) {
        TextView txt = new TextView(context);
        txt.setText(value);
        txt.setTextColor(Color.parseColor(color));
        iteminfo.addView((View) txt);
        // Only these two exact label values get a click handler; any other value stays plain text.
        if (value.equals("邮件内容")) {
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // html carries the mail body to Emil_Work.
                    intent.putExtra("html", html);
                    intent.setClass(type, Emil_Work.class);
                    type.startActivity(intent);
                    type
                            .overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                }
            });
        }else if (value.equals("点击查看聊天记录")) {
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                Intent intent =new Intent(type, WorkOrderChatActivity.class);
                // For the chat label the same string is sent as the chat URL.
                intent.putExtra("chatUrl",html);
                    type.startActivity(intent);
                    type .overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }
    }
}
