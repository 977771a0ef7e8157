/*
 * Lets the user enter or pick a nine-character remote ID, sends a connect request to it through
 * GNSocket's STUN channel, and follows the handshake until a VNC view opens. Incoming socket
 * events arrive in OnRecvData, which may send a chat request and otherwise posts message codes to
 * uiHandler. The handler then cancels the 5-second resend timer, adjusts timeouts and opens the
 * progress, password or alert dialogs. On acceptance, BeginChat requests a session code over HTTP,
 * starts VncCanvasActivity for a result and stops observing the socket; onActivityResult
 * re-registers the observer and reports the session as closed. Recent IDs are stored per login ID
 * as a semicolon-joined string and mirrored in mListData for the dropdown.
 */
package aldaza.com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import aldaza.com.GNDropdownListView.GNDropdownListInfo;
import aldaza.com.util.GNAsyncHttpResponseHandler;
import aldaza.com.util.GNAsyncHttpResponseReceiver;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNConfigHelper;
import aldaza.com.util.GNSocket;
import aldaza.osp.android.R;
import aldaza.osp.androidVNC.VncCanvasActivity;
import aldaza.remote.OnRemoteClickListener;
import aldaza.remote.ReDbManager;
import aldaza.remote.RecyclerDivider3;
import aldaza.remote.RemoteAdapter;
import aldaza.remote.RemoteGlobal;
import aldaza.remote.RemoteItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for both its own views and the password dialog, the socket data
 * observer, the dropdown's callback, and the receiver for the HTTP replies tagged "GetSession" and
 * "CloseSession".
 */
public class MainConnectView extends Fragment implements View.OnClickListener,GNSocket.GNTcpDataListener,GNDropdownListView.GNDropdownListCallback ,GNAsyncHttpResponseReceiver{

	/**
	 * 会话socket索引的上限，索引在1到255之间循环使用
	 */
    protected static int BASE_VNC_SOCKET_INDEX =256;
    /**
     * Static, so every instance shares it. It is advanced before each connect attempt and wraps
     * back to 1 on reaching BASE_VNC_SOCKET_INDEX (for example, 255 becomes 256, which becomes 1).
     * It is saved under "chat_socket_index" so the sequence continues after a restart.
     */
    protected static int s_chat_socket_index = 1;
    
    
    /**
     * Cached so that onCreateView inflates and wires listeners once; later calls return this same
     * view.
     */
    protected View m_view = null;
    protected Button m_btn_connect = null;
    /**
     * The remote ID of the current attempt. It is the STUN target for connect, chat, password and
     * disconnect messages, and is also the ClientID in the HTTP URLs.
     */
    protected String m_unique_id = null;
    /**
     * A snapshot of s_chat_socket_index for the current attempt, read by the resend timer and the
     * password reply.
     */
    protected int m_port = 0;

    /** 对方没有响应的超时 */
    private static final int USER_RESPONSE_TIMEOUT = 1000;
    /** 对方没点接受的超时 */
    private static final int USER_ACCEPT_TIMEOUT = 1001;
    /** 对方连接上了，接下来会有一个接受或拒绝 */
    private static final int USER_CONNECTED = 1002;
    /** 接受连接,可以开始会话 */
    private static final int USER_BEGIN_CHAT = 1003;
    /** 拒绝连接后的提示 */
    private static final int USER_REJECT_CHAT = 1004;
    /** 密码连接 */
    private static final int CONNECT_PASSWORD = 1005;
    /** 密码错误 */
    private static final int CONNECT_PASSWORD_ERROR = 1006;
    /** 无密码连接 */
    private static final int CONNECT_NO_PASSWORD = 1007;
    /** 自动接收ID */
    private static final int AUTO_SET_UNIQUEID = 11000;

