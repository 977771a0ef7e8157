/*
 * Screen that shows the new visit task layout; its only behaviour is closing itself when the
 * return button is tapped.
 */
package com.example.administrator.bangya.visittask;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

/**
 * 新建上门任务页（上门任务主页的“+”打开）。任务表单不在本工程里，这里只有标题栏和返回。
 */
public class TheDoorDatalis extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_door_datalis);
        findViewById(R.id.return_door).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so a caller that used startActivityForResult
                // gets RESULT_CANCELED.
                Utils.finish(TheDoorDatalis.this);
            }
        });
    }
}
