/*
 * Holds the logged-in client's company and personal profile and a two-level catalog of problem
 * types fetched from the web API. InitByWeb parses the login JSON, Base64-decodes the text fields
 * as GB2312 and may start a background portrait download. It then registers the vendor and user
 * IDs with the HTTP client, requests the problem types and marks the client logged in. The problem
 * types arrive later through the GNAsyncHttpResponseReceiver callbacks, which rebuild a top-level
 * list and a map of child lists keyed by parent ID. mRetryCount is shared by RefreshTypeList and
 * those callbacks and allows one retry after a web key error.
 */
package aldaza.com.util;

import android.content.Context;
import android.util.Base64;

import aldaza.com.GNApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端基本信息描述和管理类，当前主要是企业信息，自己个人信息和问题分类
 */
public class GNClient implements GNAsyncHttpResponseReceiver {
	private GNApplication mApp;

	// 企业信息
	private String sVendorID; // aId
	private String sCompanyAccount; // aPassportName
	private String sCompanyName; // companyName
	private String sUserID; // sId
	private String sUniqueID;
	/**
	 * Filled from the sNum key, not from a key named number.
	 */
	private String sNumber; // number
	private String sPhone; // phone
	private String sMobile; // mobile

	private boolean mbLogined;// 是否已经登录
	private String sLoginName; // 登录的用户名
	/**
	 * Set only through setPassword; neither InitByWeb nor Logoff changes it.
	 */
	private String sPassword;

	private String sRealName; // realName
	private String sGood; // goodCustScore
	private String sMiddle; // midCustScore
	private String sBad; // badCustScore

	private String sPortraitTime; // 头像时间
	private String sPortraitUrl;// 头像地址
	private String sVersion; // vipStat

	/**
	 * Holds types whose parent ID is empty or 0, while mSecondTypeMap lists the rest under their
	 * parent ID; both are rebuilt on each successful fetch, and the getters return these live
	 * objects.
	 */
	private List<GNProblemTypeInfo> mTypeList;
	private Map<String, List<GNProblemTypeInfo>> mSecondTypeMap;

	/**
	 * 构造函数
	 * 
	 * @param app
	 *            应用程序对象
	 */
	public GNClient(GNApplication app) {
		mApp = app;
		mbLogined = false;
		mTypeList = new ArrayList<GNProblemTypeInfo>();
		mSecondTypeMap = new HashMap<String, List<GNProblemTypeInfo>>();
	}

	/**
	 * 从web服务器获得用户信息之后初始化
	 * 
	 * @param jsonString
	 *            从服务器得到的json格式用户信息。
	 */
	public void InitByWeb(String jsonString) {
		// Every JSON value is stored as a string. If parsing fails the method returns without
		// logging in.
		Map<String, String> mapResult = new LinkedHashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			@SuppressWarnings("rawtypes")
			Iterator iterator = jsonObject.keys();
			String key = null;
			String value = null;
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				// Nested objects and numbers are stored as their toString text.
				value = jsonObject.get(key).toString();
				mapResult.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		try {
			sVendorID = mapResult.get("aId");
			sCompanyAccount = mapResult.get("aPassportName");
			sUserID = mapResult.get("sId");

			sUniqueID = getUniqueID(sUserID);// 补齐前面f和前置0的id

			String name = mapResult.get("companyName");
			// Each Base64 field is decoded as GB2312 text; an unsupported charset skips the rest
			// of this block, but the client is still registered and marked logged in.
			byte[] btBuf = Base64.decode(name, Base64.DEFAULT);
			sCompanyName = new String(btBuf, "GB2312");

			String number = mapResult.get("sNum");
			btBuf = Base64.decode(number, Base64.DEFAULT);
			sNumber = new String(btBuf, "GB2312");

			String realName = mapResult.get("realName");
			btBuf = Base64.decode(realName, Base64.DEFAULT);
			sRealName = new String(btBuf, "GB2312");
			String phone = mapResult.get("phone");

			btBuf = Base64.decode(phone, Base64.DEFAULT);
			sPhone = new String(btBuf, "GB2312");

			String mobile = mapResult.get("mobile");
			btBuf = Base64.decode(mobile, Base64.DEFAULT);
			sMobile = new String(btBuf, "GB2312");

			sGood = mapResult.get("goodCustScore");
			sMiddle = mapResult.get("midCustScore");
			sBad = mapResult.get("badCustScore");

			String picTime = mapResult.get("picTime");
			btBuf = Base64.decode(picTime, Base64.DEFAULT);
			sPortraitTime = new String(btBuf, "GB2312");

			String portraitUrl = mapResult.get("url");
			btBuf = Base64.decode(portraitUrl, Base64.DEFAULT);
			sPortraitUrl = new String(btBuf, "GB2312");

			sVersion = mapResult.get("vipStat");

			// 按头像时间更新头像信息
			File ret = mApp.getExternalFilesDir(sLoginName);
			if (null != ret) {
				if (!sPortraitUrl.isEmpty()) {
					boolean bUpdate = false;
					String filename = ret.getAbsoluteFile() + "/portrait";
					if (!sPortraitTime.isEmpty()) {
						if (!ret.exists()) {
							ret.mkdir();
						}
						long lastModify = 0;
						File file_time = new File(filename);
						if (file_time.exists()) {
							lastModify = file_time.lastModified();
						}
						Date date = new Date(lastModify);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
						// Both values are fixed-width yyyy-MM-dd HH:mm:ss strings, so text order
						// matches time order; a missing file uses epoch 0, which sorts before any
						// later server time.
						if (sdf.format(date).compareToIgnoreCase(sPortraitTime) < 0) {
							bUpdate = true;
						}
					} else {
						// With no server time, the portrait is downloaded every time.
						bUpdate = true;
					}

					if (bUpdate) {
						// The download runs on its own thread, so login does not wait for it.
						GNUpdatePortrait updatePortrait = new GNUpdatePortrait(sPortraitUrl, filename);
						updatePortrait.start();// 新建线程下载头像，然后替换旧头像
					}
				}
			}

		} catch (UnsupportedEncodingException e) {

		}

		// 注册用户信息到WebAPI
		mApp.getHttpClient().setClientInfo(sVendorID, sUserID);

		// 获得问题类型
		RefreshTypeList();
		// Set only after the JSON parsed; the problem-type request may still be in flight at this
		// point.
		mbLogined = true;
	}

