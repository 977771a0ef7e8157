package com.example.modlue.visittask_modlue.visittask.istener;

import android.view.View;

/**
 * 选择器自定义布局的回调：布局加载后交给调用者，由它找控件、设点击事件
 */
public interface CustomListener {
    void customLayout(View v);
}
