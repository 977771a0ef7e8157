// Stand-in for the QR scan screen of a zxing scan module (served by no registry). There is no camera
// scan here: the scanned text comes from the system property "zxing.scan.result". With a text the screen
// hands it on to the ticket search by QR text (ZxingWorkorderTwo, extra "qcodeIndo") and closes; without
// one it says that nothing was scanned.
package com.gym.zxingdemo.zxing.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    static final String RESULT_PROPERTY = "zxing.scan.result";
    static final String TICKET_SEARCH = "com.example.administrator.bangya.workorder.ZxingWorkorderTwo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = System.getProperty(RESULT_PROPERTY);
        if (text != null && !text.isEmpty()) {
            Intent intent = new Intent();
            intent.setClassName(this, TICKET_SEARCH);
            intent.putExtra("qcodeIndo", text);
            startActivity(intent);
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setText("未扫描到二维码");
        message.setGravity(Gravity.CENTER);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(message);
        layout.addView(back);
        setContentView(layout);
    }
}
