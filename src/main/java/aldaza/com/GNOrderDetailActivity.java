/*
 * Shows one work order, looked up by the "OrderID" extra, and moves it through its states:
 * "0"/"01" (accept) goes to "1", "1" (arrive) goes to "2", "2" (finish) goes to "9", and any state
 * can be cancelled with a reason. Each button builds a web API request in UpdateOrder or
 * UploadFileToWeb. The reply comes back through onWebSuccess, onWebKeyError or onWebFail, tagged
 * "Order_Update", "Order_Cancel" or "Upload_File". On success the local order is updated,
 * RefreshView rebuilds the content for the new state, and a UDP notice goes to the order's support
 * user. mNextState and mRetryCount are written when a request is sent and read in the callbacks.
 */
package aldaza.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import aldaza.com.util.GNAsyncHttpClient;
import aldaza.com.util.GNAsyncHttpResponseHandler;
import aldaza.com.util.GNBinaryAsyncHttpResponseHandler;
import aldaza.com.util.GNBinaryAsyncHttpResponseReceiver;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNConfigHelper;
import aldaza.com.util.GNFileLog;
import aldaza.com.util.GNOrderInfo;
import aldaza.com.util.GNOrderManager;
import aldaza.com.util.GNSocket;
import aldaza.com.util.GNSupportInfo;
import aldaza.com.util.GNUtilFunction;
import aldaza.osp.android.R;
import aldaza.osp.android.R.id;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

 //工单细节
public class GNOrderDetailActivity extends Activity implements OnClickListener, GNBinaryAsyncHttpResponseReceiver{
   
   private ViewGroup mOrderRoot;            //工单根视图
   private ViewGroup mOperateView;          //工单操作层
   private ViewGroup mUploadView;           //文件上传层
   private View mOrderContent;              //工单内容层（分接单、编辑和显示）
   private GNOrderInfo mOrderInfo;          //当前工单
   private GNOrderManager mOrderManager;    //工单管理器
   private AlertDialog mMsgDlg;             //信息提示框
   private Button mOKButton;                //确认按钮
   private Button mCancelButton;            //取消按钮
   private Button mPhotoButton;             //拍照按钮
   private Button mFileButton;              //文件选择按钮 
   private GNOrderDetailFinishView mFinishView;              //工单完成视图
   private Dialog mCancelDlg;               //取消提示框
   private EditText mCancelReason;          //取消原因
   private ProgressDialog mWaitProgress;    //等待进度条
   private ProgressDialog mUpLoadProgress;    //上传进度条
   /**
    * Raised by one before each request, reset to 0 on success or plain failure; onWebKeyError
    * retries while it is 1 and gives up once it is above 1.
    */
   private int mRetryCount;                 //重试次数,防止密码错误导致死循环
   /**
    * Set in UpdateOrder and applied only in onWebSuccess, so the local order changes after the
    * server confirms.
    */
   private String mNextState;               //工单要切换的状态
   /**
    * Set by the OK and cancel clicks; the left button and the back key then return RESULT_OK to
    * the caller.
    */
   private boolean mbChanged;              //工单是否修改/删除过
   /**
    * True between onResume and onPause; failure dialogs are shown only while it is true.
    */
   private boolean mbActive;                // 界面是否出于活动状态
   
   private GNApplication mApp;              //应用程序对象
   private GNAsyncHttpClient mHttpClient;   //Http客户端
   private GNFileLog mWebLog;               // 网络日志记录对象