    /**
     * NAT连接情况下的重连相关，
     */
	public Timer mReconnectTimer;
	
	
	/**
	 * Created with the default constructor, so it runs on the looper of the thread that builds the
	 * fragment. Socket callbacks and timeouts post codes here so that dialogs and views are
	 * changed from that thread.
	 */
	private Handler uiHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Checked separately from the else-if chain below. After a response timeout, resending
			// stops and the progress dialog stays open with a timeout message, so the user can
			// only leave through its cancel button.
			if(USER_RESPONSE_TIMEOUT == msg.what){
				if(mReconnectTimer != null){
					mReconnectTimer.cancel();
				    mReconnectTimer = null;
				}
				if(mProgress.isShowing()){
					mProgress.setMessage(getString(R.string.connect_response_timeout));
				}
			}
			if(USER_ACCEPT_TIMEOUT  == msg.what){
				if(mReconnectTimer != null){
					mReconnectTimer.cancel();
				    mReconnectTimer = null;
				}
				if(mProgress.isShowing()){
					mProgress.setMessage(getString(R.string.connect_user_timeout));
				}
			}else if(USER_BEGIN_CHAT == msg.what){
				if(mReconnectTimer != null){
					mReconnectTimer.cancel();
				    mReconnectTimer = null;
				}
				BeginChat();
			}else if(USER_CONNECTED == msg.what){
				if(mReconnectTimer != null){
					mReconnectTimer.cancel();
				    mReconnectTimer = null;
				}
				uiHandler.removeMessages(USER_RESPONSE_TIMEOUT);
				uiHandler.sendEmptyMessageDelayed(USER_ACCEPT_TIMEOUT, 16000);//16秒
			}else if(USER_REJECT_CHAT == msg.what){
				if(mReconnectTimer != null){
					mReconnectTimer.cancel();
				    mReconnectTimer = null;
				}
				if(mProgress.isShowing()){
					mProgress.dismiss();
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				dialog.setIcon(R.drawable.icon).setTitle(R.string.info_tip);
				dialog.setMessage(R.string.remote_reject);
				dialog.setNegativeButton(R.string.cancel_button, null);
				dialog.show();
			}else if(CONNECT_PASSWORD == msg.what){
				if(mReconnectTimer != null){
					mReconnectTimer.cancel();
				    mReconnectTimer = null;
				}
				if(mProgress.isShowing()){
					mProgress.dismiss();
				}
				AutoConnectPassword();
			}else if(CONNECT_PASSWORD_ERROR == msg.what){
				if(mProgress.isShowing()){
					mProgress.dismiss();
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				dialog.setIcon(R.drawable.icon).setTitle(R.string.info_tip);
				dialog.setMessage(R.string.connect_error_pwd);
				dialog.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}else if(CONNECT_NO_PASSWORD == msg.what){
				if(mReconnectTimer != null){
					mReconnectTimer.cancel();
				    mReconnectTimer = null;
				}
				if(mProgress.isShowing()){
					mProgress.dismiss();
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				dialog.setIcon(R.drawable.icon).setTitle(R.string.info_tip);
				dialog.setMessage(R.string.connect_remote_timeout);
				dialog.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}else if(AUTO_SET_UNIQUEID == msg.what){
				String user = (String) msg.obj;
				if(user.isEmpty()){
					long index = mConfigHelper.loadLong(mLoginID + USER_INDEX);
					if(mListData.size() > 0){
						if(index >= mListData.size())
							index = 0;
						mUserID.setText(mListData.get((int)index).mMsg);
					}
				}else{
					mUserID.setText(user);
				}
			}else{
				System.out.println();
			}
			// Returning false lets the Handler's own handleMessage run as well; this handler does
			// not override it.
			return false;
		}
	});
	private GNApplication mApp;
	protected String mLoginID;
	/**
	 * Both keys are prefixed with mLoginID, so each account keeps its own recent-ID string and
	 * selected index.
	 */
	private static final String USER_LIST = "_Remote_User_List";
	private static final String USER_INDEX = "_Remote_User_Index";
	/**
	 * Backs mStateAdapter, which onCreate builds over this same list.
	 */
	public List<String> mStateList = new ArrayList<String>();
	protected Context mContext;
	protected GNDropdownListView mDropdownListView;
	protected PopupWindow mPopupWindow;
	protected GNConfigHelper mConfigHelper;
	/**
	 * Dropdown rows in stored order. The same list object is passed to GNDropdownListView, so it
	 * must be changed in place and not replaced.
	 */
	public List<GNDropdownListInfo> mListData = new ArrayList<GNDropdownListInfo>();
	protected ProgressDialog mProgress;
	protected View mUserGroup;
	protected ImageButton mClear;
	protected LinearLayout mDropdown_bt;
	protected EditText mUserID;
	private ImageButton imagecompany; //Button中的公司名称
	
	
	/**
	 * Request code used to recognise the return from VncCanvasActivity in onActivityResult.
	 */
	private static final int VNC_VIEW_RETURN_CODE = 10000;
	private RecyclerView remoteRecycler;

