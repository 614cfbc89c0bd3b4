/*
 * Shows a bare WebView as the whole screen, with JavaScript enabled, and loads the redirectUrl
 * taken from the "iban_redirect" argument.
 */
package group.flowbird.mpp.fragments.directDebit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.model.directDebit.IBanRedirect

/** The bank's page (argument "iban_redirect") where the customer validates the new direct debit account. */
class BuckarooWebViewFragment : ScreenTrackAbstractFragment() {

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val webView = WebView(inflater.context)
        // No layout is inflated: the binding's root is the WebView itself.
        return ViewBinding { webView }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as WebView).apply {
            settings.javaScriptEnabled = true
            // A plain WebViewClient makes the WebView load the links it follows itself, instead of
            // handing them to another app.
            webViewClient = WebViewClient()
            // A missing argument or URL leaves the page blank.
            requireArguments().getParcelable<IBanRedirect>("iban_redirect")?.redirectUrl?.let { loadUrl(it) }
        }
    }
}
