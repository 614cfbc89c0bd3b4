package group.flowbird.transit.fragment.details

import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import group.flowbird.mpp.databinding.CommonActiveDetailsTicketTransitBinding
import group.flowbird.mpp.databinding.TransitTicketDetailBinding
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.transit.customview.progressbar.ProgressBarWithText
import group.flowbird.transit.utils.DateUtil
import group.flowbird.transit.utils.formatDetailsDate
import lordeno.response.model.datablock.BoughtProduct

/**
 * An active ticket's details (argument "product", a BoughtProduct): its name, description, price,
 * start, end and purchase dates, and how much of its time has gone. Each screen names the views of
 * its own layout; a missing view is skipped, and a title is hidden with a value the ticket lacks.
 */
abstract class CommonActiveTicketDetailsFragment : HeaderAbstractFragment() {

    abstract val commonDetailsViewBinding: CommonActiveDetailsTicketTransitBinding?
    abstract val progressView: ProgressBarWithText?
    abstract val descriptionTextView: MTextView?
    abstract val descriptionTitleView: MTextView?
    abstract val totalPriceTextView: MTextView?
    abstract val priceTitleView: MTextView?
    abstract val startDateTextView: MTextView?
    abstract val startDateTitleView: MTextView?
    abstract val endDateTextView: MTextView?
    abstract val endDateTitleView: MTextView?
    abstract val purchaseDateTextView: MTextView?
    abstract val purchaseDateTitleView: MTextView?

    /** The header with the ticket's name, when the layout has one. */
    abstract fun getLayoutTicketToBuy(): TransitTicketDetailBinding?

    /** The layout's root group, shown once the ticket is bound. */
    abstract fun getRootViewGroup(): ViewGroup?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val product = arguments?.getString("product")?.let { BoughtProduct(it) }
        getRootViewGroup()?.visibility = if (product == null) View.GONE else View.VISIBLE
        product?.let { onBoughtProductChanged(it) }
    }

    private fun onBoughtProductChanged(product: BoughtProduct) {
        val content = product.dataBlock?.dataBlockContent
        val data = content?.dataBlockData
        val label = product.dataBlockInfo?.label ?: content?.label
        commonDetailsViewBinding?.activeTicketLabel?.text = label
        getLayoutTicketToBuy()?.ticketTitle?.text = label
        bindValue(descriptionTitleView, descriptionTextView, product.dataBlockInfo?.descriptionBig ?: data?.descriptionBig)
        bindValue(priceTitleView, totalPriceTextView, data?.formattedPrice)
        val context = requireContext()
        bindValue(startDateTitleView, startDateTextView, data?.startDate?.formatDetailsDate(context))
        bindValue(endDateTitleView, endDateTextView, data?.endDate?.formatDetailsDate(context))
        bindValue(purchaseDateTitleView, purchaseDateTextView, data?.issuingDate?.formatDetailsDate(context))
        bindProgress(data?.startDate, data?.endDate)
    }

    private fun bindValue(title: TextView?, value: TextView?, text: String?) {
        val visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        title?.visibility = visibility
        value?.visibility = visibility
        value?.text = text
    }

    /** The part of the ticket's time gone by now, and the time left. */
    private fun bindProgress(startDate: String?, endDate: String?) {
        val progress = progressView ?: return
        val start = DateUtil.parseFullDate(startDate)
        val end = DateUtil.parseFullDate(endDate)
        if (start == 0L || end <= start) {
            progress.visibility = View.GONE
            return
        }
        val now = DateUtil.getCurrentTimeUTCLong()
        val left = (end - now).coerceAtLeast(0L)
        progress.visibility = View.VISIBLE
        progress.setProgress((now - start).toFloat() / (end - start), DateUtils.formatElapsedTime(left / 1000))
    }
}
