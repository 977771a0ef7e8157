/*
 * Shows the send-long-range layout with no views bound, and is kept in ActivityColleror2 while it
 * exists.
 */
package com.example.administrator.bangya.longrange;

import android.os.Bundle;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.aldaza.bangwoba.utils.ActivityColleror2;

public class SendLongRange extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the activity registered before BaseActivity's onCreate runs.
        setContentView(R.layout.activity_send_long_range);
        ActivityColleror2.addActivitymain(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
