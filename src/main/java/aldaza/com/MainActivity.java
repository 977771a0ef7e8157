/*
 * Hosts the app's main tabbed screen: onCreate pads a transparent status bar, copies the login
 * user and intent extras into RemoteGlobal, starts the client and shows the first of three
 * reusable fragments in R.id.fl. Heavier setup (socket, support list, order and chat managers)
 * runs in InitMain, posted through m_uiHandler 600 ms later or rerun by an "Action"="Login"
 * intent. Order, socket-state and network callbacks are turned into handler messages, so
 * RefreshTipDrawable and StateChange run on the main thread. onResume and onPause add and remove
 * those listeners, and onDestroy tears everything down in a fixed order.
 */
package aldaza.com;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aldaza.com.util.ActivityColleror3;
import aldaza.com.util.GNChatManager;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNNetworkChangeReceiver;
import aldaza.com.util.GNOrderManager;
import aldaza.com.util.GNRequestLocationReceive;
import aldaza.com.util.GNSocket;
import aldaza.com.util.GNSupportList;
import aldaza.com.util.GNUtilFunction;
import aldaza.com.util.StatusBarUtil;
import aldaza.osp.android.R;
import aldaza.remote.RemoteGlobal;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Main tab screen; it hosts three fragments in R.id.fl and listens for order changes, socket
 * state and network changes.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		GNOrderManager.GNOrderChangeListener, GNSocket.GNStunStateListener,
		GNNetworkChangeReceiver.GNNetworkListener {

	public static final int OSP_SOCKET_STATE = 1001;
	/**
	 * Message codes for m_uiHandler; MAIN_DELAY_INIT is a message code, not a delay, since the
	 * delay itself is the 600 ms passed in onCreate.
	 */
	public static final int MSG_Order_Change = 1002;
	public static final int MSG_RELOGIN = 1003;
	public static final int MAIN_DELAY_INIT = 1000;
	/**
	 * Display names indexed by the socket state value, used only for the state log in StateChange;
	 * a state outside 0 to 10 cannot be looked up here.
	 */
	private static final String[] mGNStunState = { "Initialize", "Logining",
			"Logined", "LoginFail", "ServerQuit", "NICError", "KickOut",
			"ContactIndex", "CONNECTED", "DISCONNECTED", "UnKnown" };

	private GNApplication mApp;
	private GNClient mClient;
	private GNChatManager mChatManager;
	private GNOrderManager mOrderManager;
	private GNSocket mGNSocket;

	/**
	 * Both last-state fields start at index 10 ("UnKnown"), so any first report other than 10
	 * counts as a change and the log has an old name to print.
	 */
	private int mLastNetState = mGNStunState.length - 1;
	private int mLastGNStunState = mGNStunState.length - 1;
	/**
	 * True only between onResume and onPause; InitMain uses it to decide whether to register as
	 * the socket state observer.
	 */
	private boolean mbActive;

	private GNSupportList mSupportList;

	private MainConnectView mConnectView;
	private MainUserView mUserView;
	private GNMainSelfView mSelfView;

	private RadioGroup mTabGroup;
	private RadioButton mTabRemote;
	private RadioButton mTabContacter;
	private RadioButton mTabSelf;

	/**
	 * Icon for the Self tab with no pending orders; mTabSelfOrder is the same icon with a red
	 * point, and RefreshTipDrawable picks between them.
	 */
	private Drawable mTabSelfNormal;
	private Drawable mTabSelfOrder;

	private ImageButton mRightBt;

	private TextView textView;
	private  View status_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatusBarUtil.transparencyBar(this);
		StatusBarUtil.StatusBarLightMode(this);

		setContentView(R.layout.main);
		ActivityColleror3.addActivitymain(this);
		// The stored "userName" becomes the login JID, or an empty string when nothing was saved.
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		RemoteGlobal.loginUserJid = sharedPreferences.getString("userName", "");

		// 状态栏高度
		status_bar = (View) findViewById(R.id.status_bar);
		// The cast needs status_bar to sit in a RelativeLayout; giving it the system status bar
		// height keeps content below the transparent bar.
		RelativeLayout.LayoutParams linearParams =  (RelativeLayout.LayoutParams) status_bar .getLayoutParams();
		linearParams.height = getStatusBarHeight(this);
		status_bar.setLayoutParams(linearParams);

		mApp = (GNApplication) this.getApplication();

		mClient = mApp.getClient();

		Intent intent = getIntent();
		String string = intent.getStringExtra("login");
		String remarkName = intent.getStringExtra("name");
		String remoteid = intent.getStringExtra("id");
        String pattern = intent.getStringExtra("pattern");
		RemoteGlobal.pattern=pattern;
		// Only the name gets a fallback; the id and pattern extras may stay null in RemoteGlobal.
		if(remarkName == null){
			remarkName = "";
		}
		RemoteGlobal.remoteName = remarkName;
		RemoteGlobal.remoteId= remoteid;
		RemoteGlobal.isclick = false;
		// The user name is set before InitByWeb so the client has it when it processes the "login"
		// extra.
		mClient.setUserName(RemoteGlobal.loginUserJid);
		mClient.InitByWeb(string);
		// Created here on the main thread, before the delayed init message and before any listener
		// can post to it.
		m_uiHandler = new MainActivityHandler(this);
		mGNSocket = mApp.getSocket();

		mSupportList = mApp.getSupportList();

		mTabRemote = (RadioButton) findViewById(R.id.tab_remote);
		mTabContacter = (RadioButton) findViewById(R.id.tab_contacts);
		mTabSelf = (RadioButton) findViewById(R.id.tab_self);
		mTabGroup = (RadioGroup) findViewById(R.id.main_tab);

		mRightBt = (ImageButton) findViewById(R.id.right_button);
		
		// 标题栏
		textView = (TextView) findViewById(R.id.title);
		textView.setOnClickListener(this);

		mTabRemote.setOnClickListener(this);
		mTabContacter.setOnClickListener(this);
		mTabSelf.setOnClickListener(this);
		mRightBt.setOnClickListener(this);
		// Each fragment is created once and reused; switching tabs replaces the container's
		// content with one of these instances.
		mConnectView = new MainConnectView();
		mUserView = new MainUserView();
		mSelfView = new GNMainSelfView();

		// The tab drawables must exist before RefreshTipDrawable first runs.
		InitTabSelfDrawable();

		_switchFragment(R.id.fl, mConnectView);

		mbActive = false;

		// If onDestroy comes before the 600 ms pass, it removes this pending message so InitMain
		// never runs.
		m_uiHandler.sendEmptyMessageDelayed(MAIN_DELAY_INIT, 600);

	}

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(Context context){
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, statusBarHeight = 0;
		try {
			// Reads the resource id from the field status_bar_height of the hidden class
			// com.android.internal.R$dimen, then converts it to pixels; any exception is printed
			// and 0 is returned.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	private void InitMain() {
		// Only the last directory level is created, and failures are ignored; the path is passed
		// to the socket either way.
		String mediaPath = Environment.getExternalStorageDirectory().getPath();
		try {
			mediaPath += "/aldaza_osp/";
			File mediaDir = new File(mediaPath);
			if (!mediaDir.exists()) {
				mediaDir.mkdir();
			}
		} catch (Exception e) {
		}

		// The client's unique ID is passed as both identifiers.
		mGNSocket.InitSocket(mClient.getUniqueID(), mClient.getUniqueID(),
				mediaPath);
		GNSocket.addTcpDataObserver(mConnectView);

		mSupportList.RefreshSupportList();

		// mOrderManager stays null until here, which is why onResume, onPause, onDestroy and
		// RefreshTipDrawable check for null.
		mOrderManager = GNOrderManager.getInstance(mApp);
		mSelfView.setOrderManager(mOrderManager);

		mChatManager = GNChatManager.getInstance(mApp);
		mChatManager.InitChatManager(mClient.getUserName());

		// onResume may already have registered; this repeats it only while the activity is
		// visible.
		if (mbActive) {
			GNSocket.setStateObserver(MainActivity.this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The "login" extra is applied on every new intent, before the bundle is examined.
		String string = intent.getStringExtra("login");
		mApp.getClient().InitByWeb(string);
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			// A Login action reruns the full init; otherwise an "ID" key hands the bundle to the
			// connect view and clicks the Remote tab, which switches fragments and posts an order
			// refresh.
			if (bundle.containsKey("Action")
					&& bundle.getString("Action").equals("Login")) {
				InitMain();
			} else if (bundle.containsKey("ID")) {
				mConnectView.setArguments(bundle);
				mTabRemote.performClick();
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also starts the implicit action below, and the key event still goes to super, so
		// the default handling continues.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent i = new Intent();
			i.setAction("com.example.administrator.bangya.MainActivity");
			i.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(i);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Nothing is added before InitMain has fetched the manager.
		if (mOrderManager != null) {
			mOrderManager.addOnOrderChangeListener(this);
		}
		if (mGNSocket != null) {
			GNSocket.setStateObserver(MainActivity.this);
		}
		
		GNNetworkChangeReceiver.addListener(MainActivity.this);
		
		// Set before super.onResume, mirroring onPause, which clears it.
		mbActive = true;
		super.onResume();
		
		
	}

	@Override
	protected void onPause() {
		if (mOrderManager != null) {
			mOrderManager.removeOnOrderChangeListener(this);
		}
		if (mGNSocket != null) {
			GNSocket.removeStateObserver(MainActivity.this);
		}
		
		GNNetworkChangeReceiver.removeListener(MainActivity.this);

		mbActive = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		ActivityColleror3.removeActivitymain(this);
		// Removed first so a pending InitMain cannot run against the torn-down objects below.
		m_uiHandler.removeMessages(MAIN_DELAY_INIT);
		GNSocket.OnCloseSocket();
		mApp.getWebLog().Log("Main Destroy");

		mSupportList.release();

		// 利用我们自己实现的单例性质
		if (mOrderManager != null) {
			mOrderManager.releaseInstance();
		}
		if (mChatManager != null) {
			mChatManager.ReleaseInstance();
		}

		// The socket is uninitialised and released from the app before the client logs off.
		GNSocket.UnInitSocket();
		mApp.releaseSocket();
		mClient.Logoff();

		NotificationManager notimanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notimanager.cancelAll();

		// 取消定位服务
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The same component, request code 1 and flag as in startLocationService, so this
		// PendingIntent matches the scheduled one and cancels it.
		Intent intent = new Intent(getApplicationContext(),
				GNRequestLocationReceive.class);
		PendingIntent sender = PendingIntent.getBroadcast(
				getApplicationContext(), 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(sender);

		super.onDestroy();
	}

	protected MainActivityHandler m_uiHandler;

	/**
	 * Static with a weak reference, so queued messages do not hold the activity; once it is
	 * collected, messages are dropped.
	 */
	private static class MainActivityHandler extends Handler {
		private WeakReference<MainActivity> wrActivity;

		public MainActivityHandler(MainActivity activity) {
			wrActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			MainActivity activity = (MainActivity) wrActivity.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			case MainActivity.MSG_Order_Change:
				activity.RefreshTipDrawable();
				break;

			// 套接字状态更新消息
			case 16711937:
			case 16712194:
				activity.StateChange(msg.what, msg.arg1, msg.arg2);
				break;

			case MainActivity.MAIN_DELAY_INIT:
				activity.InitMain();
				break;
			case MainActivity.MSG_RELOGIN: {
				Intent intent = new Intent(activity,LoginActivity.class);
				intent.setAction("AldaZa.OSP.Relogin");
				activity.startActivity(intent);
				break;
			}
			default:
				break;
			}
		}
	}

	// Main 主界面相应
	@Override
	public void onClick(View v) {
		// Only the Contacts tab shows the right button, which refreshes the user list.
		int resId = v.getId();
		if (R.id.tab_remote == resId) {// 点击了顶栏“远程协助”按钮
			mRightBt.setVisibility(View.GONE);
			_switchFragment(R.id.fl, mConnectView);
		} else if (R.id.tab_contacts == resId) {
			mRightBt.setVisibility(View.VISIBLE);
			_switchFragment(R.id.fl, mUserView);
		} else if (R.id.tab_self == resId) {
			mRightBt.setVisibility(View.GONE);
			_switchFragment(R.id.fl, mSelfView);
		} else if (R.id.right_button == resId) {
			mUserView.Refresh();
		} else if (R.id.title == resId) {
			Intent i = new Intent();
			i.setAction("com.example.administrator.bangya.MainActivity");
			i.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(i);
		}
		 // Every click, title included, posts an order refresh so the red point stays current.
		 m_uiHandler.sendEmptyMessage(MSG_Order_Change);
	}

	@Override
	public void OnOrderChange(int changeType) {
		// Only change types 1, 2 and 1024 refresh the tab icon; any other type is ignored.
		switch (changeType) {
		case 1:
		case 2:
		case 1024:
			m_uiHandler.sendEmptyMessage(MSG_Order_Change);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnStateChanged(int msgid, int type, int state) {
		// States of 0 or below are dropped, so "Initialize" is never logged; msgid becomes the
		// message's what and type and state go in arg1 and arg2.
		if (state > 0) {
			Message message = m_uiHandler.obtainMessage(msgid);
			message.arg1 = type;
			message.arg2 = state;
			m_uiHandler.sendMessage(message);
		}
	}

	private void StateChange(int msgid, int type, int state) {
		// A repeated state returns early, so each transition is handled and logged once.
		if (16712194 == msgid) {
			if (mLastGNStunState == state) {
				return;
			}
			// state 为 mGNStunState 中的下标
			switch (state) {
			// For example, last 10 and new 2: OnVpnLogin runs, the log gets "MM-dd HH:mm:ss
			// Old=UnKnown; New=Logined", and the last state becomes 2. Only 6 shows the kick-out
			// dialog; 4 and 5 log off silently, and other states are only logged.
			case 2:
				// 连接登录成功
				OnVpnLogin();
				break;
			case 6: {
				OnVpnLogoff(true);
			}
				break;
			case 4:
				OnVpnLogoff(false);
				break;
			case 5:
				// 连接错误
				OnVpnLogoff(false);
				break;
			default:
				break;
			}

			Date curDate = new Date();
			String output = new SimpleDateFormat("MM-dd HH:mm:ss",
					Locale.getDefault()).format(curDate);
			output += "  Old=" + mGNStunState[mLastGNStunState];
			output += "; New=" + mGNStunState[state];
			// This writes straight into the connect view's list and adapter, which is why it must
			// run on the handler's main thread.
			mConnectView.mStateList.add(output);
			mConnectView.mStateAdapter.notifyDataSetChanged();

			mLastGNStunState = state;
		} else {
			// Network states keep their own last value; only state 9 logs off, without a dialog.
			if (mLastNetState == state) {
				return;
			}

			if (9 == state) {
				OnVpnLogoff(false);
			}

			mLastNetState = state;
		}
	}

	private void OnVpnLogin() {
		mConnectView.OnVpnLogin();
		mSupportList.NotifyGroupOnline(true);
		// Registers the listener again on login; OnOrderChange(2) then posts a refresh, and the
		// direct call below updates the icon at once.
		mOrderManager.addOnOrderChangeListener(this);

		OnOrderChange(2);

		RefreshTipDrawable();
	}

	private void OnVpnLogoff(boolean bShowTip) {
		mConnectView.OnVpnLogoff();
		mSupportList.OnLogoff();

		// The dialog's only button finishes the activity, which leads to the onDestroy teardown.
		if (bShowTip) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.info_tip);
			builder.setMessage(R.string.user_kickout);
			builder.setNegativeButton(R.string.cancel_button,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.this.finish();
						}
					});
			builder.show();
		}
	}

	private void RefreshTipDrawable() {
		if (mOrderManager != null) {
			// The red point shows when there is at least one unfinished order or order message.
			if (mOrderManager.getUnFinishedOrders().size() > 0
					|| mOrderManager.getOrdersMessges().size() > 0) {
				mTabSelf.setCompoundDrawablesWithIntrinsicBounds(null,
						mTabSelfOrder, null, null);
			} else {
				mTabSelf.setCompoundDrawablesWithIntrinsicBounds(null,
						mTabSelfNormal, null, null);
			}
		}
	}

	protected void _switchFragment(int containerViewId, Fragment fragment) {
		try {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction beginTransaction = fm.beginTransaction();
			beginTransaction.replace(containerViewId, fragment);
			beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// Any exception from the transaction, such as committing after the state is saved, is
			// printed and swallowed, leaving the old fragment shown.
			beginTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void InitTabSelfDrawable() {

		Resources res = getResources();

		Bitmap red_point_bitmap = BitmapFactory.decodeResource(res,
				R.drawable.red_point);
		Bitmap normal_bitmap = BitmapFactory.decodeResource(res,
				R.drawable.tab_self_normal);
		Bitmap pressed_bitmap = BitmapFactory.decodeResource(res,
				R.drawable.tab_self_pressed);

		BitmapDrawable normal_drawable = new BitmapDrawable(res, normal_bitmap);
		normal_drawable.setBounds(0, 0, normal_bitmap.getWidth(),
				normal_bitmap.getWidth());
		BitmapDrawable pressed_drawable = new BitmapDrawable(res,
				pressed_bitmap);
		pressed_drawable.setBounds(0, 0, pressed_bitmap.getWidth(),
				pressed_bitmap.getWidth());

		StateListDrawable tab_self_drawable_normal = new StateListDrawable();
		// The checked state is added first because StateListDrawable uses the first matching
		// entry, and the empty state set matches any state.
		tab_self_drawable_normal.addState(new int[] { android.R.attr.state_checked },
				pressed_drawable);
		tab_self_drawable_normal.addState(new int[] {}, normal_drawable);

		mTabSelfNormal = tab_self_drawable_normal;

		// 计算红点应该画的位置
		int left_right = normal_bitmap.getWidth() - red_point_bitmap.getWidth()
				- 2;
		int top_bottom = 3;

		// Both states use the same offsets, so the point does not move when the tab is checked.
		Bitmap rel_nor_bitmap = GNUtilFunction.UnitBitmap(normal_bitmap,
				red_point_bitmap, left_right, top_bottom);
		Bitmap rel_pre_bitmap = GNUtilFunction.UnitBitmap(pressed_bitmap,
				red_point_bitmap, left_right, top_bottom);

		StateListDrawable tab_self_drawable_tip = new StateListDrawable();

		BitmapDrawable tip_normal_drawable = new BitmapDrawable(res,
				rel_nor_bitmap);
		BitmapDrawable tip_pressed_drawable = new BitmapDrawable(res,
				rel_pre_bitmap);

		tab_self_drawable_tip.addState(
				new int[] { android.R.attr.state_checked }, tip_pressed_drawable);
		tab_self_drawable_tip.addState(new int[] {}, tip_normal_drawable);

		mTabSelfOrder = tab_self_drawable_tip;
	}

	private void startLocationService() {
		// 10分钟后开始，每15分钟启动一次
		Calendar calendar = Calendar.getInstance();
		// The first alarm fires 10 minutes from now, then repeats every 15 * 60 * 1000 = 900000
		// ms, and RTC_WAKEUP wakes the device.
		calendar.add(Calendar.MINUTE, 10);
		long firstime = calendar.getTimeInMillis();

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(getApplicationContext(),
				GNRequestLocationReceive.class);
		// Request code 1 with FLAG_UPDATE_CURRENT matches the cancel in onDestroy, and calling
		// this again updates the same alarm.
		PendingIntent sender = PendingIntent.getBroadcast(
				getApplicationContext(), 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstime, 15 * 60
				* 1000, sender);

		// 注册时间切换广播接收器，每分钟过后启动为设备定位的广播接收器
		IntentFilter intentDteReceiver = new IntentFilter(
				Intent.ACTION_TIME_TICK);
		// The system delivers ACTION_TIME_TICK once a minute, and only to receivers registered in
		// code like this one.
		registerReceiver(new GNRequestLocationReceive(), intentDteReceiver);
	}

}
