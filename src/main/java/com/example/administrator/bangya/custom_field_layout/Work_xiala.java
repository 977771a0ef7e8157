/*
 * Adds one drop-down field row to a given LinearLayout, with a title on the left and a tappable
 * value TextView on the right that is tagged with the field's unique key. When the field is
 * editable, clicking the value opens WorkSpinner with the title, the options string and the source
 * value; otherwise it shows a "不可编辑" toast. The choice comes back through the hosting activity
 * (request code 80) or fragment (request code 130). Callers can use getTag to match a field and
 * setText to show the chosen value.
 */
package com.example.administrator.bangya.custom_field_layout;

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
import com.example.administrator.bangya.workorder.WorkSpinner;

/**
 * 类概要：自定义字段  下拉 类
 */
public class Work_xiala {
    String str;//标题
    String options;//下拉 传递过来的值
    Activity context;
    LinearLayout linearLayout;
    TextView textView1;
    /**
     * When this is null the spinner is started from the activity; otherwise it is started from
     * this fragment, so the fragment's own onActivityResult receives the choice.
     */
    Fragment fragmentActivity;//fragment
    String laiyuan;

    public Work_xiala(Activity activity, LinearLayout row, String titlename, String tianxie, String Unique, boolean state,
                      boolean isVisib, boolean isguize, String redTitle, String options, Fragment fragmentActivity, String laiyuan) {
        context = activity;
        linearLayout = row;
        str = titlename;
        this.options = options;
        this.fragmentActivity = fragmentActivity;//fragment

        this.laiyuan = laiyuan;
        createView(tianxie,Unique ,state,isVisib,isguize,redTitle);

    }

    public void setText(String s) {
        textView1.setText(s);
    }

    public int getId(){
        return  textView1.getId();
    }

    /**
     * Runs from the constructor, and each call builds a new row, appends it to linearLayout and
     * replaces textView1. TitleColor goes to Color.parseColor, so it must be a colour string such
     * as "#333333", or an IllegalArgumentException is thrown.
     */
    public void createView( String tianxie,String Unique, boolean state, boolean show,boolean no_empty, String TitleColor) {

        //动态创建布局
        if (str == null) {
            str = "";
        }
        if (tianxie == null) {
            tianxie = "";
        }

        LinearLayout laycontent=new LinearLayout(MyApplication.getContext());
        LinearLayout.LayoutParams mLayoutParams= new LinearLayout.LayoutParams(-1,-1);
        laycontent.setLayoutParams(mLayoutParams);
        //设置布局里面控件的方向为水平方向
        laycontent.setOrientation(LinearLayout.HORIZONTAL);
        //工单高度统一
        laycontent.setMinimumHeight(Utils.dipToPixel(MyApplication.getContext(),45));


        TextView leftTextView=new TextView(MyApplication.getContext());
        // A width of 0 with weight 1 on both text views splits the row's width evenly between the
        // title and the value.
        LinearLayout.LayoutParams mTV= new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTV.weight = 1;
        mTV.topMargin=Utils.dipToPixel(MyApplication.getContext(),14);
        mTV.bottomMargin=Utils.dipToPixel(MyApplication.getContext(),14);
        leftTextView.setLayoutParams(mTV);
        //左边的名称：如：所属行业，行政级别，办公性质
        leftTextView.setText(str);
        leftTextView.setTextColor(Color.parseColor(TitleColor));
        leftTextView.setGravity(Gravity.CENTER_VERTICAL);
        leftTextView.setTextSize(14);
        //右边的内容:如：零售行业
        textView1 =new TextView(MyApplication.getContext());
        LinearLayout.LayoutParams mTV1= new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTV1.weight = 1;
        mTV1.topMargin=Utils.dipToPixel(MyApplication.getContext(),14);
        mTV1.bottomMargin=Utils.dipToPixel(MyApplication.getContext(),14);
        textView1.setLayoutParams(mTV1);
        textView1.setHintTextColor(Color.parseColor("#b1b1b1"));
        textView1.setTag(Unique);




        // 获取屏幕密度
        DisplayMetrics dm = MyApplication.getContext().getResources().getDisplayMetrics();

              float density = dm.density;
        // Caps the value at 40% of the screen width, for example 432px on a 1080px-wide screen, so
        // long choices wrap instead of pushing into the title's half.
        int newWidth = (int) (dm.widthPixels*0.4);

        //设置控件最大宽度
        textView1.setMaxWidth(newWidth);



        textView1.setTextColor(Color.parseColor("#333333"));
        textView1.setHint(tianxie);
        textView1.setTextSize(14);
        laycontent.addView(leftTextView);

        laycontent.addView(textView1);



        // This runs after the title text was set, so a required field shows the title followed by
        // "*", which is then passed to Utils.setTVColor with Color.RED.
        if (no_empty) {
            leftTextView.setText(str + "*");
            Utils.setTVColor(leftTextView.getText().toString(), '*', '*', Color.RED, leftTextView);
        }


        // tianxie is shown as real text only when show is false; otherwise it stays a hint, and an
        // empty one is replaced below by "请选择" plus the title.
        if (!show) {//不显示content
            textView1.setText(tianxie);
        }
        if(tianxie.equals("")){
            textView1.setHint("请选择"+str);
        }
        textView1.setGravity(Gravity.RIGHT);
        linearLayout.addView(laycontent);



            //监听器
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // state is captured when the row is built, so the field's editability cannot
                    // change later without building the row again.
                    if(state){
                        Intent intent = new Intent(context,WorkSpinner.class);
                        intent.putExtra("Unique",getTag());
                        intent.putExtra("title",str);
                        intent.putExtra("options",options);//下拉 传递过来的值
                        intent.putExtra("laiyuan",laiyuan);

                        if(null==fragmentActivity){
                            context.startActivityForResult(intent,80);
                        }else{
                            fragmentActivity.startActivityForResult(intent,130);
                        }
                    }else{
                        Utils.showShortToast(MyApplication.getContext(),"不可编辑");

                    }
                }
            });

        }

    /**
     * Returns the Unique value passed to the constructor and stored as the value view's tag; it is
     * also sent to WorkSpinner so the result can name the field.
     */
    public String getTag() {
        return ((String)textView1.getTag());

    }
}
