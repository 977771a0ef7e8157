/*
 * Adds a title-and-value row for a drop-down field to a LinearLayout. The constructor stores the
 * context, container and title and calls createView at once. It passes value on as the shown items
 * and tag as the value kept in the value view's tag. setText, getId and getTag then read or change
 * that same value view, so they work only after construction has inflated it.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

public class Spinner{
    TextView textView1;
    Context context;
    LinearLayout linearLayout;
    private String title;

    public Spinner(Context context, LinearLayout linearLayout, String title, String value, String tag, boolean editable, boolean hintOnly, boolean requiredField, String unusedString, LayoutInflater layoutInflater) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.title = title;
        createView(value,tag,editable,hintOnly,requiredField,unusedString,layoutInflater);
    }

    /**
     * Null title and dropdownItems become empty strings, so the hint and text calls and the equals
     * check below never receive null.
     */
    public  void createView(String dropdownItems,String defaultValue,boolean editable,boolean hintOnly,boolean requiredField,String unusedString,LayoutInflater layoutInflater) {
        if (title == null) {
            title = "";
        }
        if (dropdownItems == null) {
            dropdownItems = "";
        }
        final RelativeLayout inflate = (RelativeLayout) layoutInflater.inflate(R.layout.workxiala_item, null);
        inflate.setMinimumHeight(Utils.dipToPixel(context, 50));
        //标题
        final TextView textView = (TextView) inflate.findViewById(R.id.text1);
        textView.setText(title);
        //label
        textView1 = (TextView) inflate.findViewById(R.id.text2);
        // The tag holds defaultValue apart from the shown text, and getTag reads it back.
        textView1.setTag(defaultValue);
        textView1.setHint(dropdownItems);

        if (requiredField== true) {
            textView.setText(title + "*");
       Utils.setTVColor(textView.getText().toString(), '*', '*', Color.RED,textView);
        }
        // dropdownItems is always set as the hint; when hintOnly is false it also becomes the real
        // text.
        if (hintOnly == false){
            textView1.setText(dropdownItems);
        }
        // An empty item string replaces that hint with '请选择' (please select) plus the title, so a
        // title of 'Type' gives '请选择Type'.
        if (dropdownItems.equals("")){
            textView1.setHint("请选择"+title);
        }
        linearLayout.addView(inflate);

        if (editable == true){
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }

    public void setText(String text){
        textView1.setText(text);
    }

    /**
     * Returns the id that the inflated layout gave the value view.
     */
    public int getId(){
        return textView1.getId();
    }

    /**
     * The tag is cast to String, so it must hold a string or null.
     */
    public String getTag(){
        return (String)textView1.getTag();
    }
    public interface Returninter{
        public void ret(String str);
    }
}
