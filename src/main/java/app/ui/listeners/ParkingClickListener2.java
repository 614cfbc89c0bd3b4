/*
 * Click listener that holds three objects and routes each click, with the clicked view last, to
 * one of two static handlers chosen by switching_field. Each case casts the objects to its
 * handler's parameter types.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageButton;

import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment;

import group.flowbird.mpp.fragments.AbstractParkingsFragment;
import group.flowbird.mpp.model.offstreet.models.OngoingParkingViewData;

import java.util.List;

/**
 * Shared click listener; {@code switching_field} selects the handler that receives the click.
 */
public final class ParkingClickListener2 implements View.OnClickListener {
    public final int switching_field;
    public final Object owner;
    public final Object payload;
    public final Object extra;

    /**
     * The selector comes first here, unlike DispatchingClickListener.
     */
    public ParkingClickListener2(int n, Object owner, Object payload, Object extra) {
        this.switching_field = n;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        int n = this.switching_field;
        Object extra = this.extra;
        Object payload = this.payload;
        Object owner = this.owner;
        // For 0, owner must be a JourneysFragment, payload a List and extra an ImageButton. Any
        // other value needs an AbstractParkingViewHolder owner, an AbstractParkingsFragment
        // payload and OngoingParkingViewData as extra. A mismatch throws ClassCastException on
        // click.
        switch (n) {
            case 0: {
                JourneysFragment.k((JourneysFragment)owner, (List)payload, (ImageButton)extra, view);
                return;
            }
            default: {
                AbstractParkingsFragment.AbstractParkingViewHolder.onOngoingParkingClick((AbstractParkingsFragment.AbstractParkingViewHolder)owner, (AbstractParkingsFragment)payload, (OngoingParkingViewData)extra, view);
                return;
            }
        }
    }
}
