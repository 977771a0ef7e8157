/*
 * Wraps an AlertDialog used as a progress popup. tintDialog builds and shows it with a spinner and
 * text, the two setters swap the spinner for an icon and new text, and diss closes it. The setters
 * use views found in tintDialog, so it has to run first, and each call builds a new dialog.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.R;

//加载框构造
public class TintDialog2 {
    private AlertDialog dialog;
    private ImageView digimage;
    private TextView text2;
    private ProgressBar digpro;
    private Activity activity;
    public  TintDialog2(Activity activity){
        this.activity = activity;
    }

    public void tintDialog(String str){
        View  view= LayoutInflater.from(activity).inflate(R.layout.login_dialog,null);
        dialog = new AlertDialog.Builder(activity).setView(view).show();
        Window win = dialog.getWindow() ;
        Display d = activity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p =win.getAttributes();  //获取对话框当前的参数值
        // The dialog is 42% of the screen width, for example 1080 px × 0.42 = 453.6, truncated to
        // 453 px.
        p.width =(int) (d.getWidth() * 0.42); //宽度设置为屏幕0.42
        win.setAttributes(p);
        // Touches outside and the back key can't close it, so only diss ends it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        text2 = (TextView) view.findViewById(R.id.text2);
        digimage = (ImageView) view.findViewById(R.id.imageto);
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        text2.setText(str);
    }

    public void setInfoSuccess(String str){
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        digimage.setImageResource(R.mipmap.chenggong);
        text2.setText(str);
    }

    /**
     * Unlike setInfoSuccess, no image resource is set here, so the layout's default image shows.
     */
    public void setInfo(String str){
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        text2.setText(str);
    }

    public void diss(){
        dialog.dismiss();
    }
}
