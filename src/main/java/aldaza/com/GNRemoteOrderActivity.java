/*
 * Lets a support user send a remote-service order to another support user and wait for that user
 * to confirm it. The problem-type lists come from the client object. The channel list, customer
 * company list and customer contacts come from the application cache or from HTTP requests, and
 * those requests answer through onWebSuccess, onWebFail and onWebKeyError, keyed by a type string.
 * On submit, the form becomes a NUL-separated key:value message that is sent over UDP via STUN to
 * the accepter's unique ID. mUIHandler resends it every two seconds until OnRecvData sees a reply
 * from that peer, or until six resends have gone out. mRetryCount is shared by the HTTP retry
 * checks and the dispatch resend count.
 */
package aldaza.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import aldaza.com.GNDropdownListView.GNDropdownListCallback;
import aldaza.com.GNDropdownListView.GNDropdownListInfo;
import aldaza.com.util.GNAsyncHttpResponseHandler;
import aldaza.com.util.GNAsyncHttpResponseReceiver;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNClient.GNProblemTypeInfo;
import aldaza.com.util.GNFileLog;
import aldaza.com.util.GNSimpleInfo;
import aldaza.com.util.GNSimpleSpinnerAdapter;
import aldaza.com.util.GNSocket;
import aldaza.com.util.GNSocket.GNUdpDataListener;
import aldaza.com.util.GNSupportInfo;
import aldaza.com.util.GNTypeSpinnerAdapter;
import aldaza.osp.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes four roles at once: it receives HTTP results, view clicks, dropdown row callbacks and
 * incoming UDP messages, and all of them work on the same fields below.
 */
