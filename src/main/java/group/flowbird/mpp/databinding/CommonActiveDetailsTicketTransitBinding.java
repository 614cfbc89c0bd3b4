/*
 * Wraps an already inflated active-ticket details view and keeps its label, end date, QR image and
 * a nested binding for the personal-info section. Only bind exists, so the caller inflates the
 * layout and passes its LinearLayout root in.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/common_active_details_ticket_transit (written by hand). */
public final class CommonActiveDetailsTicketTransitBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView activeTicketLabel;
  public final TextView activeTicketEndDate;
  public final ImageView activeTicketQr;
  public final TransitShowPersonalInfoBinding showPersonalInfoLayout;

  private CommonActiveDetailsTicketTransitBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.activeTicketLabel = rootView.findViewById(R.id.active_ticket_label);
    this.activeTicketEndDate = rootView.findViewById(R.id.active_ticket_end_date);
    this.activeTicketQr = rootView.findViewById(R.id.active_ticket_qr);
    // The nested binding is built from the child with id show_personal_info_layout. If that id is
    // absent, findViewById returns null and the nested bind receives null. The layout therefore
    // has to contain that child.
    this.showPersonalInfoLayout = TransitShowPersonalInfoBinding.bind(rootView.findViewById(R.id.show_personal_info_layout));
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static CommonActiveDetailsTicketTransitBinding bind(View rootView) {
    return new CommonActiveDetailsTicketTransitBinding((LinearLayout) rootView);
  }
}
