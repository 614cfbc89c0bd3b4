/*
 * Sends a click to one of five static handlers chosen by the kind given at construction, passing
 * the stored target, the stored argument and the clicked view. Each kind expects its own pair of
 * classes, and these are enforced only by the casts inside onClick, so a wrong pair throws
 * ClassCastException on click rather than when the listener is built.
 */
package app.ui.listeners;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.garlato.navitia.sdk.ui.journey.presentation.model.RoadmapItemModel;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.adapter.PublicTransportRoadmapViewHolder;

import group.flowbird.mpp.activities.MainActivity;
import group.flowbird.mpp.adapters.ParkingSearchAdapter;
import group.flowbird.mpp.fragments.registration.PrivateSecondStepRegistrationFragment;
import group.flowbird.mpp.fragments.tickets.history.BaseHistoryTicketSearchFragment;
import group.flowbird.mpp.model.pojo.map.pos.Pos;
import group.flowbird.mpp.views.viewFields.FlagInputLayout;

public final class TicketSearchClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object target;
    public final Object argument;

    public TicketSearchClickListener(int kind, Object target, Object argument) {
        this.switching_field = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.switching_field;
        Object argument = this.argument;
        Object target = this.target;
        // case 0 leaves the switch and runs the call below it
        switch (kind) {
            // Any kind other than 0 to 3 comes here and needs a BaseHistoryTicketSearchFragment
            // target with a MenuItem argument.
            default: {
                BaseHistoryTicketSearchFragment.onMenuItemViewClicked((BaseHistoryTicketSearchFragment)target, (MenuItem)argument, view);
                return;
            }
            case 3: {
            	PrivateSecondStepRegistrationFragment.onFlagInputClicked((PrivateSecondStepRegistrationFragment)target, (FlagInputLayout)argument, view);
                return;
            }
            // Kind 2 uses data as the target: a Pos, paired with a MainActivity argument.
            case 2: {
            	ParkingSearchAdapter.PosViewHolder.onPosClicked((Pos)target, (MainActivity)argument, view);
                return;
            }
            // As with kind 1 in HistoryClickListener, the model is the target and the view holder
            // the argument.
            case 1: {
            	PublicTransportRoadmapViewHolder.a((RoadmapItemModel)target, (PublicTransportRoadmapViewHolder)argument, view);
                return;
            }
            case 0: 
        }
        // Reached only for kind 0, since every other branch returns.
        JourneysFragment.z((JourneysFragment)target, (AppCompatImageView)argument, view);
    }
}
