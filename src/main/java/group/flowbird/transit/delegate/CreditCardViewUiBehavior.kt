package group.flowbird.transit.delegate

import android.widget.TextView
import group.flowbird.mpp.R
import group.flowbird.mpp.model.models.PaymentMethodModel

/** Shows the payment account of a checkout: its card, or an invitation to add one. */
class CreditCardViewUiBehavior {

    fun showPaymentMethod(view: TextView, paymentMethod: PaymentMethodModel?) {
        val card = paymentMethod?.paymentMethodData
        view.text = if (paymentMethod == null) {
            view.context.getString(R.string.transit_payment_add_card)
        } else {
            listOfNotNull(card?.cardName?.takeIf { it.isNotBlank() }, card?.cardNumber, card?.cardExpiryDate)
                .joinToString(" ")
                .ifEmpty { paymentMethod.label.orEmpty() }
        }
    }
}
