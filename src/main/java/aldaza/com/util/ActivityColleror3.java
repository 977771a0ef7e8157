/*
 * Keeps a static list of module screens that callers add and remove, so finishAllmain can close
 * them all at once.
 */
package aldaza.com.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程协助模块的界面记录，finishAllmain 一次全部关闭。
 */
public class ActivityColleror3 {
    private static List<Activity> activities = new ArrayList<>();

    public static void addActivitymain(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivitymain(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllmain() {
        // Loops over a copy and then clears the list, so the list ends empty even if some screens
        // were already finishing.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
