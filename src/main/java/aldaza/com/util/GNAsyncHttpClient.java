/*
 * get and post both go through withKey. When a WebKey is held, withKey runs the request at once;
 * otherwise it first fetches the random number, derives and stores the key, and then runs the
 * request. withParams builds the final URL from the base, the path and the three credential
 * parameters. mWebKey is the shared state: only withKey sets it, and setClientInfo and clearWebKey
 * reset it, so the next request fetches a new key.
 */
package aldaza.com.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.security.MessageDigest;

import cz.msebera.android.httpclient.Header;

/**
 * 远程协助的Web API客户端（基于loopj）：路径相对于 BASE_URL（系统属性 gn.web.base 可改），每个请求附带
 * VendorID、SupporterID（工号）和 WebKey（PassPhrase2 = md5(md5(VendorID) + 随机数)，随机数取自 getrand.php）。
 * WebKey 失效时服务器回 01，调用方 clearWebKey 后重发即重新取随机数。
 */
public class GNAsyncHttpClient {
	public static final String BASE_URL = "https://mapi.helpdesk.example";
	private static final String RANDOM_PATH = "/osp2016/gnapi/getrand.php";

	private AsyncHttpClient mClient;
	private String mBaseUrl = System.getProperty("gn.web.base", BASE_URL);
	private String mVendorID = "";
	private String mUserID = "";
	private String mWebKey;

	public GNAsyncHttpClient() {
		mClient = new AsyncHttpClient();
		mClient.setTimeout(15000);
	}

	/**
	 * Changing the IDs drops the key, since the key is derived from the vendor ID.
	 */
	public void setClientInfo(String vendorID, String userID) {
		mVendorID = vendorID == null ? "" : vendorID;
		mUserID = userID == null ? "" : userID;
		mWebKey = null;
	}

	public void clearWebKey() {
		mWebKey = null;
	}

	public void get(final Context context, final String path, final GNAsyncHttpResponseHandler handler) {
		withKey(context, handler, new Runnable() {
			@Override
			public void run() {
				mClient.get(context, withParams(path), handler);
			}
		});
	}

	public void post(final String path, final RequestParams params, final GNAsyncHttpResponseHandler handler) {
		withKey(null, handler, new Runnable() {
			@Override
			public void run() {
				mClient.post(withParams(path), params, handler);
			}
		});
	}

	public void cancelRequest(Context context) {
		mClient.cancelRequests(context, true);
	}

	private String withParams(String path) {
		// e.g. a path ending in ?serviceID=5 gets &VendorID=..., while /x.php gets ?VendorID=....
		return mBaseUrl + path + (path.indexOf('?') < 0 ? "?" : "&") + "VendorID=" + mVendorID
				+ "&SupporterID=" + mUserID + "&PassPhrase2=" + mWebKey;
	}

	// 没有WebKey时先取随机数
	private void withKey(Context context, final GNAsyncHttpResponseHandler handler, final Runnable request) {
		if (mWebKey != null) {
			request.run();
			return;
		}
		mClient.get(context, mBaseUrl + RANDOM_PATH, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// e.g. reply "A;B;" splits to [A, B] and B is mixed into the key; a reply with
				// fewer than two parts goes to the caller's handler as a failure.
				String[] parts = response == null ? new String[0] : response.trim().split(";");
				if (parts.length < 2) {
					handler.onFailure(statusCode, headers, response, null);
					return;
				}
				mWebKey = md5(md5(mVendorID) + parts[1]);
				request.run();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
				handler.onFailure(statusCode, headers, response, error);
			}
		});
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder b = new StringBuilder();
			// Each digest byte becomes two lowercase hex digits, giving 32 characters.
			for (byte x : d) b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (Exception e) {
			// Any error yields an empty string rather than an exception.
			return "";
		}
	}
}
