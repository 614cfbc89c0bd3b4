/*
 * Checks that a TextInputLayout's text is not blank, showing a translated error whose resource id
 * each subclass supplies through emptyErrorTextResId. When afterFocusChangeValidation is set and
 * an input exists, the constructor installs a focus listener so that leaving the field launches
 * validate() in the given lifecycle coroutine scope; otherwise validation runs only when something
 * calls validate.
 */
package group.flowbird.mpp.validation.validator

import android.view.View.OnFocusChangeListener
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.translation.model.getTranslatedText
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.validation.Validator
import kotlinx.coroutines.launch

abstract class EmptyOnFocusChangeValidator(
    val input: TextInputLayout?,
    coroutineScope: LifecycleCoroutineScope,
    afterFocusChangeValidation: Boolean
) : Validator {

    @get:StringRes
    abstract val emptyErrorTextResId: Int

    init {
        if (afterFocusChangeValidation && input != null) {
            // This replaces any focus listener already set on the edit text, and gaining focus
            // does nothing.
            input.editText?.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
                when {
                    hasFocus -> { /* Entering the view */
                    }
                    else -> {
                        // Leaving the view
                        coroutineScope.launch {
                            validate()
                        }
                    }
                }
            }
        }
    }

    override suspend fun validate(onErrorAction: ((ParkeonApiError) -> Unit)?): Boolean {
        // A null input, null edit text or null text counts as blank, so the result is invalid.
        val isValid = !input?.editText?.text.isNullOrBlank()

        if (!isValid) {
            // The error is set here and cleared on success.
            input?.error = getTranslatedText(input?.context, emptyErrorTextResId)
        } else {
            input?.error = null
        }

        return isValid
    }
}
