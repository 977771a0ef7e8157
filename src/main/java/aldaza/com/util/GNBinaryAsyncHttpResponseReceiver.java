/*
 * Extends the HTTP response receiver with a callback reporting upload progress as current and
 * total size.
 */
package aldaza.com.util;

/**
 * 带上传进度的请求结果接收接口
 */
public interface GNBinaryAsyncHttpResponseReceiver extends GNAsyncHttpResponseReceiver {
	void onProgress(long currentSize, long totalSize);
}
