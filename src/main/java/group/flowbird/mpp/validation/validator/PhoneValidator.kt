/*
 * Validates a phone field in two stages that share the phoneNumber field. validate clears the
 * error and strips non-numeric characters from the field. It then runs offlineValidation, which
 * checks for blank input and parses the text with the layout's region code, storing the parsed
 * number. Finally it asks the server about the stored number through Rest.headCustomerSuspend. The
 * layout must be a PhoneTextInputLayout or the casts throw. getPhoneNumber exposes the number kept
 * from the last offline check.
 */
package group.flowbird.mpp.validation.validator

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.android.material.textfield.TextInputLayout
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import device.cashless.R
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.StringUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.utils.parsePhoneNumber
import group.flowbird.mpp.utils.toServerFormatString
import group.flowbird.mpp.validation.inputLayout.TextInputLayoutValidator
import group.flowbird.mpp.views.viewFields.PhoneTextInputLayout

class PhoneValidator(
    context: Context,
    textInputLayout: TextInputLayout?,
    coroutineScope: LifecycleCoroutineScope,
    afterFocusChangeValidation: Boolean = true,
    @StringRes private val customEmptyPhoneErrorResId: Int?,
    private val needEmptyValidation: Boolean = true,
) : TextInputLayoutValidator(context, textInputLayout, coroutineScope, afterFocusChangeValidation) {

    /**
     * This keeps its value from the most recent offlineValidation call until the next call resets
     * it.
     */
    private var phoneNumber: Phonenumber.PhoneNumber? = null // save the phone number from validation step.
    fun getPhoneNumber() = phoneNumber

    private fun stripNonNumericChars(){
        val inputNumberForReformat = editText?.text.toString()
        // setText rewrites the visible field, so the user sees the stripped text and parsing works
        // on it.
        editText?.setText(StringUtils.getOnlyNumString(inputNumberForReformat))
    }

    override suspend fun validate(onErrorAction: ((ParkeonApiError) -> Unit)?): Boolean {
        textInputLayout?.error = null
        stripNonNumericChars()
        val pti = textInputLayout as PhoneTextInputLayout
        if(!offlineValidation()){
            return false
        }

        // This uses the number stored by offlineValidation. It is null only for blank input
        // when empty validation is off, and then there is nothing to check on the server.
        val number = phoneNumber ?: return true
        val formattedE164Value = number.toServerFormatString(context)
        val checkRegisterResponse = Rest.headCustomerSuspend(formattedE164Value)

        // Any response code other than 204 fails with the generic invalid error.
        if (checkRegisterResponse.code() != 204) {
            pti.error = getResourceString(device.cashless.R.string.errorGenericInvalid)
            return false
        }
        return true
    }

    /**
     * This does no network call and does not clear an earlier error itself; validate clears it
     * before calling this.
     */
    fun offlineValidation(): Boolean {
        val pti = textInputLayout as PhoneTextInputLayout
        val inputField = editText?.text.toString()
        // With needEmptyValidation off, blank input passes this check and is accepted by the
        // checks below.
        if (needEmptyValidation && inputField.isBlank()) {
            pti.error = getResourceString(customEmptyPhoneErrorResId ?: R.string.errorGenericIncomplete)
            return false
        }
        // A null parse result is an error unless the input is blank. A parsed number that fails
        // isValidNumber is rejected.
        phoneNumber = null
        inputField.parsePhoneNumber(pti.getRegionCode())?.also {
            phoneNumber = it
            if (!PhoneNumberUtil.getInstance().isValidNumber(it)) {
                pti.error = getResourceString(R.string.errorPhoneFormatInvalid)
                return false
            }
        }
        // This catches non-blank text that could not be parsed at all.
        if (phoneNumber == null && inputField.isNotBlank()) {
            pti.error = getResourceString(R.string.errorPhoneFormatInvalid)
            return false
        }

        return true
    }
}