	/**
	 * Clears the IDs and account names but keeps the profile strings, the password and the problem
	 * types.
	 */
	public void Logoff() {
		mbLogined = false;

		sVendorID = "";
		sUserID = "";
		sUniqueID = "";

		sLoginName = "";
		sCompanyAccount = "";
	}

	private int mRetryCount;

	private void RefreshTypeList() {
		// Each attempt counts toward the limit checked in onWebKeyError.
		++mRetryCount;
		mApp.getHttpClient().get(mApp.getApplicationContext(), "/gnapi/GetProblemTypeInfo_v3_5.php",
				new GNAsyncHttpResponseHandler(this, "ProblemType"));
	}

	public boolean isLogined() {
		return mbLogined;
	}

	public String getVendorID() {
		return sVendorID;
	}

	public String getCompanyAccount() {
		return sCompanyAccount;
	}

	public String getUserID() {
		return sUserID;
	}

	public String getCompanyName() {
		return sCompanyName;
	}

	public String getNumber() {
		return sNumber;
	}

	public String getRealName() {
		return sRealName;
	}

	public String getPhone() {
		return sPhone;
	}

	public String getMobile() {
		return sMobile;
	}

	public String getGood() {
		return sGood;
	}

	public String getMiddle() {
		return sMiddle;
	}

	public String getBad() {
		return sBad;
	}

	public String getPortraitTime() {
		return sPortraitTime;
	}

	public String getPortraitUrl() {
		return sPortraitUrl;
	}

	public String getVersion() {
		return sVersion;
	}

	public String getUserName() {
		return sLoginName;
	}

	public void setUserName(String UserName) {
		sLoginName = UserName;
	}

	public String getPassword() {
		return sPassword;
	}

	public void setPassword(String PassWord) {
		sPassword = PassWord;
	}

	public String getUniqueID() {
		return sUniqueID;
	}

	public List<GNProblemTypeInfo> getProblemTypeList() {
		return mTypeList;
	}

	public Map<String, List<GNProblemTypeInfo>> getProblemSecondTypeMap() {
		return mSecondTypeMap;
	}

	public static String getUniqueID(String UserID) {

		// IDs shorter than 9 characters that do not start with f are padded to 9 characters: f,
		// then zeros, then the ID; e.g. 1234 gives zeroCount 9-4-1=4, so the result is f00001234.
		if (!UserID.startsWith("f") && UserID.length() < 9) {
			String head = "f";

			String strZero = "000000000";
			int zeroCount = 9 - UserID.length() - 1;
			String zero = strZero.substring(0, zeroCount);
			return head + zero + UserID;
		} else {
			return UserID;
		}

	}

