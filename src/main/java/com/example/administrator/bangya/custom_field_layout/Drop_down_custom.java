/*
 * Builds a selector row with a title on the left and a tappable value on the right, and appends it
 * to the container at construction. When editing is allowed, a tap on the value reports the row's
 * tag through Returninter; otherwise it shows a toast. The picking itself happens in whatever
 * receives the callback, which can then write the choice back with setText. getTag and getId read
 * from the value view, so the tag given to the constructor identifies the row.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.utils.Utils;

/*
* 框架框选择器 下拉框
* */
public class Drop_down_custom {
    Context context;
    LinearLayout linearLayout;
    TextView textView1;
    public Returninter returninter;
    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    public interface Returninter{
        void ret(String tag);
    }
    public Drop_down_custom(Context context, LinearLayout linearLayout, String title, String hint, String tag, boolean isonEdit, boolean ispresentMap, boolean istitlexing, String color) {
       this.context=context;
        this.linearLayout=linearLayout;
        createView(title,hint,tag,isonEdit,ispresentMap,istitlexing,color);
    }
    public void createView(String title,String hint,String tag,boolean isonEdit,boolean ispresentMap,boolean istitlexing,String color){
        // Null title and hint become empty strings so that the concatenations and the equals check
        // below cannot fail.
        if(title==null){
            title="";
        }
        if(hint==null){
            hint="";
        }
        LinearLayout item=new LinearLayout(context);
        LinearLayout.LayoutParams itemparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        item.setLayoutParams(itemparams);
        item.setOrientation(LinearLayout.HORIZONTAL);
        int my_container4Id=Utils.dipToPixel(context,45);
        item.setMinimumHeight(my_container4Id);
        TextView textView1 = new TextView(context);
        LinearLayout.LayoutParams textView1params = new LinearLayout.LayoutParams(0,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        textView1params.weight=1;
        int mar=Utils.dipToPixel(context,14);
        textView1params.topMargin=mar;
        textView1params.bottomMargin=mar;
        textView1.setLayoutParams(textView1params);
        textView1.setText(title);
        textView1.setTextColor(Color.parseColor(color));
        textView1.setGravity(Gravity.CENTER_VERTICAL);
        textView1.setTextSize(14);

        // The field holds the value view; the local variable of the same name above is the title.
        this.textView1=new TextView(context);
        LinearLayout.LayoutParams my_rel_texttagparams = new LinearLayout.LayoutParams(0,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        my_rel_texttagparams.weight=1;
        my_rel_texttagparams.topMargin=mar;
        my_rel_texttagparams.bottomMargin=mar;
        this.textView1.setLayoutParams(my_rel_texttagparams);
        this.textView1.setHintTextColor(Color.parseColor("#b1b1b1"));
        this.textView1.setTag(tag);


        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        // Caps the value at 40% of the screen width, so a long choice wraps instead of squeezing
        // the title; a 1080 px wide screen gives 432 px.
        int width = (int) (dm.widthPixels * 0.4);
        this.textView1.setMaxWidth(width);
        this.textView1.setTextColor(Color.parseColor("#333333"));

        this.textView1.setHint(hint);
        this.textView1.setTextSize(14);


        item.addView(textView1);
        item.addView(this.textView1);
        if(istitlexing){
            textView1.setText(title+"*");
            Utils.setTVColor(textView1.getText().toString(),'*','*',Color.RED,textView1);
        }
        // With no preset value, the hint is set as real text rather than greyed hint text.
        if (!ispresentMap) {
            this.textView1.setText(hint);
        }

        // An empty hint falls back to a fixed prompt followed by the title.
        if(hint.equals("")){
            this.textView1.setHint("请选择"+title);
        }
        this.textView1.setGravity(Gravity.RIGHT);

        linearLayout.addView(item);
        this.textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isonEdit is fixed when the row is built, so a tap cannot become editable later
                // without building a new row.
                if (isonEdit) {
                    if(returninter!=null){
                        returninter.ret(getTag());
                    }
                } else {
                    Utils.showShortToast(MyApplication.getContext(), "不可编辑");
                }

            }
        });
    }
    public void setText(String text){
       this.textView1.setText(text);
    }
    public int getId()
   {
       return this.textView1.getId();
   }
   public String getTag(){

    return  (String)this.textView1.getTag();

   }
}
