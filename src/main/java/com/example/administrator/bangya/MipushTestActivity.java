/*
 * Activity opened when a push notification is clicked, through the Umeng click base class. On
 * creation it starts BootPage and finishes itself; a message passed to onMessage has its "body"
 * extra written to the log.
 */
package com.example.administrator.bangya;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.administrator.bangya.bootpage.BootPage;
import com.example.administrator.bangya.utils.Utils;
import com.umeng.message.UmengNotifyClickActivity;

public class MipushTestActivity extends UmengNotifyClickActivity {
	private static String TAG = MipushTestActivity.class.getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mipush_test);
		//启动界面
		Utils.start_Activity(this, BootPage.class);
		// Finishing right away keeps this pass-through screen off the back stack.
		finish();


	}

	@Override
	public void onMessage(Intent intent) {
		super.onMessage(intent);
		final String messageBody = intent.getStringExtra("body");
		Log.i(TAG, messageBody);

	}
}
