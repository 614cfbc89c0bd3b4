/*
 * Drives adding a third-party credit card in a web view. proceedCreditCardData must come first: it
 * stores the match URL and whether the SDK must be called back, then posts the page URL with a
 * form-encoded body. The view uses isMatchUrl to spot the return URL. finalize then either asks
 * the proxy to finalize with the media id or just reports whether the status was "success".
 */
package group.flowbird.transit.viewmodel

import androidx.lifecycle.MutableLiveData
import lordeno.UI
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.transit.error.DistributeErrorType
import java.net.URLEncoder
import javax.inject.Inject

class ThirdPartyCreditCardViewModel : MediaHandlerViewModel() {
    @Inject
    lateinit var proxy: UI

    val webViewPostLiveData = MutableLiveData<Pair<String?, String?>>()
    private var matchUrl: String? = null
    val successFinalizeLiveData = MutableLiveData<Boolean>()
    /**
     * Defaults to true, so finalize calls the proxy unless proceedCreditCardData said otherwise.
     */
    private var callbackRequired = true

    init {
        ApplicationParkeon.rootComponent?.inject(this)
    }

    private fun buildRedirectionBody(
        redirectionData: String?,
        redirectionVersion: String?,
    ): String {
        val body = StringBuilder()
        body.append("redirectionData=")
        // Null becomes empty; for example, data "a b" and a null version give
        // "redirectionData=a+b&redirectionVersion=".
        body.append(URLEncoder.encode(redirectionData.orEmpty(), "UTF-8"))
        body.append("&redirectionVersion=")
        body.append(URLEncoder.encode(redirectionVersion.orEmpty(), "UTF-8"))
        return body.toString()
    }

    fun finalize(
        endpoint: String,
        token: String,
        status: String,
    ) {
        if (callbackRequired) {
            getMediaId { media ->
                if (this::proxy.isInitialized) {
                    proxy.finalizeAddingThirdPartyCreditCard(
                        endpoint,
                        media,
                        token,
                        status,
                        onSuccess = CreditCardFinalizeSuccessCallback(this),
                        onFailure = CreditCardFinalizeErrorCallback(this),
                    )
                } else {
                    getError.postValue(DistributeErrorType())
                }
            }
        } else {
            successFinalizeLiveData.postValue(status == "success")
        }
    }

    /**
     * False when either value is null; otherwise a plain substring test.
     */
    fun isMatchUrl(url: String?): Boolean = url?.let { matchUrl?.let { url.contains(it) } } ?: false

    fun proceedCreditCardData(
        webViewUrl: String?,
        matchUrl: String?,
        redirectionData: String?,
        redirectionVersion: String?,
        isNeedCallbackRequest: Boolean,
    ) {
        callbackRequired = isNeedCallbackRequest
        this.matchUrl = matchUrl
        webViewPostLiveData.postValue(
            webViewUrl to buildRedirectionBody(redirectionData, redirectionVersion),
        )
    }
}
