/*
 * Builds one row for a linked record field, showing a title, an optional payment status, icons and
 * an expand label, and opens a detail screen when tapped. The constructor builds the row first and
 * assigns isread afterwards; this still works because the listeners read the field only at tap
 * time. The list passed to setlist travels as a Serializable extra to NewWorkFrom. Both detail
 * screens are started for result with request code 190, so their answers reach the hosting
 * activity's result handler. The count argument picks the arrow's action: 1 goes through the
 * storage check to the attachment screen, and 2 opens the same detail screen as the row.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.GoodsInfo;
import com.example.administrator.bangya.workorder.NewWorkFrom;
import com.example.administrator.bangya.workorder.WorkOrderEnclosure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommForm {
    /**
     * Both storage permissions are requested together whenever the write permission is missing.
     */
    private String[] PERMISSIONS_STORAGE = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
    FragmentActivity context;
    LinearLayout linearLayout;
    /**
     * Starts empty and is replaced by reference through setlist; whichever list is held at tap
     * time is the one sent.
     */
    private List<Map<String,String>> list=new ArrayList<>();
    private final static int REQUEST_EXTERNAL_STORAGE = 1;
    LayoutInflater layoutInflater;
    private boolean isread;
    public CommForm(FragmentActivity context, LinearLayout linearLayout, String title, String hint, String tag, boolean isppriority, int comm, LayoutInflater inflater, String text, String payStart, boolean isgoodsinfo, boolean isfahuodan, String titleColor, boolean isread) {
        this.context=context;
        this.linearLayout=linearLayout;
        createView(title,hint,tag,isppriority,comm,text,payStart,isgoodsinfo,isfahuodan,titleColor);
        this.isread=isread;
        layoutInflater=inflater;
    }
    /**
     * Click listeners are attached only when isgoodsinfo is true; otherwise the row only displays.
     */
    public void createView(final String title,String hint,final String tag, boolean isppriority, final int count, String text, final String payStart, final boolean isgoodsinfo, final boolean isfahuodan, final String titleColor){
     Map<String,String> map=new HashMap<>();
        LinearLayout item=new LinearLayout(MyApplication.getContext());
        LinearLayout.LayoutParams itemparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        item.setLayoutParams(itemparams);
        item.setOrientation(LinearLayout.HORIZONTAL);
        int my_container4Id=Utils.dipToPixel(MyApplication.getContext(),45);
        item.setMinimumHeight(my_container4Id);
        TextView textView1 = new TextView(MyApplication.getContext());
        LinearLayout.LayoutParams textView1params = new LinearLayout.LayoutParams(0,my_container4Id);
      textView1params.weight=1;
        textView1.setLayoutParams(textView1params);
        textView1.setHeight(my_container4Id);
        textView1.setText(title);
      textView1.setTextColor(Color.parseColor(titleColor));
        textView1.setGravity(Gravity.CENTER_VERTICAL);
        textView1.setTextSize(14);
        int lefe= Utils.dipToPixel(context,11);
        // Shared by the status label and the expand label, so both are pushed down by the same 11
        // dp top margin.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin=lefe;
        TextView textView2=new TextView(MyApplication.getContext());
        textView2.setLayoutParams(layoutParams);
        // payStart picks the status label: "0" and "1" show text in two colours, and "2" removes
        // the label from layout. Any other value leaves an empty label in place. The trailing
        // spaces keep the text apart from the icon.
        if(payStart.equals("0")){
            textView2.setText("未支付    ");
            textView2.setTextColor(Color.parseColor("#4794f2"));
        }else if(payStart.equals("1")){
            textView2.setText("已支付    ");
            textView2.setTextColor(Color.parseColor("#000000"));
        }else if(payStart.equals("2")){
            textView2.setVisibility(View.GONE);
        }
         // One params object serves both icons, so both are centred and wrap their image.
         LinearLayout.LayoutParams paramsf = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        paramsf.gravity=Gravity.CENTER;
        ImageView imageView=new ImageView(MyApplication.getContext());
         imageView.setLayoutParams(paramsf);
      imageView.setImageResource(R.mipmap.goodsinfo);

        ImageView imageView3=new ImageView(MyApplication.getContext());
        imageView3.setImageResource(R.mipmap.tiaozhuanrightsml);
        imageView3.setLayoutParams(paramsf);
        imageView3.setMaxHeight(Utils.dipToPixel(MyApplication.getContext(),10));
        int chakan=Utils.dipToPixel(MyApplication.getContext(),50);
     

        TextView textView=new TextView(MyApplication.getContext());
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setText("展开");
        textView.setTextSize(14);
        textView.setMinimumWidth(chakan);

        textView.setLayoutParams(layoutParams);
      textView.setGravity(Gravity.CENTER_HORIZONTAL);
        int gengdu=Utils.dipToPixel(MyApplication.getContext(),10);
        TextView tv=new TextView(MyApplication.getContext());
        tv.setMinimumWidth(gengdu);
        item.addView(textView1);
        item.addView(textView2);
        item.addView(imageView);
        item.addView(textView);
        item.addView(imageView3);



        // A false isppriority disables both the arrow and the row; Android does not deliver taps
        // on a disabled view to its click listener, so the listeners below do not fire.
        if(!isppriority){
            imageView3.setEnabled(isppriority);
            item.setEnabled(isppriority);
        }

        linearLayout.addView(item);

        if(isgoodsinfo){
            imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
               // For any other count the arrow does nothing, while tapping the row still opens the
               // detail screen.
               if(count==1){
                   // Without an SD card only a toast is shown and the permission check is skipped.
                   if(Utils.existSDCard()){
                       verifyStoragePermissions(context,tag);
                   }
                   else{
                       Utils.showShortToast(MyApplication.getContext(), "您的手机储存卡不可用文件不能下载到本地");
                   }
               }else if(count==2){
                   Intent intent=new Intent();
                   intent.putExtra("columnName",tag);
                   intent.putExtra("columnTitle",title);
                   intent.putExtra("payStart",payStart);
                   intent.putExtra("isread",isread);
                   if(isfahuodan){
                       intent.setClass(context, GoodsInfo.class);
                   }else{
                       intent.setClass(context, NewWorkFrom.class);
                       Bundle bundle=new Bundle();
                       // The cast succeeds only if the list given to setlist is Serializable; the
                       // initial ArrayList is.
                       bundle.putSerializable("list",(Serializable)list);
                       intent.putExtras(bundle);
                   }
                       // Both targets share request code 190, so the result handler cannot tell
                       // GoodsInfo from NewWorkFrom by request code alone.
                       context.startActivityForResult(intent,190);
                   context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                   }


                }
            });
       // A tap anywhere on the row repeats the arrow's count==2 behaviour, whatever count is.
       item.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent=new Intent();
               intent.putExtra("columnName",tag);
               intent.putExtra("columnTitle",title);
               intent.putExtra("payStart",payStart);
               intent.putExtra("isread",isread);
               if(isfahuodan){
                   intent.setClass(context, GoodsInfo.class);
               }else{
                   intent.setClass(context, NewWorkFrom.class);
                   Bundle bundle=new Bundle();
                   bundle.putSerializable("list",(Serializable)list);
                   intent.putExtras(bundle);
               }
               context.startActivityForResult(intent,190);
               context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

           }
       });
        }
        }

      public void setlist(List<Map<String,String>> listlv){
          this.list=listlv;
      }

    /**
     * Opens the attachment screen for the column only if write storage permission is already
     * granted. Otherwise it requests both permissions with code 1 and returns, and this call does
     * not open the screen afterwards. Any exception is printed and swallowed.
     */
    public void verifyStoragePermissions(Activity activity,String columnName) {
    try {
        //检测是否有写的权限
        int permission = ActivityCompat.checkSelfPermission(activity,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);

        }else {
            Intent intent=new Intent();
            intent.putExtra("columnName",columnName);
            intent.setClass(activity, WorkOrderEnclosure.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}
}
