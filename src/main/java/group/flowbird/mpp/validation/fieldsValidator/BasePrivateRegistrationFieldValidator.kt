package group.flowbird.mpp.validation.fieldsValidator

import android.content.Context
import android.util.Patterns
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.android.material.textfield.TextInputLayout
import com.google.i18n.phonenumbers.Phonenumber
import group.flowbird.mpp.R
import group.flowbird.mpp.validation.validator.PhoneValidator

/**
 * The checks of the private sign-up form: an e-mail address, a password of at least eight
 * characters with a letter and a digit, and a telephone number no other account holds; each
 * fault is shown on its field.
 */
open class BasePrivateRegistrationFieldValidator(
    private val context: Context,
    private val passwordField: TextInputLayout?,
    private val mailField: TextInputLayout?,
    private val phoneField: TextInputLayout?,
    coroutineScope: LifecycleCoroutineScope,
    @StringRes emptyPhoneErrorResId: Int?
) {

    private val phoneValidator = phoneField?.let { PhoneValidator(context, it, coroutineScope, false, emptyPhoneErrorResId) }

    fun getPhoneNumber(): Phonenumber.PhoneNumber? = phoneValidator?.getPhoneNumber()

    /** Checks every shown field (each shows its own fault); true when all pass. */
    open suspend fun validate(): Boolean {
        val mailValid = mailField?.takeIf { it.isVisible }?.let { validateMail(it) } ?: true
        val passwordValid = passwordField?.takeIf { it.isVisible }?.let { validatePassword(it) } ?: true
        val phoneValid = phoneField?.takeIf { it.isVisible }?.let { phoneValidator?.validate(null) } ?: true
        return mailValid && passwordValid && phoneValid
    }

    private fun validateMail(field: TextInputLayout): Boolean {
        val mail = field.editText?.text?.toString()?.trim().orEmpty()
        field.error = when {
            mail.isEmpty() -> context.getString(R.string.field_mandatory_control)
            !Patterns.EMAIL_ADDRESS.matcher(mail).matches() -> context.getString(R.string.registration_email_invalid)
            else -> null
        }
        return field.error == null
    }

    private fun validatePassword(field: TextInputLayout): Boolean {
        val password = field.editText?.text?.toString().orEmpty()
        field.error = when {
            password.isEmpty() -> context.getString(R.string.field_mandatory_control)
            password.length < MIN_PASSWORD_LENGTH || password.none { it.isLetter() } || password.none { it.isDigit() } ->
                context.getString(R.string.registration_password_rules)
            else -> null
        }
        return field.error == null
    }

    companion object {
        const val MIN_PASSWORD_LENGTH = 8
    }
}
