/*
 * Adds a labelled checkbox row to the form, checked only when its initial value is "1". Each user
 * toggle is reported as "1" or "0" with the field tag through an optional Returninter callback.
 * Read-only rows cannot be clicked, and setCheckBox clears the box from code.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

public class Checkbox {
	Context context;
	LinearLayout linearLayout;
	LayoutInflater layoutInflater;
    CheckBox checkBox;
	public Checkbox(Context context,LinearLayout linearLayout,String chinese,String tagString,String boolBoolean,boolean isState,boolean isShowRedpoint,LayoutInflater layoutInflater,String flag) {
		this.context=context;
		this.layoutInflater=layoutInflater;
		this.linearLayout=linearLayout;
		createView(chinese,tagString,boolBoolean,isState,isShowRedpoint,flag);
	}
	
	@SuppressLint("ResourceAsColor")
	public void createView(final String title, final String tag,String boolBoolean,
			final boolean isState,boolean isShowRedpoint, String flag) {

		RelativeLayout relativeLayout=(RelativeLayout) layoutInflater.inflate(R.layout.checkboxlayout,null);
		int lineheight = Utils.dipToPixel(MyApplication.getContext(), 43);
		relativeLayout.setMinimumHeight(lineheight);
		// The tag is set on both the row and the box so callers can find this field's views by
		// tag.
		relativeLayout.setTag(tag);
		TextView textView = (TextView) relativeLayout.findViewById(R.id.textview);
		checkBox = (CheckBox) relativeLayout.findViewById(R.id.checkBox);
		textView.setText(title);
		textView.setText(title);
		checkBox.setButtonDrawable(R.drawable.selectionoc);
		checkBox.setTag(tag);
		// Only "1" starts checked; "0", null and any other value start unchecked.
		if (boolBoolean != null) {
			if (boolBoolean.equals("0")) {
				checkBox.setChecked(false);
			} else if (boolBoolean.equals("1")) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		} else {
			checkBox.setChecked(false);
		}
		// CompoundButton toggles before calling this listener, so returnboolean reports the new
		// state: tapping an unchecked box sends ret("1", tag).
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isState) {
					// With no callback set, the box still toggles but nothing is reported.
					if(returninter != null) {
						returninter.ret(returnboolean(), tag);
					}
				} else {
					Utils.showShortToast(MyApplication.getContext(), "不可编辑");
				}
			}
		});
		// This must follow setOnClickListener, which makes the view clickable again; placed
		// earlier, read-only boxes could still be toggled by touch.
		if (!isState) {
			checkBox.setClickable(false);
		}
		if(isShowRedpoint){
			textView.setText(title+"*");
			Utils.setTVColor(textView.getText().toString(), '*', '*', Color.RED, textView);	
		}
		linearLayout.addView(relativeLayout);

	}
	/**
	 * Callback for toggles: data is "1" or "0", and tag is the field tag given to the constructor.
	 */
	public interface Returninter{
		public void ret(String data, String tag);
	         }
	         public Returninter getReturninter() {
	         return returninter;
	         }
	         public void setReturninter(Returninter returninter) {
	         this.returninter = returninter;
	        }
	    	public Returninter returninter;

		/**
		 * Maps the current checked state to "1" or "0"; it works only after createView has set
		 * checkBox.
		 */
		public String returnboolean(){
		String check_Boolean;
		boolean checked = checkBox.isChecked();
		if (checked==true){
			check_Boolean="1";
		}else{
			check_Boolean="0";
		}
		return check_Boolean;
	}
	
	/**
	 * Unchecks from code; setChecked does not fire the click listener, so returninter is not told.
	 */
	public void setCheckBox(){
		checkBox.setChecked(false);
	}
	
	
	
	

}
