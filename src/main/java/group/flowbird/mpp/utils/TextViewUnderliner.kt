package group.flowbird.mpp.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan

/** Texts shown as links: underlined over their whole length. */
object TextViewUnderliner {

    fun getSpannableHyperlinkString(text: String): SpannableStringBuilder =
        SpannableStringBuilder(text).apply {
            setSpan(UnderlineSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
}
