package aldaza.com.util;

import android.content.Context;

/**
 * GNAsyncHttpClient 请求结果的接收接口，tag 为发起请求时给出的标识
 */
public interface GNAsyncHttpResponseReceiver {
	Context getContext();

	void onWebSuccess(String tag, String result);

	/** 服务器认为 WebKey 已失效，调用方可 clearWebKey 后重试 */
	void onWebKeyError(String tag);

	void onWebFail(String tag, String message);
}
