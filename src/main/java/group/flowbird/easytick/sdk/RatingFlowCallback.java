package group.flowbird.easytick.sdk;

import android.app.Activity;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import group.flowbird.easytick.sdk.util.lambda.ReturnArgLambda;
import group.flowbird.mpp.data.AppRater;

/**
 * first and second are read differently per interface. execute() needs an LordenoProxy and a
 * String, while onComplete() needs a ReviewManager and an Activity. A mismatch throws
 * ClassCastException.
 */
public final class RatingFlowCallback implements ReturnArgLambda, OnCompleteListener {
    public final Object first;
    public final Object second;

    public RatingFlowCallback(final Object first, final Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object execute() {
        return LordenoProxy.executeWithString((LordenoProxy)this.first, (String)this.second);
    }

    @Override
    public final void onComplete(final Task task) {
        AppRater.onReviewTaskComplete((ReviewManager)this.first, (Activity)this.second, task);
    }
}
