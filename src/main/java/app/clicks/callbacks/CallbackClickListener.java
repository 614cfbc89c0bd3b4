/*
 * Click listener that forwards the clicked view and a stored Function0 to one of two static
 * handlers, chosen by switching_field.
 */
package app.clicks.callbacks;

import android.view.View;

import com.garlato.navitia.sdk.ui.journey.presentation.ui.ridesharing.adapter.RidesharingViewHolder;

import group.flowbird.mpp.fragments.thank_you.BaseThankYouFragment;

import kotlin.jvm.functions.Function0;

/**
 * Shared click listener; {@code switching_field} selects the handler that receives the click.
 */
public final class CallbackClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Function0 callback;

    /**
     * Note the argument order: the callback comes first and the selector second.
     */
    public CallbackClickListener(Function0 function0, int n) {
        this.switching_field = n;
        this.callback = function0;
    }

    @Override
    public final void onClick(View view) {
        int n = this.switching_field;
        Function0 function0 = this.callback;
        // 0 goes to RidesharingViewHolder.a. Every other value, negatives included, goes to
        // BaseThankYouFragment.relayClickListener. Both receive the view before the callback.
        switch (n) {
            case 0: {
                RidesharingViewHolder.a(view, function0);
                return;
            }
            default: {
                BaseThankYouFragment.relayClickListener(view, function0);
                return;
            }
        }
    }
}
