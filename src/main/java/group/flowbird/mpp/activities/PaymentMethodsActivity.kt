package group.flowbird.mpp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.PaymentMethodInteractionMode
import group.flowbird.mpp.fragments.account.PaymentMethodsFragment

/**
 * The payment methods screen: the customer's list (PaymentMethodsFragment) in the mode it is
 * started with, and the screens the list opens (payment type choice, billing account).
 */
class PaymentMethodsActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authenticated)
        if (savedInstanceState == null) {
            @Suppress("DEPRECATION")
            val mode = intent.getParcelableExtra(EXTRA_MODE) ?: PaymentMethodInteractionMode.ADD_N_EDIT
            goToFragment(PaymentMethodsFragment::class.java.name, PaymentMethodsFragment.createArguments(mode), false)
        }
    }

    companion object {
        private const val EXTRA_MODE = "mode"

        fun getIntent(context: Context, mode: PaymentMethodInteractionMode): Intent =
            Intent(context, PaymentMethodsActivity::class.java).putExtra(EXTRA_MODE, mode as Parcelable)
    }
}
