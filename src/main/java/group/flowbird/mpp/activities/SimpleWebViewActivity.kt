package group.flowbird.mpp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView

/** Shows a web page (legal references and the like) in the program. */
class SimpleWebViewActivity : androidx.appcompat.app.AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) } ?: finish()
    }

    companion object {
        private const val EXTRA_URL = "url"

        fun getIntent(context: Context, url: String): Intent =
            Intent(context, SimpleWebViewActivity::class.java).putExtra(EXTRA_URL, url)
    }
}
