/*
 * Routes three unrelated callbacks to static handlers, passing the object it was built with. Each
 * callback casts that one shared target to a different class, so an instance can only serve the
 * callback that matches its target's type.
 */
package group.flowbird.easytick.sdk;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import group.flowbird.easytick.sdk.bean.manifest.ArtifactTypeAction;
import group.flowbird.mpp.fragments.account.BasePaymentMethodsRecyclerFragment;
import group.flowbird.mpp.fragments.zone_code.ManualZoneEnterFragment;

/**
 * One adapter serves three callback interfaces. target must match the interface that gets invoked:
 * LordenoProxy, ManualZoneEnterFragment or BasePaymentMethodsRecyclerFragment. Otherwise the cast
 * throws.
 */
public final class MultiCallbackAdapter implements ArtifactTypeAction, SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback {
    /**
     * Final and set only in the constructor, so its runtime type fixes which callback can run
     * without a ClassCastException.
     */
    public final Object target;

    public MultiCallbackAdapter(final Object target) {
        this.target = target;
    }

    @Override
    public final void execute(final String s) {
        LordenoProxy.handleArtifactType((LordenoProxy)this.target, s);
    }

    @Override
    public final void onActivityResult(final Object o) {
        // The raw Object is cast to ActivityResult, so this callback must be registered where
        // results of that type are delivered.
        ManualZoneEnterFragment.handleActivityResult((ManualZoneEnterFragment)this.target, (ActivityResult)o);
    }

    @Override
    public final void onRefresh() {
        BasePaymentMethodsRecyclerFragment.dispatchRefresh((BasePaymentMethodsRecyclerFragment)this.target);
    }
}
