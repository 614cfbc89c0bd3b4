/*
 * Defines what a checkout asks of a payment system: which account to show first, what the purchase
 * button does, what taps on the card line do, and which card a payment screen answered with.
 */
package group.flowbird.transit.delegate

import android.content.Intent
import androidx.fragment.app.Fragment
import group.flowbird.mpp.model.models.PaymentMethodModel

/** How a checkout finds the payment account to show and pays with it. */
interface PurchaseViewBehavior {

    fun fetchPaymentAccountToShow(
        selectedPayment: PaymentMethodModel?,
        success: (PaymentMethodModel?) -> Unit,
        failure: (Throwable) -> Unit
    )

    fun onPurchaseButtonClicked(fragment: Fragment, proceedPaymentAction: (PaymentMethodModel?) -> Unit)

    fun onEmptyCardViewLayoutClicked(fragment: Fragment)

    fun onPaymentMethodViewClicked(fragment: Fragment)

    /**
     * A null result leaves the card that PurchaseViewDelegate already shows unchanged.
     */
    fun onCardCreatedOrPickedActivityResult(
        data: Intent?,
        customerId: String,
        accountPaymentList: List<PaymentMethodModel>?
    ): PaymentMethodModel?
}
