/*
 * Marks the given JobInfo.Builder as expedited, always passing true.
 */
package R;

import android.app.job.JobInfo;

public final class ExpeditedJobHelper {
    public static void setExpeditedJob(JobInfo.Builder jobInfoBuilder){
        jobInfoBuilder.setExpedited(true);
    }
}
