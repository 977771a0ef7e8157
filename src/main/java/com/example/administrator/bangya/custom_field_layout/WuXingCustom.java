/*
 * Adds one star-rating field row to a given LinearLayout, with a title on the left and a StarBar
 * inflated from either a three-star or a five-star layout. The constructor builds the row at once.
 * A Returninter set afterwards with setReturninter still receives later rating changes, because
 * the listener reads the field when a change happens. Each change is reported as the row's tag
 * together with the rating as an int.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.StarBar;
import com.example.administrator.bangya.utils.Utils;

/**
 * 类概要：自定义字段  五星、三星 类
 */
public class WuXingCustom {
    Context context;
    LinearLayout linearLayout;
    boolean is = false;

    public WuXingCustom( Context context, LinearLayout linearLayout,String title,String tag,String tianxie, boolean state,int tage,int intss,LayoutInflater inflater, boolean no_empty,String TitleColor) {
        this.context = context;
        this.linearLayout = linearLayout;
        createView(title,tag,tianxie,state,tage,intss,inflater,no_empty,TitleColor);
    }

    /**
     * Callback for rating changes: tag is the value given at construction, and type is the new
     * star count.
     */
    public interface Returninter {
        public void ret(String tag,int type);
    }
    public Returninter returninter;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    /**
     * tage is the initial star count. An intss equal to 3 selects the sanxin layout, and every
     * other value selects the wuxing one. TitleColor must be a string that Color.parseColor
     * accepts.
     */
    public void createView(String title,String tag, String tianxie, boolean state,int tage,int intss,LayoutInflater inflater, boolean no_empty,String TitleColor) {
        LinearLayout laycontent=new LinearLayout(context);
        LinearLayout.LayoutParams mLayoutParams= new LinearLayout.LayoutParams(-1,-1);
        laycontent.setLayoutParams(mLayoutParams);
        //设置布局里面控件的方向为水平方向
        laycontent.setOrientation(LinearLayout.HORIZONTAL);
        //居中显示
        laycontent.setGravity(Gravity.CENTER_VERTICAL);
        //工单高度统一
        int dipToPixel = Utils.dipToPixel(context, 45);
        laycontent.setMinimumHeight(dipToPixel);

        TextView leftTextView=new TextView(context);
        // Weight 1 on a zero width lets the title take whatever width the star layout leaves, at
        // the fixed 45dp row height.
        LinearLayout.LayoutParams mTV= new LinearLayout.LayoutParams(0, dipToPixel);
        mTV.weight = 1;

        leftTextView.setLayoutParams(mTV);
        leftTextView.setHeight(dipToPixel);
        //左边的名称：如：所属行业，行政级别，办公性质
        leftTextView.setText(title);
        leftTextView.setTextColor(Color.parseColor(TitleColor));
        leftTextView.setGravity(Gravity.CENTER_VERTICAL);
        leftTextView.setTextSize(14);


        RelativeLayout layout = null;

        if(intss==3){
            layout= (RelativeLayout) inflater.inflate(R.layout.sanxin, null);
        }else{
            layout= (RelativeLayout) inflater.inflate(R.layout.wuxing, null);

        }
        // Both the sanxin and wuxing layouts must contain R.id.sanxinhg and R.id.view, or this
        // throws NullPointerException.
        StarBar starBar = (StarBar) layout.findViewById(R.id.sanxinhg);

           // The tag is stored on the StarBar, but the change callback below uses the captured tag
           // parameter directly.
           starBar.setTag(tag);
        starBar.setIntegerMark(true);

        starBar.setStarMark(tage);//设置星数

        laycontent.addView(leftTextView);
        laycontent.addView(layout);

        // Required fields get a trailing "*", which is passed to Utils.setTVColor with Color.RED.
        if (no_empty) {
            leftTextView.setText(title + "*");
            Utils.setTVColor(leftTextView.getText().toString(), '*', '*', Color.RED, leftTextView);
        }

        // When not editable, taps on R.id.view show a toast; whether that stops star changes
        // depends on the layout.
        if(!state){

                final View  view=layout.findViewById(R.id.view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showShortToast(MyApplication.getContext(),"不可编辑");

                }
            });

        }

        linearLayout.addView(laycontent);
        // Changes made before a Returninter is set are dropped. The cast truncates any fraction,
        // so a mark of 2.5 would be reported as 2.
        starBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                if(returninter!=null){
                    returninter.ret(tag,(int)mark);
                }
            }
        });
    }




}
