package group.flowbird.mpp.validation.inputLayout

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError

//so far dealing only with US and FR
open class ZipCodeFieldValidator @JvmOverloads constructor(
    context: Context,
    textInputLayout: TextInputLayout?,
    @StringRes var emptyValueErrorMessageResId: Int,
    @StringRes var lessFiveDigitsErrorMessageResId: Int,
    coroutineScope: LifecycleCoroutineScope,
    afterFocusChangeValidation: Boolean = true,
    var country: String = "",
    val isBusinessUser:  Boolean = false,
    val isPostCountry:  Boolean = false,
): TextInputLayoutValidator(context, textInputLayout, coroutineScope, afterFocusChangeValidation) {

    override suspend fun validate(onErrorAction: ((ParkeonApiError) -> Unit)?): Boolean {
        textInputLayout?.error = null
        var isValid = false

        // Country codes are matched exactly, so only "US" and "FR" are checked; any other value,
        // including lowercase or empty, accepts any text through the last branch (a blank one only
        // when the customer is not a business in a post-payment country).
        val isCountrySupported = zipRegexByCountry.containsKey(country)

        // With no edit text, nothing is set and the result stays false with no error shown.
        editText?.let { et ->
            if (et.text.isNullOrBlank() && (isCountrySupported || (isBusinessUser && isPostCountry))) {
                textInputLayout?.error = getResourceString(emptyValueErrorMessageResId)
            } else if (isCountrySupported) {
                // matches() needs the whole text to fit: "75001" or "123456" pass, while "7500" or
                // "75 001" fail.
                if (et.text.matches(zipRegexByCountry[country]!!)) {
                    isValid = true
                } else {
                    textInputLayout?.error = getResourceString(lessFiveDigitsErrorMessageResId)
                }
            } else {
                isValid = true
            }
        }

        return isValid
    }

    companion object {
        private val zipRegexByCountry = mapOf(
            "US" to "[0-9]{5,}".toRegex(),
            "FR" to "[0-9]{5,}".toRegex()
        )
    }
}
