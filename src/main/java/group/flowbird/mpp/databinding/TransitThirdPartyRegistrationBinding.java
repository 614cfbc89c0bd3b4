/*
 * Binds the registration screen: a LinearLayout root with a toolbar sub-binding, a title, a
 * container for parameter views and one action button. The constructor, which inflate calls after
 * building the tree, fetches each of these once.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/transit_third_party_registration (written by hand). */
public final class TransitThirdPartyRegistrationBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TransitToolbarBinding toolbar;
  public final TextView transitThirdPartyTitle;
  /**
   * This uses the same id as the container on the authorization screen, but the two layouts are
   * separate trees, so each binding finds its own instance.
   */
  public final FrameLayout parametersContainer;
  public final Button transitThirdPartyButton;

  private TransitThirdPartyRegistrationBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.toolbar = TransitToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
    this.transitThirdPartyTitle = rootView.findViewById(R.id.transit_third_party_title);
    this.parametersContainer = rootView.findViewById(R.id.parameters_container);
    this.transitThirdPartyButton = rootView.findViewById(R.id.transit_third_party_button);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Attaching after inflation, instead of inflating with attachToRoot true, keeps the returned
   * view as the layout root so the LinearLayout cast holds. parent must be non-null when
   * attachToParent is true.
   */
  public static TransitThirdPartyRegistrationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transit_third_party_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TransitThirdPartyRegistrationBinding((LinearLayout) root);
  }
}
