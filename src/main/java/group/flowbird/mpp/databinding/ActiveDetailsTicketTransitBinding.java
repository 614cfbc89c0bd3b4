/*
 * Holds the active transit ticket details layout: a toolbar binding and a nested binding for the
 * common details block, both found when the private constructor runs from inflate.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/active_details_ticket_transit (written by hand). */
public final class ActiveDetailsTicketTransitBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TransitToolbarBinding toolbar;
  public final CommonActiveDetailsTicketTransitBinding commonActiveLayout;

  private ActiveDetailsTicketTransitBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.toolbar = TransitToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
    // The common block is found by its include id and handed to its own binding, which finds that
    // block's children.
    this.commonActiveLayout = CommonActiveDetailsTicketTransitBinding.bind(rootView.findViewById(R.id.common_active_layout));
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, the parent is used without a null check, so a caller asking to
   * attach has to pass a parent.
   */
  public static ActiveDetailsTicketTransitBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.active_details_ticket_transit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ActiveDetailsTicketTransitBinding((LinearLayout) root);
  }
}
