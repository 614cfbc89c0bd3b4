/*
 * Binds the stations screen: a LinearLayout root with a toolbar sub-binding and a ListView. Both
 * are found once at construction, so an adapter can be set on stationList directly.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/transit_stations (written by hand). */
public final class TransitStationsBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TransitToolbarBinding toolbar;
  public final ListView stationList;

  private TransitStationsBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // The toolbar binding casts the found view to Toolbar, so the toolbar id must name a Toolbar.
    this.toolbar = TransitToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
    this.stationList = rootView.findViewById(R.id.station_list);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TransitStationsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transit_stations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TransitStationsBinding((LinearLayout) root);
  }
}
