/*
 * On creation, copies saved login and permission values from the userInfo preferences into the
 * LoginMessage and Role_authority singletons, then lets the subclass build its views. On resume it
 * handles a view intent that carries tId and aId query parameters. When MainActivity exists, it
 * opens that work order if the link's agent id matches the saved one; otherwise it closes the
 * activity.
 */
package com.example.administrator.bangya;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.Role_authority;

public abstract class BaseActivity extends AppCompatActivity {
	private int tid = -1;
	private String aid,aId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every key defaults to an empty string, so a key that was never saved yields empty text
		// rather than null.
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		LoginMessage.getInstance().companyid = sp.getString("agentId", "");
		LoginMessage.getInstance().uid = sp.getString("serviceId", "");
		LoginMessage.getInstance().username = sp.getString("userName", "");
		LoginMessage.getInstance().pattern = sp.getString("pattern", "");
		LoginMessage.getInstance().secretStatus = sp.getString("secretStatus", "");
		LoginMessage.getInstance().real_name = sp.getString("real_name", "");
		Role_authority.getInstance().role = sp.getString("role", "");
		Role_authority.getInstance().editWholeInfo = sp.getString("editWholeInfo", "");
		Role_authority.getInstance().editAperson = sp.getString("editAperson", "");
		Role_authority.getInstance().editGroup = sp.getString("editGroup", "");
		Role_authority.getInstance().addCustomer = sp.getString("addCustomer", "");
		// initView runs only after the singletons are filled, so subclasses can read them while
		// setting up.
		initView();
	}


	/**
	 * The cast is unchecked: the type comes from the caller's assignment target, so a mismatch
	 * throws ClassCastException there.
	 */
	public <T> T findView(int id) {
		return (T) findViewById(id);
	}

	protected abstract void initView();

	@Override
	public void finish() {
		super.finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("wodetian");

		//处理通过深度链接打开工单
		Intent it = getIntent();
		String action = it.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = it.getData();
			if (uri != null) {
				try{
					// A missing or non-numeric tId throws NumberFormatException (parseInt of null
					// included) before aid is read, so aid keeps its previous value and tid stays
					// -1 unless an earlier link set it.
					tid = Integer.parseInt(uri.getQueryParameter("tId"));
					aid = uri.getQueryParameter("aId");
				}catch (NumberFormatException e){
					Utils.showShortToast(BaseActivity.this,"数据格式错误");
				}
			}
			System.out.println(""+tid);

			boolean isExistMainActivity = Utils.isExistMainActivity(BaseActivity.this,MainActivity.class);
			System.out.println(isExistMainActivity);
			if (isExistMainActivity){
				SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				aId = sp.getString("agentId", "");
				// A null aid from the link never equals the stored id, so the activity finishes;
				// example: stored agentId 12 and a link with aId=12&tId=5 open
				// WorkOrderInfo_company with tid 5 and then finish this one.
				if (!aId.equals(aid)){
					Utils.showShortToast(BaseActivity.this,"非同一服务商下的工单禁止打开");
					finish();
				}else {
					if (tid!=-1){
						Intent intent=new Intent(BaseActivity.this,WorkOrderInfo_company.class);
						intent.putExtra("tid",tid);
						startActivity(intent);
						finish();
					}
				}
			}

		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
