package com.aldaza.bangwoba.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * IM 各页面的基类
 */
public class ImBaseActivity extends AppCompatActivity {
}
