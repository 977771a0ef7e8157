/*
 * Shows prompt dialogs over the given Activity. Each is inflated from a layout, shown at once,
 * then widened to a fraction of the display width, and a touch outside it does not close it. tint
 * shows a title and a text with one closing button. tint2 offers cancel and confirm, and confirm
 * opens either this app's system details page or the location settings, depending on whether
 * message is empty. The dialog field holds the most recently shown dialog, and the button
 * listeners dismiss through it.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.administrator.bangya.R;

/**
 * 用于异常情况下的提示dialog ，有两个方法
 */
public  class TintDialog {
    Activity context;
    AlertDialog dialog;

    public TintDialog(Activity context){
        this.context=context;
    }

    /**
     * 加载异常的dialog，text1，为第一个title，text2为显示的文字
     */
    public void tint(String text1,String text2){
        final View inflate = LayoutInflater.from(context).inflate(R.layout.log_bounced, null);
        // show() creates and displays the dialog, and its window attributes are adjusted
        // afterwards.
        dialog = new AlertDialog.Builder(context).setView(inflate).show();
        Window dialogWindow = dialog.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // For example, a display 1080 px wide gives 864 px; the cast drops any fraction.
        p.width = (int) (d.getWidth() * 0.80);
        dialogWindow.setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView t1= (TextView) inflate.findViewById(R.id.text1);
        TextView t2= (TextView) inflate.findViewById(R.id.text2);
        TextView quding= (TextView) inflate.findViewById(R.id.queding);

        t1.setText(text1);
        t2.setText(text2);

        quding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * message为空时跳转到应用详情设置，否则跳转到定位设置
     */
    public void tint2(final String message){
        final View inflate = LayoutInflater.from(context).inflate(R.layout.notiva, null);
        dialog = new AlertDialog.Builder(context).setView(inflate).show();
        Window dialogWindow = dialog.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d.getWidth() * 0.70);
        dialogWindow.setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView t2= (TextView) inflate.findViewById(R.id.text2);
        // An empty message keeps the text the layout already defines.
        if(!message.equals("")){
            t2.setText(message);
        }
        TextView quding= (TextView) inflate.findViewById(R.id.queding);
        TextView quxiao= (TextView) inflate.findViewById(R.id.quxiao);

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        quding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(message.equals("")){
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package" URI naming this app tells the details settings screen which app
                    // to open.
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 0, so the result comes back to the activity's onActivityResult.
                    context.startActivityForResult(intent, 0);
                }

            }
        });
    }


}
