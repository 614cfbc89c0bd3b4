package group.flowbird.mpp.fragments.registration

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * The second step of a two-step sign-up: the telephone alone (the e-mail and password come from
 * the first step), then the customer is created.
 */
class PrivateSecondStepRegistrationFragment : PrivateRegistrationFragment() {

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        registrationBinding.mailTextInputField.visibility = View.GONE
        registrationBinding.passwordTextInputField.visibility = View.GONE
        registrationBinding.eulaLayout.root.visibility = View.GONE
        updateFinishButtonAvailability()
    }

    override fun onFinishButtonClicked() {
        lifecycleScope.launch {
            if (registrationValidator.validate()) {
                performCreateCustomerRequest()
            } else {
                requestFocusToFirstErrorField()
            }
        }
    }
}
