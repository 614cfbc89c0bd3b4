/*
 * Shows the account's rate plans, ordering and flagging them from the latest plan list and the
 * last subscription change. onRatePlanResponse refreshes an id-to-name map, sets isEnplaned on one
 * item and puts the item from getSubscriptionRatePlan first before handing the list to the
 * adapter. onSubscriptionRatePlanComplete stores the response, shows a snackbar, logs old and new
 * plan names through that map, then calls getRatePlans.
 */
package group.flowbird.mpp.fragments.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.databinding.AccountRatePlanFragmentBinding
import group.flowbird.mpp.fragments.BaseRatePlanFragment
import group.flowbird.mpp.model.rateplan.RatePlanItem
import group.flowbird.mpp.model.rateplan.SubscriptionRatePlanResponse
import group.flowbird.mpp.views.IosStyleSnackBar
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.MyAccountRatePlanFragmentSetter

internal class AccountRatePlanFragment(
    override val trackScreenNameResId: Int? = 2131951979
) : BaseRatePlanFragment() {

    /**
     * Refilled by each non-empty plan list and read when a change completes, so the previous
     * plan's name can be found by id.
     */
    private val ratePlanNames = mutableMapOf<String, String>()
    /**
     * Null until a subscription change completes; once set, its productRatePlanId decides which
     * item is flagged.
     */
    private var subscriptionResponse : SubscriptionRatePlanResponse? = null

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return AccountRatePlanFragmentBinding.inflate(inflater, container, false)
    }


    override val discountCode: String? = null
    override val headerStringResId = 2131954281

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears whatever the superclass added, so this screen shows no menu actions.
        menu.clear()
    }

    override fun onRatePlanResponse(items: List<RatePlanItem>) {
        if (items.isNotEmpty()) {
            ratePlanNames.clear()
            ratePlanNames.putAll(items.map { it.id to it.name })

            val subscriptionRatePlanId = subscriptionResponse?.productRatePlanId
            val subscriptionRatePlan = getSubscriptionRatePlan(items)

            // Flag priority is the stored response id, then the item from getSubscriptionRatePlan,
            // then the first item; a stored id matching no item flags nothing.
            if (subscriptionRatePlanId != null) {
                items.firstOrNull { it.id == subscriptionRatePlanId }?.isEnplaned = true
            } else if (subscriptionRatePlan == null) {
                items.first().isEnplaned = true
            } else {
                subscriptionRatePlan.isEnplaned = true
            }

            val finalItems = ArrayList<RatePlanItem>()
            // For example, items A, B, C with B returned by getSubscriptionRatePlan become B, A,
            // C; with none returned the order is kept.
            subscriptionRatePlan?.let {
                finalItems.add(it)
                finalItems.addAll(items.filter { item ->
                    it.id != item.id
                })
            } ?: run {
                finalItems.addAll(items)
            }

            adapter.setItems(finalItems)
        }
    }

    override fun onSubscriptionRatePlanComplete(response: SubscriptionRatePlanResponse, ratePlanItem: RatePlanItem, messageSnackBar: String) {
        subscriptionResponse = response
        val effectiveDate = getFutureEffectiveDateString(response.effectiveDate)
            if (effectiveDate != null) {
                val dataMessage = "${getTranslatedString(2131954280)} $effectiveDate"
                IosStyleSnackBar.showSnackBar(activity, 2131363937, uiParams, messageSnackBar, dataMessage)
            } else {
                IosStyleSnackBar.showSnackBar(activity, 2131363937, uiParams, messageSnackBar)
            }
        // Null when the previous id was not in the last list, which gives "Old: null" in the event
        // parameter.
        val oldName = ratePlanNames[response.previousRatePlanId]
        val newName = ratePlanItem.name
        val newOldParams = "Old: $oldName-New: $newName"
        val bundle = Bundle()
        bundle.putString(getString(2131952031), newOldParams)
        trackEvent(getString(2131951980), bundle)
        // Runs after the response is stored at the top, so a later onRatePlanResponse flags the
        // new plan by its id.
        getRatePlans(null, null, ratePlanItem)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentActivity = (activity as AbstractActivity?) ?: return
        currentActivity.setDefaultToolbar(viewBinding.toolbar.root, false)
        MyAccountRatePlanFragmentSetter().setParams(binding, uiParams)
        setHasOptionsMenu(true)
    }

    private val viewBinding get() = binding as AccountRatePlanFragmentBinding
}
