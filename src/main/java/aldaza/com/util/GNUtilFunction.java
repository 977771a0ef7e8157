/*
 * Static helpers for the remote-assistance screens: Windows-style date strings for chat messages,
 * directory creation, bitmap loading and overlay, a return to the login screen, and turning picked
 * image URIs into file paths. The URI helpers chain: the document resolver maps provider-specific
 * IDs to a media or downloads query, then falls back to the plain content query.
 */
package aldaza.com.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import aldaza.com.LoginActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 远程协助模块的公用函数
 */
public class GNUtilFunction {
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** 逐级创建目录 */
	public static boolean CreateDirectorys(String path) {
		File dir = new File(path);
		// True when the path already exists or every missing level could be created.
		return dir.exists() || dir.mkdirs();
	}

	/** 当前本地时间的Windows浮点日期（自1899-12-30起的天数，小数为当天时间），会话消息的time字段 */
	public static String FormatDateToWindowDoubleString() {
		Calendar cal = Calendar.getInstance();
		// Adds the zone and daylight offsets to the UTC millis so the result counts local
		// wall-clock time.
		long local = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
		// 25569 is the day count from 1899-12-30 to 1970-01-01. Example: 1970-01-02 12:00 local is
		// 1.5 days after 1970, giving "25570.50000000".
		double days = local / (double) DAY_MILLIS + 25569.0;
		// Locale.US keeps '.' as the decimal separator, which Double.parseDouble needs when the
		// string is read back.
		return String.format(Locale.US, "%.8f", days);
	}

	/** Windows浮点日期转为"HH:mm:ss"；无法解析时用当前时间 */
	public static String FormatWindowDoubleToTimeString(String value) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		try {
			double days = Double.parseDouble(value);
			// Reverse of the above: "25570.5" gives 1.5 days, or 129600000 ms of local time.
			long local = Math.round((days - 25569.0) * DAY_MILLIS);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(local);
			// The offsets are looked up at the local value read as UTC and subtracted, turning
			// wall-clock time back into a real instant for the formatter.
			local -= cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
			return sdf.format(new Date(local));
		} catch (Exception e) {
			// Null or unparsable input makes parseDouble throw, and the current time is shown
			// instead.
			return sdf.format(new Date());
		}
	}

	/** 程序被杀死后重新登录 */
	public static void ReLogin(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.setAction("AldaZa.OSP.Relogin");
		activity.startActivity(intent);
		// The calling activity is finished, so going back from the login screen does not return to
		// it.
		activity.finish();
	}

	/** 在base图上(left, top)处叠加top图，返回新图 */
	public static Bitmap UnitBitmap(Bitmap base, Bitmap over, int left, int top) {
		// The copy is mutable ARGB_8888, so the canvas can draw on it and the base bitmap is left
		// untouched.
		Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(over, left, top, null);
		return result;
	}

	public static Bitmap loadBitmap(String path, Bitmap.Config config) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = config;
		// inPreferredConfig is a preference only; decodeFile returns null when the file cannot be
		// decoded.
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 打开相册选图（Android 19以前） */
	public static void selectImageUri(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** 打开相册选图（Android 19起） */
	public static void selectImageUriAfterAndroid19(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}

	/** content:// 或 file:// 地址对应的本地路径，找不到时为null */
	public static String getImagePathFromUri(Context context, Uri uri, String selection, String[] selectionArgs) {
		if (uri == null) return null;
		if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
					selection, selectionArgs, null);
			// Only the first row's DATA column is used; a null cursor, no rows or any query
			// exception give null.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
		} finally {
			// Runs even after the return inside the try, so the cursor is always closed.
			if (cursor != null) cursor.close();
		}
		return null;
	}

	/** Android 19起的文档地址（外部存储、媒体库）也转为本地路径 */
	public static String getImagePathFromUriAfter19(Context context, Uri uri) {
		if (uri == null) return null;
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Document IDs have the form "type:id", e.g. "image:42".
			String[] split = docId.split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority) && split.length > 1) {
				// For an ID such as "primary:DCIM/a.jpg" this returns the external storage
				// directory plus "/DCIM/a.jpg"; the volume part is not checked.
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			} else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
				// Any type other than image or video is looked up among audio.
				Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						: "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				// Example: "image:42" queries the image collection with _id=42.
				return getImagePathFromUri(context, contentUri, "_id=?", new String[]{split[1]});
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// The downloads document ID is used as a numeric row ID; a non-numeric ID
					// returns null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.parseLong(docId));
					return getImagePathFromUri(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			}
		}
		// Other URIs and unhandled authorities end with the plain content query.
		return getImagePathFromUri(context, uri, null, null);
	}
}
