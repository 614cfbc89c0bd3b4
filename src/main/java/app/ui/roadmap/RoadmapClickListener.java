/*
 * Sends a click to one of seven static handlers chosen by the kind given at construction, passing
 * the stored target, argument and clicked view. Each kind expects its own pair of classes, checked
 * only by the casts in onClick, so a mismatched pair throws ClassCastException at click time. A
 * second constructor builds the kind 2 case directly from a view holder and a model.
 */
package app.ui.roadmap;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.garlato.navitia.sdk.ui.journey.databinding.NavitiaJourneyHolderGuidancePublicTransportBinding;
import com.garlato.navitia.sdk.ui.journey.presentation.model.RoadmapItemModel;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.guidance.adapter.GuidancePagerViewHolder;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.adapter.PublicTransportRoadmapViewHolder;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.activities.MainActivity;
import group.flowbird.mpp.adapters.ParkingSearchAdapter;
import group.flowbird.mpp.fragments.ParkingMapFragment;
import group.flowbird.mpp.fragments.account.productOrder.SelectOrderVolumeFragment;
import group.flowbird.transit.fragment.AddonsFragment;

public final class RoadmapClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object target;
    public final Object argument;

    public RoadmapClickListener(int kind, Object target, Object argument) {
        this.switching_field = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Shortcut for kind 2: the holder is stored as the argument and the model as the target, the
     * reverse of the parameter order. Example: new RoadmapClickListener(holder, model).onClick(v)
     * calls PublicTransportRoadmapViewHolder.d(model, holder, v).
     */
    public RoadmapClickListener(PublicTransportRoadmapViewHolder publicTransportRoadmapViewHolder, RoadmapItemModel roadmapItemModel) {
        this.switching_field = 2;
        this.argument = publicTransportRoadmapViewHolder;
        this.target = roadmapItemModel;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.switching_field;
        Object argument = this.argument;
        Object target = this.target;
        // case 0 leaves the switch and runs the call below it
        switch (kind) {
            // Any kind outside 0 to 5, such as 6 or -1, calls AddonsFragment.onViewClicked,
            // needing an AddonsFragment target and a MainActivity argument.
            default: {
            	AddonsFragment.onViewClicked((AddonsFragment)target, (MainActivity)argument, view);
                return;
            }
            case 5: {
                SelectOrderVolumeFragment.onMenuItemViewClicked((SelectOrderVolumeFragment)target, (MenuItem)argument, view);
                return;
            }
            case 4: {
                ParkingMapFragment.forwardJourneyClick((ParkingMapFragment)target, (AbstractActivity)argument, view);
                return;
            }
            case 3: {
            	ParkingSearchAdapter.PosGroupViewHolder.onPosGroupClicked((ParkingSearchAdapter)target, (ParkingSearchAdapter.PosGroupViewHolder)argument, view);
                return;
            }
            // Reads the fields directly instead of the locals; both hold the same values because
            // the fields are final.
            case 2: {
            	PublicTransportRoadmapViewHolder.d((RoadmapItemModel)this.target, (PublicTransportRoadmapViewHolder)this.argument, view);
                return;
            }
            case 1: {
            	JourneysFragment.n((JourneysFragment)target, (AppCompatImageView)argument, view);
                return;
            }
            case 0: 
        }
        // Reached only for kind 0; the argument must be a
        // NavitiaJourneyHolderGuidancePublicTransportBinding.
        GuidancePagerViewHolder.a((RoadmapItemModel)target, (NavitiaJourneyHolderGuidancePublicTransportBinding)argument, view);
    }
}
