/*
 * Binds the authorization screen by combining three sub-bindings (toolbar, header and body) around
 * a FrameLayout container for parameter views. inflate creates the LinearLayout root; the
 * constructor finds each part by id, and the header and body bindings immediately look up their
 * own children.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/transit_third_party_authorization (written by hand). */
public final class TransitThirdPartyAuthorizationBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TransitToolbarBinding toolbar;
  public final TransitThirdPartyHeaderBinding authHeader;
  public final FrameLayout parametersContainer;
  public final TransitThirdPartyAuthBodyBinding authBody;

  private TransitThirdPartyAuthorizationBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.toolbar = TransitToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
    this.authHeader = TransitThirdPartyHeaderBinding.bind(rootView.findViewById(R.id.auth_header));
    // A container for parameter views that the caller adds; nothing in this binding adds to it.
    this.parametersContainer = rootView.findViewById(R.id.parameters_container);
    // The header and body sub-bindings dereference the found view at once, so auth_header and
    // auth_body must exist in the layout or construction throws a NullPointerException.
    this.authBody = TransitThirdPartyAuthBodyBinding.bind(rootView.findViewById(R.id.auth_body));
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TransitThirdPartyAuthorizationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transit_third_party_authorization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TransitThirdPartyAuthorizationBinding((LinearLayout) root);
  }
}
