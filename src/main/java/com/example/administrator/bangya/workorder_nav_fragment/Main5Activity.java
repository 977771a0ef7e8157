/*
 * A screen whose only control opens the Login activity. It registers itself with ActivityColleror2
 * in onCreate, unregisters in onDestroy, and swallows key presses so the back key cannot close it.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.Login;
import com.aldaza.bangwoba.utils.ActivityColleror2;

public class Main5Activity extends AppCompatActivity {

    private TextView determine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main5);
        // Paired with removeActivitymain in onDestroy so the registry does not keep a destroyed
        // activity.
        ActivityColleror2.addActivitymain(this);
        determine = (TextView) findViewById(R.id.determine);
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Main5Activity.this, Login.class);
                // This activity is not finished here, so it stays on the back stack beneath Login.
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

    /**
     * super.onKeyDown is never called, so the default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截所有按键
        return true;
    }
}
