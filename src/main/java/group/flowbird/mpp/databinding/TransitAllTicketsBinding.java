/*
 * Binds the transit tickets list: a FrameLayout root holding a SwipeRefreshLayout around a
 * RecyclerView, plus an empty-state block with a text and a button. The constructor resolves every
 * part once, so code can switch between the list and the empty block through these fields.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/transit_all_tickets (written by hand). */
public final class TransitAllTicketsBinding implements ViewBinding {
  private final FrameLayout rootView;
  /**
   * These are AndroidX classes, so the layout must use exactly those widgets under these ids for
   * the assignments to hold.
   */
  public final SwipeRefreshLayout ticketsSwipeRefresh;
  public final RecyclerView ticketsList;
  /**
   * The empty-state container and its text and button are separate fields, so callers can toggle
   * the whole block or change its content alone.
   */
  public final LinearLayout ticketsEmpty;
  public final TextView ticketsEmptyText;
  public final Button ticketsEmptyButton;

  private TransitAllTicketsBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.ticketsSwipeRefresh = rootView.findViewById(R.id.tickets_swipe_refresh);
    this.ticketsList = rootView.findViewById(R.id.tickets_list);
    this.ticketsEmpty = rootView.findViewById(R.id.tickets_empty);
    this.ticketsEmptyText = rootView.findViewById(R.id.tickets_empty_text);
    this.ticketsEmptyButton = rootView.findViewById(R.id.tickets_empty_button);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static TransitAllTicketsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attaching with attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.transit_all_tickets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TransitAllTicketsBinding((FrameLayout) root);
  }
}