public class GNRemoteOrderActivity extends Activity implements
		GNAsyncHttpResponseReceiver,
		OnClickListener,
		GNDropdownListCallback,
		GNUdpDataListener
{
	/**
	 * Holds the shared caches (channels, companies, support users) and the HTTP and client objects
	 * used throughout.
	 */
	private GNApplication mApplication;
	private GNFileLog mLog;

	private Spinner mSuperCompanyView;		//所属渠道
	private TextView mAccepterView;			//受派人标识
	private ImageView mAccepterSeachView;	//受派人查询
	private TextView mCompanyView;			//公司名称
	private ImageView mCompanySearchView;	//公司查询
	private EditText mUniqueIDView;         //唯一标识
	private ImageButton mSelectIDDropdown;	//唯一标识下拉栏
	private EditText mContactView;			//联系人
	private EditText mContactWayView;		//联系方式
	private EditText mHostNoteView;			//电脑名称
	private Button mCreateOrderButton;      //创建按钮
	private Button mCancelButton;			//取消按钮
	private ImageButton mLeftButton;        //后退按钮

	private Spinner mProblemTypeView;       // 问题类型
	/**
	 * Used as given by the client; onCreate reads its element 0, so it must hold at least one
	 * type.
	 */
	private List<GNProblemTypeInfo> mProblemTypeList;				//问题类型列表
	/**
	 * Keyed by a first-level mTypeID; a missing key gives null, which disables the second spinner.
	 */
	private Map<String, List<GNProblemTypeInfo>> mSecondTypeMap;	//二级问题列表集合

	//二级反馈问题
	private Spinner mSecondTypeView;
	private GNTypeSpinnerAdapter mTypeListAdapter;
	private GNTypeSpinnerAdapter mSecondTypeListAdapter;
	/**
	 * The list now shown in the second spinner, swapped on each first-level selection and read
	 * again at submit.
	 */
	private List<GNProblemTypeInfo> mSecondTypeList;

	private PopupWindow mDropdownView;
	private GNDropdownListView mDropdownListView;
	private EditText mProblemDetailView;        //问题详情

	/**
	 * Kept parallel to mContactInfoList: dropdown row n maps to contact n, because both are
	 * rebuilt in the same loop.
	 */
	private List<GNDropdownListInfo> mUniqueList;    //唯一标识键值递增列表
	private List<GNContactInfo> mContactInfoList;

	private ProgressDialog mprogressDlg;    //进度对话框

	/**
	 * What mUIHandler acts on: RUNNING is a resend tick, SUCCESS and FAIL end the dispatch, and
	 * WARNING reports a form check (arg1 2 picks the channel text).
	 */
	private final static int MSG_DISPATCH_RUNNING = 10000;
	private final static int MSG_DISPATCH_SUCCESS = 10002;
	private final static int MSG_DISPATCH_WARNING = 10003;
	private final static int MSG_DISPATCH_FAIL	  = 10001;

	/**
	 * Filled from the application cache or a CompanyInfo response, and handed to the search screen
	 * as its choices.
	 */
	private ArrayList<GNSimpleInfo> mCompanyList;
	private ArrayList<GNSimpleInfo> mSupportList;
	/**
	 * When built here, index 0 is the pseudo-entry with ID "0" for the user's own company, and
	 * real channels follow.
	 */
	private List<GNSimpleInfo> mSuperCompanyList;

	/**
	 * Request codes that onActivityResult uses to tell the two search screens apart.
	 */
	private static final int SEARCH_COMPANY_RESULT = 20000;
	private static final int SEARCH_ACCEPTER_RESULT = 20001;

	/**
	 * Set at submit time and kept so that the handler's resends and OnRecvData's sender check use
	 * the same target and message.
	 */
	private String sAccepterID;
	private String sAccepterUniqueID;
	private String sRemoteDispathMsg;
	private String sProblemTypeID;
	private String sProblemTypeName;
	private String sSecondTypeID;
	private String sSecondTypeName;

	/**
	 * Counts HTTP attempts for onWebKeyError and also dispatch resends, and each flow resets it to
	 * 0 before it starts.
	 */
	private int mRetryCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView, or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.remote_order);

		//获取初始值
		mApplication = (GNApplication)getApplication();
		// The problem-type lists below come from the client once here and are not refreshed while
		// this screen is open.
		mLog = mApplication.getWebLog();
		mProblemTypeList = mApplication.getClient().getProblemTypeList();
		mSecondTypeMap = mApplication.getClient().getProblemSecondTypeMap();
		mContactInfoList = new ArrayList<GNContactInfo>();

		//获取控件句柄
		mAccepterView = (TextView)findViewById(R.id.order_accepter);
		// Only the search icons are clickable for the accepter and company; the text views just
		// show the choice and keep its ID in their tag.
		mAccepterSeachView = (ImageView)findViewById(R.id.accepter_search);

		mCompanyView = (TextView)findViewById(R.id.company_name);
		mCompanySearchView = (ImageView)findViewById(R.id.company_search);
		
		mSuperCompanyView = (Spinner)findViewById(R.id.super_company);
		mUniqueIDView = (EditText)findViewById(R.id.user_id);
		mSelectIDDropdown = (ImageButton)findViewById(R.id.dropdown);
		mContactView = (EditText)findViewById(R.id.contact);
		mContactWayView = (EditText)findViewById(R.id.contact_way);
		mHostNoteView = (EditText)findViewById(R.id.host_note);

		mProblemTypeView = (Spinner)findViewById(R.id.problem_type);
		mSecondTypeView = (Spinner)findViewById(R.id.secont_type);

		mProblemDetailView = (EditText)findViewById(R.id.problem_detail);

		mLeftButton = (ImageButton)findViewById(R.id.left_button);
		mCreateOrderButton = (Button)findViewById(R.id.create_order_ok);
		mCancelButton = (Button)findViewById(R.id.create_order_cancel);

		//设置可见性
		mSelectIDDropdown.setVisibility(View.GONE);

		//添加事件监听
		mSelectIDDropdown.setOnClickListener(this);
		// Cancel, back, submit, dropdown and both search icons all go through onClick, which tells
		// them apart by view identity.
		mCreateOrderButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mLeftButton.setOnClickListener(this);

		mAccepterSeachView.setOnClickListener(this);
		mCompanySearchView.setOnClickListener(this);

		//初始化问题类型下拉列表
		mTypeListAdapter = new GNTypeSpinnerAdapter(this, mProblemTypeList);
		// Selecting position 0 fires the listener below once the spinner lays out, and that
		// rebuilds the second-level list again.
		mProblemTypeView.setAdapter(mTypeListAdapter);
		mProblemTypeView.setSelection(0);

		//初始化二级问题类型下拉列表
		mProblemTypeView.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			// Builds a new adapter on each selection; with a null or empty second list the adapter
			// is still set, but the spinner is disabled so no second type is read at submit.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				mSecondTypeList = mSecondTypeMap.get(mProblemTypeList.get(arg2).mTypeID);
				mSecondTypeListAdapter = new GNTypeSpinnerAdapter(GNRemoteOrderActivity.this, mSecondTypeList);
				mSecondTypeView.setAdapter(mSecondTypeListAdapter);

				if(mSecondTypeList != null && mSecondTypeList.size() > 0){
					mSecondTypeView.setEnabled(true);
					mSecondTypeView.setSelection(0);
				}else{
					mSecondTypeView.setEnabled(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				// Re-enables the second spinner when the selection is cleared.
				mSecondTypeView.setEnabled(true);
			}
		});

		// Fills the second spinner for element 0 at once, so it has content before the listener
		// first runs.
		mSecondTypeList = mSecondTypeMap.get(mProblemTypeList.get(0).mTypeID);
		mSecondTypeListAdapter = new GNTypeSpinnerAdapter(this, mSecondTypeList);
		mSecondTypeView.setAdapter(mSecondTypeListAdapter);
		mSecondTypeView.setSelection(0);

		//公司名称集合
		mCompanyList = new ArrayList<GNSimpleInfo>();

		//受派集合
		mSupportList = new ArrayList<GNSimpleInfo>();

		// Without a cached channel list, the company list loads only after the channel request
		// ends: on success through SetSuperCompanyAdapter, or on failure through onWebFail or
		// onWebKeyError.
		mSuperCompanyList = mApplication.getSuperCompanyInfo();
		if (null == mSuperCompanyList)
		{
			mRetryCount = 0;
			RequerySuperCompanyInfo();
		}
		else
		{
			SetSuperCompanyAdapter();
			CheckOrRefreshCompany();
		}

		//下拉列表
		mUniqueList = new ArrayList<GNDropdownListView.GNDropdownListInfo>();
		// The dropdown view takes mUniqueList itself, so rebuilding that list and calling
		// NotifyDataChanged updates the popup.
		mDropdownListView = new GNDropdownListView(this,mUniqueList,this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from UDP and drops pending handler messages, so no resend or dialog runs
		// after the activity is gone.
		GNSocket.removeUdpDataObserver(this);
		mUIHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Cancelled or failed search results go straight to super, leaving the current choice in
		// place.
		if (Activity.RESULT_OK != resultCode) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		// Looks up the returned ID in mCompanyList, shows its name, keeps the ID in the tag, then
		// fetches that company's contacts; only the first match is used.
		if( SEARCH_COMPANY_RESULT == requestCode && null != data && data.hasExtra("ID")){
			String item = data.getStringExtra("ID");
			for (GNSimpleInfo companyInfo : mCompanyList){
				if (companyInfo.mID.equals(item)){
					mCompanyView.setText(companyInfo.mName);
					mCompanyView.setTag(companyInfo.mID);

					RequeryClientInfo(companyInfo.mID);
					break;
				}
			}
		}else if( SEARCH_ACCEPTER_RESULT == requestCode && null != data && data.hasExtra("ID")) {
			// The accepter's user ID goes into the tag, which submit reads as sAccepterID.
			String item = data.getStringExtra("ID");
			for (GNSimpleInfo companyInfo : mSupportList) {
				if (companyInfo.mID.equals(item)) {
					mAccepterView.setText(companyInfo.mName);
					mAccepterView.setTag(companyInfo.mID);
					break;
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		if ((v == mLeftButton)||(v == mCancelButton)){
			finish();
		}else if (v == mSelectIDDropdown){
			//设置下拉列表
			if (null == mDropdownView)
			{
				// Built on first click, so its width copies the ID field as laid out by then; a
				// non-null background lets outside touches close it.
				mDropdownView = new PopupWindow( mDropdownListView, mUniqueIDView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				mDropdownView.setBackgroundDrawable(new BitmapDrawable(this.getResources())); //设置BackgroundDrawable为任意非null对象，点击外面才会消失
				mDropdownView.setAnimationStyle(R.anim.dropdown_anim);
				mDropdownView.setFocusable(true);
				mDropdownView.setTouchable(true);
				mDropdownView.setOutsideTouchable(true);
			}

			// Each click on the arrow toggles the popup.
			if (mDropdownView.isShowing()){
				mDropdownView.dismiss();
			}
			else{
				mDropdownView.showAsDropDown(mUniqueIDView);
			}
		}else if (v == mCreateOrderButton){

            // Unique ID and accepter are required; if either is missing, a WARNING goes out with
            // arg1 0, so the general incomplete text is shown.
            String sTargetUniqueID = mUniqueIDView.getText().toString();
            if (sTargetUniqueID.isEmpty()){
				mUIHandler.sendEmptyMessage(MSG_DISPATCH_WARNING);
				mLog.Log("GNRemoteOrderActivity:CreateOrder:Click:UniqueID Empty");
				return;
            }

			sAccepterID = (String)mAccepterView.getTag();
			if (sAccepterID == null || sAccepterID.isEmpty()){
				mUIHandler.sendEmptyMessage(MSG_DISPATCH_WARNING);
				mLog.Log("GNRemoteOrderActivity:CreateOrder:Click:AccepterID Empty");
				return;
			}

			// The channel spinner is visible only when more than one channel entry exists, and
			// then it needs a loaded list and a selection.
			if (mSuperCompanyView.getVisibility() == View.VISIBLE){
				if (null == mSuperCompanyList || 0 == mSuperCompanyList.size() || mSuperCompanyView.getSelectedItemPosition() < 0){
					Message msgUI = mUIHandler.obtainMessage(MSG_DISPATCH_WARNING);
					msgUI.arg1 = 2;
					mUIHandler.sendMessage(msgUI);
					mLog.Log("GNRemoteOrderActivity:CreateOrder:Click:SuperCompany Empty");
					return;
				}
			}

            String sContact = mContactView.getText().toString();
            String sContactWay = mContactWayView.getText().toString();
            String sHostNote = mHostNoteView.getText().toString();
            String sCompanyName = mCompanyView.getText().toString();

			mLog.Log("GNRemoteOrderActivity:CreateOrder:Click:check over");

			if (null != mProblemTypeList && mProblemTypeList.size() > 0 && mProblemTypeView.getSelectedItemPosition() >= 0){
				sProblemTypeID = mProblemTypeList.get(mProblemTypeView.getSelectedItemPosition()).mTypeID;
				sProblemTypeName = mProblemTypeList.get(mProblemTypeView.getSelectedItemPosition()).mTypeDetail;
			}
			// Cleared on each submit so that a first-level type without second types does not
			// resend the previous second type.
			sSecondTypeID = null;
			sSecondTypeName = null;
			if (null != mSecondTypeList && mSecondTypeList.size() > 0 && mSecondTypeView.getSelectedItemPosition() >= 0){
				sSecondTypeID = mSecondTypeList.get(mSecondTypeView.getSelectedItemPosition()).mTypeID;
				sSecondTypeName = mSecondTypeList.get(mSecondTypeView.getSelectedItemPosition()).mTypeDetail;
			}

			String sContext = mProblemDetailView.getText().toString();

			mLog.Log("GNRemoteOrderActivity:CreateOrder:Click:ProblemType over");

			// Every field is "key:value" followed by a NUL character, for example
			// "header:wait_service\0target_unique_id:U1\0"; OnRecvData matches the reply on the
			// same wait_service ID.
			sRemoteDispathMsg = "header:wait_service\0";
			sRemoteDispathMsg += "target_unique_id:" + sTargetUniqueID + "\0";
			// Index 0 is the own-company entry, so it, or a hidden spinner, sends the client's
			// vendor ID; any other index sends that channel's ID.
			if (mSuperCompanyView.getVisibility() == View.VISIBLE && 0 != mSuperCompanyView.getSelectedItemPosition()){
				sRemoteDispathMsg += "company_id:" + mSuperCompanyList.get(mSuperCompanyView.getSelectedItemPosition()).mID + "\0";
			}else{
				sRemoteDispathMsg += "company_id:" + mApplication.getClient().getVendorID() + "\0";
			}

			mLog.Log("GNRemoteOrderActivity:CreateOrder:Click:company over");

			sRemoteDispathMsg += "support_id:" + sAccepterID + "\0";
			// The dispatcher is the logged-in user, taken from the client.
			sRemoteDispathMsg += "dispatch_support_id:" + mApplication.getClient().getUserID() + "\0";
			// Optional fields are added only when filled in, so the peer must accept a message
			// that lacks any of them.
			if (!sContact.isEmpty()){
				sRemoteDispathMsg += "contact_person:" + sContact + "\0";
			}
			if (!sContactWay.isEmpty()){
				sRemoteDispathMsg += "contact_phone:" + sContactWay + "\0";
			}
			if (!sHostNote.isEmpty()){
				sRemoteDispathMsg += "computer_name:" + sHostNote + "\0";
			}
			if (!sCompanyName.isEmpty()){
				sRemoteDispathMsg += "company_name:" + sCompanyName + "\0";
			}
			if (sProblemTypeID != null && (!sProblemTypeID.isEmpty())){
				sRemoteDispathMsg += "problem_id:" + sProblemTypeID + "\0" +
								   "problem_type:" + sProblemTypeName + "\0";
			}
			if (sSecondTypeID != null && (!sSecondTypeID.isEmpty())){
				sRemoteDispathMsg += "second_id:" + sSecondTypeID + "\0"
						+ "second_type:" + sSecondTypeName + "\0";
			}
			if (!sContext.isEmpty()){
				sRemoteDispathMsg += "problem:" + sContext + "\0";
			}

            mLog.Log("GNRemoteOrderActivity:CreateOrder:Click:" + sAccepterID + "-" + sRemoteDispathMsg);

			// The UDP target is the accepter's unique ID derived from the user ID, and OnRecvData
			// compares the sender against it.
			sAccepterUniqueID = GNClient.getUniqueID(sAccepterID);

            // The observer is registered before sending so that a fast reply is not missed; the
            // length passed is the string's char count, including the NUL separators.
            GNSocket.addUdpDataObserver(this);
            GNSocket.SendUdpByStun(sAccepterUniqueID, sRemoteDispathMsg, sRemoteDispathMsg.length());

            // Resets the shared counter for resends; the first RUNNING tick follows 3 seconds
            // after this first send.
            mRetryCount = 0;
            mUIHandler.sendEmptyMessageDelayed(MSG_DISPATCH_RUNNING, 3000);

            mLog.Log("GNRemoteOrderActivity:CreateOrder:Click: Over");

			// The dialog is built once and reused; it cannot be cancelled by touch, so its Cancel
			// button is the only way to stop waiting, and it unregisters and removes pending
			// RUNNING and FAIL messages.
			if (null == mprogressDlg)
			{
				mprogressDlg = new ProgressDialog(this);
				mprogressDlg.setTitle(R.string.info_tip);
				mprogressDlg.setIcon(R.drawable.icon);
				mprogressDlg.setMessage(getString(R.string.wait_progress));
				mprogressDlg.setCancelable(false);
				mprogressDlg.setCanceledOnTouchOutside(false);

				mprogressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_button), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						GNSocket.removeUdpDataObserver(GNRemoteOrderActivity.this);
						mUIHandler.removeMessages(MSG_DISPATCH_RUNNING);
						mUIHandler.removeMessages(MSG_DISPATCH_FAIL);
						dialog.dismiss();
					}
				});
			}

			mprogressDlg.show();
		}else if (v == mCompanySearchView){
			// The search screen gets the full company list and returns the chosen entry's ID as
			// the "ID" extra.
			Intent intent = new Intent(this, GNSearchActivity.class);
			intent.putParcelableArrayListExtra("List", mCompanyList);
			startActivityForResult(intent, SEARCH_COMPANY_RESULT);
		}else if(v == mAccepterSeachView){
			// With real channels loaded, the local list of online users is rebuilt only while the
			// own-company entry is selected; otherwise mSupportList keeps the selected channel's
			// SuperCompanyList result.
			if (mSuperCompanyList != null && mSuperCompanyList.size() > 1){
			    if (mSuperCompanyView.getVisibility() == View.VISIBLE && 0 == mSuperCompanyView.getSelectedItemPosition()) {
                    SetSupportAdapter();
                }
            }else{
                SetSupportAdapter();
            }

			Intent intent = new Intent(this, GNSearchActivity.class);
			intent.putParcelableArrayListExtra("List", mSupportList);
			startActivityForResult(intent, SEARCH_ACCEPTER_RESULT);
		}
	}

	@Override
	public void OnItemClick(int position)
	{
		// Fills the ID, contact, phone and computer-name fields from the contact at the same
		// position as the dropdown row.
		mDropdownView.dismiss();
		if (position >= 0 && position <= mContactInfoList.size()){
			mUniqueIDView.setText(mContactInfoList.get(position).sUniqueID);
			mContactView.setText(mContactInfoList.get(position).sName);
			mContactWayView.setText(mContactInfoList.get(position).sTelphone);
			mHostNoteView.setText(mContactInfoList.get(position).sComputerName);
		}
	}

	@Override
	public void OnItemDelete(int position)
	{

	}

	@Override
	public Context getContext()
	{
		// Gives the dropdown view the application context rather than this activity.
		return getApplicationContext();
	}

	/**
	 * The type string is the one each Requery method passed to GNAsyncHttpResponseHandler, and it
	 * selects the parser.
	 */
	@Override
	public void onWebSuccess(String type, String value)
	{
		mLog.Log("WebSuccess:" + type + ":" + value);
		// The value is "id:name" pairs split by ';', each part Base64 text in GB2312; a pair with
		// under two parts or with a decode error is skipped.
		if( type.equals( "CompanyInfo") ) {
			mCompanyList.clear();
			String[] lines = value.split(";");
			for (String line : lines) {
				String[] group = line.split(":");
				if (group.length >= 2) {
					try {
						String sCompanyID = new String(Base64.decode(group[0], Base64.NO_WRAP), "GB2312");
						String sCompanyName = new String(Base64.decode(group[1], Base64.NO_WRAP), "GB2312");
						GNSimpleInfo info = new GNSimpleInfo(sCompanyID, sCompanyName);
						mCompanyList.add(info);
					} catch (Exception e) {
						continue;
					}
				}
			}

			//记录客户人信息
			mApplication.setCompanyInfo(mCompanyList);

			// The search icon is made clickable only after the company list is loaded and cached.
			mCompanySearchView.setClickable(true);
		}
		else if ( type.equals( "UserInfo") ) {
			//解析客户信息
			try {
				// A reply starting with "end;" carries its JSON in the second ';' segment, for
				// example "end;{...}" becomes "{...}"; a reply with no second segment is dropped.
				if (value.startsWith("end;")){
					String[] lines = value.split(";");
					if(lines != null && lines.length >= 2){
						value = lines[1];
					}else{
						return;
					}
				}
				JSONObject jsonValue = new JSONObject(value);
				// Both lists are cleared for each JSON key, so when there are several keys only
				// the last key's rows remain.
				Iterator i = jsonValue.keys();
				while( i.hasNext() )
				{
					mUniqueList.clear();
					mContactInfoList.clear();

					int index = 0;
					JSONArray jsonInfo = jsonValue.getJSONArray( (String)i.next() );
					for( int n = 0; n < jsonInfo.length(); n++ ) {
						// Rows with fewer than 8 entries are skipped; entries 0 to 3 are decoded
						// as unique ID, computer name, contact name and phone.
						if( jsonInfo.getJSONArray( n ).length() < 8 ) continue;
						GNContactInfo contactInfo = new GNContactInfo();
						JSONArray category = jsonInfo.getJSONArray(n);
						byte[] decode = Base64.decode( category.getString(0), Base64.NO_WRAP );
						contactInfo.sUniqueID = new String( decode, "GB2312" );
						decode = Base64.decode( category.getString(1), Base64.NO_WRAP );
						contactInfo.sComputerName = new String( decode, "GB2312" );
						decode = Base64.decode( category.getString(2), Base64.NO_WRAP );
						contactInfo.sName= new String( decode, "GB2312" );
						decode = Base64.decode( category.getString(3), Base64.NO_WRAP );
						contactInfo.sTelphone = new String( decode, "GB2312" );
						
						mContactInfoList.add( contactInfo );

						GNDropdownListInfo dropdownListInfo = new GNDropdownListInfo();
						// mIndex counts only the rows kept, so it matches the row's position in
						// mContactInfoList.
						dropdownListInfo.mIndex = index++;
						dropdownListInfo.mMsg = contactInfo.sUniqueID;
						mUniqueList.add(dropdownListInfo);
					}

					// The arrow is shown once contacts exist and is not hidden here again.
					if (mUniqueList.size() > 0){
						mSelectIDDropdown.setVisibility(View.VISIBLE);
					}

					mDropdownListView.NotifyDataChanged();
				}
			}
			catch( Exception e ) {
			}
		}else if (type.equals("SuperCompanyInfo")){
			// A new list starts with the own-company entry, so after this its size is above 1 only
			// if the server sent at least one channel.
			mSuperCompanyList = new ArrayList<GNSimpleInfo>();
			GNSimpleInfo companyInfo = new GNSimpleInfo();
			companyInfo.mID = "0";
			companyInfo.mName = getString(R.string.self_company);
			mSuperCompanyList.add(companyInfo);
			String[] lines = value.split(";");
			for (String line : lines) {
				String[] group = line.split(":");
				if (group.length >= 2) {
					try {
						String sCompanyID = new String(Base64.decode(group[0], Base64.NO_WRAP), "GB2312");
						String sCompanyName = new String(Base64.decode(group[1], Base64.NO_WRAP), "GB2312");
						GNSimpleInfo info = new GNSimpleInfo(sCompanyID, sCompanyName);
						mSuperCompanyList.add(info);
					} catch (Exception e) {
						continue;
					}
				}
			}

			// Cached in the application, so later screens skip this request, and
			// SetSuperCompanyAdapter then goes on to load the companies.
			mApplication.SetSuperCompanyInfo(mSuperCompanyList);
			SetSuperCompanyAdapter();
		}else if (type.equals("SuperCompanyList")){
			// Each line is ':'-separated with Base64 fields: part 1 is the user ID, part 4 the
			// real name and part 7 the login name; a line with fewer parts throws and is skipped
			// by the catch.
			mSupportList.clear();
			String[] lines = value.split(";");
			for (String line : lines) {
				String[] group = line.split(":");
				if (group.length >= 2) {
					try {
						String sUserID = new String(Base64.decode(group[1], Base64.NO_WRAP), "GB2312");
						String sName = new String(Base64.decode(group[4], Base64.NO_WRAP), "GB2312");
						String sLoginName;
						if (sName.isEmpty()){
							sLoginName = new String(Base64.decode(group[7], Base64.NO_WRAP), "GB2312");
						}else {
							// The label becomes "login [real name]" when a real name exists,
							// matching the label SetSupportAdapter builds.
							sLoginName = new String(Base64.decode(group[7], Base64.NO_WRAP), "GB2312") + " [" + sName + "]";
						}

						GNSimpleInfo info = new GNSimpleInfo(sUserID, sLoginName);
						mSupportList.add(info);
					} catch (Exception e) {
						continue;
					}
				}
			}
		}
	}

	@Override
	public void onWebFail(String type, String value)
	{
		// Shows an alert for CompanyInfo, stays silent for UserInfo and unknown types, and lets a
		// failed channel request go on to load companies.
		mLog.Log("WebFail:" + type + ":" + value);
		AlertDialog.Builder buider = new AlertDialog.Builder( this );
		if( type.equals( "CompanyInfo") ) {
			buider.setMessage( getString( R.string.requery_companyinfo_gail ) + value );
		}else if( type.equals( "UserInfo") ) {
			return;
		}else if( type.equals( "SuperCompanyInfo" ) ){
			// After this call the code still reaches the alert below, which then has a title and
			// no message.
			CheckOrRefreshCompany();
		}
		else {
			return;
		}
		buider.setIcon(R.drawable.icon);
		buider.setTitle( R.string.message_alert );
		buider.setCancelable(false);
		buider.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		buider.show();
	}

	@Override
	public void onWebKeyError(String type)
	{
		// Every Requery method adds one to the counter before its request: the first request makes
		// it 1, one retry makes it 2, and the next key error gives up, so each request is retried
		// only once.
		if( mRetryCount < 2 ) {
			//清楚历史id信息
			mApplication.getHttpClient().clearWebKey();

			if (type.equals( "UserInfo") ) {
				// The retry reuses the company ID kept in the company view's tag.
				RequeryClientInfo( (String)mCompanyView.getTag() );
			} else if( type.equals( "SuperCompanyInfo" ) ){
				RequerySuperCompanyInfo();
			}else if( type.equals( "CompanyInfo" ) ) {
				RequeryCompanyInfo();
			}
		}
		else{
			mLog.Log("WebKeyError:" + type);
			// Even when no retry is left, a failed channel request still loads the company list.
			if( type.equals( "SuperCompanyInfo" ) ){
				CheckOrRefreshCompany();
			}
		}
	}

	@Override
	public boolean OnRecvData(String remoteID, String remoteMsgID, HashMap<String, String> map)
	{
		// A message counts only if the sender matches the accepter's unique ID (ignoring case),
		// its ID is wait_service, and its map has a "reply" key; only then does this return true.
		if (remoteID.equalsIgnoreCase(sAccepterUniqueID) && remoteMsgID.equals("wait_service")){
			if (map.containsKey("reply")){
				//取消循环监听
				GNSocket.removeUdpDataObserver(this);
				// The UI work goes through the handler instead of running in this callback.
				mUIHandler.sendEmptyMessage(MSG_DISPATCH_SUCCESS);
				return true;
			}
		}
		return false;
	}

	/**
	 * Created in a field initializer with no Looper argument, so it handles messages on the thread
	 * that built the activity.
	 */
	private Handler mUIHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if( MSG_DISPATCH_RUNNING == msg.what ) {
				// Ticks fall at 3, 5, 7, 9, 11 and 13 seconds, setting the count to 1 through 6;
				// the resend still goes out on the sixth tick, then FAIL follows, which makes
				// seven sends in all.
				mRetryCount++;
				GNSocket.SendUdpByStun(sAccepterUniqueID, sRemoteDispathMsg, sRemoteDispathMsg.length());

				if (mRetryCount > 5) {
					GNSocket.removeUdpDataObserver(GNRemoteOrderActivity.this);
					
					mUIHandler.sendEmptyMessage(MSG_DISPATCH_FAIL);
				}
				else {
					mUIHandler.sendEmptyMessageDelayed(MSG_DISPATCH_RUNNING, 2000);
				}
			}
			else if (MSG_DISPATCH_SUCCESS == msg.what)
			{
				mprogressDlg.dismiss();

				// Stops any pending resend tick; confirming the dialog closes this screen.
				mUIHandler.removeMessages(MSG_DISPATCH_RUNNING);

				AlertDialog.Builder buider = new AlertDialog.Builder(GNRemoteOrderActivity.this);
				buider.setTitle(R.string.info_tip);
				buider.setIcon(R.drawable.icon);
				buider.setMessage(R.string.dispatch_success);
				buider.setCancelable(false);
				buider.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				});
				buider.show();
			}
			else if( MSG_DISPATCH_FAIL == msg.what ) {
				// On failure the screen stays open, with the form as entered, so it can be
				// submitted again.
				mprogressDlg.dismiss();

				AlertDialog.Builder buider = new AlertDialog.Builder(GNRemoteOrderActivity.this);
				buider.setTitle(R.string.info_tip);
				buider.setIcon(R.drawable.icon);
				buider.setMessage(R.string.dispatch_fail);
				buider.setCancelable(false);
				buider.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				buider.show();
			}
			else if(MSG_DISPATCH_WARNING == msg.what)
			{
				AlertDialog.Builder buider = new AlertDialog.Builder( GNRemoteOrderActivity.this );
				buider.setTitle(R.string.info_tip);
				buider.setIcon(R.drawable.icon);
				// Only the channel check sets arg1 to 2; sendEmptyMessage leaves arg1 at 0, which
				// gives the general text.
				if (2 == msg.arg1){
					buider.setMessage(R.string.remote_incomplete2);
				}else{
					buider.setMessage(R.string.remote_incomplete);
				}
				buider.setCancelable(false);
				buider.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				buider.show();
			}
		}
	};

	/**
	 * One decoded contact row from the UserInfo reply, used to fill the form from the dropdown.
	 */
	class GNContactInfo
	{
		public String sUniqueID;
		public String sComputerName;
		public String sName;
		public String sTelphone;
	}

	/**
	 * 根据客户名称对服务客户集合信息刷新
	 */
	private void CheckOrRefreshCompany(){
		// Uses the cached company list if there is one; otherwise it starts an empty list, resets
		// the counter and requests the list, and the search icon is enabled only after it loads.
		mCompanyList = mApplication.getCompanyInfo();
		if( null == mCompanyList ) {
			mCompanyList = new ArrayList<GNSimpleInfo>();
			mRetryCount = 0;
			//检索客户名称列表
			RequeryCompanyInfo();
		}else{
			mCompanySearchView.setClickable(true);
		}
	}

	/**
	 * 填充受派人集合
	 */
	private void SetSupportAdapter(){
		// Rebuilds the accepter choices from the locally known support users: online only,
		// excluding the current user, labelled as login name plus real name in brackets when one
		// exists.
		mSupportList.clear();
		for( GNSupportInfo info : mApplication.getSupportList().getSupportList() ) {
			if( !info.getOnline() || info.getUserID().equals(mApplication.getClient().getUserID())) continue;
			String sRealName = info.getRealName();
			String sLoginName;
			if (sRealName.isEmpty()){
				sLoginName = info.getLoginName();
			}else {
				sLoginName = info.getLoginName() + " [" + sRealName + "]";
			}

			GNSimpleInfo simpleInfo = new GNSimpleInfo(info.getUserID(), sLoginName);
			mSupportList.add(simpleInfo);
		}
	}

	/**
	 * 检索客户所属渠道
	 */
	private void RequerySuperCompanyInfo() {
		// Each request adds to the shared counter that onWebKeyError checks before retrying.
		mRetryCount++;
		mApplication.getHttpClient().get(getApplicationContext(), "/osp2016/gnapi/GetParentCompany.php", new GNAsyncHttpResponseHandler( this, "SuperCompanyInfo"));
	}

	/**
	 * 检索渠道下属用户
	 */
	private void RequerySuperCompanyList(String sCompanyID){
		// Fetches the users of one channel; the reply comes back as "SuperCompanyList" and
		// replaces mSupportList.
		mRetryCount++;
		String strPost = "/osp2016/gnapi/getrecord_b_v4.php?CompanyID=" + sCompanyID;
		mApplication.getHttpClient().get(getApplicationContext(), strPost, new GNAsyncHttpResponseHandler(this, "SuperCompanyList"));
	}

	/**
	 * 检索客户名称列表
	 */
	private void RequeryCompanyInfo() {
		// The reply comes back as "CompanyInfo"; onWebKeyError retries this request too.
		mRetryCount++;
		mApplication.getHttpClient().get(getApplicationContext(), "/gnapi/searchCompanyName_v3_5.php", new GNAsyncHttpResponseHandler( this, "CompanyInfo"));
	}

	/**
	 * 检索客户基本信息
	 */
	private void RequeryClientInfo( String vendorID ) {

		// Called with a company ID taken from the company view's tag; the reply, "UserInfo", fills
		// the contact dropdown.
		mRetryCount++;
		String strPost = "/gnapi/GetClientByCompanyId_v4_0.php?UserID=" + vendorID;
        mApplication.getHttpClient().get(getApplicationContext(), strPost, new GNAsyncHttpResponseHandler( this, "UserInfo"));
	}

	/**
	 * 填充超级渠道下拉列表
	 */
	private void SetSuperCompanyAdapter(){
		// Expects a non-null list; a single entry means only the own-company pseudo-entry, so the
		// channel row stays hidden and submit uses the vendor ID.
		if (mSuperCompanyList.size() > 1){
			findViewById(R.id.super_company_content).setVisibility(View.VISIBLE);
			GNSimpleSpinnerAdapter simpleSpinnerAdapter = new GNSimpleSpinnerAdapter(this, mSuperCompanyList);
			mSuperCompanyView.setAdapter(simpleSpinnerAdapter);
			mSuperCompanyView.setOnItemSelectedListener(new OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
 					// Changing channel clears the chosen accepter, so a user picked for one
 					// channel is never sent with another.
 					mAccepterView.setText("");
					mAccepterView.setTag(null);
                    mSupportList.clear();
					// Index 0 allows picking among local users; any other index fetches that
					// channel's users and disables the accepter text view while its list loads.
					if (0 == arg2){
						mAccepterView.setEnabled(true);
					}else {
						mRetryCount = 0;
						RequerySuperCompanyList(mSuperCompanyList.get(arg2).mID);
						mAccepterView.setEnabled(false);
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
					Log.e("", "mSuperCompanyView select nothing");
				}
			});
			mSuperCompanyView.setSelection(0);
		}else{
			mSuperCompanyView.setVisibility(View.GONE);
		}

		// Runs whether or not the channel row is shown, so the company list always gets loaded
		// after the channels.
		CheckOrRefreshCompany();
	}
}
