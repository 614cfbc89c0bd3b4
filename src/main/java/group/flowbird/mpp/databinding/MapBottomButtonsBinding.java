/*
 * Wraps the map's included bottom button row. For each of the search, zone and journeys buttons it
 * keeps the clickable container, its icon and its text. FragmentMapBinding creates it by passing
 * its bottom_buttons child to bind. bind casts that child to LinearLayout, and the constructor
 * then performs nine lookups.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout map_bottom_buttons (the map's bottom buttons, included by fragment_map), written by hand. */
public final class MapBottomButtonsBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout searchButton;
    public final ImageView searchButtonIcon;
    public final TextView searchButtonText;
    public final LinearLayout zoneButton;
    public final ImageView zoneButtonIcon;
    public final TextView zoneButtonText;
    public final LinearLayout journeysButton;
    public final ImageView journeysButtonIcon;
    public final TextView journeyButtonText;

    /**
     * rootView must be non-null. The first findViewById dereferences it, so a null passed through
     * bind fails here with NullPointerException.
     */
    private MapBottomButtonsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.searchButton = rootView.findViewById(R.id.search_button);
        this.searchButtonIcon = rootView.findViewById(R.id.search_button_icon);
        this.searchButtonText = rootView.findViewById(R.id.search_button_text);
        this.zoneButton = rootView.findViewById(R.id.zone_button);
        this.zoneButtonIcon = rootView.findViewById(R.id.zone_button_icon);
        this.zoneButtonText = rootView.findViewById(R.id.zone_button_text);
        this.journeysButton = rootView.findViewById(R.id.journeys_button);
        this.journeysButtonIcon = rootView.findViewById(R.id.journeys_button_icon);
        // The text field and its id use the singular "journey", while the container and icon use
        // "journeys". Code must use journeyButtonText to reach this view.
        this.journeyButtonText = rootView.findViewById(R.id.journey_button_text);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapBottomButtonsBinding bind(@NonNull View view) {
        return new MapBottomButtonsBinding((LinearLayout) view);
    }
}
