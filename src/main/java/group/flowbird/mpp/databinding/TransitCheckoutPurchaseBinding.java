/*
 * Binds the purchase block inside transit checkout, a payment method text and a nested purchase
 * button binding, built only through bind, as TransitCheckoutBinding does.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/transit_checkout_purchase (written by hand). */
public final class TransitCheckoutPurchaseBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView paymentMethod;
  public final TransitPurchaseButtonBinding btnPurchase;

  private TransitCheckoutPurchaseBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.paymentMethod = rootView.findViewById(R.id.payment_method);
    // The purchase button is its own included layout, so its root is found here and passed to
    // TransitPurchaseButtonBinding.bind.
    this.btnPurchase = TransitPurchaseButtonBinding.bind(rootView.findViewById(R.id.btn_purchase));
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TransitCheckoutPurchaseBinding bind(View rootView) {
    // The view must be a LinearLayout, or the cast throws ClassCastException.
    return new TransitCheckoutPurchaseBinding((LinearLayout) rootView);
  }
}
