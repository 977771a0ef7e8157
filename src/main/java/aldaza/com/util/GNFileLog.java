/*
 * Appends time-stamped lines to a per-name log file under the app's external files directory,
 * echoing each message to logcat. When that directory is unavailable, messages go only to logcat.
 */
package aldaza.com.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件：每行带时间，写入应用外部文件目录 log/<名称>.log
 */
public class GNFileLog {
	private File mFile;
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public GNFileLog(Context context, String name) {
		File dir = context.getExternalFilesDir("log");
		if (dir != null) {
			dir.mkdirs();
			mFile = new File(dir, name + ".log");
		}
	}

	/**
	 * Synchronized so lines from different threads do not interleave and the shared
	 * SimpleDateFormat, which is not thread-safe, is used by one thread at a time; the file is
	 * reopened in append mode for each line.
	 */
	public synchronized void Log(String msg) {
		android.util.Log.i("GNFileLog", msg);
		if (mFile == null) return;
		try (FileWriter writer = new FileWriter(mFile, true)) {
			writer.append(mFormat.format(new Date())).append("  ").append(msg).append("\n");
		} catch (Exception e) {
			android.util.Log.w("GNFileLog", "cannot write log file", e);
		}
	}

	/**
	 * Turns the full stack trace into one multi-line message.
	 */
	public void Log(Exception ex) {
		StringWriter w = new StringWriter();
		ex.printStackTrace(new PrintWriter(w));
		Log(w.toString());
	}
}
