/*
 * Implements several callback interfaces in one class, with one untyped target cast to what each
 * callback needs. A Volley error is logged and passed to a report-submission callback as a network
 * failure. An artifact type string is handed to a proxy. An activity result is routed by kind to
 * one of three fragments' handlers.
 */
package app.handlers;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.appevents.internal.FileDownloadTask;
import com.facebook.appevents.ml.ModelManager;

import group.flowbird.easytick.sdk.LordenoProxy;
import group.flowbird.easytick.sdk.bean.manifest.ArtifactTypeAction;
import group.flowbird.mobile.feedback.sdk.reporting.interfaces.ReportSubmissionCallback;
import group.flowbird.mobile.feedback.sdk.util.LogUtil;
import group.flowbird.mpp.fragments.AbstractSummaryFragment;
import group.flowbird.mpp.fragments.account.BasePaymentMethodsRecyclerFragment;
import group.flowbird.mpp.fragments.account.vehicle.AddVehicleFragment;

import java.io.File;
import java.util.List;

public final class MultiTypeCallback implements FileDownloadTask.Callback, ArtifactTypeAction, Response.ErrorListener, ActivityResultCallback {

    // Selects the activity result handler: 3 summary, 4 payment methods, otherwise add vehicle
    public final int kind;
    /**
     * Holds the receiver for every callback; nothing ties it to kind, so the caller must pass a
     * target that matches the callback that will fire.
     */
    public final Object target;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Unlike the listener in the callbacks package, the target here is the callback itself
        // rather than its Result, and the log message names attachments.
        ReportSubmissionCallback callback = (ReportSubmissionCallback)this.target;
        LogUtil.d("Error attachments added", volleyError);
        callback.onFailure(ReportSubmissionCallback.Error.NETWORK, volleyError);
    }

    public MultiTypeCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void execute(String arg) {
        LordenoProxy.handleArtifactType(((LordenoProxy)this.target), arg);
    }

    @Override
    public final void onActivityResult(Object arg0) {
        // Any kind other than 3 or 4 falls through to the add-vehicle handler, whatever its value.
        switch(this.kind) {
            case 3: {
                AbstractSummaryFragment.onSummaryActivityResult(((AbstractSummaryFragment)this.target), ((ActivityResult)arg0));
                return;
            }
            case 4: {
                BasePaymentMethodsRecyclerFragment.dispatchDeleteResult(((BasePaymentMethodsRecyclerFragment)this.target), ((ActivityResult)arg0));
                return;
            }
            default: {
                AddVehicleFragment.onAddVehicleActivityResult(((AddVehicleFragment)this.target), ((ActivityResult)arg0));
                return;
            }
        }
    }

    @Override
    public final void onComplete(File arg0) {
        ((ModelManager.TaskHandler.Companion)null).a(((List)this.target), arg0);
    }

}
