/*
 * Holds direct references to the views of the active parking ticket details screen, looked up once
 * from a LinearLayout root so callers reach them as fields instead of searching the tree each
 * time. inflate builds the view tree from the layout resource, attaches it to the parent when
 * asked, and passes the root to the private constructor, which fills every field. Three fields are
 * sub-bindings over views found by id, so their inner views are reached through them, for example
 * layoutTicketHeader.ticketTitle.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;
import group.flowbird.mpp.translation.model.MButton;
import group.flowbird.mpp.translation.model.MTextView;
import group.flowbird.transit.customview.progressbar.ProgressBarWithText;

/** View binding of layout/transit_parking_active_details_ticket (written by hand). */
public final class TransitParkingActiveDetailsTicketBinding implements ViewBinding {
  /**
   * The inflated root that getRoot returns; every other view field is found by searching beneath
   * it.
   */
  private final LinearLayout rootView;
  public final TransitToolbarBinding toolbar;
  public final TransitTicketDetailBinding layoutTicketHeader;
  public final TransitParkingOrderInformationBinding mainTicketInformation;
  public final MTextView description;
  public final MTextView descriptionTitle;
  public final MTextView totalPrice;
  public final MTextView priceTitle;
  public final MTextView startDate;
  public final MTextView startTitle;
  public final MTextView endDate;
  public final MTextView endTitle;
  public final MTextView purchaseDateTxt;
  public final MTextView purchaseTitle;
  public final ProgressBarWithText progressTime;
  public final LinearLayout ticketRootDetails;
  public final LinearLayout extensionContainer;
  public final View dividerStopTicket;
  public final MTextView stoppedTicketTitle;
  public final MTextView stoppedTicketValue;
  public final MButton transitParkingTicketExtendBtn;
  public final MButton transitParkingTicketStopBtn;
  public final MTextView transitParkingTicketPlate;
  public final MTextView transitParkingTicketLocation;
  public final MTextView transitParkingTicketNumber;

  /**
   * Each lookup runs once here, so a field holds either the matching view or null for an id the
   * layout lacks. If an id occurs twice in the tree, only one of those views is returned.
   */
  private TransitParkingActiveDetailsTicketBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // TransitToolbarBinding.bind casts the found view to Toolbar, so the view with this id must be
    // a Toolbar. A missing id yields a binding whose root is null rather than an exception.
    this.toolbar = TransitToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
    // This sub-binding looks up ticket_title inside the found view at once, so the layout must
    // contain layout_ticket_header or construction fails with a NullPointerException.
    this.layoutTicketHeader = TransitTicketDetailBinding.bind(rootView.findViewById(R.id.layout_ticket_header));
    // The order information binding only wraps its LinearLayout root, so this field gives access
    // to that container and nothing inside it.
    this.mainTicketInformation = TransitParkingOrderInformationBinding.bind(rootView.findViewById(R.id.main_ticket_information));
    this.description = rootView.findViewById(R.id.description);
    this.descriptionTitle = rootView.findViewById(R.id.description_title);
    this.totalPrice = rootView.findViewById(R.id.total_price);
    this.priceTitle = rootView.findViewById(R.id.price_title);
    this.startDate = rootView.findViewById(R.id.start_date);
    this.startTitle = rootView.findViewById(R.id.start_title);
    this.endDate = rootView.findViewById(R.id.end_date);
    this.endTitle = rootView.findViewById(R.id.end_title);
    this.purchaseDateTxt = rootView.findViewById(R.id.purchase_date_txt);
    this.purchaseTitle = rootView.findViewById(R.id.purchase_title);
    this.progressTime = rootView.findViewById(R.id.progress_time);
    this.ticketRootDetails = rootView.findViewById(R.id.ticket_root_details);
    this.extensionContainer = rootView.findViewById(R.id.extension_container);
    this.dividerStopTicket = rootView.findViewById(R.id.divider_stop_ticket);
    this.stoppedTicketTitle = rootView.findViewById(R.id.stopped_ticket_title);
    this.stoppedTicketValue = rootView.findViewById(R.id.stopped_ticket_value);
    this.transitParkingTicketExtendBtn = rootView.findViewById(R.id.transit_parking_ticket_extend_btn);
    this.transitParkingTicketStopBtn = rootView.findViewById(R.id.transit_parking_ticket_stop_btn);
    this.transitParkingTicketPlate = rootView.findViewById(R.id.transit_parking_ticket_plate);
    this.transitParkingTicketLocation = rootView.findViewById(R.id.transit_parking_ticket_location);
    this.transitParkingTicketNumber = rootView.findViewById(R.id.transit_parking_ticket_number);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it directly.
   * With false, parent may be null.
   */
  public static TransitParkingActiveDetailsTicketBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than the
    // parent, which the cast below relies on. Attaching is then done explicitly on the next lines.
    View root = inflater.inflate(R.layout.transit_parking_active_details_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
    return new TransitParkingActiveDetailsTicketBinding((LinearLayout) root);
  }
}
