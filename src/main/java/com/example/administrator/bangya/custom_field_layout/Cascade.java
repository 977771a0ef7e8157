/*
 * Adds a cascading-selection row to the form: a title plus a value text that opens
 * Cascaed_activity when tapped. The Intent carries the field's data, title, name, neirong, contac,
 * the required flag and the last reselection value. Results come back under code 150 to the
 * activity or 160 to the fragment. The caller then uses setTextView to show the choice and
 * setString to store the value sent on the next tap.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.Cascaed_activity;

public class Cascade {

    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    private Activity activity;
    private String extraData1;
    private Fragment workorderInfo_fragment;

    /**
     * text must be non-null because createView calls isEmpty on it; all fields are set before
     * createView runs.
     */
    public Cascade(Activity activity, LinearLayout linearLayout1, final String name, final String
            colour, LayoutInflater adapter, final Fragment workorderInfo_fragment, final boolean
                           isState, final boolean isCascade, final String cascadetitle, String
                           extraData12, String text, String neirong, String
                           cascadename, String contac) {

        this.activity = activity;
        this.linearLayout = linearLayout1;
        this.str = name;
        this.color = colour;
        this.layoutInflater = adapter;
        this.workorderInfo_fragment = workorderInfo_fragment;
        this.isreadOnly = isState;
        this.isCascade = isCascade;
        this.cascadetitle = cascadetitle;
        this.extraData1 = extraData12;
        this.stringBuffer = text;
        this.neirong=neirong;
        this.cascadename=cascadename;
        this.contac=contac;
        createView();
    }

    public void createView() {

        RelativeLayout sascadelayout = (RelativeLayout) layoutInflater.inflate(R.layout
                .sascadelayout, null);

        textView1 = (TextView) sascadelayout.findViewById(R.id.text1);
        textView1.setText(cascadetitle);

        // isCascade both adds a red asterisk to the title and is passed to the picker under the
        // key isCascade.
        if (isCascade) {
            textView1.setText(cascadetitle + "*");
            Utils.setTVColor(textView1.getText().toString(), '*', '*', Color.RED,
                    textView1);
        }
        textView2 = (TextView) sascadelayout.findViewById(R.id.text2);
        // Empty text leaves the value blank with a hint built from the title; otherwise the text
        // itself is shown.
        if (stringBuffer.isEmpty()){
            textView2.setHint("请选择"+cascadetitle);
        }
        else {
            textView2.setText(stringBuffer);
        }

        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the picker needs isreadOnly true; false shows a not-editable toast.
                if (isreadOnly) {
                    Intent intent = new Intent(activity, Cascaed_activity.class);
                    intent.putExtra("extraData1", extraData1);
                    intent.putExtra("title", cascadetitle);
                    intent.putExtra("name",cascadename);
                    // neirong travels under the key neinong, so the picker must read that exact
                    // key.
                    intent.putExtra("neinong",neirong);
                    intent.putExtra("reselection",reselection);
                    intent.putExtra("contac",contac);
                    intent.putExtra("isCascade",isCascade);
                    // The code differs by launcher, 150 from the activity and 160 from the
                    // fragment, so each receiver must match its own.
                    if (workorderInfo_fragment == null) {
                        activity.startActivityForResult(intent, 150);
                    } else {
                        workorderInfo_fragment.startActivityForResult(intent, 160);
                    }
                } else {
                    Utils.showShortToast(MyApplication.getContext(), "不可编辑");
                }
            }
        });
        textView1.setTextColor(Color.parseColor(color));
        linearLayout.addView(sascadelayout);
    }

    /**
     * Only changes the shown text; reselection and stringBuffer are left as they are.
     */
    public void setTextView(String str) {
        textView2.setText(str);
    }

    /**
     * These fields are declared after the methods, which Java allows; createView reads them only
     * after the constructor has set them.
     */
    private String str;
    private String color;
    private String stringBuffer;
    private TextView textView2;
    private boolean isreadOnly;
    private String cascadetitle;
    private boolean isCascade;
    private String neirong;

    /**
     * Stores the value sent as reselection on the next tap; it is null until this is called.
     */
    public void setString(String str) {
        this.reselection = str;
    }

    private String reselection;
    private TextView textView1;
    private String cascadename;
    private String contac;

}
