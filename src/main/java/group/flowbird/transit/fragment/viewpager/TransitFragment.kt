package group.flowbird.transit.fragment.viewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.databinding.TransitPageBinding
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyMainThemeButtonBackground
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.transit.fragment.PurchaseCategoryFragment
import group.flowbird.transit.fragment.services.ServicesFragment

/**
 * The main screen's transit page: buy a ticket (PurchaseCategoryFragment), the transit services
 * (ServicesFragment) and the customer's tickets, the active ones or the expired ones. A purchase
 * that ends (notification 202, after which the checkout goes back here) shows the active tickets.
 */
class TransitFragment(override val trackScreenNameResId: Int? = null) : HeaderAbstractFragment() {

    private var showExpired = false

    private val pageBinding get() = binding as TransitPageBinding

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        TransitPageBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AbstractActivity)?.setDefaultToolbar(pageBinding.toolbar.root, false)
        pageBinding.toolbar.root.title = getTranslatedString(R.string.c_page_transit)
        pageBinding.transitBuyButton.apply {
            applyMainThemeButtonBackground(uiParams)
            setOnClickListener { screenManager?.goToFragment(PurchaseCategoryFragment::class.java.canonicalName, null) }
        }
        pageBinding.transitServicesButton.apply {
            applyMainThemeButtonBackground(uiParams)
            setOnClickListener { screenManager?.goToFragment(ServicesFragment::class.java.canonicalName, null) }
        }
        pageBinding.transitActiveTab.setOnClickListener { showTickets(false) }
        pageBinding.transitExpiredTab.setOnClickListener { showTickets(true) }
        // Each time the page shows, its list is read again (a ticket may have been bought since).
        showTickets(showExpired)
    }

    private fun showTickets(expired: Boolean) {
        showExpired = expired
        pageBinding.transitActiveTab.markTab(!expired)
        pageBinding.transitExpiredTab.markTab(expired)
        val page = if (expired) ExpiredTicketTransitListFragment() else ActiveTicketTransitListFragment()
        childFragmentManager.beginTransaction().replace(R.id.transit_tickets_container, page).commit()
    }

    private fun TextView.markTab(selected: Boolean) {
        isSelected = selected
        applyTextColor(this, if (selected) uiParams.primary100 else uiParams.black50)
    }

    override fun onNotification(id: Int, obj: Any?) {
        super.onNotification(id, obj)
        if (id == PURCHASE_ENDED) {
            showExpired = false
        }
    }

    companion object {
        /** The checkout's purchase ended (value: the number of tickets bought). */
        const val PURCHASE_ENDED = 202
    }
}
