/*
 * Wraps the ticket detail header, a LinearLayout with one title view. bind casts the given view,
 * and the constructor looks the title up once; the active parking ticket binding uses it for its
 * header.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;
import group.flowbird.mpp.translation.model.MTextView;

/** View binding of layout/transit_ticket_detail (written by hand). */
public final class TransitTicketDetailBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final MTextView ticketTitle;

  private TransitTicketDetailBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // Throws if rootView is null, since the lookup runs on it.
    this.ticketTitle = rootView.findViewById(R.id.ticket_title);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TransitTicketDetailBinding bind(View rootView) {
    return new TransitTicketDetailBinding((LinearLayout) rootView);
  }
}
