/*
 * Drives the WebView used to register a banking card and reports the outcome to a listener. It
 * watches each navigation for the payment provider's success, error and data-check URLs.
 * onPageStarted, shouldOverrideUrlLoading and onPageFinished all pass URLs through handlePageUrl,
 * where a false result means loading should stop, and the shared urlHandled flag lets only the
 * first matching URL act. PayEx flows also get a script injected when a page finishes loading, and
 * their custom-scheme links are sent to other apps. CyberSource success requests are checked by
 * reading the page's form through JavaScript.
 */
package group.flowbird.mpp.interfaces

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.card.CyberSourceProvider
import group.flowbird.mpp.model.card.PayExPaymentProvider
import group.flowbird.mpp.model.card.PaymentProvider
import group.flowbird.mpp.payments.DataProcessJSI
import java.net.URISyntaxException
import javax.inject.Inject
import okhttp3.OkHttpClient

/**
 * The WebViewClient takes care of notifying the listener of the respective event.
 */
open class BankingCardWebViewClient(
    protected val httpClient: OkHttpClient,
    protected val paymentProvider: PaymentProvider,
    protected val listener: BankingCardProcessingListener? = null,
    protected val  javaScriptInterface: DataProcessJSI? = null,
    protected val screenManager: ScreenManager?,
    protected val onHideProgressDialog: (() -> Unit)? = null
) : WebViewClient() {

    interface BankingCardProcessingListener {
        fun onWebResourceLoaded(webView: WebView, url: String, interceptedResponse: WebResourceResponse)
        fun onOnWebResourceBlocked(webView: WebView, ex: Exception)
        fun onCardAddingSuccessfull(cardData: String? = null)
        fun onSuccessWebViewUrlHandled(callBackUrl: String)
        fun onCardDataProcessed(webView: WebView, urlRequestId: String)
        fun onBankIdUrlLoad(webView: String)
        fun startActivityForUriIntent(data: Intent): Boolean
        fun getIntentForUri(parse: Uri): Intent?
        fun resetPageView()
    }

    @Volatile private var urlHandled: Boolean = false

    /**
     * Set only when the data-check URL is reached in onPageFinished; it decides whether the
     * finished page goes to onCardDataProcessed or is hidden.
     */
    private var dataCheckPassed: Boolean = false

    @Inject
    lateinit var repository: FlowbirdRepository

    init {
        ApplicationParkeon.rootComponent?.inject(this)
    }

    /**
     * Unwraps at most one ContextWrapper layer, so a more deeply nested context yields null and
     * callers skip their UI-thread work.
     */
    fun getWebViewActivityContext(webView: WebView): Activity? {
        return (webView.context as? Activity) ?: (webView.context as? ContextWrapper)?.baseContext as? Activity
    }

    protected fun handleCyberSourceResponse(view: WebView): WebResourceResponse? {

        try {
            // evaluateJavascript must run on the UI thread, while this method is reached from
            // shouldInterceptRequest, which WebView calls off that thread.
            getWebViewActivityContext(view)?.runOnUiThread {
                view.evaluateJavascript("(function(){return document.getElementsByTagName('form')[0].innerHTML;})();") {
                    // The callback receives the inner HTML of the page's first form as a
                    // JavaScript result string, and the provider decides whether it means success.
                    if (paymentProvider.isCardAddingSuccessfull(it)) {
                        urlHandled = true
                        listener?.onCardAddingSuccessfull(it)
                    }
                }
            }
        }

        catch(e: Exception) { e.printStackTrace() }

        // Returning null lets the WebView load the request normally, while the form check above
        // completes asynchronously.
        return null
    }

    override fun onPageFinished(view: WebView?, url: String) {
        // inject the PayEx card form script
        if (paymentProvider is PayExPaymentProvider && view != null) {
            val inputStream = view.resources.openRawResource(R.raw.pay_ex_card_form)
            val jsCode = inputStream.bufferedReader().use { it.readText() }
            view.evaluateJavascript(jsCode, null)
        }


        // After a URL has been handled, later page loads do nothing here. For example, when the
        // data-check URL finishes loading, handlePageUrl sets dataCheckPassed and returns false,
        // so loading stops and onCardDataProcessed fires. For a non-terminal URL, only the
        // progress dialog is dismissed.
        if (!urlHandled ) {
            if (! handlePageUrl(view, url, true) ) {
                hideProgressAndStop(view)

                if (view != null) {
                    if (dataCheckPassed) {
                        listener?.onCardDataProcessed(view, url)
                    }
                    else {
                        view?.visibility = View.GONE
                    }
                }
            }
            else onHideProgressDialog?.invoke()
        }
    }

    /* Support browser specific intents. */
    private fun handleIntentUrl(parse: Uri) {
        var  handled = false
        val intent = try {
            Intent.parseUri(parse.toString(), Intent.URI_INTENT_SCHEME)
        } catch (ex: URISyntaxException) {
            /* We couldn't figure out what a URI like this actually means. */
            return
        }

        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // Clearing the component and selector and requiring BROWSABLE means the parsed intent can
        // reach only activities that accept browsable links, not a component named by the page.
        intent.component = null
        intent.selector = null
        if (listener?.startActivityForUriIntent(intent) == true)
            handled = true

        if (!handled) {/* Something wants to handle this navigation, but our app doesn't know what to
      do with it.  Let's look for a fallback URL. */
            openBrowserFallback(intent)
        }
    }

    private fun handleHttpUrl(parse: Uri): Boolean {
        /* Allow the host application to handle URL's, returning true if it chose to handle it. */

        listener?.getIntentForUri(parse)?.let {
            // The host's answer is returned unchanged; if the host supplies no intent, the result
            // is false and the WebView loads the URL itself.
            return listener.startActivityForUriIntent(it)
        }
        return false
    }

    private fun handleCustomScheme(url: String?): Boolean {

        url?.let {
            val parsedUri: Uri = Uri.parse(it)

            parsedUri.getScheme()?.let {
                // intent: URLs and bankid: URLs fall through to return true, http and https return
                // the host's decision, and any other non-null scheme also blocks loading.
                if ("intent".equals(it)) {
                    handleIntentUrl(parsedUri)
                }

                else if ("bankid".equals(it)) {
                    listener?.onBankIdUrlLoad(url)
                }

                else if ("http".equals(it) or "https".equals(it)) {
                    return handleHttpUrl(parsedUri)
                }
            }

            /* For protocols we don't understand, return true so the WebView does not try to
             * navigate to the URL.
             */
            return true
        }

        /* Returning false means that you are going to load this url in the webView itself */
        return false
    }

    /* Open the fallback URL specified in the intent. */
    private fun openBrowserFallback(intent: Intent) {

        // Only an intent carrying the browser_fallback_url extra opens anything; without that
        // extra the navigation is dropped.
        intent.getStringExtra("browser_fallback_url")?.let {
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse(it)).addCategory(Intent.CATEGORY_BROWSABLE)

            listener?.startActivityForUriIntent(browserIntent)
        }
    }

    private fun handlePageUrl(webView: WebView?, url: String, onPageFinished: Boolean = false): Boolean {
        // Matching uses contains, so a success URL with extra query parameters still counts as a
        // match.
        val successUrlMatched = url.contains(paymentProvider.getSuccessUrl())
        // Providers flagged isSpecial never enter this branch, so for them a success URL only
        // produces the final false return.
        if (successUrlMatched && !urlHandled && !paymentProvider.isSpecial) {
            urlHandled = true
            // Without a current customer, the provider data is flushed and a critical error is
            // shown instead of reporting success.
            if (repository.accountRepository.currentCustomer != null) {
                listener?.onSuccessWebViewUrlHandled(url)
            } else {
                paymentProvider.flush()
                screenManager?.showCriticalErrorDialog ()
            }
        }

        else if ( !urlHandled && url.contains(paymentProvider.getErrorUrl())) {
                urlHandled = true
                webView?.visibility = View.GONE
                paymentProvider.flush()
                screenManager?.displayBackPressedMessage(R.string.card_error, null)
                return false
        }

        else if ( onPageFinished && !urlHandled && url.equals(paymentProvider.getDataCheckUrl(), true)) {
            urlHandled = true
            dataCheckPassed = true
            return false
        }

        // Any other URL returns true, so loading continues. A success URL returns false even after
        // it has been handled, which keeps stopping loads of that URL.
        return !successUrlMatched
    }

    fun isCyberSourceCard(request: WebResourceRequest?): Boolean {
        // A null request turns into the string "null", which never equals the success URL, so the
        // result is false.
        return paymentProvider is CyberSourceProvider && request?.url.toString() == paymentProvider.getSuccessUrl()
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest?): WebResourceResponse? {


        // A substring match on either path fragment resets the page view on the UI thread, whether
        // or not the request is for CyberSource.
        if (request?.url.toString().contains("/registration") || request?.url.toString().contains("/collect") ) {

            getWebViewActivityContext(view)?.runOnUiThread {
                Log.e("registration", "successful}")
                listener?.resetPageView()
            }
        }

        return if (isCyberSourceCard(request))
            handleCyberSourceResponse(view)
        else
            super.shouldInterceptRequest(view, request)
    }

    private fun hideProgressAndStop(webView: WebView?) {
        onHideProgressDialog?.invoke()
        webView?.stopLoading()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

        // For PayEx, any link that handleCustomScheme claims is kept out of the WebView before the
        // provider URLs are checked.
        if (paymentProvider is PayExPaymentProvider)
            if (handleCustomScheme(request?.url?.toString())) {

            return true
        }

        // Loading is blocked exactly when handlePageUrl returns false, that is for success, error
        // or data-check URLs; a missing URL is checked as an empty string.
        return !handlePageUrl(view, request?.url?.toString() ?: "")
    }

    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        // The flag onPageFinished stays false here, so reaching the data-check URL at page start
        // neither sets dataCheckPassed nor stops the load.
        if ((handlePageUrl(view, url) == false)) hideProgressAndStop(view)
    }


    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // The toast shows the error's text, and super then applies WebViewClient's default
        // handling, which cancels the load.
        view?.context?.let { Toast.makeText(it,"SSL ERROR: $error", Toast.LENGTH_LONG).show() }

        super.onReceivedSslError(view, handler, error)
    }
}
