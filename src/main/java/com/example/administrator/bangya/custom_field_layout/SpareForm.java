/*
 * Adds a titled row with two action labels to a LinearLayout and sends taps on them to spare-part
 * screens through the hosting fragment. The constructor keeps the container, colors, fragment and
 * four identifier strings, then calls createView to inflate the row, mark a required title with a
 * red star and wire both labels. Both labels send the four identifiers and the title as extras
 * through startActivityForResult on workorderInfo_fragment. Results therefore come back to that
 * fragment under request code 80 or 90. When there is no fragment, a tap only shows the '不可编辑'
 * (not editable) toast.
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
import com.example.administrator.bangya.workorder.SpareFormActivity;
import com.example.administrator.bangya.workorder.SpareSheetActivity;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;

public class SpareForm {

    private Activity context;
    private WorkorderInfo_fragment workorderInfo_fragment;
    private String textColor;
    private TextView texttitle;
    private TextView lookSpare;
    private TextView addlook;
    private String options;
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    private String unusedValue;
    private String str1;
    private String str2;
    private String str3;
    private String str4;
    private TextView viewById1;

    /**
     * str1 to str4 become the rowId, tableid, columnId and type extras in that order; textColor
     * must be a string that Color.parseColor accepts.
     */
    public SpareForm(Activity context, LinearLayout linearLayout, String title, boolean isRequired, String textColor, LayoutInflater layoutInflater, boolean isReadOnly, String options, String unusedValue, WorkorderInfo_fragment workorderInfo_fragment,String str1,String str2,String str3,String str4) {
        this.textColor = textColor;
        this.context = context;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.workorderInfo_fragment = workorderInfo_fragment;
        this.str1 = str1;
        this.str2 = str2;
        this.str3 = str3;
        this.str4 = str4;
        createView(title, isRequired, isReadOnly, unusedValue);
    }

    /**
     * title and isReadOnly are captured by the click listeners, so the values given here are the
     * ones sent on every later tap.
     */
    public void createView(String title, boolean isRequired, boolean isReadOnly, String value) {
        RelativeLayout inflate = (RelativeLayout) layoutInflater.inflate(R.layout.spareformitem, null);
        texttitle = (TextView) inflate.findViewById(R.id.textTitle);
        texttitle.setText(title);
        texttitle.setTextColor(Color.parseColor(textColor));
        lookSpare = (TextView) inflate.findViewById(R.id.lookSpare);
        addlook = (TextView) inflate.findViewById(R.id.addlook);
        // A required title gets a trailing '*', so 'Parts' becomes 'Parts*', and the star is
        // passed to Utils.setTVColor with Color.RED.
        if (isRequired == true) {
            texttitle.setText(title + "*");
            Utils.setTVColor(texttitle.getText().toString(), '*', '*', Color.RED, texttitle);
        }
        // Only the exact string '#333333' turns both action labels grey ('#6e6e6e'); any other
        // spelling, even in upper or lower case, keeps the layout's colors.
        if (textColor.equals("#333333")) {
            lookSpare.setTextColor(Color.parseColor("#6e6e6e"));
            addlook.setTextColor(Color.parseColor("#6e6e6e"));
        }

        lookSpare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workorderInfo_fragment != null) {
                    Intent intent = new Intent(context, SpareSheetActivity.class);
                    intent.putExtra("rowId",str1);
                    intent.putExtra("tableid",str2);
                    intent.putExtra("columnId",str3);
                    intent.putExtra("type",str4);
                    intent.putExtra("title", title);
                    intent.putExtra("isread",isReadOnly);
                    // Request code 80 lets the fragment's onActivityResult tell this result apart
                    // from the code 90 launch below; isReadOnly is sent under the key 'isread'.
                    workorderInfo_fragment.startActivityForResult(intent, 80);
                }else {
                    Utils.showShortToast(MyApplication.getContext(),"不可编辑");
                }
            }
        });

        addlook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SpareFormActivity only when isReadOnly is true and the fragment is
                // non-null. Otherwise it shows the same toast as above.
                if (isReadOnly && workorderInfo_fragment != null){
                    Intent intent = new Intent(context, SpareFormActivity.class);
                    intent.putExtra("rowId",str1);
                    intent.putExtra("tableid",str2);
                    intent.putExtra("columnId",str3);
                    intent.putExtra("type",str4);
                    intent.putExtra("title", title);
                    // This launch uses request code 90 and sends no 'isread' extra.
                    workorderInfo_fragment.startActivityForResult(intent, 90);
                }else {
                    Utils.showShortToast(MyApplication.getContext(),"不可编辑");
                }
            }
        });

        // The row is appended only after both listeners are wired.
        linearLayout.addView(inflate);
    }
}
