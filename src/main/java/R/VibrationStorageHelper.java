/*
 * Reads component 0 of a Color, builds a fixed 25-millisecond one-shot VibrationEffect, and
 * forwards a storage-not-low flag to a JobInfo.Builder.
 */
package R;

import android.app.job.JobInfo;
import android.graphics.Color;
import android.os.VibrationEffect;

public final class VibrationStorageHelper {
    public static float getRedComponent(Color color){
        return color.getComponent(0);
    }
    public static VibrationEffect createOneShotVibration(){
        return VibrationEffect.createOneShot(25, -1);
    }
    public static void setStorageNotLowRequired(JobInfo.Builder jobInfoBuilder, boolean storageNotLow) {
        jobInfoBuilder.setRequiresStorageNotLow(storageNotLow);
    }
}
