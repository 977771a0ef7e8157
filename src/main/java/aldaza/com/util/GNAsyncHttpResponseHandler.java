/*
 * Turns loopj text callbacks into the receiver's three outcomes; HTTP-level failures also become
 * onWebFail.
 */
package aldaza.com.util;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 解析服务器应答"APIResult;代码;内容;"：代码00为成功，01为WebKey失效，其他为失败，
 * 结果按 tag 转给接收者（接收者可为null）
 */
public class GNAsyncHttpResponseHandler extends TextHttpResponseHandler {
	public static final String RESULT_OK = "00";
	public static final String RESULT_KEY_ERROR = "01";

	protected GNAsyncHttpResponseReceiver mReceiver;
	protected String mTag;

	public GNAsyncHttpResponseHandler(GNAsyncHttpResponseReceiver receiver, String tag) {
		mReceiver = receiver;
		mTag = tag;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		if (mReceiver == null) return;
		String text = response == null ? "" : response.trim();
		// Uses the last marker, so any text before it is ignored; with no marker, the whole reply
		// goes to onWebFail.
		int start = text.lastIndexOf("APIResult;");
		if (start < 0) {
			mReceiver.onWebFail(mTag, text);
			return;
		}
		text = text.substring(start + "APIResult;".length());
		int sep = text.indexOf(';');
		// e.g. "x APIResult;00;a;b;" gives code 00 and content "a;b", and "APIResult;02" gives
		// code 02 with empty content.
		String code = sep < 0 ? text : text.substring(0, sep);
		String content = sep < 0 ? "" : text.substring(sep + 1);
		if (content.endsWith(";")) content = content.substring(0, content.length() - 1);
		if (RESULT_OK.equals(code)) {
			mReceiver.onWebSuccess(mTag, content);
		} else if (RESULT_KEY_ERROR.equals(code)) {
			mReceiver.onWebKeyError(mTag);
		} else {
			mReceiver.onWebFail(mTag, content);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
		if (mReceiver != null) {
			// The message is the status code, a space, then the error's message, or nothing when
			// there is no error.
			mReceiver.onWebFail(mTag, statusCode + " " + (error == null ? "" : error.getMessage()));
		}
	}
}
