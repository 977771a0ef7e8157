/*
 * Shows a dialog with two texts and dismisses it one second later through a Handler. The Handler
 * is built when the object is constructed, on that thread's Looper, so the object must be created
 * on a thread that has one, such as the main thread.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.R;

/**
 * 弹出一个tint对话框，一秒后自动关闭
 */

public class TintTialog {
    Context context;
    AlertDialog dialog;
    public TintTialog(Context context){
        this.context=context;
    }

    /**
     *
     * @param text1 为数据
     * @param text2 为文字描述
     */
    public void tintDialog(String text1,String text2){
        View inflate = LayoutInflater.from(context).inflate(R.layout.dia_log, null);
        dialog = new AlertDialog.Builder(context).setView(inflate).show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView t1= (TextView) inflate.findViewById(R.id.text1);
        TextView t2= (TextView) inflate.findViewById(R.id.text2);
        t1.setText(text1);
        t2.setText(text2);
        // The message carries the dialog itself, so each delayed message closes the dialog it was
        // posted for, even if a later call has replaced the field.
        m_handler.sendMessageDelayed(m_handler.obtainMessage(1, dialog),1000);
    }

    Handler m_handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Dismissal is skipped while an Activity context is finishing; any context that is not
            // an Activity is always dismissed.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return false;
            }
            ((AlertDialog) message.obj).dismiss();
            return false;
        }
    });
}
