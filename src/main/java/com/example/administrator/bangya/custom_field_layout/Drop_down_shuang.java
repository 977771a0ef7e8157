/*
 * Builds a row for a start/end pair: a grey title, plus an inflated layout that holds two value
 * views, appended to the container at construction. Each value view reports the shared tag through
 * Returninter together with "start" or "end", so one callback can serve both ends. setText1 and
 * setTextView2 write the chosen values back. The callback is set with setDrop_down_shuang and may
 * be assigned after construction, because each tap checks it again.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

/*时间框架选择器，双*/
public class Drop_down_shuang {
    Context context;
    LinearLayout linearLayout;
    private TextView textView1;
    private TextView textView2;
    public Returninter returninter;
    public void setDrop_down_shuang(Returninter returninter) {
        this.returninter = returninter;
    }

    public Returninter getReturninter() {
        return returninter;
    }

    public interface Returninter{
        void ret(String tag, String type);
    }
    public Drop_down_shuang(Context context, LinearLayout linearLayout, String title, String hint, String tag, boolean first, boolean preset, boolean istitlexing, LayoutInflater inflater, String hint2) {
        this.context=context;
        this.linearLayout=linearLayout;

        createView(title,hint,tag,first,preset,istitlexing,inflater,hint2);
    }
    public void createView(String title,String hint,final String tag,boolean first,boolean preset,boolean istitlexing,LayoutInflater inflater,String hint2){
        // Only one of the two is defaulted: the hint branch runs only when title is non-null.
        if(title==null){
            title="";
        }else if(hint==null){
            hint="";
        }
        LinearLayout item=new LinearLayout(context);
        LinearLayout.LayoutParams itemparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        item.setLayoutParams(itemparams);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        int my_container4Id=Utils.dipToPixel(context,50);
        item.setMinimumHeight(my_container4Id);
        TextView textView1 =new TextView(context);
        LinearLayout.LayoutParams textView1params = new LinearLayout.LayoutParams(0,my_container4Id);
        textView1params.weight=1;
        textView1.setLayoutParams(textView1params);
        textView1.setHeight(my_container4Id);
        // The title gets a colon separator and a smaller grey style than other rows.
        textView1.setText(title+"  :  ");
        textView1.setTextColor(Color.parseColor("#6e6e6e"));
        textView1.setTextSize(13);
        textView1.setGravity(Gravity.CENTER_VERTICAL);

        // Looks the two value views up by id in the inflated layout, so that layout must contain
        // views with ids text and text2.
        LinearLayout my_container4 =(LinearLayout) inflater.inflate(R.layout.worktimeshuang,null);
        my_container4.setGravity(Gravity.CENTER_VERTICAL);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Each value view gets 21.1% of the screen width; a 1080 px wide screen gives 227.88,
        // truncated to 227 px.
        int width = (int) (dm.widthPixels * 0.211);
        this.textView1=(TextView) my_container4.findViewById(R.id.text);
        this.textView1.setText(hint);
        this.textView1.setTag(tag);
        textView2=(TextView)my_container4.findViewById(R.id.text2);
        textView2.setText(hint2);
        this.textView1.setWidth(width);
        textView2.setWidth(width);
        item.addView(textView1);
        item.addView(my_container4);
        linearLayout.addView(item);
        //设置点击事件
        this.textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(returninter!=null){
                    // The tag comes from the constructor argument captured here rather than from
                    // the view's tag.
                    returninter.ret(tag,"start");
                }
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(returninter!=null){
                    returninter.ret(tag,"end");
                }
            }
        });
    }
    public void setText1(String text){
        textView1.setText(text);
    }
    public void setTextView2(String text){
        textView2.setText(text);
    }
    /**
     * Reads the start view's tag, which createView sets to the constructor's tag. The click callbacks
     * pass the constructor's tag directly.
     */
    public String getTag(){

        return  (String)textView1.getTag();

    }
}