   /**
    * Kept after the upload starts so onWebKeyError can repeat the upload with the same path.
    */
   private String mCapturePath;             //待上传图片的存储路径（全路径）
   private static final int REQUEST_PHOTO_CODE = 1000;
   private static final int REQUEST_PICTURE_CODE= 1001;
   private static final int REQUEST_PICTURE_CODE_AFTER19= 1002;
   private static final int REQUEST_TURN_DISPATCH =1003;
   /**
    * Key under which GNConfigHelper stores the folder of the last picked file.
    */
   private static final String FILEMANAGER_LAST_PATH= "GNFILE_LAST_PATH";  //最新浏览的路径的保存键值
   @Override
	protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);   
	   // A restore after the process was killed sends the user to log in again and skips all of
	   // the setup below.
	   if(savedInstanceState != null) {
			GNUtilFunction.ReLogin(this);//程序被杀死重启，重新登录
			return;
		} 
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
       setContentView(R.layout.order_detail);
       Intent orderIntent = getIntent();
       // The ID arrives as a string; it is parsed with Integer.parseInt further down for the
       // notification IDs, so it must be numeric.
       String orderID = orderIntent.getStringExtra("OrderID");
       mApp = (GNApplication)getApplication();
       mWebLog = mApp.getWebLog();
       mOrderManager = GNOrderManager.getInstance(mApp);
       mOrderInfo = mOrderManager.getOrder(orderID);
       // The support entry is found by the order's support ID; when it exists it supplies the name
       // and phone shown for the order.
       GNSupportInfo supportInfo = (GNSupportInfo)((GNApplication)getApplication()).getSupportList().getSupportByID(mOrderInfo.getSupportID());
       if(null != supportInfo) {
    	   String name = supportInfo.getRealName();
    	   // An empty real name falls back to the login name.
    	   if(null == name || name.isEmpty()) {
    		   name = supportInfo.getLoginName();
    	   }  
    	   mOrderInfo.setSupportName(name);
    	   String mobile = supportInfo.getMobile();
    	   // An empty mobile number falls back to the landline phone.
    	   if(null == mobile || mobile.isEmpty()) {
    		   mobile = supportInfo.getPhone();
    	   }  
    	   mOrderInfo.setSupportPhone(mobile);
       }
       
       // InitView must run first, because RefreshView uses the buttons and containers it finds.
       InitView();
       RefreshView();
       int orderId = Integer.parseInt(orderID);
       
       // Removes both kinds of notification posted for this order, now that it is open.
       mApp.cancelMsgNotification(orderId);
       mApp.cancelOrderNotification(orderId);
       
       mHttpClient = mApp.getHttpClient();
 
	}
   @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 	// Only RESULT_OK results are handled; a cancelled camera or picker falls through to super.
	 	if(RESULT_OK == resultCode)
 		{	 		
			 // The camera wrote to mCapturePath, which onClick set and passed as EXTRA_OUTPUT.
			 if(REQUEST_PHOTO_CODE == requestCode) //拍照
	 		 {  		 
				  File file = new File(mCapturePath);
				  // The message dialog appears, but the upload below is still called, and its own
				  // checks stop on a missing or empty file.
				  if (!file.exists() ) {
					    mMsgDlg.setMessage(getString(R.string.order_photo_fail)); //拍摄的图片不存在
						mMsgDlg.show();
		            }
				 
				  try {
					  UploadFileToWeb(mCapturePath);				
					
				  } catch (Exception e) {
				  }
				
	  
	 		 }
	 		 else if (REQUEST_PICTURE_CODE == requestCode)	 //选择图片文件
	 		 {
	 	  	  // The gallery URI is turned into a file path before it is uploaded.
	 	  	  Uri uri = data.getData();
	  		  mCapturePath = GNUtilFunction.getImagePathFromUri(this, uri, null, null);
	              
               UploadFileToWeb(mCapturePath);
	 		 }
	 		 else if (REQUEST_PICTURE_CODE_AFTER19 == requestCode)  // 打开 19以后的相册
	 		 {
	 			 Uri uri = data.getData();
	 			// On Android 4.4 and later the picked URI is resolved by a separate helper.
	 			mCapturePath = GNUtilFunction.getImagePathFromUriAfter19(this, uri);
	             UploadFileToWeb(mCapturePath);
	 		 }
	 		else if (10000 == requestCode)	 //选择文件(已获得文件路径列表)
	 		{
	 	  	  // The file picker returns paths in "PATHARRAY" inside "PATHBUNDLE"; only the first
	 	  	  // path is uploaded.
	 	  	  Bundle bunde = data.getBundleExtra("PATHBUNDLE");
	 	  	  ArrayList<String> fileList = bunde.getStringArrayList("PATHARRAY");
	 	  	  
	 	  	  if(fileList.size() > 0) {
	 	  		 mCapturePath = fileList.get(0);
	             String path = mCapturePath;                   	                   
	             UploadFileToWeb(mCapturePath);
	             //保存文件目录最新浏览路径
	             int lastPathIndex = path.lastIndexOf('/');
 	    		 String lastPath = path.substring(0, lastPathIndex);
 	    	 
 	    		 GNConfigHelper.getInstance(this).save(FILEMANAGER_LAST_PATH, lastPath); 
	             
	 	  	  }

	 		}
	 		else if(REQUEST_TURN_DISPATCH == requestCode) {
	 			// After returning from the dispatch screen the view is rebuilt from the order's
	 			// current fields.
	 			RefreshView();
	 		}

 		}
	    super.onActivityResult(requestCode, resultCode, data);	 		
		
	}
   @Override
	public void onClick(View v) {
	   int id = v.getId();
		if(R.id.left_button == id){
			if(mbChanged){
				setResult(RESULT_OK);
			}
			finish();	
		}else if(R.id.order_detail_cancel == id){
			mCancelDlg.show();
			// The dialog is shown first and then its window is resized to 90% of the screen width,
			// placed at y 200 on screens taller than 1280 px and at 100 otherwise; for a 720x1280
			// screen that gives width 648 and y 100.
			Display defaultDisplay  = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = mCancelDlg.getWindow().getAttributes();
			layoutParams.width = (int) (defaultDisplay.getWidth() * 0.9);
			layoutParams.y = defaultDisplay.getHeight() > 1280 ? 200 : 100;
			mCancelDlg.getWindow().setAttributes(layoutParams);
			// Marked as changed when the dialog opens, before any request is confirmed.
			mbChanged = true;
		}else if(R.id.order_detail_ok == id){
			UpdateOrder(false);
			mbChanged = true;
		}else if (R.id.order_detail_photo == id) {
			  Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			  // The photo is named client unique ID, "-", a yyyyMMddHHmmss timestamp, ".jpg",
			  // inside the app's external pictures folder.
			  String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
			  String photoFilenName = mApp.getClient().getUniqueID() + "-" + timeStamp + ".jpg";
			  mCapturePath  = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(); //获取应用图片目录
			  GNUtilFunction.CreateDirectorys(mCapturePath); 
			  mCapturePath += "/" + photoFilenName;			  
			  File file = new File(mCapturePath);
			  try{
				  // The empty file is created first so the URI handed to the camera points at an
				  // existing file.
				  file.createNewFile();
			  }
			  catch(Exception e)
			  {
				  
			  }
			 
			  intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));	      
			  startActivityForResult(intent, REQUEST_PHOTO_CODE);
		} else if (R.id.order_detail_file == id) {
			// The picker is chosen by SDK level, and each request code matches its branch in
			// onActivityResult.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				GNUtilFunction.selectImageUriAfterAndroid19(this,
						REQUEST_PICTURE_CODE_AFTER19);
			} else {
				GNUtilFunction.selectImageUri(this, REQUEST_PICTURE_CODE);
			}
		} else if (R.id.right_button == id) {
			// Opens the create-order screen for this order; its OK result triggers RefreshView.
			Intent intent = new Intent(this, GNCreateOrderActivity.class);
			intent.putExtra("OrderID", mOrderInfo.getOrderID());
			startActivityForResult(intent, REQUEST_TURN_DISPATCH);

		}
		
	}
	
	/**
	 * Checks the file, recompresses it to JPEG when larger than 512 KiB, and posts it as multipart
	 * "filePic" with "orderID". The result arrives under the key "Upload_File", and progress
	 * arrives through onProgress.
	 */
	private void UploadFileToWeb(String filePath){

			String fileName=null;
			try
			{
			if(filePath == null || filePath.isEmpty())
			{
			     Toast.makeText(this, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
			     return;
			}
			File uploadFile = new File(filePath);
			    long fileSize =  uploadFile.length();
		        // Rejects a path that does not exist, is not a regular file, or has zero length.
		        if( !uploadFile.exists() || !(uploadFile.isFile()) || 0 >= uploadFile.length())
			    {
			    	Toast.makeText(this, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
			    	 return;
			    }
				else
				{
					// The text after the last '/' is the name, reused for the cached copy.
					fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
					
				}
			 // Anything over 5 MiB (5,242,880 bytes) is refused outright.
			 if(fileSize > 5 * 1024 * 1024) {
				 mMsgDlg.setMessage(getString(R.string.order_big_file)); //文件太大
				 mMsgDlg.show();
			     return; 
			   }
			   int quality = 100;
			// Size tiers against 512 KiB: over 2.5 MiB gives quality 50, over 1.5 MiB gives 60,
			// over 1 MiB gives 70, over 512 KiB gives 80; smaller files are sent as is. A
			// 1,200,000-byte file exceeds 1,048,576 but not 1,572,864, so it gets 70.
			int zSize = 512 * 1024;
			 //按文件大小确定压缩质量，0.5M以下不需要压缩
			 if(fileSize > (5 * zSize) ) {
		         quality = 50;
			 } else if(fileSize > (3 *  zSize)) {
				 quality = 60;
			 } else if(fileSize > ( 2 * zSize)) {
				 quality = 70;
			 }  else if(fileSize > zSize) {
				 quality = 80;
			 }
			   
			   if(quality < 100){ //压缩图片					  
					  // The bitmap is decoded as RGB_565 and written as JPEG under the same name
					  // in the external cache folder. That copy is uploaded in its place, and the
					  // original file is left as it was.
					  Bitmap bmp = GNUtilFunction.loadBitmap(filePath, Bitmap.Config.RGB_565);
					  if(null == bmp) {
							mMsgDlg.setMessage(getString(R.string.order_comp_fail));//图片压缩失败
							mMsgDlg.show();
						    return;
						}
					  String cachePath = getExternalCacheDir() + "/" + fileName;
                      FileOutputStream fOut  = new FileOutputStream(cachePath);
                      bmp.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
                      fOut.close();
				      uploadFile = new File(cachePath);	
				      filePath = cachePath;                    
			         
			   }	
			   
			   RequestParams params = new RequestParams();
			   params.put("orderID", mOrderInfo.getOrderID());
	           params.put("filePic", new File(filePath));
	           
	           // The dialog is created once and reused; each upload resets it to 0 of 100, and
	           // onProgress later swaps the maximum for the byte total.
	           if(null == mUpLoadProgress)
    	       {
	        	   mUpLoadProgress = new ProgressDialog(this);
	        	   mUpLoadProgress.setTitle(R.string.info_tip);
	        	   mUpLoadProgress.setIcon(R.drawable.icon);
	        	   mUpLoadProgress.setMessage(getString(R.string.order_upload));
	 
	        	   mUpLoadProgress.setIndeterminate(false);
	     
	        	// 横向进度条
	        	   mUpLoadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
	        	   mUpLoadProgress.setCancelable(false);
	        	   mUpLoadProgress.setCanceledOnTouchOutside(false);
    	       }	
	           mUpLoadProgress.setMax(100);
	           mUpLoadProgress.setProgress(0);
	           mUpLoadProgress.show();	   
	  
			   // Counts toward the one-retry limit used in onWebKeyError.
			   ++mRetryCount;
			   mHttpClient.post("/gnapi/uploadServiceSingle.php", params, new GNBinaryAsyncHttpResponseHandler(this, "Upload_File"));
		
			}
			catch(Exception e) 
			{
			 
			}		
			
		
		
	}
	@Override
	protected void onResume() {		
		mbActive = true;
		super.onResume();
	}
	/*
	 主界面挂起处理
	 */
   @Override
	protected void onPause() {
		mbActive = false;
		super.onPause();
	}
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event){
 	  // The back key reports changes the same way the left button does.
 	  if(KeyEvent.KEYCODE_BACK == keyCode && mbChanged){
 		 setResult(RESULT_OK);
        }
 	  return super.onKeyDown(keyCode, event);
   }

	/**
	 * Chooses the OK label and the content view from the order state. State "0" is first moved to
	 * "01" and saved, so an opened order is no longer new. States other than "0", "01", "1" and
	 * "2" hide both action panels.
	 */
	private void RefreshView(){
		String taskState = mOrderInfo.getState();
		if(taskState.equals("01") || taskState.equals("0")){
             if(taskState.equals("0")){
            	 mOrderInfo.setState("01");
            	 mOrderManager.UpdateOrderState(mOrderInfo);
             }
			mOKButton.setText(R.string.order_accept);
		    mOrderContent = new GNOrderDetailContentView(this, R.layout.order_detail_content, mOrderInfo);
		}else if(taskState.equals("1")){
            mOKButton.setText(R.string.order_arrive);
            mOrderContent = new GNOrderDetailContentView(this, R.layout.order_detail_content, mOrderInfo);
		}else if(taskState.equals("2")){
			// Only state "2" shows the upload panel and uses the editable finish view, which is
			// kept so UpdateOrder can read its fields.
			mUploadView.setVisibility(View.VISIBLE);  
			mOKButton.setText(R.string.order_finish);
			GNApplication app =(GNApplication) getApplication();
			mFinishView = new GNOrderDetailFinishView(this, R.layout.order_detail_content_finish, mOrderInfo, app.getClient());
			mOrderContent = mFinishView;
		}else{
			mOperateView.setVisibility(View.GONE);
			mUploadView.setVisibility(View.GONE);
			mOrderContent = new GNOrderDetailContentView(this, R.layout.order_detail_content, mOrderInfo);
			
		}
		
		// A cancelled order hides the action and upload panels whatever its state.
		if(mOrderInfo.getCancelState().equals("1")){
			mOperateView.setVisibility(View.GONE);
			mUploadView.setVisibility(View.GONE);
		}
		
		// Each call replaces the previous content view with the new one.
		mOrderRoot.removeAllViews();
		mOrderRoot.addView(mOrderContent);

	}
	/*
	   初始化视图组件
	 */
	private void InitView(){
		mOrderRoot = (ViewGroup)findViewById(R.id.order_content);
		mOperateView = (ViewGroup)findViewById(R.id.order_detail_operate);
		mOKButton = (Button)findViewById(R.id.order_detail_ok);
		mOKButton.setOnClickListener(this); 
		mCancelButton= (Button)findViewById(R.id.order_detail_cancel);
		mCancelButton.setOnClickListener(this);
		mUploadView = (ViewGroup)findViewById(R.id.order_detail_upload);
		mPhotoButton = (Button)findViewById(R.id.order_detail_photo);
		mPhotoButton.setOnClickListener(this);
		mFileButton = (Button)findViewById(R.id.order_detail_file);
		mFileButton.setOnClickListener(this);
		
		ImageButton leftBtn = (ImageButton)findViewById(R.id.left_button);
		leftBtn.setOnClickListener(this);
		ImageButton rightBtn = (ImageButton)findViewById(R.id.right_button);
		rightBtn.setOnClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.titleText);
		title.setText(mOrderInfo.getOrderID() + "  " + getString(R.string.order_detail));
		
		// The OK styling, the cancel dialog and the message dialog are built only when the state
		// is not "finish"; the wait dialog is always built.
		if(!mOrderInfo.getState().equals("finish")){
			StateListDrawable bg = new StateListDrawable();
			bg.addState(new int[] {	android.R.attr.state_pressed }, getResources().getDrawable(R.drawable.order_action_button_p));
			bg.addState(new int[] {}, getResources().getDrawable(R.drawable.order_action_button));
			mOKButton.setBackgroundDrawable(bg);
	        
	        View cancelView = LayoutInflater.from(this).inflate(R.layout.order_cancel, null);
		    TextView creator = (TextView)cancelView.findViewById(R.id.order_creator);
		    creator.setText(getString(R.string.order_creator) + ":" + mOrderInfo.getSupportName());
		    mCancelReason = (EditText)cancelView.findViewById(R.id.cancel_reason);
		    
		    // Not cancellable by back or outside touch, so its own two buttons are the only way to
		    // close it.
		    mCancelDlg = new Dialog(this, R.style.transparent_dialog);
			mCancelDlg.setContentView(R.layout.order_cancel);
			mCancelDlg.setCancelable(false);
			mCancelDlg.setCanceledOnTouchOutside(false);
			mCancelReason = (EditText)mCancelDlg.findViewById(R.id.cancel_reason);
			TextView orderID = (TextView)mCancelDlg.findViewById(R.id.order_id);
			orderID.setText(mOrderInfo.getOrderID());
			TextView creatorDlg = (TextView)mCancelDlg.findViewById(R.id.order_creator);
			creatorDlg.setText(mOrderInfo.getSupportName());
			Button cancel = (Button)mCancelDlg.findViewById(R.id.cancel_button);
			cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mCancelDlg.dismiss();
	 		
				}
	  
	 	});
	
		StateListDrawable bg1 = new StateListDrawable();
	 	bg1.addState(new int[] { android.R.attr.state_pressed },
	 				getResources().getDrawable(
	 						R.drawable.order_action_button_p));
	 	bg1.addState(new int[] {}, getResources().getDrawable(
	 				R.drawable.order_action_button));
	  
	 		Button ok = (Button) mCancelDlg.findViewById(R.id.ok_button);
	 	ok.setBackground(bg1);
	 	ok.setOnClickListener(new OnClickListener() {
	 		public void onClick(View v) {
	 			mCancelDlg.dismiss();
	 			Editable text = mCancelReason.getText();
	 			String reason = text.toString();
	 			// An empty reason only shows a toast; the dialog is already closed, so the user
	 			// has to reopen it.
	 			if (reason.isEmpty()) {
	 				Toast.makeText(GNOrderDetailActivity.this, R.string.empty_reason, Toast.LENGTH_LONG).show();//取消原因为空，请添写取消原因！
	 			} else {
	 				mOrderInfo.setCancelReason(reason);
	 				// The reason is stored on the order and sent URL-encoded by UpdateOrder.
	 				UpdateOrder(true);
	 			}
	 		}
	 	});

	 	// One dialog serves every message; its text is replaced before each show.
	 	mMsgDlg = new AlertDialog.Builder(this).create();
		mMsgDlg.setTitle(R.string.info_tip);
		mMsgDlg.setIcon(R.drawable.icon);
		mMsgDlg.setButton(DialogInterface.BUTTON_NEGATIVE ,getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});

		
		}
		

		// The indeterminate wait dialog ignores back and outside touches; its Cancel button
		// cancels requests registered for this activity's context.
		mWaitProgress = new ProgressDialog(this);
		mWaitProgress.setTitle(R.string.info_tip);
		mWaitProgress.setIcon(R.drawable.icon);
		mWaitProgress.setMessage(getString(R.string.wait_progress));

		mWaitProgress.setIndeterminate(true);
	
	
		// 设置进度条是否可以按退回键取消
		mWaitProgress.setCancelable(false);
		// 点击其他地方不会自动消失
		mWaitProgress.setCanceledOnTouchOutside(false);
	
		// 设置ProgressDialog 的一个Button
		mWaitProgress.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.cancel_button),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					mHttpClient.cancelRequest(GNOrderDetailActivity.this);
					dialog.dismiss();
		}
	});
	}

	/**
	 * A cancel sends taskState=1 with the encoded reason under "Order_Cancel". Otherwise the
	 * request sends the next serviceState under "Order_Update", and state "2" switches to the
	 * finish endpoint with the edited fields. Any other state is logged and nothing is sent.
	 */
	private void UpdateOrder(boolean cancel){
		
		
		String command = "/gnapi/updateVisitState.php?serviceID=" + mOrderInfo.getOrderID();
		String taskState = mOrderInfo.getState();
		String key = "Order_Update";
		if(cancel){
			key = "Order_Cancel";
			mNextState = "1";
			try {
				// The character set name comes from the char_set string resource.
				String encodeReason = URLEncoder.encode(mCancelReason.getText().toString(), getString(R.string.char_set));
				command += "&taskState=" + mNextState;
				command += "&CancelReason=" + encodeReason;
			} catch (Exception e) {
				
			}
			
		}else{
			if(taskState.equals("0") || taskState.equals("01")){//接单
				mNextState = "1";
				
				command += "&serviceState=" + mNextState;
			}else if(taskState.equals("1")){//到达
				mNextState = "2";
				command += "&serviceState=" + mNextState;
			}else if(taskState.equals("2")){//完成
				mNextState = "9";
				// The edited order from the finish view replaces mOrderInfo and is saved locally
				// before the request goes out.
				mOrderInfo = mFinishView.getOrderInfo();
				mOrderManager.UpdateOrderState(mOrderInfo);
				// 提交工单完成信息
				command = "/gnapi/updateServiceSingle.php?serviceID=" + mOrderInfo.getOrderID();
				
				try {
					command += "&contactperson="
							+ URLEncoder.encode(mOrderInfo.getLinkman(), getString(R.string.char_set));
					command += "&contactphone="
							+ URLEncoder.encode(mOrderInfo.getContactWay(), getString(R.string.char_set));
					command += "&problemtype="
							+ URLEncoder.encode(mOrderInfo.getType(), getString(R.string.char_set));
					command += "&secondtype="
							+ URLEncoder.encode(mOrderInfo.getSecondType(), getString(R.string.char_set));
					command += "&problem="
							+ URLEncoder.encode(mOrderInfo.getDetail(), getString(R.string.char_set));
					command += "&solution="
							+ URLEncoder.encode(mOrderInfo.getSolution(), getString(R.string.char_set));
					command += "&note="
							+ URLEncoder.encode(mOrderInfo.getNote(), getString(R.string.char_set));
				} catch (Exception e) {
				}
				
			}else{
				Log.e("OrderDetail", "Invalid order state");
				return;
			}
		}
		// The wait dialog and the retry count are set right before sending; the callbacks close
		// the dialog.
		mWaitProgress.show();
		++mRetryCount;
		mHttpClient.get(this, command, new GNAsyncHttpResponseHandler(this, key));
	} 
	@Override
	public void onWebSuccess(String key, String response) {
		// A success clears the retry count for the next request.
		mRetryCount = 0;
		mWebLog.Log("Request web Success:Key=" + key);
		
		if(key.equals("Order_Cancel")){
			// mNextState is "1" here and becomes the cancel state, so RefreshView hides the action
			// panels.
			mOrderInfo.setCancelState(mNextState);
			RefreshView();
			// The notice is NUL-separated fields: "header:order", "id:<order ID>",
			// "action:cancel", then "reason:<text>". The length passed is the character count of
			// the string.
			String headMsg = "header:order\0";
			headMsg+="id:" + mOrderInfo.getOrderID() + '\0';
			String sendMsg = headMsg + "action:cancel\0";
			sendMsg += "reason:" + mCancelReason.getText().toString();
			
			GNSocket.SendUdpByStun(GNClient.getUniqueID(mOrderInfo.getSupportID()), sendMsg, sendMsg.length());
			
			if(mWaitProgress.isShowing()){
				mWaitProgress.dismiss();
			}
		}else if(key.equals("Order_Update")){
			// The new state is applied only now, and state "9" is passed to FinishOrder.
			mOrderInfo.setState(mNextState);
			if(mNextState.equals("9")){
				mOrderManager.FinishOrder(mOrderInfo);
				
			}
			RefreshView();
			
			String headMsg = "header:order\0";
			headMsg+="id:" + mOrderInfo.getOrderID() + '\0';
			String sendMsg;
			// Maps the new state to the action word: "1" accept, "2" arrive, "9" finish.
			if(mNextState.equals("1")){
				sendMsg = headMsg + "action:accept";
			}else if(mNextState.equals("2")){
				sendMsg = headMsg + "action:arrive";
			}else if(mNextState.equals("9")){
				sendMsg = headMsg + "action:finish";
			}else{
				Log.e("OrderDetail", "Invalid order state");
				return;
			}
			
			GNSocket.SendUdpByStun(GNClient.getUniqueID(mOrderInfo.getSupportID()), sendMsg, sendMsg.length());
			
			if(mWaitProgress.isShowing()){
				mWaitProgress.dismiss();
			}
		}
		else if(key.equals("Upload_File"))
		{
			// A successful upload only closes the progress dialog.
			if(mUpLoadProgress!=null && mUpLoadProgress.isShowing()){
				mUpLoadProgress.dismiss();
		    }		
		
		}
		
	}
 
	@Override
	public void onWebKeyError(String key) {
		// Trace: a request raises the count to 1, the first key error re-sends and raises it to 2,
		// and a second key error gives up, resets the count and reports task_fail if the screen is
		// active.
		if(mRetryCount > 1){
			mWebLog.Log("Request " + key + " PassWord Error:RetryCount=" + mRetryCount);
			mRetryCount = 0;
			if(mWaitProgress.isShowing()){
				mWaitProgress.dismiss();
			}
			else if(mUpLoadProgress!=null && mUpLoadProgress.isShowing()){
				mUpLoadProgress.dismiss();
		    }			
			if(mbActive){
				mMsgDlg.setMessage(getString(R.string.task_fail));
				mMsgDlg.show();
			}
		}else{
			if(key.equals("Order_Cancel")){
				UpdateOrder(true);
			}else if(key.equals("Order_Update")){
				UpdateOrder(false);
			}
			else if(key.equals("Upload_File")){
				// The retry starts again from the saved original path, so size checks and
				// compression run again.
				UploadFileToWeb(mCapturePath);
			}
		}
		
	}
   @Override
	public void onWebFail(String key, String msg) {
		// Any failure resets the count and closes whichever progress dialog is showing; the server
		// message is appended after a newline.
		mRetryCount = 0;
		mWebLog.Log("Request web Fail:Key=" + key + ";Msg=" + msg);
		if(mWaitProgress.isShowing()){
			mWaitProgress.dismiss();
		}
		else if(mUpLoadProgress!=null && mUpLoadProgress.isShowing()){
			mUpLoadProgress.dismiss();
	    }	
		if(mbActive){
			String message =  getString(R.string.task_fail);
			message += '\n' + msg;
			mMsgDlg.setMessage(message);
			mMsgDlg.show();
		}
		
	}
   @Override
   public void onProgress(long currentSize, long totalSize) {
	   // Byte counts are cast to int, and the maximum changes from the initial 100 to the total
	   // size.
	   mUpLoadProgress.setMax((int)totalSize);
	   mUpLoadProgress.setProgress((int)currentSize);
   }
   @Override
	public Context getContext() {
		return this;
	}
}
