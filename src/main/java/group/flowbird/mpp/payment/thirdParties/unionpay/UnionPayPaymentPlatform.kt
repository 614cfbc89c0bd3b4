/*
 * Runs a UnionPay payment as a backend confirm call, then a 3-D Secure web view, then a backend
 * verify call. pay() sends the confirm request, and a successful reply body becomes the token that
 * opens ThreeDSecureWebViewActivity through resultLauncher. When that activity returns,
 * parseResult() sends the verify request and reports the outcome through the callback held by the
 * base class. Both requests subscribe on the IO scheduler, deliver on the main thread and are kept
 * in the shared disposables container.
 */
package group.flowbird.mpp.payment.thirdParties.unionpay

import android.app.Activity
import android.content.Intent
import android.util.Log

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.ThreeDSecureWebViewActivity
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.payment.thirdParties.BasePaymentPlatform
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack
import group.flowbird.mpp.payment.thirdParties.unionpay.rest.WhooshUnionPayApi
import group.flowbird.mpp.translation.model.DynamicViewUtils
import group.flowbird.mpp.utils.ProgressBarJobUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import retrofit2.Response

internal class UnionPayPaymentPlatform(
    val activity: Activity,
    val orderConfirmation: OrderConfirmationJson,
    val customerId: String,
    val pspId: String,
    val resultLauncher: ActivityResultLauncher<Intent>,
    thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack
) :
    BasePaymentPlatform(thirdPartyPaymentCallBack) {

    /**
     * Backend client for the confirm and verify calls; each call returns a Single that sends its
     * request only when subscribed.
     */
    private val unionPayApi: UnionPayApi = WhooshUnionPayApi()
    /**
     * Collects the subscriptions started by pay() and parseResult().
     */
    private val disposables = CompositeDisposable()

    private fun startThreeDSecureWebView(
        token: String?,
        orderId: String,
        thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack
    ) {
        Log.e(TAG, "orderId = $orderId")
        // A null or empty confirmation body opens no web view and also skips
        // beforeSendingOrderToThirdPartySdk, so the flow stops here with no callback at all.
        if (token.isNullOrEmpty()) {
            return
        }

        (activity as AbstractActivity?)?.let {
            // The result of this launch goes to resultLauncher's registered callback, not back
            // into this class.
            resultLauncher.launch(
                ThreeDSecureWebViewActivity.getIntent(
                    it,
                    token,
                    orderId
                ).apply {
                    // Adds the UPOP payment type as a string extra next to the token and order id
                    // that getIntent puts in.
                    putExtra(
                        "com.parkeon-mpp.androidapp.order_type",
                        PaymentMethodType.UPOP.toString()
                    )
                })
        }

        // Reached only when a token was present, right after the launch request.
        thirdPartyPaymentCallBack.beforeSendingOrderToThirdPartySdk()
    }

    /**
     * Decides the outcome by HTTP status: a 2xx reply ends the payment with
     * onSuccess(orderConfirmation), and a status such as 500 passes the raw response to
     * proceedFailureResponse.
     */
    private fun handleVerifyResponse(response: Response<ResponseBody>) {
        // A 423 response is handled like a successful verification
        if (!response.isSuccessful && response.code() != 423) {
            proceedFailureResponse(response, thirdPartyPaymentCallBack)
        } else {
            thirdPartyPaymentCallBack.onSuccess(orderConfirmation)
        }
    }

    private fun handleVerifyError(t: Throwable) {
        t.printStackTrace()
        proceedFailureResponse(t, thirdPartyPaymentCallBack)
    }

    /**
     * A 2xx reply opens the web view with its body as the token. A 409 reports a deleted order as
     * a non-forced error, with a translated message built from the server's error text. Any other
     * status goes to proceedFailureResponse.
     */
    private fun handleConfirmResponse(t: Response<ResponseBody>) {
        if (t.isSuccessful) {
            // body()?.string() reads the whole body once, and a 2xx reply with no body gives null,
            // so no web view opens.
            startThreeDSecureWebView(
                t.body()?.string(),
                orderConfirmation.orderId,
                thirdPartyPaymentCallBack
            )
        } else if (t.code() == 409) {
            sendErrorResultWithCallBack(
                false,
                DynamicViewUtils.getTranslatedText(
                    R.string.deleted_order_message,
                    ParkeonApiError(t).clearMessage
                ).toString(),
                thirdPartyPaymentCallBack
            )
        }
        else {
            proceedFailureResponse(t, thirdPartyPaymentCallBack)
        }
    }

    private fun handleConfirmError(t: Throwable) {
        t.printStackTrace()
        proceedFailureResponse(t, thirdPartyPaymentCallBack)
    }

    /**
     * resultCode and data are not read, so verification runs for every result from the web view
     * and only the server's reply decides success. thirdPartyData is sent as null.
     */
    override fun parseResult(resultCode: Int, data: Intent?, lifecycleOwner: LifecycleOwner) {
        ProgressBarJobUtils.manageProgressbarVisibility(lifecycleOwner.lifecycleScope.launch {
            thirdPartyPaymentCallBack.startEnqueryRequest()
            disposables.add(unionPayApi.verifyTransaction(
                customerId,
                null,
                orderConfirmation,
                pspId
            )
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { t: Response<ResponseBody> ->
                        handleVerifyResponse(t)
                    })
                { t: Throwable ->
                    handleVerifyError(t)
                })
        })
    }

    /**
     * force is passed unchanged to the confirm request. The launched job ends once the
     * subscription is registered, before the reply arrives.
     */
    override fun pay(force: Boolean, lifecycleOwner: LifecycleOwner) {
        ProgressBarJobUtils.manageProgressbarVisibility(lifecycleOwner.lifecycleScope.launch {
            thirdPartyPaymentCallBack.startEnqueryRequest()
            disposables.add(unionPayApi.confirmUnionPayApiOrder(orderConfirmation, force, pspId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { t: Response<ResponseBody> ->
                        handleConfirmResponse(t)
                    })
                { t: Throwable ->
                    handleConfirmError(t)
                })
        })
    }

    companion object {
        private const val TAG = "UnionPayPaymentPlatform"
    }
}
