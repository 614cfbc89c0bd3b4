/*
 * Binds the unlock ticket details screen by nesting two sub-bindings, the toolbar and the common
 * active ticket details, plus one button. inflate builds the LinearLayout tree, and the
 * constructor resolves each part by id once.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;
import group.flowbird.mpp.translation.model.MButton;

/** View binding of layout/unlock_active_details_ticket_transit (written by hand). */
public final class UnlockActiveDetailsTicketTransitBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TransitToolbarBinding toolbar;
  public final CommonActiveDetailsTicketTransitBinding transitCommonActiveDetailsTicket;
  public final MButton startNewRideBtn;

  private UnlockActiveDetailsTicketTransitBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.toolbar = TransitToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
    // The common details sub-binding receives the view found by this id, so the layout must
    // contain it for that binding's fields to be reachable.
    this.transitCommonActiveDetailsTicket = CommonActiveDetailsTicketTransitBinding.bind(rootView.findViewById(R.id.transit_common_active_details_ticket));
    this.startNewRideBtn = rootView.findViewById(R.id.start_new_ride_btn);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it.
   */
  public static UnlockActiveDetailsTicketTransitBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.unlock_active_details_ticket_transit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new UnlockActiveDetailsTicketTransitBinding((LinearLayout) root);
  }
}
