/*
 * Shows an expired ticket, read from the "product" argument as a serialized ExpiredProduct, and
 * offers to buy it again. The toolbar and its title are set before the argument is checked, so
 * they appear even when the argument is missing. The buy-again button passes the product on to
 * PurchaseCategoryFragment.
 */
package group.flowbird.transit.fragment.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.databinding.TransitExpiredTicketDetailsBinding
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyMainThemeButtonBackground
import group.flowbird.transit.fragment.PurchaseCategoryFragment
import group.flowbird.transit.model.ExpiredProduct
import group.flowbird.transit.utils.expiredUiDate

/**
 * An expired ticket (argument "product", an ExpiredProduct): its picture, name and end date; Buy
 * again opens the purchase page with it (argument "expired_product").
 */
class ExpiredDetailsTicketFragment : HeaderAbstractFragment() {

    private val detailsBinding get() = binding as TransitExpiredTicketDetailsBinding

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        TransitExpiredTicketDetailsBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? NoTitleActivity)?.setDefaultToolbar(detailsBinding.toolbar.root)
        detailsBinding.toolbar.root.title = getTranslatedString(R.string.transit_expired_ticket_title)
        // A missing argument, or one of another type, returns here and leaves the icon, title,
        // date and button unset.
        val product = arguments?.getSerializable("product") as? ExpiredProduct ?: return
        // Glide loads the image into the icon, cropped to fill it.
        Glide.with(detailsBinding.ticketIcon.context).load(product.image).centerCrop().into(detailsBinding.ticketIcon)
        detailsBinding.ticketTitle.text = product.label
        // Without an end date the text is the active_on string, then a space and nothing.
        detailsBinding.ticketDate.text = "${getTranslatedString(R.string.active_on)} ${product.endDate?.expiredUiDate(requireContext()).orEmpty()}"
        detailsBinding.expiredBuyAgainButton.apply {
            applyMainThemeButtonBackground(uiParams)
            setOnClickListener {
                // Nothing happens when screenManager is null; otherwise navigation goes by the
                // class's canonical name.
                screenManager?.goToFragment(PurchaseCategoryFragment::class.java.canonicalName,
                    Bundle().apply { putSerializable(PurchaseCategoryFragment.ARG_EXPIRED_PRODUCT, product) })
            }
        }
    }
}
