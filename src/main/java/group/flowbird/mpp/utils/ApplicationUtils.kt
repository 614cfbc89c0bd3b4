package group.flowbird.mpp.utils

import android.text.Html

object ApplicationUtils {

    /** The text of an HTML fragment (links and emphasis kept as spans). */
    @JvmStatic
    fun formatHtmlString(html: String): CharSequence = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
}
