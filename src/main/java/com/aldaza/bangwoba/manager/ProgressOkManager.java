/*
 * Downloads files over HTTP or HTTPS with OkHttp, resuming from a byte offset and reporting
 * progress to one shared listener. Each download's Call is stored in Variable.downloadThreadMap
 * under its ID, which lets cancelFileDownload cancel it from another thread. getContentLength
 * supplies a total length for the range requests. The listener must be set before a download
 * starts, because downloadFileByUrl reports through it.
 */
package com.aldaza.bangwoba.manager;

import com.aldaza.bangwoba.callback.FileDownloadProgressListener;
import com.aldaza.bangwoba.global.Variable;
import com.example.administrator.bangya.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class ProgressOkManager {
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ProgressOkManager progressManager;
	
	private OkHttpClient okHttpClient;
	
	/**
	 * One listener serves every download, and the ID passed with each callback tells the downloads
	 * apart.
	 */
	private FileDownloadProgressListener progressListener;
	
	public static ProgressOkManager getInstance() {
		if (progressManager == null) {
			progressManager = new ProgressOkManager();
		}
		return progressManager;
	}
	
	private ProgressOkManager() {
		// The platform's certificate check, as the push connection uses.
		final X509TrustManager xtm = new MemorizingTrustManager(MyApplication.getContext());
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, new TrustManager[]{xtm}, new SecureRandom());
		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			e.printStackTrace();
		}

		// OkHttp's own hostname verifier checks the name.
		okHttpClient = new OkHttpClient.Builder().
				sslSocketFactory(sslContext.getSocketFactory(), xtm).build();
	}
	
	public void setFileDownloadProgressListener(FileDownloadProgressListener progressListener) {
		this.progressListener = progressListener;
	}
	
	public void downloadFileByUrl(String fileUrl, String savePath, long totalLength, long rangeIndex, long downloadID) {
		// URLs with any other scheme return without any callback.
		if (fileUrl.startsWith("http://") || fileUrl.startsWith("https://")) {
			// Asking for the bytes from rangeIndex onward lets a partly written file resume where
			// it stopped.
			Request request = new Request.Builder().
					addHeader("RANGE", "bytes=" + rangeIndex + "-" + totalLength).
					url(fileUrl).build();
			Call call = okHttpClient.newCall(request);
			// The call is registered before the blocking execute, so cancelFileDownload can find
			// it while it runs.
			Variable.downloadThreadMap.put(downloadID, call);
			File file = new File(savePath);
			try (ResponseBody body = call.execute().body();
					RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
				InputStream in = body.byteStream();
				byte[] buf = new byte[2048];
				int length = 0;
				// Seeking to rangeIndex lines up the new bytes with the requested range; mode "rw"
				// creates the file if it is missing and keeps the earlier bytes.
				raf.seek(rangeIndex);
				while ((length = in.read(buf)) != -1) {
					rangeIndex += length;
					raf.write(buf, 0, length);
					// For example, totalLength 1000 and rangeIndex 250 give 25; the float result
					// is truncated to an int.
					int progress = (int) ((float) rangeIndex / ((float) totalLength) * 100);
					progressListener.fileDownloadProgress(downloadID, rangeIndex, progress);
					if (progress == 100) {
						progressListener.fileDownloadSuccess(downloadID, savePath);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A cancel comes from the chat screen, which sets the message's state itself.
				if (!call.isCanceled()) {
					// rangeIndex at this point counts all bytes written, including earlier runs,
					// so a retry can resume from it.
					progressListener.fileDownloadFailed(downloadID, rangeIndex);
				}
			}
		}
	}
	
	public long getContentLength(String fileUrl) {
		Request request = new Request.Builder().url(fileUrl).build();
		Call call = okHttpClient.newCall(request);
		// Plain request without a range header; OkHttp reports -1 when the length is unknown.
		try (ResponseBody responseBody = call.execute().body()) {
			if (responseBody != null) {
				return responseBody.contentLength();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Also reached when the body is null.
		return 0;
	}
	
	public void cancelFileDownload(long downloadID) {
		Call call = Variable.downloadThreadMap.get(downloadID);
		// None when no download of this message runs in this process yet.
		if (call != null) {
			call.cancel();
		}
	}
	
}
