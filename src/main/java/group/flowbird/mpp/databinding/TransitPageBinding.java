/*
 * Binds the transit main page: a shared toolbar, buy and services buttons, and active and expired
 * tab labels in a LinearLayout root. inflate creates the view and may attach it, and the
 * constructor resolves all five children once.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/transit_page (written by hand). */
public final class TransitPageBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final BToolbarBinding toolbar;
  public final Button transitBuyButton;
  public final Button transitServicesButton;
  /**
   * The two tabs are plain TextViews, so any selected look is set by the calling code on these
   * views.
   */
  public final TextView transitActiveTab;
  public final TextView transitExpiredTab;

  private TransitPageBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
    this.transitBuyButton = rootView.findViewById(R.id.transit_buy_button);
    this.transitServicesButton = rootView.findViewById(R.id.transit_services_button);
    this.transitActiveTab = rootView.findViewById(R.id.transit_active_tab);
    this.transitExpiredTab = rootView.findViewById(R.id.transit_expired_tab);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TransitPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attaching with attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.transit_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TransitPageBinding((LinearLayout) root);
  }
}