	/**
	 * Sets the flags first, so a call made before the view exists still takes effect: onCreateView
	 * disables the connect button while mVPNLogin is false and calls this method again when it is
	 * true. With the view present, it enables connecting and shows the company button.
	 */
	public void OnVpnLogin(){
		RemoteGlobal.isclick = true;
		mVPNLogin = true;
		if(m_btn_connect!= null){
			m_btn_connect.setEnabled(true);
			imagecompany.setVisibility(View.VISIBLE);//显示ImageBut
			imagecompany.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					// RemoteGlobal.pattern "0" selects the first implicit action; any other value
					// selects the second. Both send orderid 1.
					if (RemoteGlobal.pattern.equals("0")){
						Intent intent = new Intent();
						intent.setAction("com.example.administrator.bangya.company.CompanyName");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra("orderid",1);
						startActivity(intent);
					}else{
						Intent intent = new Intent();
						intent.setAction("com.example.administrator.bangya.company.TwoCCompamy");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra("orderid",1);
						startActivity(intent);
					}
				}
			});
		}
	}
	/**
	 * Disables connecting; the company button and RemoteGlobal.isclick are left as they are.
	 */
	public void OnVpnLogoff(){
		mVPNLogin = false;
		if(m_btn_connect!= null){
			m_btn_connect.setEnabled(false);
		}
	}
	
	
	/**
	 * Restores the shared socket index and rebuilds mListData from the saved ID string before the
	 * view is created. An empty saved index keeps the current static value, and a non-numeric one
	 * resets it to 1.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		mApp =  (GNApplication) getActivity().getApplication();
		mLoginID = mApp.getClient().getUniqueID();
		
		
		mContext = getActivity().getApplicationContext();
		mConfigHelper = GNConfigHelper.getInstance(getActivity());
		mStateAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mStateList);
		String index = mConfigHelper.load("chat_socket_index");
		if(!index.isEmpty()){
			try{
				s_chat_socket_index = Integer.parseInt(index);
			}catch(NumberFormatException ex)
			{
				s_chat_socket_index = 1;
			}
		}
		mListData.clear();
		String users = mConfigHelper.load(mLoginID + USER_LIST);
		// Fewer than nine characters cannot hold a full ID, so the list stays empty. split drops
		// trailing empty pieces, so "123456789;" yields one entry.
		if(users.length() >= 9)
		{
			String lastUser[] = users.split(";");
			for(int i=0;i<lastUser.length;i++)
			{
				GNDropdownListInfo item = new GNDropdownListInfo();
				item.mIndex = i;
				item.mMsg = lastUser[i];
				mListData.add(item);
			}
		}
		super.onCreate(savedInstanceState);
	}
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// The view is only built on the first call; when the fragment is attached again, the
		// cached, already-wired view is returned.
		if (m_view == null) {
			m_view = inflater.inflate(R.layout.main_connect, container, false);
			m_btn_connect = (Button) m_view
					.findViewById(R.id.button_connect);
			m_btn_connect.setOnClickListener(this);
			// Connecting stays disabled until OnVpnLogin runs.
			if (!mVPNLogin) {
				m_btn_connect.setEnabled(false);
			}
			 mUserID = (EditText) m_view.findViewById(R.id.edit_unique_id);
			mUserGroup  = m_view.findViewById(R.id.userid_group);
			mClear = (ImageButton) m_view.findViewById(R.id.clear_user);
			mDropdown_bt = (LinearLayout) m_view.findViewById(R.id.dropdown);
			mDropdown_bt.setOnClickListener(this);
			mUserID.setOnClickListener(this);
			mUserID.setText(RemoteGlobal.remoteId);
			// Returns false so the EditText still receives the touch for focus and cursor
			// handling.
			mUserID.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(mUserID.getText().toString().length()> 0){
						mClear.setVisibility(View.VISIBLE);
					}
					return false;
				}
			});
			mUserID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus && mUserID.getText().toString().length()> 0) {
						mClear.setVisibility(View.VISIBLE);
					} else {
						mClear.setVisibility(View.GONE);
					}
				}
			});
			// Copies every edit into RemoteGlobal.remoteId, which onResume and onSaveInstanceState
			// read, and shows the clear button only while the field is focused and non-empty.
			mUserID.addTextChangedListener(new TextWatcher(){

				@Override
				public void afterTextChanged(Editable s) {
					RemoteGlobal.remoteId = mUserID.getText().toString();
					if (mUserID.isFocused() && s.toString().length()> 0) {
						mClear.setVisibility(View.VISIBLE);
					} else {
						mClear.setVisibility(View.GONE);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
			});
			mClear.setOnClickListener(this);
			// Gets the same mListData list and this fragment as callback, so row clicks and
			// deletes reach OnItemClick and OnItemDelete.
			mDropdownListView = new GNDropdownListView(getActivity(),mListData,this);
			

	        // Not cancelable by back or outside touch, so the negative button is the way out of
	        // waiting. It clears both timeouts, stops resending and sends "header:disconnect" to
	        // the ID in the text field at the current socket index.
	        mProgress = new ProgressDialog(m_view.getContext());
	        mProgress.setTitle(R.string.info_tip);
	        mProgress.setIcon(R.drawable.icon);
	        mProgress.setCancelable(false);
	        mProgress.setCanceledOnTouchOutside(false);
	        mProgress.setButton( DialogInterface.BUTTON_NEGATIVE,getString(R.string.cancel_button)
	        		, new DialogInterface.OnClickListener()
	                {
	    				@Override
						public void onClick(DialogInterface dialog,
								int which) {
	    					dialog.dismiss();
	    					uiHandler.removeMessages(USER_RESPONSE_TIMEOUT);
		    				uiHandler.removeMessages(USER_ACCEPT_TIMEOUT);
		    				if(mReconnectTimer != null){
		    					mReconnectTimer.cancel();
		    					mReconnectTimer = null;
		    				}
		    				m_unique_id = mUserID.getText().toString();
			            	m_port = s_chat_socket_index;
			            	GNSocket.SendMsgByStun(m_unique_id,m_port, 
			            			              "header:disconnect", "header:disconnect".length());
						}
	                }
	        );
             imagecompany = (ImageButton) m_view.findViewById(R.id.imagecompany);
             // If login happened before the view existed, it is applied now that the button and
             // company image exist.
             if (mVPNLogin) {
                 OnVpnLogin();
             }

			remoteRecycler = (RecyclerView) m_view.findViewById(R.id.state_list);
			remoteRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
			remoteRecycler.addItemDecoration(new RecyclerDivider3(getActivity(),LinearLayoutManager.VERTICAL,1, Color.parseColor("#cfcfcf")));
			//从数据库加载数据
			ReDbManager reDbManager = ReDbManager.getInstance(getActivity());
			// Recent connections are loaded from the database for RemoteGlobal.loginUserJid and
			// kept separately from the dropdown history in mListData.
			ArrayList<RemoteItem> remoteItems = reDbManager.getRemoteListFromDb(RemoteGlobal.loginUserJid);
			RemoteAdapter remoteAdapter = new RemoteAdapter(getActivity(),remoteItems);
			remoteAdapter.setOnRemoteClickListener(new OnRemoteClickListener() {
				@Override
				public void onItemClick(RemoteItem remoteItem) {
					// RemoteGlobal.isclick gates list clicks; OnVpnLogin sets it to true. While it
					// is false, only a toast is shown.
					if (RemoteGlobal.isclick){
						m_unique_id = remoteItem.getRemoteId();
						remoteConnect();
						//保存连接
						ReDbManager reDbManager2 = ReDbManager.getInstance(getActivity());
						reDbManager2.saveRemoteUserToDb(RemoteGlobal.loginUserJid,remoteItem.getRemoteId(),remoteItem.getUserName());
					}else {
						Toast.makeText(getContext(),"连接中,请稍后操作",Toast.LENGTH_SHORT).show();
					}
				}
			});
			remoteRecycler.setAdapter(remoteAdapter);
		}
		
		return m_view;
	}

	private boolean mVPNLogin = false;
	public String mRemoteSessionCode;
	public ArrayAdapter<String> mStateAdapter;
	
	/**
	 * On return from the VNC view, the socket observer that BeginChat removed is re-registered,
	 * and the session is reported as closed using the session code from onWebSuccess and the last
	 * client ID.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(VNC_VIEW_RETURN_CODE == requestCode)
		{
			GNSocket.addTcpDataObserver(this);//需要监听远程连接时候的事件变化
			String url = "/gnapi/SetServiceStatus_v3_6.php?" 
					+ "SessionID=" + mRemoteSessionCode 
					+ "&ClientID=" + m_unique_id
					+ "&SessionStatus=closed"; 
			mApp.getHttpClient().get(mContext, url,new GNAsyncHttpResponseHandler(this,"CloseSession"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 远程连接
	 */
	private void remoteConnect(){

		// Only nine-character IDs are sent. A shorter or longer ID shows a hint and returns before
		// the socket index changes or anything is sent.
		if (m_unique_id.length() != 9) {
			Toast toast = Toast.makeText(getActivity(), R.string.auth_ID_hint,
					Toast.LENGTH_LONG);
			toast.show();
			return;
		}
		//创建连接索引
		s_chat_socket_index++;
		if(s_chat_socket_index >= BASE_VNC_SOCKET_INDEX)
			s_chat_socket_index = 1;
		mConfigHelper.save("chat_socket_index", Integer.toString(s_chat_socket_index));
		//显示进度框，并另有一个超时检测
		uiHandler.removeMessages(USER_RESPONSE_TIMEOUT);
		uiHandler.removeMessages(USER_ACCEPT_TIMEOUT);
		if(mReconnectTimer != null){
			mReconnectTimer.cancel();
			mReconnectTimer = null;
		}
		m_port = s_chat_socket_index;
		GNSocket.SendMsgByStun(m_unique_id,m_port, "header:connect",
		        "header:connect".length());
			mProgress.setMessage(getString(R.string.wait_progress));
			mProgress.show();
	        // A reply of type "connected" replaces this timeout with the 16-second accept wait.
	        uiHandler.sendEmptyMessageDelayed(USER_RESPONSE_TIMEOUT, 12000);//等待对方响应12秒
			
	        //NAT定时连接
	        mReconnectTimer = new Timer();
	        // Resends the connect message on the timer's own thread every 5 seconds, starting
	        // after 5 seconds. With no reply, it sends at 5 and 10 seconds, and then the 12-second
	        // timeout cancels the timer.
	        mReconnectTimer.schedule(new TimerTask() {
			public void run() {
				GNSocket.SendMsgByStun(m_unique_id,m_port, "header:connect",
				        "header:connect".length());
				}
	        }, 5* 1000,5*1000);
		
		// A linear search; when the loop finishes, index equal to the size means the ID is not yet
		// in the history.
		int index = 0;
		for(index=0;index<mListData.size();index++)
		{
			if(mListData.get(index).mMsg.equals(m_unique_id))
				break;
		}
		// A new ID is put in front of the stored string and the selected index is set to 0. For
		// example, "111111111;" plus "222222222" becomes "222222222;111111111;", which is rebuilt
		// into two rows with the new one first.
		if(index >= mListData.size())
		{
			String users = mConfigHelper.load(mLoginID + USER_LIST);
			users = m_unique_id + ";" + users;
			mConfigHelper.save(mLoginID + USER_LIST, users);
			long lastIndex = 0;
			mConfigHelper.saveLong(mLoginID + USER_INDEX, lastIndex);
			mListData.clear();
			String lastUser[] = users.split(";");
			for(int i=0;i<lastUser.length;i++)
			{
				GNDropdownListInfo item = new GNDropdownListInfo();
				item.mIndex = i;
				item.mMsg = lastUser[i];
				
				mListData.add(item);
			}
			mDropdownListView.NotifyDataChanged();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Re-reads the shared remote ID, which can change while this fragment is in the
		// background.
		mUserID.setText(RemoteGlobal.remoteId);
	}
	/**
	 * Dispatches on view ID for both the main view and the password dialog's ok and cancel
	 * buttons.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.button_connect == id)
		{

			m_unique_id = mUserID.getText().toString();
			remoteConnect();
			// When the ID changes, the stored remote name is cleared because it belonged to the
			// previous ID.
			if(RemoteGlobal.remoteId == null || !RemoteGlobal.remoteId.equals(m_unique_id))
			{
				RemoteGlobal.remoteName = "";
				RemoteGlobal.remoteId = m_unique_id;
			}
			ReDbManager reDbManager = ReDbManager.getInstance(getActivity());
			// Only nine-character IDs are saved, matching the check in remoteConnect.
			if(m_unique_id.length() == 9)
				reDbManager.saveRemoteUserToDb(RemoteGlobal.loginUserJid,m_unique_id,RemoteGlobal.remoteName);

		}
		else if(R.id.clear_user == id)
		{
			mUserID.setText("");
			mClear.setVisibility(View.GONE);
		}
		else if(R.id.dropdown == id)
		{
			mClear.setVisibility(View.GONE);
			// The popup is built lazily on the first dropdown tap, sized to the width the user
			// group has at that moment; later taps toggle it.
			if(mPopupWindow == null)
			{
				mPopupWindow = new PopupWindow(mDropdownListView,mUserGroup.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				// A background drawable is set so that the outside-touch setting below takes
				// effect on the popup.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setAnimationStyle(R.anim.dropdown_anim);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setTouchable(true);
				mPopupWindow.setOutsideTouchable(true);
			}
			if(mPopupWindow.isShowing())
			{
				mPopupWindow.dismiss();
			}
			else
			{
				mPopupWindow.showAsDropDown(mUserGroup);
			}
		}
		else if(R.id.edit_unique_id == id)
		{
			if (mUserID.getText().toString().length()> 0) {
				mClear.setVisibility(View.VISIBLE);
			}
		}
		//输入密码会话处理
		else if(R.id.ok_button == id)
		{
			// An empty password does not send a reply. Instead it shows a hint, closes the
			// password dialog and releases its state.
			EditText pwd = (EditText)mSessionPWDlg.findViewById(R.id.connect_pwd);
			String password = pwd.getText().toString();
			
			if(password.isEmpty())
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				dialog.setIcon(R.drawable.icon).setTitle(R.string.info_tip);
				dialog.setMessage(R.string.connect_pwd_hint);
				dialog.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
				mSessionPWDlg.dismiss();
				ReleaseConnectPassword();
				return ;
			}
			// The header fields are separated by NUL characters, and the password is passed
			// separately with its own length. session_id is the session chosen in the dialog.
			String header = "header:reply_connect_pwd\0session_id:" + mSessionIndex + "\0password:";
			GNSocket.SendConnectMsgByStun(m_unique_id, m_port,header
    				,header.length(),password,password.length());
			ReleaseConnectPassword();
		}
		else if(R.id.cancel_button == id)
		{
			ReleaseConnectPassword();
		}
	}
	//会话处理
	private  Dialog mSessionPWDlg;
	private  ListView mSessionListView;
	private  GNConnectPWDAdapter mSessionAdapter;
	public  List<GNSessionInfo> mSessionList;
	public  String mSessionIndex;
	public  GNConnectSessionItemListener mSessionListener;
	private int mRetryCount;
	/**
	 * Synchronized, and it only builds a dialog when none is open, so repeated CONNECT_PASSWORD
	 * messages do not stack dialogs. The first offered session is preselected.
	 */
	private synchronized void AutoConnectPassword()
	{
		if(mSessionPWDlg == null)
		{
			mSessionPWDlg = new Dialog(getActivity(), R.style.transparent_dialog);
			mSessionPWDlg.setContentView(R.layout.connect_password);
			mSessionPWDlg.setCancelable(false);
			mSessionPWDlg.setCanceledOnTouchOutside(false);
			mSessionListView = (ListView)mSessionPWDlg.findViewById(R.id.session_list);  
	        mSessionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	        mSessionListener = new GNConnectSessionItemListener();  
	        mSessionAdapter = new GNConnectPWDAdapter();
	        mSessionListView.setAdapter(mSessionAdapter);
	        
	        
	        Button button = (Button)mSessionPWDlg.findViewById(R.id.ok_button);
	        button.setOnClickListener(this);
	        button = (Button)mSessionPWDlg.findViewById(R.id.cancel_button);
	        button.setOnClickListener(this);
	        EditText pwdEdit = (EditText)mSessionPWDlg.findViewById(R.id.connect_pwd);
	     	        
			mSessionPWDlg.show(); 
			pwdEdit.requestFocus();
			if(mSessionList != null && mSessionList.size() > 0)
			{
				mSessionIndex = mSessionList.get(0).sID;
			}
		}
	}
	/**
	 * Expects an open dialog. Dropping the dialog, adapter and session list means the next prompt
	 * builds them fresh; mSessionIndex is kept.
	 */
	private void ReleaseConnectPassword()
	{
		mSessionPWDlg.dismiss();
		mSessionPWDlg = null;
		mSessionListView = null;
		mSessionAdapter = null;
		mSessionList = null;
		mSessionListener = null;
	}
	
	
	/**
	 * Returns true for any type it handles and false for the rest. Apart from the chat request
	 * sent in the "connected" branch, each handled type just posts a code to uiHandler, so dialogs
	 * are shown from the handler's thread.
	 */
	@Override
	public boolean OnRecvData(String client, int socketIndex,
			String type, HashMap<String, String> header, byte[] byteHeader) {
		boolean bRet = true;
		
        if (type.equals("connected")) {
        	String child_count = header.get("child_count");
        	// A missing child_count, or one that is zero or less, means the peer has no session
        	// yet. In that case a "header:chat?" request is sent with NUL-separated fields
        	// describing the local account. A non-numeric count makes parseInt throw.
        	if (child_count == null || Integer.parseInt(child_count) <= 0) {
        		GNClient mClientService = mApp.getClient();
            	//对方机器连接上了,并没有创建子会话,创建一个
              	String chat_header = "header:chat?\0auto_connect:"+ header.get("auto_connect") +
              			"\0company_id:"+mClientService.getVendorID() + "\0company_name:"+mClientService.getCompanyName() + 
              			"\0client_id:"+mClientService.getUserID() + 
        				"\0login_name:"+mClientService.getUserName()+ "\0real_name:" +mClientService.getRealName() +
        				"\0phone:"+ mClientService.getPhone() + "\0mobile:" + mClientService.getMobile()+ 
        				"\0";	
        		GNSocket.SendMsgByStun(m_unique_id, s_chat_socket_index,chat_header,chat_header.length());
        	}
        	uiHandler.sendEmptyMessage(USER_CONNECTED);
        }
        else if (type.equals("accept_chat")) {
			//对方接受连接
			uiHandler.sendEmptyMessage(USER_BEGIN_CHAT);
			
        }
        //连接被拒绝 refuse_chat
        else if(type.equals("refuse_chat")){
        	uiHandler.sendEmptyMessage(USER_REJECT_CHAT);
        }
    	else if (type.equals("connect_pwd?")) { //密码连接提示
        	if(mSessionList == null)
            	mSessionList = new ArrayList<GNSessionInfo>();
            // The loop reads only the fields suffixed with 0, such as "session_id0", and keeps the
            // session only when its state is "0".
            for(int index = 0; index < 1; index++)
            {
            	GNSessionInfo item = new GNSessionInfo();
            	item.sUser = header.get("session_user_name" + index);
            	item.sID = header.get("session_id" + index);
            	item.sState = header.get("session_state" + index);
            	item.sClient = header.get("session_client_name" + index);
            	item.sName = header.get("session_name" + index);
            	
            	if(item.sState.equals("0"))
            		mSessionList.add(item);
            }
            // When notified_session_count is present, the prompt is delayed by 2000 ms instead of
            // 1500 ms.
            String notifyCount = header.get("notified_session_count");
            //需要获取密码框
            if(notifyCount == null || notifyCount.isEmpty())
            	uiHandler.sendEmptyMessageDelayed(CONNECT_PASSWORD, 1500);
            else//需要等待wrong_client_pwd
            	uiHandler.sendEmptyMessageDelayed(CONNECT_PASSWORD, 2000);
        }
        else if (type.equals("right_connect_pwd")) {
        	//对方接受连接
			uiHandler.sendEmptyMessage(USER_BEGIN_CHAT);
        }
        else if(type.equals("wrong_connect_pwd")){
			uiHandler.sendEmptyMessage(CONNECT_PASSWORD_ERROR);
        }else if (type.equals("no_connect_pwd")) { //无密码连接
        	uiHandler.sendEmptyMessage(CONNECT_NO_PASSWORD);
        }
        else
        	bRet =  false;

        return bRet;
    }

	/**
	 * Does not wait for the session code: CreateSessionCode returns at once and the code arrives
	 * later in onWebSuccess. The VNC activity receives the client ID, the socket index and the
	 * user name.
	 */
	private void BeginChat()
	{
		if(mProgress != null)
			mProgress.dismiss();
		
		//创建会话
		CreateSessionCode();
		
			GNClient client = mApp.getClient();
    		//创建远程界面
        	Intent intent = new Intent(getActivity(), VncCanvasActivity.class);
        	intent.putExtra("ClientID", m_unique_id);
        	intent.putExtra("SocketIndex", s_chat_socket_index);
        	intent.putExtra("UserName", client.getUserName());
        	startActivityForResult(intent,VNC_VIEW_RETURN_CODE);
    	// The socket observer is removed while the VNC view is open; onActivityResult adds it
    	// back.
    	GNSocket.removeTcpDataObserver(this);
	}
	
	
	/**
	 * Increments mRetryCount, which onWebKeyError uses to bound retries, and clears the old code
	 * so that only the new reply sets it.
	 */
	private void CreateSessionCode()
	{
		mRetryCount++;
		mRemoteSessionCode = "";
		String url = "/gnapi/CreateSession_v3_6_1.php?" 
				+ "ClientID=" + m_unique_id 
				+ "&Version=" + getString(R.string.version); 
		mApp.getHttpClient().get(mContext, url,new GNAsyncHttpResponseHandler(this,"GetSession"));
		
	}
	
	
	/**
     * 提供给外部的，返回uniqueid
     */
	public String GetClientID()
	{
		return m_unique_id;
	}
    
	/**
     * 提供给外部的，返回chat端口
     */
	public int GetChatIndex()
	{
		// Reads the static index, which any instance's remoteConnect may have advanced.
		return s_chat_socket_index;
	}
	
	/**
	 * Shows mSessionList as checkable rows and reports a count of 0 while the list is null.
	 */
	class GNConnectPWDAdapter extends BaseAdapter	
	{
		private LayoutInflater mInflater;
		public GNConnectPWDAdapter()
		{
			mInflater = getActivity().getLayoutInflater();
		}

		@Override
		public int getCount() {
			return (mSessionList == null) ? 0 : mSessionList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSessionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GNSessionInfo item = mSessionList.get(position);
			
			View view = convertView;
			if(view == null)
			{
				view = mInflater.inflate(R.layout.connect_password_item, parent,false);
			}
			// The session is stored in the tag so the checked-change listener can find its sID.
			view.setTag(item);
			CheckBox checkbox = (CheckBox)view;
			String text = item.sUser + " - " + item.sID;
			if(item.sName != null && !item.sName.isEmpty())
				text += " (" + item.sName + ")";
			checkbox.setText(text);
			// The listener is attached before setChecked, so checking the preselected row also
			// unchecks the other visible rows.
			checkbox.setOnCheckedChangeListener(mSessionListener);
			if(item.sID.equals(mSessionIndex))
			{
				checkbox.setChecked(true);
				checkbox.invalidate();
			}
			return checkbox;
		}
		
	}

	/**
	 * Keeps exactly one visible row checked. Checking a row records its sID and unchecks the
	 * others, and unchecking the selected row checks it again. Only rows currently attached to the
	 * ListView are visited.
	 */
	class GNConnectSessionItemListener implements android.widget.CompoundButton.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			int count = mSessionListView.getChildCount();
			
			if(isChecked)
			{
				GNSessionInfo item = (GNSessionInfo)buttonView.getTag();
				mSessionIndex = item.sID;
				for(int i=0;i<count;i++)
				{
					CheckBox view = (CheckBox)mSessionListView.getChildAt(i);
					item = (GNSessionInfo)view.getTag();
					if(!mSessionIndex.equals(item.sID))
					{
						view.setChecked(false);
						
					}
				}
			}
			else
			{
				for(int i=0;i<count;i++)
				{
					CheckBox view = (CheckBox)mSessionListView.getChildAt(i);
					GNSessionInfo item = (GNSessionInfo)view.getTag();
					if(mSessionIndex.equals(item.sID))
					{
						view.setChecked(true);
					}
				}
			}
		}
		
	}
	
	/**
	 * Fills the field with the chosen ID and saves its position as the selected index, which
	 * AUTO_SET_UNIQUEID uses as its fallback.
	 */
	public void OnItemClick(int index) {
		mUserID.setText(mListData.get(index).mMsg);
		mConfigHelper.saveLong(mLoginID + USER_INDEX, index);
		mPopupWindow.dismiss();
	}
	
	/**
	 * Rewrites the stored list from the remaining items, each ID followed by ";". The saved index
	 * falls back to 0 when it pointed at the deleted row, and moves up one when it was below it.
	 */
	public void OnItemDelete(int index) {
		mListData.remove(index);
		long lastIndex = mConfigHelper.loadLong(mLoginID + USER_INDEX);
		if(lastIndex == index)
			mConfigHelper.saveLong(mLoginID + USER_INDEX, 0);
		else if(lastIndex > index)
			mConfigHelper.saveLong(mLoginID + USER_INDEX, lastIndex - 1);
		String users = "";
		for(GNDropdownListInfo info : mListData)
		{
			users += info.mMsg +";";
		}
		mConfigHelper.save(mLoginID + USER_LIST,users);
		
		mPopupWindow.dismiss();
	}
	
	/**
	 * One session offered by the remote side in a "connect_pwd?" message. Its fields are filled
	 * from the header keys ending in the session's number.
	 */
	class GNSessionInfo
	{
		public String sClient;
		public String sName;
		public String sID;
		public String sUser;
		public String sState;
	}

	/**
	 * Resets the retry count. For "GetSession", the reply is split on ";": the first part becomes
	 * the session code and the second is Base64-decoded with the default charset for the log line.
	 * A reply without ";" logs an empty time.
	 */
	@Override
	public void onWebSuccess(String tag, String result) {
		mRetryCount = 0;
		if(tag.equals("GetSession"))
		{
			byte[] decodeData ;
			String decode = "";
			String[] session = result.split(";");
			if(session.length > 0)
			{
				mRemoteSessionCode = session[0];
				if(session.length > 1)
				{
					decodeData = Base64.decode(session[1], Base64.DEFAULT);
					decode = new String(decodeData);
				}
			}
			
			mApp.getWebLog().Log(tag + ":" + mRemoteSessionCode + ";Time:" + decode);
		}		
	}

	/**
	 * Clears the cached web key and re-sends while mRetryCount is at most 1. For "GetSession",
	 * CreateSessionCode has already set the count to 1, so one retry raises it to 2 and the next
	 * key error is logged. For "CloseSession" starting from 0, the request is tried up to three
	 * times.
	 */
	@Override
	public void onWebKeyError(String tag) {
		if(mRetryCount > 1)
		{
			mApp.getWebLog().Log(tag + " pass error:" +"retrycont="+mRetryCount);
			mRetryCount = 0;
		}else{
			mApp.getHttpClient().clearWebKey();
			if(tag.equals("CloseSession")){
				mRetryCount++;
				String url = "/gnapi/SetServiceStatus_v3_6.php?" 
						+ "SessionID=" + mRemoteSessionCode 
						+ "&ClientID=" + m_unique_id
						+ "&SessionStatus=closed"; 
				mApp.getHttpClient().get(mContext, url,new GNAsyncHttpResponseHandler(this,"CloseSession"));
			}else{
				CreateSessionCode();
			}
		}
	}

	/**
	 * A plain failure is logged without retrying, and the retry count is reset.
	 */
	@Override
	public void onWebFail(String tag, String ref) {
		mRetryCount = 0;
		mApp.getWebLog().Log(tag + " Fail:" + ref);
	}

	/**
	 * Returns the application context captured in onCreate rather than the activity, so it is null
	 * before onCreate.
	 */
	@Override
	public Context getContext()
	{
		return mContext;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the shared remote ID under "remoteid" with the saved state.
		outState.putString("remoteid",RemoteGlobal.remoteId);
	}
}
