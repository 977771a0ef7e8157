/*
 * Copies the customer fields from the intent extras into text views.
 */
package aldaza.com;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import aldaza.osp.android.R;

/**
 * 客户详情：ID、计算机名、联系人、电话、公司及服务期限、服务费、服务次数
 */
public class UserInfoActivity extends Activity {
	/**
	 * KEYS and VIEWS are parallel: the i-th extra goes into the i-th view, so both arrays must
	 * keep the same length and order.
	 */
	private static final String[] KEYS = {"ID", "computer", "contacter", "phone", "company",
			"service_start", "service_end", "service_fee", "service_times"};
	private static final int[] VIEWS = {R.id.info_id, R.id.info_computer, R.id.info_contacter, R.id.info_phone,
			R.id.info_company, R.id.info_service_start, R.id.info_service_end, R.id.info_service_fee,
			R.id.info_service_times};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_info);
		Bundle bundle = getIntent().getExtras();
		for (int i = 0; i < KEYS.length; i++) {
			// With no extras or a missing key, the field shows empty text rather than null.
			String value = bundle == null ? null : bundle.getString(KEYS[i]);
			((TextView) findViewById(VIEWS[i])).setText(value == null ? "" : value);
		}
		((ImageButton) findViewById(R.id.left_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
