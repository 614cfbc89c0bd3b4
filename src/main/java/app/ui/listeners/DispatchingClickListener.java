/*
 * Click listener that holds an owner, a payload and an anchor view, and routes each click to one
 * of two static handlers by switching_field. It casts the stored objects to what each handler
 * takes.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageButton;

import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment;

import group.flowbird.mpp.fragments.tickets.arrive.garage_details.AmenitiesAdapter;

import java.util.List;

/**
 * Shared click listener; {@code switching_field} selects the handler that receives the click.
 */
public final class DispatchingClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object owner;
    public final Object payload;
    public final View anchorView;

    /**
     * The selector comes last. The types stored must match the case chosen, or the click throws
     * ClassCastException.
     */
    public DispatchingClickListener(Object owner, Object payload, View anchorView, int n) {
        this.switching_field = n;
        this.owner = owner;
        this.payload = payload;
        this.anchorView = anchorView;
    }

    @Override
    public final void onClick(View view) {
        int n = this.switching_field;
        View anchorView = this.anchorView;
        Object payload = this.payload;
        Object owner = this.owner;
        // For 0, owner must be a JourneysFragment, payload a List and anchorView an ImageButton.
        // Any other value needs an AmenitiesAdapter.ViewHolder owner and an AmenitiesAdapter
        // payload, and passes anchorView uncast.
        switch (n) {
            case 0: {
                JourneysFragment.b((JourneysFragment)owner, (List)payload, (ImageButton)anchorView, view);
                return;
            }
            default: {
                AmenitiesAdapter.ViewHolder.onAmenityClick((AmenitiesAdapter.ViewHolder)owner, (AmenitiesAdapter)payload, anchorView, view);
                return;
            }
        }
    }
}
