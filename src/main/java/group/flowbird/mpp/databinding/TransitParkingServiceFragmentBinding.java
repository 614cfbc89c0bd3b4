/*
 * Binds the parking service fragment layout. inflate creates the LinearLayout root, and the
 * constructor wraps the view with id transit_login_header_service in a header binding, whose own
 * fields then give the image, label and description views.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/transit_parking_service_fragment (written by hand). */
public final class TransitParkingServiceFragmentBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TransitThirdPartyHeaderBinding transitLoginHeaderService;

  private TransitParkingServiceFragmentBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // The header binding reads its four children right away, so a missing id here ends in a
    // NullPointerException rather than a null field.
    this.transitLoginHeaderService = TransitThirdPartyHeaderBinding.bind(rootView.findViewById(R.id.transit_login_header_service));
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A non-null parent is required when attachToParent is true, since addView is called on it.
   */
  public static TransitParkingServiceFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transit_parking_service_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TransitParkingServiceFragmentBinding((LinearLayout) root);
  }
}
