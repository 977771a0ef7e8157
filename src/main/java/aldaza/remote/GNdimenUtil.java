/*
 * Converts dp to pixels by delegating to DImenUtil and returns its integer result unchanged.
 */
package aldaza.remote;

import android.content.Context;

import com.aldaza.bangwoba.widgets.tools.DImenUtil;

/**
 * dp 转像素（同 DImenUtil）
 */
public class GNdimenUtil {
    public static int dip2px(Context context, float dpValue) {
        return DImenUtil.dip2px(context, dpValue);
    }
}
