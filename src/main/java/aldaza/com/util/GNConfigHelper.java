/*
 * Reads and writes string and long settings in one private SharedPreferences file through a lazily
 * created process-wide instance. The instance keeps the application context's preferences, so the
 * first caller's Activity is not held.
 */
package aldaza.com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 远程协助模块的配置存取（SharedPreferences "gn_config"）
 */
public class GNConfigHelper {
	private static final String PREF_NAME = "gn_config";
	private static GNConfigHelper mInstance;
	private SharedPreferences mPref;

	private GNConfigHelper(Context context) {
		mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized GNConfigHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new GNConfigHelper(context);
		}
		return mInstance;
	}

	/** 没有保存过时返回"" */
	public String load(String key) {
		return mPref.getString(key, "");
	}

	public void save(String key, String value) {
		// apply() updates memory at once and writes to disk in the background, so a following load
		// already sees the value.
		mPref.edit().putString(key, value).apply();
	}

	/** 没有保存过时返回0 */
	public long loadLong(String key) {
		return mPref.getLong(key, 0);
	}

	public void saveLong(String key, long value) {
		mPref.edit().putLong(key, value).apply();
	}

	public static long loadLong(Context context, String key) {
		return getInstance(context).loadLong(key);
	}
}
