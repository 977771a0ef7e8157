/*
 * Shows a loading dialog with a spinner and a message, then lets the caller swap the spinner for
 * an image with a network-error, success or custom text, or close the dialog. intiView must run
 * first, because every other method uses the views and dialog it assigns.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.app.Dialog;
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

/**
 * dialog的二次封装
 */

public class WorkDialog {
    private Activity activity;
    private Dialog dialog;
    private TextView t2;
    private ImageView digimage;
    private ProgressBar digpro;

    public WorkDialog(Activity activity){
        this.activity=activity;
    }


    public void intiView(String message){
        View inflate = LayoutInflater.from(activity).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(activity).setView(inflate).show();
        Window dialogWindow = dialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // 42% of the display width, for example 1080 px gives 453 after the cast drops 0.6.
        p.width = (int) (d.getWidth() * 0.42);
        dialogWindow.setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);
        // With outside touches also ignored, the back key cannot close it either, so only
        // dismiss() does.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2= (TextView) inflate.findViewById(R.id.text2);

        digimage= (ImageView) inflate.findViewById(R.id.imageto);
        digpro= (ProgressBar) inflate.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(message);
    }

    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * 显示网络异常
     */
    public void setView(){
        // Keeps the image the layout defines; only setchengong sets its own image.
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText("网络异常");
    }

    /**
     * 设置请求成功
     */
    public void setchengong(){
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        digimage.setImageResource(R.mipmap.chenggong);
        t2.setText("提交成功");
    }

    /**
     * 设置请求失败的提示信息
     */
    public void setshibai(String s){
        // Same as setView, but the caller supplies the text.
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(s);
    }

}
