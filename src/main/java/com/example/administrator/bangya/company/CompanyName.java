/*
 * Shows the signed-in user's companies as a sorted list and lets the user search it, jump by
 * initial letter, create a company, open a map screen, or pick an entry. onCreate sets up the
 * per-user DataCompany store, reads the "orderid" extra into count, starts the network load, and
 * then shows whatever list already holds. list holds every loaded company and shownList holds the
 * rows on screen. Each load, search or clear goes through initData, which sorts the rows and
 * builds a new adapter. count decides what tapping a row does: store the pick in static fields,
 * open Corporateservice, or post a Workordercomp event.
 */
package com.example.administrator.bangya.company;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.address.Corporateservice;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DataCompany;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.equest_network.Request_network;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.SideBar;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.CompanyNmaeList_Adapter;
import com.example.administrator.bangya.workorder.Workordercomp;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.NewCompanyInfo;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CompanyName extends BaseActivity{

	private ListView refreshableView;
	private SideBar sideBar;
	private ImageView newCompany;
	private PullToRefreshListView listView;
	private CompanyNmaeList_Adapter adapter;
	private EditText sousuo;
	private View go;
	private InputMethodManager imm;
	private Dialog dialog;
	private DataCompany databaseManger;
	private TextView cancel,returnxinjia;
	private View status_bar;
	/**
	 * Row-tap mode taken from the "orderid" extra, 0 when it is absent. 0 stores the pick in the
	 * static fields and finishes, 1 opens Corporateservice, 3 posts a Workordercomp event and
	 * finishes, and any other value opens Corporateservice with "laiyuan" set to 3.
	 */
	private int count;
	/**
	 * Set only in mode 0, just before the activity finishes, so other code can read the chosen
	 * company afterwards.
	 */
	public static String companyname,companyid;
	private MyVolley m_volley;
	private ImageView dingwei;
	private ProgressBar companyPro;
	/**
	 * Request code for the map permission request, checked again in onRequestPermissionsResult.
	 */
	private int BAIDU_READ_PHONE_STATE=100;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Restores the static provinceAndCity value that onSaveInstanceState wrote under the same
        // "company" key.
        if(savedInstanceState!=null){
            CompanyService.provinceAndCity= ((ProvinceAndCity) savedInstanceState.getSerializable("company"));
        }
		StatusBarUtil.transparencyBar(this);
		StatusBarUtil.StatusBarLightMode(this);
		setContentView(R.layout.activity_company_name);
		// The store is initialised per username before getInstance is called, so searches and
		// inserts use that user's data.
		DataCompany.initializeInstance(CompanyName.this, LoginMessage.getInstance().username);
		databaseManger=DataCompany.getInstance();
		// Registered in both activity collections and removed from both in onDestroy.
		ActivityColleror.addactivityList(this);
		ActivityColleror2.addActivitymain(this);
		count = getIntent().getIntExtra("orderid", 0);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Starts the company download before the base onCreate runs; its callback later replaces
		// list and rebuilds the adapter.
		refreshComname();
		super.onCreate(savedInstanceState);
		// Shows the rows list holds at this point, for example the cached entries that initView
		// loads from preferences.
		initData(list);
	}

	@Override
	protected void initView() {
		status_bar = findView(R.id.status_bar);
		SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
		dingwei= (ImageView) findViewById(R.id.dingwei);
		dingwei.setOnClickListener(onClickListener);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		refreshableView = listView.getRefreshableView();
		refreshableView.setDividerHeight(2);
		cancel= (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(onClickListener);
		sideBar= (SideBar) findViewById(R.id.side_bar);
		newCompany= (ImageView) findViewById(R.id.newcompany);
		returnxinjia= (TextView) findViewById(R.id.return_xinjian);
		sousuo= (EditText) findViewById(R.id.sousuo);
		sousuo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text restores the full list; any other text shows the cancel button and a
				// filtered list from the database.
				if(!s.toString().equals("")){
					cancel.setVisibility(View.VISIBLE);
					// Only text made up entirely of CJK ideographs between U+4E00 and U+9FA5 is
					// searched by name. For example, "北京" takes this branch, while "bj" or mixed
					// text takes the pinyin-initials branch.
					if(s.toString().matches("[\u4E00-\u9FA5]+")){
						List<User> list= databaseManger.getworkcontacts(s.toString());
						if(list.size()==0){
							Utils.showShortToast(MyApplication.getContext(), "无匹配结果");
						}
						initData(list);
					}else{
						// Apostrophes are removed before the pinyin initials are derived and used
						// as the query key.
						String string2 = s.toString().replace("'", "");
						String py = Utils.getPinYinHeadChar(string2);
						List<User> list= databaseManger.getworkcontactseng(py);
						if(list.size()==0){
							Utils.showShortToast(MyApplication.getContext(), "无匹配结果");
						}
						initData(list);
					}
				}else{
					initData(list);
				}
			}
		});
		sousuo.setOnClickListener(onClickListener);
		go = findViewById(R.id.go);
		go.setOnClickListener(onClickListener);
		if (count == 1) {
			returnxinjia.setText("通讯录");
		}else if(count==3){
			returnxinjia.setText("创建工单");
		}
		newCompany.setOnClickListener(onClickListener);
		companyPro= (ProgressBar) findViewById(R.id.companyprogress);
		initRefreshListView(listView);
		setRefreshListViewListener(listView);
		// If nothing is loaded yet, the list is seeded from the "company" preference in
		// "Companyinfo". Entries are separated by ";" and each is "id:name", with both parts
		// Base64 encoded and the name decoded as GBK. Entries without a ":" are skipped. If the
		// GBK decode throws, the row is still added with a null name.
		if(list.size()==0){
			SharedPreferences preferences = MyApplication.getContext()
					.getSharedPreferences("Companyinfo", Context.MODE_PRIVATE);
			String ps = preferences.getString("company","");
			if(!ps.equals("")){
				String[] split = ps.split("\\;");
				for(int i=0;i<split.length;i++){
					String[] split2 = split[i].split("\\:");
					if(split2.length>1){
						String names=null;
						String ids=null;
						try {
							names=BASE64.base64Decode(split2[1], "GBK");
						} catch (Exception e) {
							e.printStackTrace();
						}
						ids=BASE64.base64Decode(split2[0]);
						User user =new User(names,ids,"","","","");
						list.add(user);
					}
				}
			}
		}
		bar();
	}
	/**
	 * Sets the side-bar callback: it scrolls to the first shown row whose first letter matches the
	 * tapped letter, ignoring case. The index is shifted by the header count because the
	 * pull-to-refresh header sits above the rows. If no row matches, the list does not move.
	 */
	public void bar(){

		sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack()
		{
			@Override
			public void onSelectStr(int index, String selectStr)
			{
				for (int i = 0; i < shownList.size(); i++)
				{
					if (selectStr.equalsIgnoreCase(shownList.get(i)
							.getFirstLetter()))
					{
						// 选择到首字母出现的位置
						refreshableView.setSelection(i + refreshableView.getHeaderViewsCount());
						return;
					}
				}

			}
		});
	}
	/**
	 * The map screen opens only when coarse location, fine location, phone state and storage are
	 * all granted. Otherwise all four are requested together, and onRequestPermissionsResult
	 * decides whether to open it.
	 */
	public void showContacts() {
		// Check the location, phone state and storage permissions
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			if( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED
					&&ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED
			&&ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
				Utils.start_Activity(CompanyName.this, MarkerClusterDemo.class);
			}
			else{
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);

			}
		} else {
			// Permission is missing and must be requested.
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == BAIDU_READ_PHONE_STATE) {
			// An empty result array, as when the request is interrupted, counts as denied. Any
			// single denial also blocks the map screen.
			boolean granted = grantResults.length > 0;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					granted = false;
				}
			}
			if (granted) {
				Utils.start_Activity(CompanyName.this, MarkerClusterDemo.class);
			} else {
				Toast.makeText(this, "访问被拒绝！", Toast.LENGTH_SHORT).show();
			}
		}
	}



	/**
	 * Shared click handler that dispatches on the id of the clicked view.
	 */
	View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId()==newCompany.getId()) {
				// Adding a customer is allowed when either the role or the addCustomer flag equals
				// "1".
				if (Role_authority.getInstance().role.equals("1")
						||Role_authority.getInstance().addCustomer.equals("1")) {
					tintDialog();
				}else{
					Utils.showLongToast(MyApplication.getContext(), "您没有添加客户权限");
				}

			}
			else if(v.getId()==go.getId()){
				Utils.finish(CompanyName.this);
			}
			else if(v.getId()==R.id.cancel){
				// Clearing the text fires afterTextChanged with an empty string, which restores
				// the full list.
				sousuo.setText("");
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				cancel.setVisibility(View.INVISIBLE);
			}else if(v.getId()==R.id.sousuo){
				cancel.setVisibility(View.VISIBLE);
			}else if(v.getId()==R.id.dingwei){
				showContacts();
			}
		}
	};

	/**
	 * Full company list; the network callback replaces it as a whole.
	 */
	public List<User> list=new ArrayList<User>();
	/**
	 * Rows currently on screen: either list itself or a search result. The side bar scans it.
	 */
	private List<User> shownList=new ArrayList<User>();
	/**
	 * Sorts the given list in place using User's ordering and makes it shownList, which keeps
	 * side-bar positions in step with the screen. It then builds a new adapter and tap callback on
	 * every call, so the callback reads count when a row is tapped.
	 */
	private void initData(List<User> list){
		Collections.sort(list);
		shownList=list;
		
		adapter  = new CompanyNmaeList_Adapter(CompanyName.this, list, 2,true);
		listView.setAdapter(adapter);
		adapter.setButreturn(new CompanyNmaeList_Adapter.Butreturn() {
			@Override
			public void back(String companyid, String companyname,int vacationid, String latitude, String longitude, String groperation) {
				if (count == 0) {
					CompanyName.companyname=companyname;
					CompanyName.companyid=companyid;
					Utils.finish(CompanyName.this);
				} else if (count == 1) {
					// In modes other than 0 and 3 the id is parsed as an int, so a non-numeric id
					// throws NumberFormatException here.
					int orderid = Integer.parseInt(companyid);
					Intent intent = new Intent();
					intent.setClass(CompanyName.this,
							Corporateservice.class);
					intent.putExtra("orderid", orderid);
					intent.putExtra("uId", companyid);
					// The latitude argument is sent as "is_service" and the longitude argument as
					// "is_group".
					intent.putExtra("is_service", latitude);
					intent.putExtra("is_group", longitude);
					startActivity(intent);
					CompanyName.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}else if(count==3){
					Workordercomp workordercomp= new Workordercomp();
					workordercomp.companyid=companyid;
					workordercomp.companyname=companyname;
					EventBus.getDefault().post(workordercomp);
					Utils.finish(CompanyName.this);
				}else{
					int orderid = Integer.parseInt(companyid);
					Intent intent = new Intent();
					intent.setClass(CompanyName.this,
							Corporateservice.class);
					intent.putExtra("orderid", orderid);
					intent.putExtra("laiyuan",3);
					intent.putExtra("uId",companyid);
					intent.putExtra("is_service", latitude);
					intent.putExtra("is_group", longitude);
					startActivity(intent);
					CompanyName.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}

	/**
	 * Requests all companies as one page by using page=1 with a very large pageSize. This is
	 * called on create and on every pull-to-refresh. The callback replaces list, hides the
	 * progress bar, rebuilds the adapter and ends the refresh animation.
	 */
	public void refreshComname(){
		String url=APIddress.APIBASEURL+APIddress.REQUESTCOMPANYINTERFACE2+"&aId=" +LoginMessage.getInstance().companyid
				+"&PassPhrase="+APIddress.PASSPHRASEMA+
				"&UserName="+LoginMessage.getInstance().username+
				"&page=1&pageSize=100000000&VendorID="+LoginMessage.getInstance().companyid+"&sId="+LoginMessage.getInstance().uid;
		Request_network request_network= new Request_network(this,url,databaseManger);
		request_network.setRequest_returns(new Request_network.Request_returns() {
			@Override
			public void request(List<User> userLists) {
				// An empty result shows a toast but still replaces list, so the screen becomes
				// empty.
				if(userLists.size()==0){
					Utils.showLongToast(MyApplication.getContext(), "没有找到公司列表");
				}
				list=userLists;
				companyPro.setVisibility(View.INVISIBLE);
				initData(list);
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * Shows the create-company dialog at 80% of the display width, and touching outside does not
	 * close it. Confirm rejects names that are blank after trimming. Otherwise it shows progress,
	 * closes the dialog and sends the untrimmed text to newCompany.
	 */
	private void tintDialog() {
		final View dialog_view=LayoutInflater.from(CompanyName.this).inflate(R.layout.newcompanydialog, null);
		final Dialog dialog = new AlertDialog.Builder(CompanyName.this).setView(dialog_view).show();
		Window window=dialog.getWindow();
		Display dis=getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams=window.getAttributes();
		layoutParams.width= (int) (dis.getWidth()*0.8);
		window.setAttributes(layoutParams);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
		TextView quxiao= (TextView) dialog_view.findViewById(R.id.quxiao);
		TextView queding = (TextView) dialog_view.findViewById(R.id.queding);
		EditText et = (EditText)dialog_view.findViewById(R.id.edittext);
		et.setHint("请输入公司名");
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String string = et.getText().toString();
				if(string.trim().isEmpty()){
					Utils.showShortToast(MyApplication.getContext(), "公司名称不能为空");
				}else{
					companyPro.setVisibility(View.VISIBLE);
					dialog.dismiss();
					newCompany(string);
				}

			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}



	private void newCompany(String string){
		// Single-argument URLEncoder.encode uses the platform default charset.
		String encode2 = URLEncoder.encode(string);
		String youkeUrl= APIddress.APIBASEURL+APIddress.CREATECOMPANY+
				"PassPhrase="+APIddress.PASSPHRASEMA+
				"&UserName="+LoginMessage.getInstance().username+
				"&VendorID=" +LoginMessage.getInstance().companyid+
				"&companyName="+encode2;
		m_volley = new MyVolley(youkeUrl);

		m_volley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
			@Override
			public void shuju(String data) {
				// The code treats a reply of exactly "100" as a network failure.
				if(data.equals("100")){
					companyPro.setVisibility(View.INVISIBLE);
					Utils.showShortToast(MyApplication.getContext(), "网络异常，请检查网络设置");
				}else{
					// Keeps only the text after the last "APIResult;" and puts the prefix back.
					// For example, "xAPIResult;03;…" becomes "APIResult;03;…", and sta[1] is "03".
					String[] split1 = data.split("APIResult;");
					String split = "APIResult;" + split1[split1.length - 1];
					String[] sta= split.split("\\;");

					// "03" means the company already exists; a short dialog reports it.
					if (sta[1].equals("03")) {
						companyPro.setVisibility(View.INVISIBLE);
						tintDialog2();
					} else if (sta[1].equals("00")) {
						// The new company is added to the current adapter and to the local
						// database. Its search key is the pinyin initials for a Chinese name, or
						// the name itself otherwise.
						// substring(13, length-1) skips "APIResult;" (10 chars), the 2-char status and
						// its ";", and drops the final character. For "APIResult;00;{...}x" the result
						// is "{...}". This parse runs only for the success status.
						NewCompanyInfo ba = JsonUtil.parser(
								split.substring(13, split.length() - 1),
								NewCompanyInfo.class);
						// The returned name arrives URL-encoded and is decoded before it is shown
						// or stored.
						String decode = URLDecoder.decode(ba.companyName);
						User user =new User(decode, ba.uId,"","","","");
						adapter.refresh(user);
						// When a search result is on screen, shownList is a different list, so the
						// new company is also added to the full list and appears after the search
						// is cleared.
						if(shownList!=list){
							list.add(user);
						}
						companyPro.setVisibility(View.INVISIBLE);
						if(Utils.isChinese(decode)){
						String py = Utils.getPinYinHeadChar(decode);
							databaseManger.addworkcontacts(decode,ba.uId,py,"","","");
						}else{
							databaseManger.addworkcontacts(decode,ba.uId,decode,"","","");
						}

					} else {
						// Any status other than "00" or "03" counts as a failed create.
						Utils.showLongToast(MyApplication.getContext(), "创建失败");
						companyPro.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

	}

    /**
     * Message 1 closes the "already exists" dialog stored in the dialog field, and message 2 ends
     * the pull-to-refresh animation.
     */
    Handler m_handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==1&&dialog!=null){
				dialog.dismiss();
			}else if(msg.what==2){
				listView.onRefreshComplete();
			}
			return false;
		}
	});

	/**
	 * Keeps the dialog in the field so that m_handler can close it. The dialog is 42% of the
	 * display width and closes itself 1500 ms after it appears.
	 */
	private void tintDialog2() {
		final View dialog_view = LayoutInflater.from(CompanyName.this).inflate(R.layout.dia_log, null);
		dialog = new AlertDialog.Builder(CompanyName.this).setView(dialog_view).show();
		Window window=dialog.getWindow();
		Display dis=getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams=window.getAttributes();
		layoutParams.width= (int) (dis.getWidth()*0.42);
		window.setAttributes(layoutParams);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
		TextView content = (TextView) dialog_view.findViewById(R.id.text1);
		TextView content2 = (TextView) dialog_view.findViewById(R.id.text2);
		content2.setText("公司已存在");
		m_handler.sendEmptyMessageDelayed(1,1500);
	}
	/**
	 * A pull gesture reloads the whole company list from the server.
	 */
	private void setRefreshListViewListener(PullToRefreshListView listView) {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshComname();
			}
		});

	}

    /**
     * Only the pull-from-start header labels are set, because the proxy is requested with start
     * true and end false.
     */
    public void initRefreshListView(PullToRefreshListView listView){
        ILoadingLayout headerLayoutProxy = listView.getLoadingLayoutProxy(true, false);
        headerLayoutProxy.setPullLabel("下拉刷新");
        headerLayoutProxy.setRefreshingLabel("正在刷新...");
        headerLayoutProxy.setReleaseLabel("放开刷新");
    }

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is created in initData during onCreate, so it exists by the time onResume
		// runs.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityColleror.removeactivityList(this);
		ActivityColleror2.removeActivitymain(this);
	}

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the static provinceAndCity value so that onCreate can restore it when the activity
        // is recreated.
        outState.putSerializable("company",CompanyService.provinceAndCity);
    }
}
