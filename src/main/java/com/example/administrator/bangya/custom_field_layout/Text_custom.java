/*
 * Builds a title-and-input row in code, without a layout file, and appends it to a LinearLayout.
 * The constructor stores isColor as the phone-keyboard flag and calls createView, which can also
 * set that flag and fills the input with the given value. When LoginMessage reports secretStatus
 * '1', the 'mobile' and 'phone' columns show a masked copy of the value. A TextWatcher then
 * reports later edits through Returninter as the column name held in the input's tag plus the new
 * text. setReturninter can run only after construction, and the starting text is set before the
 * watcher exists anyway.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.Utils;

public class Text_custom {
    public EditText editText;
    Context context;
    LinearLayout linearLayout;
    TextView textView;
    /**
     * When true, the input uses a phone-number keyboard; it is set from isColor or from the
     * isAllCaps argument.
     */
    public boolean isdigtal;
    /**
     * Set when createView receives a non-empty starting value.
     */
    boolean isdiyici;
    public Returninter returninter;
    int x = 0;
    /**
     * Becomes true once the starting value is shown with '*' in place of some characters.
     */
    boolean ismasked;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;

    }

    /**
     * Arguments are passed on in order: isSwitch becomes isAllCaps, isAttle the column name,
     * isstate the editable flag and ishigher the required-star flag, while base_color colors the
     * title.
     */
    public Text_custom(Context context, LinearLayout linearLayout, String title, String value, int unused, boolean isColor, boolean isSwitch, String isAttle,boolean isstate,boolean ischecked,boolean ishigher,String base_color) {
        isdigtal = isColor;
        this.context = context;
        this.linearLayout = linearLayout;
        createView(title,value,unused,isSwitch,isAttle,isstate,ischecked,ishigher,base_color);

    }

    /**
     * columnName must be non-null, because it is compared with equals here and later read back
     * from the tag with toString.
     */
    public void createView(String title, String value, int sequentialNumber, boolean isAllCaps, String columnName, boolean isdoor,boolean ischecked,boolean ishigher,String base_color) {
        if (isAllCaps) {
            isdigtal = true;
        }
        if (title == null) {
            title = "";
        }
        if (value == null) {
            value = "";
        }
        if (!value.equals("")){
            isdiyici = true;
        }
        LinearLayout refresh_custom = new LinearLayout(context);
        refresh_custom.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        refresh_custom.setOrientation(LinearLayout.HORIZONTAL);
        refresh_custom.setFocusable(true);
        refresh_custom.setFocusableInTouchMode(true);

        //左侧标题
        int width = Utils.dipToPixel(context, 45);
        refresh_custom.setMinimumHeight(width);
        textView = new TextView(context);
        // A width of 0 with weight 1 lets the title take all the horizontal space the input
        // leaves.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        textView.setLayoutParams(layoutParams);
        textView.setHeight(width);
        textView.setText(title);
        textView.setTextColor(Color.parseColor(base_color));

        // 16 is the value of Gravity.CENTER_VERTICAL.
        textView.setGravity(16);
        textView.setTextSize(14);

        //右边输入框
        editText = new EditText(context);

        editText.setTag(columnName);
        editText.setRight(width);
        editText.setMinHeight(width);
        if (isdigtal == true){
            editText.setInputType(InputType.TYPE_CLASS_PHONE);

        }
        editText.setHint("请输入" + title);
        // For 'mobile' with a value longer than 6 characters, characters 3 to 6 are replaced, so
        // '12345678901' shows as '123****8901'; shorter values are shown unchanged.
        if (columnName.equals("mobile")&& LoginMessage.getInstance().secretStatus.equals("1")){
            if (value.length() > 6){
                StringBuilder sb = new StringBuilder();
                char ch ;
                //遍历string字符串
                for (int i = 0; i < value.length(); i++){
                    ch = value.charAt(i);
                    if( i >= 3 && i <= 6){
                        ch = '*';
                        sb. append(ch);
                    }
                    else
                    {
                        sb. append(ch);
                    }

                }
                editText.setText(sb.toString());
                ismasked = true;
            }else{
                editText.setText(value);
            }
        }else if (columnName.equals("phone")&&LoginMessage.getInstance().secretStatus.equals("1")){
            // For 'phone' with a value longer than 4 characters, the last four are replaced, so
            // '12345678' shows as '1234****'; values of 4 or fewer are shown unchanged.
            if (value.length() > 4){
                StringBuilder sb = new StringBuilder();
                char ch ;
                //遍历string字符串
                for (int i = 0; i < value.length(); i++){
                    ch = value.charAt(i);
                    if( i <= value.length() && i >= value.length()-4){
                        ch = '*';
                        sb. append(ch);
                    }
                    else
                    {
                        sb. append(ch);
                    }

                }
                editText.setText(sb.toString());
                ismasked = true;
            }else{
                editText.setText(value);
            }
        }else{
            editText.setText(value);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density; //屏幕显示密度
        int w_screen = dm.widthPixels;
        // Caps the input at 42.2% of the screen width, so 1080 px gives 455 px.
        int maxWidth = (int) (w_screen * 0.422);
        editText.setMaxWidth(maxWidth);
        editText.setHintTextColor(Color.parseColor("#b1b1b1"));
        editText.setBackgroundColor(Color.parseColor("#ffffff"));
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setTextSize(14);

        refresh_custom.addView(textView);
        refresh_custom.addView(editText);

        if (ishigher == true) {
            // The star is added after the views are attached; a later setTextStyle call replaces
            // this text and drops the star.
            textView.setText(title + "*");
            Utils.setTVColor(textView.getText().toString(), '*', '*', Color.RED,textView);
        }

        editText.setGravity(Gravity.RIGHT);

        // A non-editable input cannot take focus, and its click handler below shows the '不可编辑'
        // (not editable) toast.
        if (isdoor == false) {
            editText.setFocusable(false);
        }

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isdoor != true){
                    Utils.showShortToast(MyApplication.getContext(),"不可编辑");
                }
            }
        });

        linearLayout.addView(refresh_custom);
        // The watcher is attached after the initial setText, so the starting value (masked or not)
        // never triggers ret. Only later edits do, and a masked field is not reported while it
        // still holds the mask.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {



            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }


            @Override
            public void afterTextChanged(Editable s) {
                if (returninter != null && !(ismasked && s.toString().indexOf('*') >= 0)) {
                            returninter.ret(editText.getTag().toString(), s.toString());
                        }

            }
        });

    }

    /**
     * Replaces the title text with str and sets it in bold.
     */
    public void setTextStyle(String str){
        textView.setText(str);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
    /**
     * Callback that receives the column name stored in the input's tag and the input's current
     * text.
     */
    public interface Returninter {
        public void ret(String columnName, String str);

    }
}
