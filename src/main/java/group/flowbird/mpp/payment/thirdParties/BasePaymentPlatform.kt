/*
 * Base for third-party payment platforms. It gives default values for the app-install properties,
 * meaning no app is needed and there is no message or fallback link. It also turns every failure
 * into calls on ThirdPartyPaymentCallBack.onError. A Throwable or a failed Retrofit Response is
 * wrapped in a ParkeonApiError and passed to sendErrorWithCallBack.
 */
package group.flowbird.mpp.payment.thirdParties

import group.flowbird.mpp.model.ErrorResult
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import retrofit2.Response

internal abstract class BasePaymentPlatform(val thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack) :
    ThirdPartyPaymentPlatforms {
    override val packageName: String? = null
    override val checkIfAppInstalled: Boolean = false
    override val messageIdIfAppNotInstalled: Int? = null
    override val fallbackLinkIfAppNotInstalled: String? = null

    fun proceedFailureResponse(throwable: Throwable, thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack) {
        sendErrorWithCallBack(ParkeonApiError(throwable), thirdPartyPaymentCallBack, false)
    }

    @Deprecated(message = "Use #sendErrorWithCallBack(error: ParkeonApiError, thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack) instead")
    fun sendErrorResultWithCallBack(
        isTransactionError: Boolean,
        message: String,
        thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack
    ) {
        val errorResult = ErrorResult()
        errorResult.errorMessage = message
        errorResult.setTransactionError(isTransactionError)
        thirdPartyPaymentCallBack.onError(errorResult)
    }

    protected fun sendErrorWithCallBack(
        error: ParkeonApiError,
        thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack,
        isTransactionError: Boolean = false
    ) {
        // Every error reaches onError twice. It goes first as the ParkeonApiError, then as a
        // legacy ErrorResult that carries the same clearMessage and the transaction flag.
        thirdPartyPaymentCallBack.onError(error)
        sendErrorResultWithCallBack(isTransactionError, error.clearMessage, thirdPartyPaymentCallBack)
    }

    protected fun proceedFailureResponse(
        response: Response<*>,
        thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack
    ) {
        // HTTP failures are flagged as transaction errors (true). Throwable failures in the other
        // overload are flagged false.
        sendErrorWithCallBack(ParkeonApiError(response), thirdPartyPaymentCallBack, true)
    }
}
