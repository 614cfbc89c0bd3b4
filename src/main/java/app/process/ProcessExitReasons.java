/*
 * Returns ActivityManager's historical process exit reasons as a raw List, passing null, 0 and 0.
 */
package app.process;

import android.app.ActivityManager;

import java.util.List;

public final class ProcessExitReasons {
    public static List getHistoricalExitReasons(ActivityManager activityManager){
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }
}
