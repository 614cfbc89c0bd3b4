package group.flowbird.mpp.views

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The input of an SMS code: digits up to its maxLength; each change tells the listener the code so
 * far and whether it is complete.
 */
class VerificationCodeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    /** The code's length: the layout's maxLength. */
    val maxLength: Int
        get() = filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()?.max ?: DEFAULT_LENGTH

    fun setOnCodeChangedListener(listener: (Pair<String, Boolean>) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString().orEmpty()
                listener(code to (code.length == maxLength && code.all { it.isDigit() }))
            }
        })
    }

    companion object {
        private const val DEFAULT_LENGTH = 6
    }
}
