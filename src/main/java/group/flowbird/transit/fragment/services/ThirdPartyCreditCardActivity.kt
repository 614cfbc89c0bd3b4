package group.flowbird.transit.fragment.services

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import group.flowbird.easytick.sdk.config.EasytickConfiguration
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.transit.R
import group.flowbird.transit.viewmodel.ThirdPartyCreditCardViewModel

/**
 * The third party's card form in a web view, opened by a form POST of the redirection data. When
 * the form lands on the match URL, the card token and status it carries are sent to the ticketing
 * server, and the screen answers RESULT_OK with "is_success_update_credit_card".
 */
class ThirdPartyCreditCardActivity : AbstractActivity() {

    private val viewModel: ThirdPartyCreditCardViewModel by viewModels()
    lateinit var webView: WebView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra(EXTRA_SCREEN_PIN, true)) {
            // Card numbers are typed here: keep the screen out of screenshots and recents.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = onUrl(url)
        }
        viewModel.webViewPostLiveData.observe(this) { (url, body) ->
            url?.let { webView.postUrl(absolute(it), body.orEmpty().toByteArray()) }
        }
        viewModel.successFinalizeLiveData.observe(this) { success -> finishWith(success) }
        viewModel.getError.observe(this) { finishWith(false) }
        viewModel.proceedCreditCardData(
            intent.getStringExtra(EXTRA_URL),
            intent.getStringExtra(EXTRA_VALIDATION_URL),
            intent.getStringExtra(EXTRA_REDIRECTION_DATA),
            intent.getStringExtra(EXTRA_REDIRECTION_VERSION),
            true,
        )
    }

    /** The form's end: finalize with the token and status of the match URL. */
    fun onUrl(url: String): Boolean {
        if (!viewModel.isMatchUrl(url)) return false
        val uri = Uri.parse(url)
        viewModel.finalize(FINALIZE_ENDPOINT, uri.getQueryParameter("token").orEmpty(), uri.getQueryParameter("status").orEmpty())
        return true
    }

    private fun finishWith(success: Boolean) {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_RESULT, success))
        finish()
    }

    /** A path of the ticketing server becomes a URL on the server the lordeno_* settings (or lordeno.port) name. */
    private fun absolute(url: String) = if (url.startsWith("http")) url else
        getString(R.string.lordeno_scheme) + "://" + getString(R.string.lordeno_host) + ":" +
            System.getProperty(EasytickConfiguration.PORT_PROPERTY, getString(R.string.lordeno_port)) + url

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_VALIDATION_URL = "validation_url"
        private const val EXTRA_REDIRECTION_DATA = "redirection_data"
        private const val EXTRA_REDIRECTION_VERSION = "redirection_version"
        private const val EXTRA_SCREEN_PIN = "screen_pin"
        const val EXTRA_RESULT = "is_success_update_credit_card"

        /** The ticketing server's call that registers the card. */
        const val FINALIZE_ENDPOINT = "/ticketing/finalizeCard"

        fun getIntent(
            context: Context,
            url: String?,
            validationUrl: String?,
            redirectionData: String?,
            redirectionVersion: String?,
            screenPin: Boolean = true,
        ): Intent = Intent(context, ThirdPartyCreditCardActivity::class.java)
            .putExtra(EXTRA_URL, url)
            .putExtra(EXTRA_VALIDATION_URL, validationUrl)
            .putExtra(EXTRA_REDIRECTION_DATA, redirectionData)
            .putExtra(EXTRA_REDIRECTION_VERSION, redirectionVersion)
            .putExtra(EXTRA_SCREEN_PIN, screenPin)
    }
}
