/*
 * Base activity for the call center screens: it makes the status bar transparent and sets it to
 * light mode, and when recreated from saved state it reinitialises the global variables through
 * GlobalManager before subclasses continue.
 */
package com.example.administrator.bangya.callcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.aldaza.bangwoba.manager.GlobalManager;
import com.aldaza.bangwoba.utils.StatusBarUtil2;

public class CallCenterBaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil2.transparencyBar(this);
        StatusBarUtil2.StatusBarLightMode(this);

        // 从保存的状态重建时，重新初始化全局变量
        if (savedInstanceState != null) {
            GlobalManager.initGlobalVariableFirstLogin(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds one fixed string entry to the saved state before the framework saves its own.
        String a = "bbb";
        outState.putString("aaa", a);
        super.onSaveInstanceState(outState);
    }
}
