/*
 * Binds the shared sign-up form to the views of PrivateRegistrationFragmentBinding. Each field
 * property reads the binding afresh, so the fields are valid only while the view exists. initViews
 * extends the base setup with the terms text, a hidden data-protection checkbox row and text
 * listeners on the three inputs.
 */
package group.flowbird.mpp.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.R
import group.flowbird.mpp.databinding.EulaLayoutBinding
import group.flowbird.mpp.databinding.PrivateRegistrationFragmentBinding
import group.flowbird.mpp.views.viewFields.PhoneTextInputLayout

/** The e-mail sign-up form of ManualRegistrationActivity: e-mail, telephone, password and the terms. */
open class PrivateRegistrationFragment : BasePrivateRegistrationFragment() {

    /**
     * This cast holds only because initViewBinding inflates a PrivateRegistrationFragmentBinding.
     */
    protected val registrationBinding: PrivateRegistrationFragmentBinding
        get() = binding as PrivateRegistrationFragmentBinding

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): PrivateRegistrationFragmentBinding =
        PrivateRegistrationFragmentBinding.inflate(inflater, container, false)

    override val mailTextInputField: TextInputLayout?
        get() = registrationBinding.mailTextInputField
    override val passwordTextInputField: TextInputLayout?
        get() = registrationBinding.passwordTextInputField
    override val phoneSelectionInputField: PhoneTextInputLayout?
        get() = registrationBinding.phoneSelectionInputField
    override val eulaLayoutBinding: EulaLayoutBinding?
        get() = registrationBinding.eulaLayout
    override val finishButton: Button?
        get() = registrationBinding.btnFinish

    /**
     * super runs first, so the validator, the phone region and the finish-button listener exist
     * before the terms are relabelled.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        registrationBinding.eulaLayout.eulaTextView.text = getTranslatedString(R.string.registration_accept_terms)
        // The data-protection checkbox row is hidden, so only the terms checkbox decides
        // termsAccepted.
        registrationBinding.eulaLayout.dppCheckboxLayout.visibility = android.view.View.GONE
        applyAfterTextChangedListener(arrayOf(mailTextInputField, passwordTextInputField, phoneSelectionInputField))
    }
}
