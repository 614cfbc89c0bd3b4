/*
 * Wraps a FrameLayout root that already exists in the view tree, together with its single Button,
 * which is found by id once when bind is called. This binding never inflates, so the caller must
 * supply a view from this layout.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/transit_purchase_button (written by hand). */
public final class TransitPurchaseButtonBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final Button buttonLayout;

  private TransitPurchaseButtonBinding(FrameLayout rootView) {
    this.rootView = rootView;
    // Null if the root has no button_layout descendant.
    this.buttonLayout = rootView.findViewById(R.id.button_layout);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static TransitPurchaseButtonBinding bind(View rootView) {
    return new TransitPurchaseButtonBinding((FrameLayout) rootView);
  }
}
