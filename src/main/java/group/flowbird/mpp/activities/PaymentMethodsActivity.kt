package group.flowbird.mpp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.PaymentMethodInteractionMode
import group.flowbird.mpp.fragments.account.PaymentMethodsFragment
import group.flowbird.mpp.model.models.PaymentMethodModel
import group.flowbird.mpp.model.order.json.PaymentMethodJson
import group.flowbird.mpp.utils.NotificationCenter

/**
 * The payment methods screen: the customer's list (PaymentMethodsFragment) in the mode it is
 * started with, and the screens the list opens (payment type choice, billing account).
 */
class PaymentMethodsActivity : AbstractActivity(), NotificationCenter.NotificationListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authenticated)
        if (savedInstanceState == null) {
            @Suppress("DEPRECATION")
            val mode = intent.getParcelableExtra(EXTRA_MODE) ?: PaymentMethodInteractionMode.ADD_N_EDIT
            goToFragment(PaymentMethodsFragment::class.java.name, PaymentMethodsFragment.createArguments(mode), false)
        }
        NotificationCenter.addListener(this)
    }

    override fun onDestroy() {
        NotificationCenter.removeListener(this)
        super.onDestroy()
    }

    /** A method picked from the list (notification 40) goes back to the screen that asked for one. */
    override fun onNotification(id: Int, obj: Any?) {
        if (id == 40 && obj is PaymentMethodModel) {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_CHOSEN_PAYMENT_METHOD, obj))
            finish()
        }
    }

    companion object {
        private const val EXTRA_MODE = "mode"
        private const val EXTRA_CHOSEN_PAYMENT_METHOD = "chosen_payment_method"

        /** The list to pick one of the account's methods for an order. */
        fun getIntent(context: Context, paymentMethods: List<PaymentMethodJson>?): Intent =
            getIntent(context, PaymentMethodInteractionMode.PICK)

        fun getIntent(context: Context, mode: PaymentMethodInteractionMode): Intent =
            Intent(context, PaymentMethodsActivity::class.java).putExtra(EXTRA_MODE, mode as Parcelable)
    }
}
