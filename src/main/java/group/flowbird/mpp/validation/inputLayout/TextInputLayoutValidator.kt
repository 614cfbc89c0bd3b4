package group.flowbird.mpp.validation.inputLayout

import android.content.Context
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import kotlinx.coroutines.launch

/**
 * Checks the text of one input layout and shows what is wrong as the layout's error; with
 * afterFocusChangeValidation the check also runs when the field loses the focus.
 */
abstract class TextInputLayoutValidator(
    protected val context: Context,
    protected val textInputLayout: TextInputLayout?,
    coroutineScope: LifecycleCoroutineScope,
    afterFocusChangeValidation: Boolean
) {

    protected val editText: EditText?
        get() = textInputLayout?.editText

    init {
        if (afterFocusChangeValidation) {
            editText?.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    coroutineScope.launch { validate(null) }
                }
            }
        }
    }

    protected fun getResourceString(@StringRes resId: Int): String = context.getString(resId)

    abstract suspend fun validate(onErrorAction: ((ParkeonApiError) -> Unit)?): Boolean
}
