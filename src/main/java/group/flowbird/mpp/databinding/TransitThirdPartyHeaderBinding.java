/*
 * Wraps an existing LinearLayout header holding an image and three text views, each looked up once
 * when bind runs. The authorization and parking service bindings reuse it as a sub-binding.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/transit_third_party_header (written by hand). */
public final class TransitThirdPartyHeaderBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView transitThirdPartyImage;
  public final TextView transitThirdPartyLabel;
  public final TextView transitThirdPartyDescription;
  public final TextView transitThirdPartyDescriptionSmall;

  /**
   * A null rootView throws a NullPointerException at the first lookup, so bind must receive the
   * header view itself.
   */
  private TransitThirdPartyHeaderBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.transitThirdPartyImage = rootView.findViewById(R.id.transit_third_party_image);
    this.transitThirdPartyLabel = rootView.findViewById(R.id.transit_third_party_label);
    this.transitThirdPartyDescription = rootView.findViewById(R.id.transit_third_party_description);
    this.transitThirdPartyDescriptionSmall = rootView.findViewById(R.id.transit_third_party_description_small);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The passed view must be a LinearLayout; any other type fails the cast.
   */
  public static TransitThirdPartyHeaderBinding bind(View rootView) {
    return new TransitThirdPartyHeaderBinding((LinearLayout) rootView);
  }
}
