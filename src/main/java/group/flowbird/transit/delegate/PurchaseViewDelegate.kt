/*
 * Wires a checkout fragment's card line and purchase button to a PurchaseViewBehavior, and keeps
 * the account shown last. fetchAndUpdateCreditCardView must run once the fragment has a view,
 * because both views are looked up through fragment.view. The behaviour's answers and the
 * card-screen results passed to onCardCreateOrPickActivityResult both go through
 * updateCreditCardView, which records the account and redraws the line.
 */
package group.flowbird.transit.delegate

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import group.flowbird.mpp.R
import group.flowbird.mpp.model.models.PaymentMethodModel

/**
 * Joins a checkout's payment views (the payment_method line and the button_layout purchase button)
 * to its purchase behaviour: shows the account to pay with and hands it to proceedPayment.
 */
class PurchaseViewDelegate(
    private val fragment: Fragment,
    private val behavior: PurchaseViewBehavior,
    private val uiBehavior: CreditCardViewUiBehavior,
    private val lifecycle: Lifecycle,
    private val proceedPayment: (PaymentMethodModel?) -> Unit
) {
    private var selectedPayment: PaymentMethodModel? = null

    private val paymentMethodView: TextView?
        get() = fragment.view?.findViewById(R.id.payment_method)

    fun fetchAndUpdateCreditCardView() {
        fragment.view?.findViewById<View>(R.id.button_layout)?.setOnClickListener {
            // The behaviour may name the account itself. When it passes null, the account shown
            // last is paid with.
            behavior.onPurchaseButtonClicked(fragment) { proceedPayment(it ?: selectedPayment) }
        }
        paymentMethodView?.setOnClickListener {
            // With no account shown, the tap goes to the empty-card handler. Otherwise it goes to
            // the change-card handler.
            if (selectedPayment == null) behavior.onEmptyCardViewLayoutClicked(fragment)
            else behavior.onPaymentMethodViewClicked(fragment)
        }
        // A failure is drawn as no account, which CreditCardViewUiBehavior shows as the invitation
        // to add a card.
        behavior.fetchPaymentAccountToShow(selectedPayment, { updateCreditCardView(it) }, { updateCreditCardView(null) })
    }

    fun onCardCreateOrPickActivityResult(data: Intent?, login: String, paymentMethods: List<PaymentMethodModel>?) {
        behavior.onCardCreatedOrPickedActivityResult(data, login, paymentMethods)?.let { updateCreditCardView(it) }
    }

    private fun updateCreditCardView(paymentMethod: PaymentMethodModel?) {
        // An answer that arrives after the lifecycle has dropped below CREATED is dropped. The
        // previous selection and view are kept.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) return
        selectedPayment = paymentMethod
        paymentMethodView?.let { uiBehavior.showPaymentMethod(it, paymentMethod) }
    }
}
