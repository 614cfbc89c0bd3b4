/*
 * Wraps the LinearLayout root of the order information layout and exposes no child fields. bind
 * casts the given view, so it must be a LinearLayout, and callers reach its content only through
 * getRoot.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of layout/transit_parking_order_information (written by hand). */
public final class TransitParkingOrderInformationBinding implements ViewBinding {
  private final LinearLayout rootView;

  private TransitParkingOrderInformationBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TransitParkingOrderInformationBinding bind(View rootView) {
    return new TransitParkingOrderInformationBinding((LinearLayout) rootView);
  }
}
