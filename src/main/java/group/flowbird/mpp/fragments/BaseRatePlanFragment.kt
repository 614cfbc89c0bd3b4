package group.flowbird.mpp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.base_recycler.AbstractRecyclerViewFragment
import group.flowbird.mpp.model.epurse.PatchReqModel
import group.flowbird.mpp.model.rateplan.PromoCodeSubscriptionRequest
import group.flowbird.mpp.model.rateplan.RatePlanItem
import group.flowbird.mpp.model.rateplan.RatePlanModel
import group.flowbird.mpp.model.rateplan.SubscriptionRatePlanRequest
import group.flowbird.mpp.model.rateplan.SubscriptionRatePlanResponse
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.RecyclerItemDecoration
import group.flowbird.mpp.utils.amountFormat.CurrencyAmountFormatter
import group.flowbird.mpp.utils.getMediumDate
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import kotlinx.coroutines.launch
import java.time.OffsetDateTime
import java.util.Locale

/**
 * The rate plans of the customer's trademark (tm/billing/rateplan), read with the screen's discount
 * code; a tap on a plan subscribes the customer to it (tm/billing/subscription: a first subscription
 * is created, a current one changes plan).
 */
abstract class BaseRatePlanFragment : AbstractRecyclerViewFragment<RatePlanItem>() {

    /** The plans and fees as last read. */
    var ratePlanModel: RatePlanModel? = null
        private set

    /** The discount code the plans are read and subscribed with. */
    abstract val discountCode: String?

    abstract fun onRatePlanResponse(items: List<RatePlanItem>)

    abstract fun onSubscriptionRatePlanComplete(response: SubscriptionRatePlanResponse, ratePlanItem: RatePlanItem, messageSnackBar: String)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getRatePlans()
    }

    /**
     * Reads the plans with the discount code; onError takes a refusal instead of the error message,
     * the plan given is scrolled into view, onComplete runs once the plans are shown.
     */
    fun getRatePlans(
        discount: String? = discountCode,
        onError: ((ParkeonApiError) -> Unit)? = null,
        ratePlanItem: RatePlanItem? = null,
        onComplete: (() -> Unit)? = null,
        showProgress: Boolean = true,
    ) {
        val language = flowbirdRepository.accountRepository.currentCustomer?.getLanguage(requireContext()) ?: Locale.getDefault().language
        viewLifecycleOwner.lifecycleScope.launch {
            if (showProgress) displayProgressDialog()
            val result = BaseRepository.safeApiCall { Rest.api.getRatePlans(language, discount) }
            if (showProgress) hideProgressDialog()
            when (result) {
                is HttpResult.Success -> result.data?.let { model ->
                    ratePlanModel = model
                    onRatePlanResponse(model.ratePlans)
                    ratePlanItem?.let { item -> adapter.items.indexOfFirst { it.id == item.id }.takeIf { it >= 0 }?.let(recyclerView::scrollToPosition) }
                    onComplete?.invoke()
                }
                is HttpResult.Error -> onError?.invoke(result.parkeonApiError) ?: onUnSuccessResponse(result.parkeonApiError)
            }
        }
    }

    /** The plan of the customer's current subscription, when it is among the items. */
    fun getSubscriptionRatePlan(items: List<RatePlanItem>): RatePlanItem? =
        ratePlanModel?.subscription?.productRatePlanId?.let { id -> items.firstOrNull { it.id == id } }

    /** The date a plan takes effect, when that is still to come. */
    fun getFutureEffectiveDateString(effectiveDate: String?): String? {
        val date = effectiveDate?.let { OffsetDateTime.parse(it) } ?: return null
        return if (date.isAfter(OffsetDateTime.now())) date.getMediumDate(context = requireContext()) else null
    }

    /** Reads the plans again with the promotion code; a refused code shows the screen's invalid-code line. */
    fun setSubscriptionPromoCode(request: PromoCodeSubscriptionRequest, showProgress: Boolean) {
        getRatePlans(request.discountCode, onError = {
            view?.findViewById<View>(R.id.invalidPromoCode)?.visibility = View.VISIBLE
        }, showProgress = showProgress)
    }

    private fun subscribe(item: RatePlanItem) {
        val subscriptionId = ratePlanModel?.subscription?.id
        val customerId = flowbirdRepository.accountRepository.currentCustomer?.customerId
        val code = discountCode
        viewLifecycleOwner.lifecycleScope.launch {
            displayProgressDialog()
            val result = BaseRepository.safeApiCall {
                if (subscriptionId == null) {
                    Rest.api.subscriptionRatePlan(SubscriptionRatePlanRequest(customerId, item.id, code))
                } else {
                    Rest.api.patchSubscriptionRatePlan(subscriptionId, listOf(PatchReqModel("replace", "/productRatePlanId", item.id)))
                }
            }
            hideProgressDialog()
            when (result) {
                is HttpResult.Success -> result.data?.let {
                    onSubscriptionRatePlanComplete(it, item, getTranslatedString(R.string.rate_plan_subscribed))
                }
                is HttpResult.Error -> onUnSuccessResponse(result.parkeonApiError)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rate_plan_item, parent, false))

    override fun getOnClickAction(): ((Int) -> Unit) = { position -> adapter.getItemByIndex(position)?.let(::subscribe) }

    override fun getRecyclerBGColor(): Int? = null

    override fun getItemDecoration(context: Context): RecyclerItemDecoration? = null

    /** A plan: its name, price and description, checked when it is the chosen one. */
    inner class ItemViewHolder(view: View) : ViewHolder(view) {
        override fun updateUI(position: Int) {
            val item = adapter.items[position]
            itemView.findViewById<TextView>(R.id.ratePlanName).text = item.name
            itemView.findViewById<TextView>(R.id.ratePlanAmount).text = item.amount?.let { amount ->
                item.currency?.let { CurrencyAmountFormatter(it).getFormattedAmount(amount) } ?: amount
            }
            itemView.findViewById<TextView>(R.id.ratePlanDescription).text = item.description
            itemView.findViewById<RadioButton>(R.id.ratePlanChosen).isChecked = item.isEnplaned
        }
    }
}
