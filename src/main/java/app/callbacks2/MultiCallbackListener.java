/*
 * Adapts three unrelated callback interfaces to one class by keeping a single untyped target and
 * casting it, at call time, to whatever type the invoked callback needs. A Volley error is logged
 * and reported as a network failure to a report-submission result. An activity result goes to a
 * ticket cart fragment, and a swipe-to-refresh goes to a vehicle list fragment.
 */
package app.callbacks2;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import group.flowbird.mobile.feedback.sdk.reporting.interfaces.ReportSubmissionCallback;
import group.flowbird.mobile.feedback.sdk.util.LogUtil;
import group.flowbird.mpp.fragments.vehicles.VehicleListFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;

public final class MultiCallbackListener implements Response.ErrorListener, SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback {

    // The object the callback is delivered to; its type depends on which interface is used
    public final Object target;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // The cast happens only here, so a target of another type fails with ClassCastException
        // when an error arrives, not at construction.
        ReportSubmissionCallback.Result result = (ReportSubmissionCallback.Result)this.target;
        LogUtil.d("Error submitting report", volleyError);
        result.onFailure(ReportSubmissionCallback.Error.NETWORK, volleyError);
    }

    public MultiCallbackListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object arg0) {
        TransitTicketBuyPassCartFragment.onCardResultAccess(((TransitTicketBuyPassCartFragment)this.target), ((ActivityResult)arg0));
    }

    @Override
    public final void onRefresh() {
        VehicleListFragment.refreshRequested(((VehicleListFragment)this.target));
    }

}
