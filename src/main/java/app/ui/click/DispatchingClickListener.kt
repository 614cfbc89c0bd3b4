/*
 * Lets one View.OnClickListener class stand in for many click handlers. Each instance stores an
 * integer type that picks the handler, plus a target and a payload that are cast to that handler's
 * argument types. These three values are fixed at construction and decide every click, and the
 * clicked view is always passed as the last argument.
 */
package app.ui.click

import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.garlato.navitia.sdk.ui.bookmark.presentation.model.AutoCompletionModel
import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.autocompletion.adapter.AutoCompletionViewHolder
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment

import group.flowbird.mpp.adapters.EvOutletViewHolder
import group.flowbird.mpp.fragments.AbstractParkingsFragment
import group.flowbird.mpp.fragments.account.productOrder.AccountSelectProductOrderFragment
import group.flowbird.mpp.fragments.events.EventsListFragment
import group.flowbird.mpp.model.offstreet.models.BookingModel
import group.flowbird.mpp.model.pojo.events.Event
import group.flowbird.mpp.model.pojo.map.pos.ChargingPoint
import group.flowbird.transit.fragment.dialog.BottomSheetActivationDialog
import group.flowbird.transit.fragment.services.TransfolioServiceInfoFragment

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

/** Forwards a click to one of several handlers, chosen by [type]. */
public class DispatchingClickListener(
  public val type: Int,
  public val target: Any?,
  public val payload: Any?,
) : View.OnClickListener {
  /**
   * Casts happen only on click, so a type paired with objects of the wrong classes constructs
   * without error and throws ClassCastException when the view is tapped.
   */
  override fun onClick(view: View) {
    // Types 0 to 6 each choose one handler. Any other value, negatives included, takes the else
    // branch, where the target must be a Boolean and the payload the
    // TransfolioServiceInfoFragment.
    when (this.type) {
      0 -> AutoCompletionViewHolder.a(this.target as AutoCompletionModel, this.payload as Function0<*>, view)
      1 -> JourneysFragment.e(this.target as JourneysFragment, this.payload as AppCompatImageView, view)
      2 -> EvOutletViewHolder.handlePickAction(this.target as EvOutletViewHolder, this.payload as ChargingPoint, view)
      // The handler is nested in ArriveViewHolder but takes the fragment itself as its target.
      3 -> AbstractParkingsFragment.ArriveViewHolder.onBookingClicked(this.target as AbstractParkingsFragment, this.payload as BookingModel, view)
      4 -> AccountSelectProductOrderFragment.onMenuItemClicked(this.target as AccountSelectProductOrderFragment, this.payload as MenuItem, view)
      5 -> EventsListFragment.EventHolder.onEventClicked(this.target as EventsListFragment, this.payload as Event, view)
      // A Ref.IntRef is a mutable box, so the handler reads the value it holds at click time
      // rather than at construction.
      6 -> BottomSheetActivationDialog.forwardActivateClick(this.target as BottomSheetActivationDialog, this.payload as Ref.IntRef, view)
      else -> TransfolioServiceInfoFragment.onServiceInfoClicked(this.target as Boolean, this.payload as TransfolioServiceInfoFragment, view)
    }
  }
}
