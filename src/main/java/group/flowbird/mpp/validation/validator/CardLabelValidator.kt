package group.flowbird.mpp.validation.validator

import androidx.lifecycle.LifecycleCoroutineScope
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.translation.model.getTranslatedText
import group.flowbird.mpp.utils.Luhn
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError

class CardLabelValidator(
    val input: TextInputLayout,
    coroutineScope: LifecycleCoroutineScope
) : OnTextChangeValidator(input, coroutineScope) {

    override suspend fun validate(onErrorAction: ((ParkeonApiError) -> Unit)?): Boolean {
        // A layout without an edit text gives a null label, which counts as valid.
        val label = input.editText?.text?.toString()
        // a label that looks like a valid card number is rejected
        val isValid = !(label != null && Luhn(label).isValid())

        // A failure sets the error and a pass clears it.
        if (!isValid) {
            input.error =
                getTranslatedText(input.context, 2131955452)
        } else {
            input.error = null
        }

        return isValid
    }
}
