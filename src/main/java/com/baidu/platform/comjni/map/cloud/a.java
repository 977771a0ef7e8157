/*
 * Builds each request URL by adding an optional encoded auth token, device info from HttpClient
 * and a signature, then sends it as an AsyncHttpClient GET. It turns JSON replies into search,
 * detail or reverse-geocoding results for the listener. A null or empty URL makes the request
 * method return false with no callback. A missing token is reported to the listener as code -4
 * instead of sending. Lock a guards listener c, so registration and delivery never interleave.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends cloud search requests over HTTP and reports each result to the one registered listener.
 * Field b holds the kind of the request being sent; each request's callback carries that kind back
 * to f, which picks which callback fires.
 */
public class a implements ICloudCenter {
	
	String h;
	private CloudListener c;
	protected final Lock a = new ReentrantLock();
	private boolean d = true;
	private boolean e = true;
	private int b;
	private AsyncHttpClient f;
	Handler g;
	public a() {
		g = new Handler(Looper.getMainLooper());
		f = new AsyncHttpClient();
	}

	@Override
	public void a(CloudListener listener) {
		a.lock();
		this.c = listener;
		a.unlock();
	}

	@Override
	public boolean a(String url) {
		// Kind and token flag must be set before e runs, because e reads d and a token failure
		// inside e reports through a(int), which switches on b; search and detail requests omit
		// the token, and only c adds it.
		b = 10001;
		d = false;
		return d(e(url));
	}

	@Override
	public boolean b(String url) {
		b = 10002;
		d = false;
		return d(e(url));
	}

	@Override
	public boolean c(String url) {
		b = 10003;
		d = true;
		return d(e(url));
	}

	/**
	 * 发送请求
	 * @param url 请求连接
	 * @return 是否已发出请求
	 */
	private boolean d(String url) {
		if(url == null) {
			return false;
		}
		
		// The kind is handed over at send time, so a later request that overwrites b does not
		// change which result type this reply is parsed into.
		f.get(url, new b(this, b));
		return true;
	}
	
	private String e(String url){

		if(url == null || url.equals("")) {
			return null;
		}
		String token = HttpClient.getAuthToken();
		if(token == null) {
			this.a(-4);
			return null;
		}
		// Order matters: the token, then the phone info, then the sign, which is computed over the
		// encoded query of everything appended before it; e starts true and nothing here clears
		// it, so every request is signed.
		if (d)
			url = url + "&token=" + AppMD5.encodeUrlParamsValue(token);
		url = url + HttpClient.getPhoneInfo();
		if (e)
			url = url + "&sign=" + AppMD5.getSignMD5String(Uri.parse(url).buildUpon().build().getEncodedQuery());

		return url;
	}
	
	final void f(String content, int kind) {
		JSONObject rs = null;
		// Invalid JSON returns here with no listener call, while a result whose parseFromJSON
		// fails is still delivered with whatever status it holds.
		try {
			rs = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		switch(kind) {
		case 10001: {
			CloudSearchResult result = new CloudSearchResult();
			try {
				result.parseFromJSON(rs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			a.lock();
			// Delivering under the lock keeps a concurrent a(CloudListener) from swapping the
			// listener mid-call.
			try {
				c.onGetSearchResult(result, result.status);
			} finally {
				a.unlock();
			}
			break;
		}
		case 10002: {
			DetailSearchResult result = new DetailSearchResult();
			try {
				result.parseFromJSON(rs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			a.lock();
			try {
				c.onGetDetailSearchResult(result, result.status);
			} finally {
				a.unlock();
			}
			break;
		}
		case 10003: {
			CloudRgcResult result = new CloudRgcResult();
			try {
				result.parseFromJSON(rs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			a.lock();
			try {
				c.onGetCloudRgcResult(result, result.status);
			} finally {
				a.unlock();
			}
			break;
		}
		default:
			break;
		}
	}
	
	final boolean a(){
		return Looper.myLooper() == Looper.getMainLooper();
	}
	
	private void a(int resultCode){
		
		// Reports a failure that has no reply: an empty result of the current kind paired with
		// resultCode, for example -4 when no auth token exists.
		switch(b) {
		case 10001: {
			CloudSearchResult result = new CloudSearchResult();
			a.lock();
			try {
				c.onGetSearchResult(result, resultCode);
			} finally {
				a.unlock();
			}
			break;
		}
		case 10002: {
			DetailSearchResult result = new DetailSearchResult();
			a.lock();
			try {
				c.onGetDetailSearchResult(result, resultCode);
			} finally {
				a.unlock();
			}
			break;
		}
		case 10003: {
			CloudRgcResult result = new CloudRgcResult();
			a.lock();
			try {
				c.onGetCloudRgcResult(result, resultCode);
			} finally {
				a.unlock();
			}
			break;
		}
		default:
			break;
		}
	}
	
}
