/*
 * Lists colleagues from the shared support list and, when one is tapped, asks the web API to move
 * the order to that person. Replies come back through the receiver callbacks tagged "Turn". On
 * success the chosen colleague is told over UDP, the order manager's getOrderList is called, and
 * the screen closes with RESULT_OK. On failure the screen stays open, so another pick can be made.
 */
package aldaza.com;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import aldaza.com.util.GNAsyncHttpResponseHandler;
import aldaza.com.util.GNAsyncHttpResponseReceiver;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNOrderManager;
import aldaza.com.util.GNSimpleInfo;
import aldaza.com.util.GNSocket;
import aldaza.com.util.GNSupportInfo;
import aldaza.osp.android.R;

import java.util.ArrayList;

/**
 * 转派工单（extra "OrderID"）给服务团队中的另一位同事，成功后通知对方并返回RESULT_OK
 */
public class GNCreateOrderActivity extends Activity implements GNAsyncHttpResponseReceiver {
	private GNApplication mApp;
	private String mOrderID;
	private ArrayList<GNSimpleInfo> mSupports = new ArrayList<GNSimpleInfo>();
	private GNSimpleInfo mTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_order);
		mApp = (GNApplication) getApplication();
		mOrderID = getIntent().getStringExtra("OrderID");
		for (GNSupportInfo info : mApp.getSupportList().getSupportList()) {
			// Shows the login name alone when the real name is null or empty, and both otherwise;
			// e.g. login u01 with real name Name gives "u01 [Name]".
			String name = info.getRealName() == null || info.getRealName().isEmpty() ? info.getLoginName()
					: info.getLoginName() + " [" + info.getRealName() + "]";
			mSupports.add(new GNSimpleInfo(info.getUserID(), name));
		}
		ListView list = (ListView) findViewById(R.id.create_order_list);
		list.setAdapter(new ArrayAdapter<GNSimpleInfo>(this, android.R.layout.simple_list_item_1, mSupports));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Kept in a field because onWebSuccess needs the chosen ID to address the notice.
				mTarget = mSupports.get(position);
				mApp.getHttpClient().get(GNCreateOrderActivity.this, "/gnapi/turnVisitService.php?serviceID=" + mOrderID
						+ "&supportID=" + mTarget.mID, new GNAsyncHttpResponseHandler(GNCreateOrderActivity.this, "Turn"));
			}
		});
		findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onWebSuccess(String tag, String result) {
		// Fields are separated by NUL characters; e.g. order 88 gives header:order, id:88 and
		// action:dispatch joined by \0.
		String msg = "header:order\0id:" + mOrderID + "\0action:dispatch";
		GNSocket.SendUdpByStun(GNClient.getUniqueID(mTarget.mID), msg, msg.length());
		GNOrderManager.getInstance(mApp).getOrderList();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onWebKeyError(String tag) {
		// Dropping the key makes the next request fetch a new random number first; this request is
		// not retried, so the user must tap again.
		mApp.getHttpClient().clearWebKey();
		Toast.makeText(this, R.string.task_fail, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWebFail(String tag, String message) {
		Toast.makeText(this, getString(R.string.task_fail) + "\n" + message, Toast.LENGTH_LONG).show();
	}
}
