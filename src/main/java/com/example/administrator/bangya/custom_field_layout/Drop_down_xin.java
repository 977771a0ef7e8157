/*
 * Builds a selector row from an inflated layout. When first is true, a tap opens WorkSpinner for
 * result with request code 130 and passes the row's tag as Unique, along with the title and the
 * options string. Title and options are kept in fields because the click listener reads them
 * later. setText lets the host write a returned choice back into the value view.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkSpinner;

public class Drop_down_xin {
    public Activity context;
    LinearLayout linearLayout;
    TextView textView1;
    private String title;
    private String options;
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
    public Drop_down_xin(Activity context, LinearLayout linearLayout, String title, String hint, String tag, boolean first, boolean preset, boolean istitlexing, String color, LayoutInflater inflater, String options) {
       this.context=context;
        this.linearLayout=linearLayout;
        this.options=options;
        // Assigned before createView, which reads this field and may default it to empty.
        this.title=title;
        createView(hint,tag,first,preset,istitlexing,color,inflater);
    }
    public void createView(String hint,final String tag,boolean first,boolean preset,boolean istitlexing,String color,LayoutInflater inflater){
        if(title==null){
            title="";
        }
        if(hint==null){
            hint="";
        }
        // The inflated layout must provide text1 for the title and text2 for the value.
        RelativeLayout item = (RelativeLayout)inflater.inflate(R.layout.workxiala_item,null);
        int my_container4Id=Utils.dipToPixel(context,50);
        item.setMinimumHeight(my_container4Id);
        TextView textView1 =(TextView)item.findViewById(R.id.text1);
        textView1.setText(title);
        this.textView1=(TextView)item.findViewById(R.id.text2);
        this.textView1.setTag(tag);
        this.textView1.setHint(hint);


        if(istitlexing){
            textView1.setText(title+"*");
            Utils.setTVColor(textView1.getText().toString(),'*','*',Color.RED,textView1);
        }
        // With no preset value, the hint is set as real text rather than as greyed hint.
        if (!preset) {
       this.textView1.setText(hint);
        }
        // An empty hint falls back to a fixed prompt followed by the title.
        if(hint.equals("")){
            this.textView1.setHint("请选择"+title);
        }

        linearLayout.addView(item);
        // When first is false no listener is attached, so tapping cannot change the value.
        if(first){
            this.textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, WorkSpinner.class);
                    intent.putExtra("Unique",getTag());
                    intent.putExtra("title",title);
                    intent.putExtra("options",options);
                    context.startActivityForResult(intent,130);
                }
            });

        }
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
