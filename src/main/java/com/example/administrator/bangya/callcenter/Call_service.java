/*
 * Builds one form row: a label on the left and a value or hint on the right, appended to the
 * caller's LinearLayout as soon as the object is constructed. A row is either read-only text or a
 * selectable field. Tapping a selectable field starts a chooser activity for result: a
 * customer-group list or a service-type list. setText lets the caller write a value into the
 * right-hand text, and getTag returns the key that identified the row when the chooser was
 * launched.
 */
package com.example.administrator.bangya.callcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.Select_service;

public class Call_service {

    Activity context;
    String  str;

    LinearLayout linearLayout;//控件所在的布局
    String laiyuan;
    String call_id;
    String selectGroup;
    TextView textView1;
    String options;
    Fragment fragmentActivity;
    /**
     * Keeps the context and launch data for the click handler and builds the row at once, so each
     * instance adds one row to the parent layout. fragmentActivity may be null; it decides which
     * component launches the chooser.
     */
    public Call_service(Activity context, LinearLayout linearLayout, String str, String info, String tag, boolean istext, boolean isshow, boolean isred,String color,String options,Fragment fragmentActivity,String laiyuan,String call_id,String selectGroup)
    {
        this.context = context;
        this.linearLayout = linearLayout;
        this.str = str;
        this.options = options;
        this.fragmentActivity = fragmentActivity;
        this.laiyuan = laiyuan;
        this.call_id = call_id;
        this.selectGroup = selectGroup;
        createView(info,tag,istext,isshow,isred,color);
    }

    /**
     * istext true makes the row selectable: info is shown only as a hint, and a click listener is
     * attached. istext false shows info as fixed text. isred marks the row as required. color is
     * the label colour, and Color.parseColor throws on a string it cannot parse.
     */
    public void createView(String info, String tag, boolean istext, boolean isshow, boolean isred,String color)
    {
        // Null label and info become empty strings, so the concatenation and equals calls below
        // work on them.
        if(str==null)
        {
            str = "";

        }
        if(info==null){
            info = "";
        }

        LinearLayout linearLayout1 = new LinearLayout(MyApplication.getContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
        linearLayout1.setLayoutParams(params1);
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout1.setMinimumHeight(Utils.dipToPixel(MyApplication.getContext(), 45));

        //左边文字说明
        TextView textView = new TextView(MyApplication.getContext());
        // Both texts get width 0 and weight 1, so they split the row equally. The value text is
        // also capped at 40% of the screen width, e.g. 432 px on a 1080 px screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.topMargin = params.bottomMargin = Utils.dipToPixel(MyApplication.getContext(), 14);
        textView.setLayoutParams(params);
        textView.setText(str);
        textView.setTextColor(Color.parseColor(color));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(14);

        //右边选择
        textView1 = new TextView(MyApplication.getContext());
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.weight = 1;
        params2.topMargin = params2.bottomMargin = Utils.dipToPixel(MyApplication.getContext(), 14);
        textView1.setLayoutParams(params2);
        textView1.setHintTextColor(Color.parseColor("#b1b1b1"));//set gray theme color
        textView1.setTag(tag);

        //设置最大宽度
        DisplayMetrics dm = MyApplication.getContext().getResources().getDisplayMetrics();
        final float scale = dm.density;
        int width = (int)(dm.widthPixels*0.4);
        textView1.setMaxWidth(width);
        textView1.setTextColor(Color.parseColor("#333333"));//set gray theme color

        //文本框赋值
        textView1.setHint(info);//服务名称
        textView1.setTextSize(14);
        linearLayout1.addView(textView);
        linearLayout1.addView(textView1);

        // Appends an asterisk to the label and passes the text, '*' as both delimiters, and opaque
        // red to Utils.setTVColor.
        if(isred == true)
        {
            textView.setText(str+"*");
            Utils.setTVColor(textView.getText().toString(),'*','*',0xffff0000,textView);
        }

        if(istext == false)
        {
            textView1.setText(info);//如果为false不可以选择
        }

        // An empty info replaces the hint set above with "请选择" followed by the label.
        if(info.equals(""))
        {

            textView1.setHint("请选择" + str);
        }
        textView1.setGravity(Gravity.RIGHT);


        linearLayout.addView(linearLayout1);

        if(istext){
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When fragmentActivity is set, the fragment launches the chooser so its own
                    // onActivityResult receives the result; otherwise the activity does. options
                    // "group" opens CustGorp with request code 5, passing the call id and the
                    // current group. Any other value opens Select_service with request code 4 and
                    // orderid 0. options must be non-null whenever istext is true.
                    if(fragmentActivity==null) {
                        if (options.equals("group")) {
                            //客户分组
                            Intent intent = new Intent(context, CustGorp.class);
                            intent.putExtra("Unique", getTag());
                            intent.putExtra("title", str);
                            intent.putExtra("laiyuan", laiyuan);
                            intent.putExtra("callid", call_id);
                            intent.putExtra("selectGroup", selectGroup);
                            context.startActivityForResult(intent, 5);
                        } else {
                            //服务类型
                            Intent intent = new Intent(context, Select_service.class);
                            intent.putExtra("Unique", getTag());
                            intent.putExtra("title", str);
                            intent.putExtra("laiyuan", laiyuan);
                            intent.putExtra("orderid", 0);
                            context.startActivityForResult(intent, 4);
                        }
                    }
                    else {
                        if (options.equals("group")) {
                            //客户分组
                            Intent intent = new Intent(context, CustGorp.class);
                            intent.putExtra("Unique", getTag());
                            intent.putExtra("title", str);
                            intent.putExtra("laiyuan", laiyuan);
                            intent.putExtra("callid", call_id);
                            intent.putExtra("selectGroup", selectGroup);
                            fragmentActivity.startActivityForResult(intent, 5);
                        } else {
                            //服务类型
                            Intent intent = new Intent(context, Select_service.class);
                            intent.putExtra("Unique", getTag());
                            intent.putExtra("title", str);
                            intent.putExtra("laiyuan", laiyuan);
                            intent.putExtra("orderid", 0);
                            fragmentActivity.startActivityForResult(intent, 4);
                        }
                    }
                }
            });


        }
    }

    public void setText(String str)
    {
        textView1.setText(str);
    }

    /**
     * Id of the value TextView; this class never assigns one.
     */
    public int getId()
    {
        return textView1.getId();
    }

    /**
     * Returns the tag passed to the constructor, also sent as the "Unique" extra. The click
     * handler's getTag() calls resolve here, because the listener interface has no such method.
     */
    public String getTag()
    {
        return (String)textView1.getTag();
    }
}
