/*
 * Appends a full-width light grey line to the given container as soon as the object is
 * constructed. The empty layout has wrap-content height, so its one-pixel minimum height is what
 * makes the line visible.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

public class Divder {
    Context context;
    LinearLayout linearLayout;
    public Divder(Context context, LinearLayout my_container0) {
        this.context=context;
        this.linearLayout=my_container0;
        createView();
    }
    public void createView(){
        LinearLayout divder=new LinearLayout(context);
        LinearLayout.LayoutParams dividerparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        divder.setLayoutParams(dividerparams);
        divder.setBackgroundColor(Color.parseColor("#ececec"));
        divder.setMinimumHeight(1);
        linearLayout.addView(divder);
    }
}
