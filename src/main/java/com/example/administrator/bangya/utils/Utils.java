/*
 * Static helpers for starting screens, showing messages, and reading device, text and pinyin
 * details. The only shared state is the toast field, which every toast call reuses.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.example.administrator.bangya.visittask.Cn2Spell;

/**
 * 常用工具：界面跳转、Toast、尺寸换算、网络与版本检查、拼音首字母。
 */
public class Utils {
    /** 共用的 Toast，界面销毁时由调用者置空 */
    public static Toast toast;

    public static void start_Activity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /** orderid 供打开的界面区分来源 */
    public static void start_Activity(Activity activity, Class<?> cls, int orderid) {
        // The int is stored under the "orderid" extra, so the opened screen must read it with
        // getIntExtra.
        Intent intent = new Intent(activity, cls);
        intent.putExtra("orderid", orderid);
        activity.startActivity(intent);
    }

    /** 远程协助：带登录串和界面模式 */
    public static void start_Activity(Activity activity, Class<?> cls, String login, String pattern) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("login", login);
        intent.putExtra("pattern", pattern);
        activity.startActivity(intent);
    }

    public static void start_Activity2(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void finish(Activity activity) {
        activity.finish();
    }

    /** 回到登录页 */
    public static void gologin(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * Reusing one Toast replaces the text of a visible toast instead of queuing another one. The
     * Toast is built with the Context of the first caller.
     */
    private static void show(Context context, String msg, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static int dipToPixel(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // which gives 5px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The system dimen is looked up by name; 0 is returned if the platform does not define it.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 有可用网络连接时为 true */
    public static boolean getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager and no active network both count as offline; a network that
        // exists but is still connecting also gives false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 已安装的版本号（versionCode），取不到时为 "" */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 该界面是否还开着（各界面在 onCreate 里登记到 ActivityColleror2） */
    public static boolean isExistMainActivity(Context context, Class<?> cls) {
        for (Activity activity : ActivityColleror2.activities) {
            // A screen that is finishing does not count, even though it is still listed.
            if (cls.isInstance(activity) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** 把 text 中从字符 from 到其后的字符 to（含两端）染成 color */
    public static void setTVColor(String text, char from, char to, int color, TextView textView) {
        int start = text.indexOf(from);
        // The search for to starts at from, so an earlier to is skipped. Example: "a]b[c]" with
        // '[' and ']' colours "[c]". If either character is missing, the text is shown uncoloured.
        int end = start < 0 ? -1 : text.indexOf(to, start);
        if (end < 0) {
            textView.setText(text);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(color), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /** 缩小字号直到 text 的宽度不超过 maxWidth 像素 */
    public static void reSizeTextView(TextView textView, String text, int maxWidth) {
        // Measures on a copy of the view's Paint, so trial sizes do not touch the view until the
        // final size is chosen.
        Paint paint = new Paint(textView.getPaint());
        float size = textView.getTextSize();
        paint.setTextSize(size);
        // Shrinks by 1px per step and stops at 1px even if the text still does not fit.
        while (size > 1 && paint.measureText(text) > maxWidth) {
            size--;
            paint.setTextSize(size);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setText(text);
    }

    /** 含有汉字时为 true */
    public static boolean isChinese(String str) {
        for (char c : str.toCharArray()) {
            // Only the basic CJK Unified Ideographs range is checked; characters from extension
            // blocks and full-width punctuation return false.
            if (c >= '\u4e00' && c <= '\u9fa5') {
                return true;
            }
        }
        return false;
    }

    /** 汉字取拼音首字母（小写），其他字符原样保留，如 "张三a" 得 "zsa" */
    public static String getPinYinHeadChar(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String py = Cn2Spell.getPinYin(String.valueOf(c));
            // Cn2Spell returns non-Chinese characters unchanged, so for them the first character
            // is the character itself.
            sb.append(py.length() > 0 ? py.charAt(0) : c);
        }
        return sb.toString();
    }
}
