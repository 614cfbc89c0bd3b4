package group.flowbird.mpp.fragments.account

import android.os.Bundle
import group.flowbird.mpp.enumeration.PaymentMethodInteractionMode

/** The customer's payment methods, as the payment methods screen shows them. */
class PaymentMethodsFragment : BasePaymentMethodsRecyclerFragment() {

    companion object {
        fun createArguments(mode: PaymentMethodInteractionMode): Bundle = Bundle().apply {
            putParcelable("com.parkeon-mpp.androidapp.mode_edit", mode)
        }
    }
}
