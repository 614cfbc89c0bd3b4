/*
 * Sends a click to one of five static handlers chosen by the kind given at construction, passing
 * the stored target, the stored argument and the clicked view. Each kind expects its own pair of
 * classes, and these are checked only by the casts inside onClick, so a wrong pair throws
 * ClassCastException when clicked rather than when built.
 */
package app.ui.listeners;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.garlato.navitia.sdk.ui.journey.presentation.model.RoadmapItemModel;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.adapter.PublicTransportRoadmapViewHolder;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.fragments.ParkingMapFragment;
import group.flowbird.mpp.fragments.account.ProductOrderListFragment;
import group.flowbird.mpp.fragments.tickets.history.BaseHistoryListFragment;
import group.flowbird.mpp.model.history.model.HistoryJson;

public final class HistoryClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object target;
    public final Object argument;

    public HistoryClickListener(int kind, Object target, Object argument) {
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
            // Any kind other than 0 to 3 reaches this handler and needs a
            // BaseHistoryElementViewHolder target with a HistoryJson argument.
            default: {
                BaseHistoryListFragment.BaseHistoryElementViewHolder.onHistoryItemClicked((BaseHistoryListFragment.BaseHistoryElementViewHolder)target, (HistoryJson)argument, view);
                return;
            }
            case 3: {
                ProductOrderListFragment.onMenuItemViewClicked((ProductOrderListFragment)target, (MenuItem)argument, view);
                return;
            }
            case 2: {
                ParkingMapFragment.forwardZoneEnterClick((ParkingMapFragment)target, (AbstractActivity)argument, view);
                return;
            }
            // Kind 1 reverses the usual roles: the target is the RoadmapItemModel and the argument
            // the PublicTransportRoadmapViewHolder.
            case 1: {
            	PublicTransportRoadmapViewHolder.e((RoadmapItemModel)target, (PublicTransportRoadmapViewHolder)argument, view);
                return;
            }
            case 0: 
        }
        // Reached only for kind 0, because every other branch returns before this line.
        JourneysFragment.q((JourneysFragment)target, (AppCompatImageView)argument, view);
    }
}
