/*
 * Puts a bare WebView in place of a layout and loads the address from the intent. Without an
 * address, the screen closes at once.
 */
package group.flowbird.mpp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/** Shows a web page (a wording's link) in the app. */
class SimpleWebViewActivity : androidx.appcompat.app.AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        // With a client set, links inside the page load in this WebView rather than opening
        // another app.
        webView.webViewClient = WebViewClient()
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) } ?: finish()
    }

    companion object {
        private const val EXTRA_URL = "com.parkeon-mpp.androidapp.url"

        fun getIntent(context: Context, url: String?): Intent =
            Intent(context, SimpleWebViewActivity::class.java).putExtra(EXTRA_URL, url)
    }
}