	public class GNProblemTypeInfo {
		public String mTypeID;
		public String mTypeDetail;

		@Override
		public String toString() {
			return mTypeDetail;
		}
	}

	@Override
	public Context getContext() {
		return mApp.getApplicationContext();
	}

	@Override
	public void onWebSuccess(String type, String content) {
		mApp.getWebLog().Log("Get Problem type success");
		if (type.equals("ProblemType")) {
			mRetryCount = 0;
			try {
				mTypeList.clear();
				mSecondTypeMap.clear();
				// response的格式为：父类ID:父类描述(base64):父类的父类ID;父类ID:父类描述(base64):父类的父类ID;........
				String[] result = content.split(";");
				for (int i = 0; i < result.length; ++i) {
					String[] word = result[i].split(":");
					// Entries with fewer than three fields are skipped; a decoding or charset
					// failure ends the loop and leaves the lists partly filled.
					if (word.length >= 3) {
						String typeid = word[0];
						byte[] buffer = Base64.decode(word[1], Base64.DEFAULT);
						String typedetail = new String(buffer, "GB2312");
						String belongtoid = word[2];
						GNProblemTypeInfo info = new GNProblemTypeInfo();
						info.mTypeID = typeid;
						info.mTypeDetail = typedetail;
						if (null == belongtoid || belongtoid.isEmpty() || belongtoid.equalsIgnoreCase("0")) {
							mTypeList.add(info);
						} else {
							// Child lists are created on first use for each parent ID.
							List<GNProblemTypeInfo> list = mSecondTypeMap.get(belongtoid);
							if (null == list) {
								list = new ArrayList<GNProblemTypeInfo>();
							}
							list.add(info);
							mSecondTypeMap.put(belongtoid, list);
						}
						mApp.getWebLog().Log(
								"TypeID=" + word[0] + ";SecondID=" + word[2] + ";Info=" + info.mTypeDetail);
					}
				}
			} catch (Exception e) {
				mApp.getWebLog().Log(e);
			}
		}
	}

	/**
	 * 获取问题类别失败的次数大于1的话，直接返回，否则清除WebKey后重新获取
	 */
	@Override
	public void onWebKeyError(String message) {
		// The first request leaves mRetryCount at 1, so the first key error clears the key and
		// retries, which makes it 2; a second key error stops and resets the count.
		if (mRetryCount > 1) {
			mApp.getWebLog().Log("Problem type PassWord Error:RetryCount=" + mRetryCount);
			mRetryCount = 0;

			return;

		}

		mApp.getHttpClient().clearWebKey();
		RefreshTypeList();
	}

	@Override
	public void onWebFail(String type, String message) {
		// Resets the count, so a later refresh starts with a fresh retry allowance.
		mRetryCount = 0;
		mApp.getWebLog().Log("get Problem type fail:" + message);
	}

	/**
	 * Downloads the portrait URL into the target file on its own thread; on a non-200 response
	 * nothing is written.
	 */
	public class GNUpdatePortrait extends Thread {
		private String mUrl;
		private String mFile;

		public GNUpdatePortrait(String url, String file) {
			mUrl = url;
			mFile = file;
		}

		@Override
		public void run() {
			HttpResponse response;
			InputStream is = null;
			OutputStream out = null;
			try {
				HttpGet get = new HttpGet(mUrl);
				DefaultHttpClient http = new DefaultHttpClient();
				// Only a 6000 ms connection timeout is set on this client.
				http.getParams().setParameter("http.connection.timeout", 6000);
				response = http.execute(get);
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					is = response.getEntity().getContent();
					out = new FileOutputStream(mFile);
					byte[] data = new byte[1024];
					int count = 0;
					while ((count = is.read(data)) > -1) {
						out.write(data, 0, count);
					}
					out.close();
				}
			} catch (Exception e) {
				// A stream that was opened and then failed leaves a partial file, which is
				// deleted; the second close in finally has its exception caught.
				if (null != out) {
					try {
						out.close();
					} catch (Exception ex) {
					}
					new File(mFile).delete();
				}
			} finally {
				if (null != is) {
					try {
						is.close();
					} catch (Exception ex) {
					}
				}
				if (null != out) {
					try {
						out.close();
					} catch (Exception ex) {
					}
				}
			}
		}
	}
}
