package group.flowbird.mpp.activities

import android.os.Bundle
import group.flowbird.mpp.R

/**
 * Host of the add-payment-method screen of a post-payment country (card or direct debit); the
 * extra change_payment tells it an existing method is being replaced.
 */
class AddPostPaymentMethodActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authenticated)
        if (savedInstanceState == null) {
            val args = Bundle().apply { putBoolean(EXTRA_CHANGE_PAYMENT, intent.getBooleanExtra(EXTRA_CHANGE_PAYMENT, false)) }
            goToFragment(ADD_PAYMENT_METHOD_SCREEN, args, false)
        }
    }

    private companion object {
        const val EXTRA_CHANGE_PAYMENT = "change_payment"
        const val ADD_PAYMENT_METHOD_SCREEN = "group.flowbird.mpp.fragments.account.AddPaymentMethodFragment"
    }
}
