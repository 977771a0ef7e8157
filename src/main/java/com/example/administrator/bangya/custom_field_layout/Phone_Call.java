/*
 * Builds one horizontal phone-number row with a title, an input field and a dial icon, and appends
 * it to the given LinearLayout. When LoginMessage's secretStatus is "1", numbers whose type
 * contains "mobile" or "phone" are shown partly masked and made non-focusable. Edits are reported
 * through Returninter with iscall false. A tap on the dial icon reports the raw number with iscall
 * true. The dial icon is hidden when islaiyuan is set, or when masking is on and the user lacks
 * authority.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.Utils;

public class Phone_Call {
    private String type;
    public EditText editText;
    LinearLayout linearLayout;
    Context context;
    /**
     * The unmasked number; the field may show a masked copy, but the dial callback always receives
     * this value.
     */
    private String st;
    private boolean ishasAuthority;
    public Returninter returninter;
    private boolean islaiyuan;//来源于其他模块时隐藏拨号按钮
    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    /**
     * Every field is stored before createView runs, since createView reads type, st,
     * ishasAuthority and islaiyuan.
     */
    public Phone_Call(Context context, LinearLayout linearLayout, String title, String st, int line, boolean isnumber, boolean isdecimal, String tag, boolean isState, boolean isRequired, String color, String type, boolean ishasAuthority, boolean islaiyuan) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.type = type;
        this.st = st;
        this.ishasAuthority = ishasAuthority;
        this.islaiyuan = islaiyuan;
        createView(title, line, isnumber, isdecimal, tag, isState, isRequired, color);
    }

    public ImageView imageView;

    public void createView(String title, int line, boolean isnumber, boolean isdecimal, String tag, final boolean isState, boolean isRequired, String color) {
        // A null title or st defaults to "", so the masking branches always get a string.
        if (title == null) {
            title = "";
        }
        if (st == null) {
            st = "";
        }

        // The title takes all spare width through weight 1, the input is held between 100 and 130
        // dp, and the dial icon follows; all three share a 45 dp height.
        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        int dpToPixel45 = Utils.dipToPixel(context, 45);
        linearLayout1.setMinimumHeight(dpToPixel45);
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, dpToPixel45);
        params.weight = 1.0f;
        textView.setLayoutParams(params);
        textView.setHeight(dpToPixel45);
        textView.setText(title);
        textView.setTextColor(Color.parseColor(color));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(14);
        editText = new EditText(context);
        editText.setTag(tag);

        editText.setRight(dpToPixel45);
        editText.setMinHeight(dpToPixel45);
        editText.setHint("请输入" + title);
        // For mobile numbers longer than six characters, indices 3 to 6 become '*': "13812345678"
        // shows as "138****5678". Shorter numbers are shown unchanged.
        if (type.contains("mobile") && LoginMessage.getInstance().secretStatus.equals("1")) {
            if (st.length() > 6) {
                StringBuilder outPut = new StringBuilder();
                for (int i = 0; i < st.length(); i++) {
                    char charAt = st.charAt(i);
                    if (i >= 3 && i <= 6) {
                        outPut.append('*');
                    } else {
                        outPut.append(charAt);
                    }
                }
                editText.setText(outPut.toString());
            } else {
                editText.setText(st);
            }
            editText.setFocusable(false);
        } else if (type.contains("phone") && LoginMessage.getInstance().secretStatus.equals("1")) {
            if (st.length() > 4) {
                StringBuilder outPut = new StringBuilder();
                for (int i = 0; i < st.length(); i++) {
                    char charAt = st.charAt(i);
                    if (i <= st.length() && i >= st.length() - 4) {
                        outPut.append('*');
                    } else {
                        outPut.append(charAt);
                    }
                }
                editText.setText(outPut.toString());
            } else {
                editText.setText(st);
            }
            editText.setFocusable(false);

        } else {
            editText.setText(st);
        }
        editText.setMinimumWidth(Utils.dipToPixel(context, 100));
        editText.setMaxWidth(Utils.dipToPixel(context, 130));
        editText.setHintTextColor(Color.parseColor("#a49f9f"));
        editText.setBackgroundColor(Color.parseColor("#ffffff"));
        editText.setTextColor(Color.parseColor("#000000"));
        editText.setTextSize(14);
        // A negative line count selects single-line mode; zero or more keeps the default.
        if (line < 0) {
            editText.setSingleLine(true);
        }
        // isdecimal is applied after isnumber, and setInputType replaces the earlier type, so the
        // decimal number type wins when both flags are set.
        if (isnumber) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        if (isdecimal) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.CENTER;
        imageView = new ImageView(MyApplication.getContext());
        imageView.setLayoutParams(params1);
        imageView.setMinimumWidth(Utils.dipToPixel(context, 35));
        imageView.setImageResource(R.mipmap.iphone2x);

        int dpToPixel = Utils.dipToPixel(this.context, 15);
        imageView.setPadding(dpToPixel, 0, 0, 0);
        Utils.dipToPixel(context, 10);
        linearLayout1.addView(textView);
        linearLayout1.addView(editText);
        linearLayout1.addView(imageView);
        // The icon is hidden for islaiyuan, and also when masking is on and ishasAuthority is
        // false; either rule alone is enough to hide it.
        if (islaiyuan) {
            imageView.setVisibility(View.GONE);
        }
        if (LoginMessage.getInstance().secretStatus != null && LoginMessage.getInstance().secretStatus.equals("1")) {
            if (!ishasAuthority) {
                imageView.setVisibility(View.GONE);
            }
        }
        if (isRequired) {
            textView.setText(title + "*");
            Utils.setTVColor(textView.getText().toString(), '*', '*', Color.RED, textView);
        }
        editText.setGravity(Gravity.RIGHT);
        if (type.equals("mobile") || type.equals("phone")) {
            if (LoginMessage.getInstance().secretStatus.equals("1")) {
                editText.setFocusable(false);
            }
        }

        // A field that isn't editable can't take focus, and a tap on it shows the not-editable
        // toast instead.
        if (!isState) {
            editText.setFocusable(false);
        }
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isState) {
                    Utils.showShortToast(MyApplication.getContext(), "不可编辑");
                }
            }
        });

        linearLayout.addView(linearLayout1);
        // The watcher is added after the initial, possibly masked, text is set, so building the
        // row doesn't fire the callback.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (returninter != null) {
                    returninter.ret(editText.getTag().toString(), editable.toString(), false);
                }
            }
        });
        // Passes the raw number in the tag slot with an empty value and iscall true, so the
        // listener can tell a dial request from an edit.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(returninter!=null){
                    returninter.ret(st, "", true);
                }
            }
        });
    }

    public interface Returninter {
        public void ret(String tag, String newValue, boolean iscall);
    }

}
