/*
 * Three unrelated static pass-throughs to platform setters: one tags an Intent with a RemoteInput
 * results source, one sets a notification action's semantic value, and one marks a job important
 * while in the foreground.
 */
package R;

import android.app.Notification;
import android.app.RemoteInput;
import android.app.job.JobInfo;
import android.content.Intent;

public final class NotificationJobHelpers {
    public static void setRemoteInputSource(int source, Intent intent) {
        RemoteInput.setResultsSource(intent, source);
    }
    public static void setActionSemantic(Notification.Action.Builder builder, int semantic) {
        builder.setSemanticAction(semantic);
    }
    public static void setJobImportantWhileForeground(JobInfo.Builder jobInfoBuilder){
        jobInfoBuilder.setImportantWhileForeground(true);
    }
}
