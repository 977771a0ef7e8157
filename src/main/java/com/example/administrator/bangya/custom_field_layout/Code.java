/*
 * Builds one labelled numeric input row, appends it to the given container, and then reports each
 * later text change through an optional callback. The constructor calls createView at once, so the
 * row exists as soon as the object does. The text watcher reads the returninter field on every
 * change, so setReturninter can be called after construction. Each report carries the tag given to
 * the constructor together with the new text.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.utils.Utils;

public class Code {
    Context context;
   public EditText editText;
    LinearLayout linearLayout;
    public Returninter returninter;
    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    /**
     * Receives the row's tag and the whole current text after each edit; while no callback is set,
     * changes go unreported.
     */
    public interface Returninter{
        void ret(String tag, String value);
    }
    public Code(Context context, LinearLayout linearLayout, String title, String tag, boolean isonlay, String text, boolean isverified, boolean istitleX, String titlecolor) {
        this.context=context;
        this.linearLayout=linearLayout;
        createView(title,tag,isonlay,text,isverified,istitleX,titlecolor);
    }
    /**
     * titlecolor must be a colour string that Color.parseColor accepts, or building the row
     * throws; istitleX adds a red asterisk after the title.
     */
    public void createView(String title,String tag,boolean isonlay,String text,boolean isverified,boolean istitleX,String titlecolor){
        LinearLayout item=new LinearLayout(context);
        LinearLayout.LayoutParams itemparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        item.setLayoutParams(itemparams);
        item.setOrientation(LinearLayout.HORIZONTAL);
         int my_container4Id=Utils.dipToPixel(context,45);
        item.setMinimumHeight(my_container4Id);
        TextView textView1 = new TextView(context);
       // Zero width with weight 1 lets the title fill whatever space the input leaves, which
       // pushes the input to the right edge.
       LinearLayout.LayoutParams textView1params = new LinearLayout.LayoutParams(0,my_container4Id);
        textView1params.weight=1;
      
        textView1.setLayoutParams(textView1params);
        textView1.setHeight(my_container4Id);
        textView1.setText(title);
    textView1.setTextColor(Color.parseColor(titlecolor));
        textView1.setGravity(Gravity.CENTER_VERTICAL);
        textView1.setTextSize(14);

     editText=new EditText(context);

     int leftDip=Utils.dipToPixel(context,15);
        int topDip=Utils.dipToPixel(context,7);

        editText.setPadding(leftDip,topDip,0,topDip);
       editText.setBackgroundColor(Color.parseColor("#ffffff"));
        editText.setHint("请输入验证码");
        editText.setTag(tag);
        editText.setMinHeight(my_container4Id);
        // The verified marker ignores the supplied text and turns focus off, so the field cannot
        // be typed into.
        if(isverified){
           editText.setText("已验证");
           editText.setTextColor(Color.RED);
           editText.setFocusable(false);
       }else{
           editText.setText(text);
       }

 // Keeps the input between 150 dp and 200 dp wide, both converted by Utils.dipToPixel, whatever
 // the text length.
 int le=Utils.dipToPixel(context,150);
editText.setMinimumWidth(le);
        int width=Utils.dipToPixel(context,200);
        editText.setMaxWidth(width);
        editText.setHintTextColor(Color.parseColor("#b1b1b1"));
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setTextSize(14);
        editText.setSingleLine(true);

        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        item.addView(textView1);
         item.addView(editText);
        if(istitleX){
            textView1.setText(title+"*");
            Utils.setTVColor(textView1.getText().toString(),'*','*',Color.RED,textView1);
        }
       editText.setGravity(Gravity.RIGHT);

       // Runs after the verified branch, so when isonlay is false its red marker replaces both the
       // supplied text and the verified marker; taps still arrive and are answered with the toast
       // below.
       if(!isonlay){
           editText.setFocusable(isonlay);
           editText.setText("未激活");
            editText.setTextColor(Color.RED);
        }
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isonlay){
                    Utils.showShortToast(MyApplication.getContext(),"不可编辑");
                }
            }
        });

        linearLayout.addView(item);

        // Attached last, so the texts set above during construction are never reported; only later
        // edits reach returninter.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(returninter!=null){
                    returninter.ret(editText.getTag().toString(), s.toString());
                }



            }
        });
    }


}
