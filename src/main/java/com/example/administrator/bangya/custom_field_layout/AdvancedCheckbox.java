/*
 * Adds a form row with a coloured title and a text showing the current multi-choice selection, and
 * opens AdvancedCheckBoxActivity with the options and selected ids when that text is tapped. The
 * launch uses request code 70, from the fragment when one is given and otherwise from the
 * activity. After a result comes back, setTextname updates both the shown text and the ids that
 * the next tap sends.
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
import com.example.administrator.bangya.workorder.AdvancedCheckBoxActivity;

import java.util.ArrayList;
import java.util.List;

public class AdvancedCheckbox {
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    private Activity context;
    private String colro;
    /**
     * Selected ids sent to the picker; replaced by the constructor's list and by setTextname, and
     * cast to ArrayList on each tap.
     */
    private List<String> ids = new ArrayList<>();
    private TextView textname;
    private String options;
    private String laiyuan;
    private Fragment workorderInfo_fragment;
    private TextView texttitle;
    private TextView viewById1;

    /**
     * Fields are assigned before createView because the styling and the click handler read them;
     * the row is attached during construction.
     */
    public AdvancedCheckbox(Activity context, LinearLayout linearLayout, String title, boolean isShowRedPont, String colro, LayoutInflater layoutInflater, boolean isreadOnly, String text, String advancedname, Fragment workorderInfo_fragment, String options, List<String> list, String laiyuan) {
        this.colro = colro;
        this.context = context;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.workorderInfo_fragment = workorderInfo_fragment;
        this.options = options;
        this.ids = list;
        this.laiyuan = laiyuan;
        createView(title, isShowRedPont, isreadOnly, advancedname, text);
    }

    public void createView(final String title, boolean isShowRedPont, final boolean isreadOnly, final String advancedname, final String text) {
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.advancedcheckitem, null);

        // Both title and value are capped at half the screen width, e.g. 540 px on a 1080 px
        // display.
        float dx = MyApplication.getContext().getResources().getDisplayMetrics().widthPixels;
        int max_width = (int) (dx * 0.5);

        texttitle = (TextView) relativeLayout.findViewById(R.id.textTitle);
        texttitle.setTextColor(Color.parseColor(colro));

        textname = (TextView) relativeLayout.findViewById(R.id.textname);
        texttitle.setText(title);
        // Required fields get a trailing asterisk, which Utils.setTVColor colours red.
        if (isShowRedPont) {
            texttitle.setText(title + "*");
            Utils.setTVColor(texttitle.getText().toString(), '*', '*', Color.RED,
                    texttitle);
        }
        textname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when isreadOnly is true; false shows a not-editable toast
                // instead.
                if (isreadOnly) {
                    Intent intent = new Intent(context, AdvancedCheckBoxActivity.class);
                    intent.putExtra("advancedname", advancedname);
                    intent.putExtra("title", title);
                    intent.putExtra("options", options);
                    // putStringArrayListExtra needs an ArrayList, so a list of any other List type
                    // throws ClassCastException here; a null list passes the cast.
                    intent.putStringArrayListExtra("string", (ArrayList<String>) ids);
                    intent.putExtra("laiyuan",laiyuan);
                    if (workorderInfo_fragment == null) {
                        context.startActivityForResult(intent, 70);
                    } else {
                        workorderInfo_fragment.startActivityForResult(intent, 70);
                    }
                } else {
                    Utils.showShortToast(MyApplication.getContext(), "不可编辑");
                }
            }
        });
        textname.setText(text);

        texttitle.setMaxWidth(max_width);
        textname.setMaxWidth(max_width);
        linearLayout.addView(relativeLayout);

    }
    /**
     * Call with the picker's result: str is shown, and list becomes the ids sent on the next tap.
     */
    public void setTextname(String str, List<String> list) {
        textname.setText(str);
        ids = list;
    }
}
