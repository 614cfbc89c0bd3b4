/*
 * Wraps the map's included side button column. It holds the list, info, current location and
 * filter buttons, plus a parking pressure group made of a frame, a progress bar and an icon.
 * FragmentMapBinding builds it from its buttons_layout child through bind. The constructor
 * resolves all seven children once.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout map_buttons_layout (the map's side buttons, included by fragment_map), written by hand. */
public final class MapButtonsLayoutBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final ImageView listButton;
    public final ImageView infoButton;
    public final ImageView currentLocationButton;
    public final ImageView filtersButton;
    public final FrameLayout parkingPressureButton;
    public final ProgressBar parkingPressureProgress;
    public final ImageView parkingPressureIcon;

    /**
     * A null root, as when buttons_layout is missing, throws NullPointerException at the first
     * lookup.
     */
    private MapButtonsLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.listButton = rootView.findViewById(R.id.list_button);
        this.infoButton = rootView.findViewById(R.id.info_button);
        this.currentLocationButton = rootView.findViewById(R.id.current_location_button);
        this.filtersButton = rootView.findViewById(R.id.filters_button);
        // The three parking pressure views are looked up independently by id. findViewById
        // searches the whole subtree under the root, so each is found wherever it sits in that
        // subtree.
        this.parkingPressureButton = rootView.findViewById(R.id.parking_pressure_button);
        this.parkingPressureProgress = rootView.findViewById(R.id.parking_pressure_progress);
        this.parkingPressureIcon = rootView.findViewById(R.id.parking_pressure_icon);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapButtonsLayoutBinding bind(@NonNull View view) {
        return new MapButtonsLayoutBinding((LinearLayout) view);
    }
}
