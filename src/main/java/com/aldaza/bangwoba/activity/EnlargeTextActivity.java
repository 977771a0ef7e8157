/*
 * Shows the message extra full-screen in a TextView. A tap on the text or its surrounding layout
 * closes the page with a scale animation.
 */
package com.aldaza.bangwoba.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.aldaza.bangwoba.R;

/**
 * 双击文字消息后全屏放大显示，点击任意处返回
 */
public class EnlargeTextActivity extends ImBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enlarge_text);
        TextView enlargeText = (TextView) findViewById(R.id.enlarge_text);
        enlargeText.setText(getIntent().getStringExtra("message"));
        findViewById(R.id.enlarge_text_layout).setOnClickListener(this);
        // The text view gets its own listener so that taps on the text close the page too.
        enlargeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Because finish is overridden, every way of closing the page plays this animation.
        overridePendingTransition(R.anim.scale_out_old_show, R.anim.scale_out_new_hide);
    }
}
