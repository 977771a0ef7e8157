/*
 * Adds an input row for a filter screen to a LinearLayout, inflating a layout instead of building
 * views in code. The constructor passes its arguments straight to createView. createView fills the
 * title, puts isAttle in the input's tag and shows the value either as text or as a hint. After
 * the row is attached, a TextWatcher reports each edit through Returninter as that tag plus the
 * new text.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

public class Text_custom_shaixuan {
    public EditText editText;
    Context context;
    LinearLayout linearLayout;
    public Returninter returninter;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;

    }

    public Text_custom_shaixuan(Context context, LinearLayout linearLayout, String title, String value, int unused, boolean isColor, boolean isSwitch, String isAttle, boolean isstate, boolean ischecked, boolean ishigher, String base_color, LayoutInflater layoutInflater) {
        this.context = context;
        this.linearLayout = linearLayout;
        createView(title, value, unused, isColor, isSwitch, isAttle, isstate, ischecked, ishigher, base_color, layoutInflater);
    }


    /**
     * Parameters line up with the constructor by position: isAttle arrives as unuseValue, isstate
     * as toast, ischecked as requiredBoolean and ishigher as ischecked.
     */
    public void createView(String title, String s, int requiredNumber, boolean isColor, boolean ischecked1, String unuseValue, boolean toast, boolean requiredBoolean, boolean ischecked, String base_color, LayoutInflater layoutInflater) {
        if (title == null) {
            title = "";
        } else if (s == null) {
            s = "";
        }
        RelativeLayout text = (RelativeLayout) layoutInflater.inflate(R.layout.work_shaixuan_text_item, null);

        //左侧标题
        int width = Utils.dipToPixel(context, 50);
        text.setMinimumHeight(width);
        TextView textView = (TextView) text.findViewById(R.id.text1);
        textView.setText(title);

        //右边输入框
        editText = (EditText) text.findViewById(R.id.text2);

        editText.setTag(unuseValue);
        editText.setRight(width);
        editText.setMinHeight(width);
        // This default hint stays only when requiredBoolean is true; otherwise s replaces it as
        // the hint, so an s of '0-100' shows grey '0-100' in an empty input.
        editText.setHint("请输入" + title);
        if (requiredBoolean == true) {
            editText.setText(s);
        } else {
            editText.setHint(s);
        }

        // The required flag appends '*' to the title, and the star is passed to Utils.setTVColor
        // with Color.RED.
        if (ischecked == true) {
            textView.setText(title + "*");
            Utils.setTVColor(textView.getText().toString(), '*', '*', Color.RED, textView);
        }

        // When toast is false the input cannot take focus, so it cannot be typed into.
        if (toast == false) {
            editText.setFocusable(false);
        }

        linearLayout.addView(text);
        // The watcher is attached after the starting text is set, so only later changes reach ret;
        // the tag must be non-null because toString is called on it.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }


            @Override
            public void afterTextChanged(Editable s) {
                if (returninter != null) {
                    returninter.ret(editText.getTag().toString(), s.toString());
                }

            }
        });

    }

    public interface Returninter {
        public void ret(String columnName, String str);

    }
}
