/*
 * Static one-line pass-throughs: one reads component index 3 of a Color, the other forwards a flag
 * to JobInfo.Builder.setRequiresBatteryNotLow.
 */
package R;

import android.app.job.JobInfo;
import android.graphics.Color;

public final class BatteryJobHelper {
    public static float getAlphaComponent(Color color){
        return color.getComponent(3);
    }
    public static void setBatteryNotLowRequired(JobInfo.Builder jobInfoBuilder, boolean batteryNotLow){
        jobInfoBuilder.setRequiresBatteryNotLow(batteryNotLow);
    }
}
