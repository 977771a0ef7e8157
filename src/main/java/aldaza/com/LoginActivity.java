/*
 * Always finishes itself at once. It closes the recorded module screens only for the relogin
 * action, and starts the app's launch screen with CLEAR_TOP and NEW_TASK if the package has one.
 */
package aldaza.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import aldaza.com.util.ActivityColleror3;

/**
 * 远程协助模块的重新登录（动作 AldaZa.OSP.Relogin）：模块的账号来自应用的登录，
 * 所以关闭模块的界面，回到应用的启动界面重新登录。
 */
public class LoginActivity extends Activity {
	public static final String ACTION_RELOGIN = "AldaZa.OSP.Relogin";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ACTION_RELOGIN.equals(getIntent().getAction())) {
			ActivityColleror3.finishAllmain();
		}
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(launch);
		}
		finish();
	}
}
