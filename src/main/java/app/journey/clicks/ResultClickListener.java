/*
 * Click listener that holds two objects and routes each click to one of two static handlers by
 * switching_field. It casts the objects to the types the chosen handler needs.
 */
package app.journey.clicks;

import android.view.View;

import com.garlato.navitia.sdk.ui.journey.presentation.model.JourneyResultModel;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.adapter.JourneysAdapter;

import group.flowbird.transit.fragment.details.InfoDetailsTicketFragment;
import group.flowbird.transit.viewmodel.InfoDetailsData;

/**
 * Shared click listener; {@code switching_field} selects the handler that receives the click.
 */
public final class ResultClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object owner;
    public final Object result;

    /**
     * The selector comes first here, unlike in some sibling listeners.
     */
    public ResultClickListener(int n, Object owner, Object result) {
        this.switching_field = n;
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void onClick(View view) {
        int n = this.switching_field;
        Object result = this.result;
        Object owner = this.owner;
        // The field roles swap between cases. For 0, owner is the JourneysAdapter and result the
        // JourneyResultModel, with the view last. Otherwise owner must be an InfoDetailsData and
        // result the InfoDetailsTicketFragment. A mismatched type throws ClassCastException at
        // click time.
        switch (n) {
            case 0: {
                JourneysAdapter.a((JourneysAdapter)owner, (JourneyResultModel)result, view);
                return;
            }
            default: {
                InfoDetailsTicketFragment.onInfoDetailsClick((InfoDetailsData)owner, (InfoDetailsTicketFragment)result, view);
                return;
            }
        }
    }
}
