package group.flowbird.transit.delegate

import android.content.Intent
import androidx.fragment.app.Fragment
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.model.models.PaymentMethodModel
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * Payment with the customer's own payment accounts of the program (paymentSystem names the
 * system that takes it): the chosen one, else the default one.
 */
class FlowbirdPurchaseViewBehavior(
    private val fragment: Fragment,
    private val paymentSystem: String,
    private val uiParams: UiParams,
    private val login: String?
) : PurchaseViewBehavior {

    override fun fetchPaymentAccountToShow(
        selectedPayment: PaymentMethodModel?,
        success: (PaymentMethodModel?) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        val accounts = ApplicationParkeon.rootComponent?.flowbirdRepository()?.accountRepository?.paymentMethods
        success(selectedPayment ?: accounts?.firstOrNull { it.isDefault } ?: accounts?.firstOrNull())
    }

    override fun onPurchaseButtonClicked(fragment: Fragment, proceedPaymentAction: (PaymentMethodModel?) -> Unit) {
        proceedPaymentAction(null)
    }

    override fun onEmptyCardViewLayoutClicked(fragment: Fragment) {
        // Adding a card belongs to the program's payment screens.
    }

    override fun onPaymentMethodViewClicked(fragment: Fragment) {
        // Choosing another card belongs to the program's payment screens.
    }

    override fun onCardCreatedOrPickedActivityResult(
        data: Intent?,
        customerId: String,
        accountPaymentList: List<PaymentMethodModel>?
    ): PaymentMethodModel? {
        val uid = data?.getStringExtra(EXTRA_PAYMENT_METHOD_UID) ?: return null
        return accountPaymentList?.firstOrNull { it.uid == uid }
    }

    companion object {
        /** The uid of the card a payment screen answers with. */
        const val EXTRA_PAYMENT_METHOD_UID = "payment_method_uid"
    }
}
