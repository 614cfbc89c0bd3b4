package group.flowbird.mpp.views.infoMessages

import android.content.Context
import android.view.View
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** The order's withdrawal notice (its withdrawalMessage), shown like the legal information. */
class WithdrawalInfoMessageDialog(context: Context?, view: View?, uiParams: UiParams, private val orderConfirmation: OrderConfirmationJson) :
    LegalInfoMessage(context, view, uiParams) {

    override val message: String?
        get() = orderConfirmation.withdrawalMessage
}
