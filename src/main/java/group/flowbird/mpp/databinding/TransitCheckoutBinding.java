/*
 * Binds the transit checkout screen: a toolbar, an included purchase block, and MTextView fields
 * for the step, total title, total price, remove-all and cancel. inflate creates the view and may
 * attach it, then the constructor resolves the toolbar and purchase block through their own
 * bindings and the texts directly.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;
import group.flowbird.mpp.translation.model.MTextView;

/** View binding of layout/transit_checkout (written by hand). */
public final class TransitCheckoutBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TransitToolbarBinding toolbar;
  public final TransitCheckoutPurchaseBinding include;
  public final MTextView ticketStep;
  public final MTextView totalPriceTitle;
  public final MTextView ticketTotalPrice;
  public final MTextView removeAllTicket;
  public final MTextView btnCancel;

  private TransitCheckoutBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.toolbar = TransitToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
    // The purchase block nests one level deeper, since TransitCheckoutPurchaseBinding binds the
    // purchase button in turn, so all three levels are resolved when this constructor runs.
    this.include = TransitCheckoutPurchaseBinding.bind(rootView.findViewById(R.id.include));
    // The views under these five ids must be MTextView, or the generic assignments throw
    // ClassCastException.
    this.ticketStep = rootView.findViewById(R.id.ticket_step);
    this.totalPriceTitle = rootView.findViewById(R.id.total_price_title);
    this.ticketTotalPrice = rootView.findViewById(R.id.ticket_total_price);
    this.removeAllTicket = rootView.findViewById(R.id.remove_all_ticket);
    this.btnCancel = rootView.findViewById(R.id.btn_cancel);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TransitCheckoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attaching with attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.transit_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TransitCheckoutBinding((LinearLayout) root);
  }
}
