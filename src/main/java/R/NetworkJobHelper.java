/*
 * Passes the NetworkRequest to setRequiredNetwork, changing the given JobInfo.Builder in place.
 */
package R;

import android.app.job.JobInfo;
import android.net.NetworkRequest;

public final class NetworkJobHelper {
    public static void setRequiredNetworkRequest(JobInfo.Builder jobInfoBuilder, NetworkRequest networkRequest){
        jobInfoBuilder.setRequiredNetwork(networkRequest);
    }

}
