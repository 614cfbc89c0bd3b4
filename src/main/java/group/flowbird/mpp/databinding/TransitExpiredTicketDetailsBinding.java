/*
 * Binds the expired ticket details screen: a toolbar, an icon, a title, a date and a buy-again
 * button in a LinearLayout root. inflate creates the view and may attach it, then the constructor
 * resolves each child once.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/transit_expired_ticket_details (written by hand). */
public final class TransitExpiredTicketDetailsBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TransitToolbarBinding toolbar;
  public final ImageView ticketIcon;
  public final TextView ticketTitle;
  public final TextView ticketDate;
  public final Button expiredBuyAgainButton;

  private TransitExpiredTicketDetailsBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // This uses TransitToolbarBinding, as TransitCheckoutBinding does, rather than
    // BToolbarBinding, so the included toolbar layout must match that binding.
    this.toolbar = TransitToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
    this.ticketIcon = rootView.findViewById(R.id.ticket_icon);
    this.ticketTitle = rootView.findViewById(R.id.ticket_title);
    this.ticketDate = rootView.findViewById(R.id.ticket_date);
    this.expiredBuyAgainButton = rootView.findViewById(R.id.expired_buy_again_button);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TransitExpiredTicketDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attaching with attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.transit_expired_ticket_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TransitExpiredTicketDetailsBinding((LinearLayout) root);
  }
}
