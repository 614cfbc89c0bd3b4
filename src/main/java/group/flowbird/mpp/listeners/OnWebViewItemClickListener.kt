package group.flowbird.mpp.listeners

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Opens a web page (a country's policy) when clicked. */
fun interface OnWebViewItemClickListener {
    fun onClick()

    class Builder(private val activity: Activity) {
        private var url: String? = null

        fun setUrl(url: String) = apply { this.url = url }

        fun build() = OnWebViewItemClickListener {
            url?.let { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        }
    }
}
