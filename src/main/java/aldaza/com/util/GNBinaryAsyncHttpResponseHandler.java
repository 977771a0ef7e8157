/*
 * Adds upload progress to the text handler, giving the same receiver to both.
 */
package aldaza.com.util;

/**
 * 上传文件用的应答处理，另把上传进度转给接收者
 */
public class GNBinaryAsyncHttpResponseHandler extends GNAsyncHttpResponseHandler {
	private GNBinaryAsyncHttpResponseReceiver mBinaryReceiver;

	public GNBinaryAsyncHttpResponseHandler(GNBinaryAsyncHttpResponseReceiver receiver, String tag) {
		super(receiver, tag);
		mBinaryReceiver = receiver;
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		// Calls with a total of zero or less are dropped, so the receiver only ever sees a
		// positive total.
		if (mBinaryReceiver != null && totalSize > 0) {
			mBinaryReceiver.onProgress(bytesWritten, totalSize);
		}
	}
}
