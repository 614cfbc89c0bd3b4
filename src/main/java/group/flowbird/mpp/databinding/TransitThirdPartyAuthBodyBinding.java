/*
 * Wraps an existing LinearLayout that holds the login and register buttons. bind casts the view,
 * and the constructor fetches both buttons once, so listeners can be attached through the fields.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/transit_third_party_auth_body (written by hand). */
public final class TransitThirdPartyAuthBodyBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final Button transitThirdPartyLoginButton;
  public final Button transitThirdPartyRegisterButton;

  private TransitThirdPartyAuthBodyBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // Either field is null if its id is absent, and setting a listener on a null field throws.
    this.transitThirdPartyLoginButton = rootView.findViewById(R.id.transit_third_party_login_button);
    this.transitThirdPartyRegisterButton = rootView.findViewById(R.id.transit_third_party_register_button);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TransitThirdPartyAuthBodyBinding bind(View rootView) {
    return new TransitThirdPartyAuthBodyBinding((LinearLayout) rootView);
  }
}
