/*
 * Runs an Alipay payment in three network-backed steps. pay asks the backend to confirm the order.
 * A successful body is the signed order, which runAliPay hands to the blocking Alipay SDK on an io
 * thread. The SDK's result string then goes back to the backend through verifyOrder, and onSuccess
 * or a failure follows. Every Rx subscription lands in one shared CompositeDisposable. Results are
 * handled on the main thread.
 */
package group.flowbird.mpp.payment.thirdParties.alipay

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alipay.sdk.app.PayTask
import group.flowbird.mpp.R
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.payment.thirdParties.BasePaymentPlatform
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack
import group.flowbird.mpp.payment.thirdParties.alipay.rest.WhooshAliPayApi
import group.flowbird.mpp.translation.model.DynamicViewUtils
import group.flowbird.mpp.utils.ProgressBarJobUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Response

internal class AliPayPaymentPlatform(
    val activity: Activity,
    val orderConfirmation: OrderConfirmationJson,
    val customerId: String,
    val pspId: String,
    thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack
) : BasePaymentPlatform(thirdPartyPaymentCallBack) {
    /**
     * Backend client used for both order confirmation and transaction verification.
     */
    private val aliPayApi: AliPayApi = WhooshAliPayApi()
    /**
     * Holds the confirm, SDK and verify subscriptions together.
     */
    private val disposables = CompositeDisposable()
    /**
     * With checkIfAppInstalled true, this marks the platform as needing this package installed.
     * The message id and the inherited fallback link stay null.
     */
    override val packageName: String = "hk.alipay.wallet"
    override val checkIfAppInstalled: Boolean = true
    override val messageIdIfAppNotInstalled: Int? = null

    /**
     * The payment outcome comes back from the blocking PayTask call in payWithSdk, not from an
     * activity result.
     */
    override fun parseResult(resultCode: Int, data: Intent?, lifecycleOwner: LifecycleOwner) {
        //Nothing to do here
    }

    private fun runAliPay(
        signedOrder: String?,
        showProgress: Boolean,
        thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack
    ) {
        // Flowable.create moves the blocking SDK call onto Schedulers.io. An exception thrown
        // inside payWithSdk reaches handlePayError. Only one onNext is emitted and no onComplete,
        // so the subscription lives until disposed.
        disposables.add(
            Flowable.create<Map<String, String>>(
                { emitter -> payWithSdk(thirdPartyPaymentCallBack, signedOrder, showProgress, emitter) },
                BackpressureStrategy.BUFFER
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { handlePayResult(thirdPartyPaymentCallBack, it) },
                    { handlePayError(thirdPartyPaymentCallBack, it) }
                )
        )
    }

    private fun payWithSdk(
        thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack,
        signedOrder: String?,
        showProgress: Boolean,
        flowableEmitter: FlowableEmitter<Map<String, String>>
    ) {
        thirdPartyPaymentCallBack.beforeSendingOrderToThirdPartySdk()
        // Blocks until the user finishes in Alipay. showProgress is the SDK's loading flag, and
        // the returned map carries the outcome.
        val aliPayResult = PayTask(activity).payV2(signedOrder, showProgress)
        flowableEmitter.onNext(aliPayResult)
    }

    private fun handlePayResult(thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack, aliPayResult: Map<String, String>) {
        // The string pulled from the SDK map is what the backend is asked to verify.
        verifyOrder(extractResult(aliPayResult), thirdPartyPaymentCallBack)
    }

    private fun handlePayError(thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack, throwable: Throwable) {
        throwable.printStackTrace()
        proceedFailureResponse(throwable, thirdPartyPaymentCallBack)
    }

    private fun verifyOrder(verifyAliPayOrder: String?, thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack) {
        verifyAliPayOrder?.let { Log.e("verifyAliPayOrder", it) }
        // A second enquiry signal, following the one sent in pay before confirmation.
        thirdPartyPaymentCallBack.startEnqueryRequest()
        // A null result makes the !! throw inside this subscriber's onNext. RxJava passes that to
        // onError, so handlePayError reports it after startEnqueryRequest has already fired.
        disposables.add(
            aliPayApi.verifyTransaction(
                customerId,
                verifyAliPayOrder!!,
                orderConfirmation,
                pspId
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        handleVerifyResponse(
                            thirdPartyPaymentCallBack,
                            it
                        )
                    },
                    {
                        handleVerifyError(
                            thirdPartyPaymentCallBack,
                            it
                        )
                    }
                )
        )
    }

    private fun handleVerifyResponse(
        thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack,
        result: Response<*>
    ) {
        // Any 2xx is treated as success, and so is 423. For example, 423 calls onSuccess with the
        // same orderConfirmation. A 500 goes to proceedFailureResponse as a transaction error.
        when {
            result.isSuccessful -> thirdPartyPaymentCallBack.onSuccess(
                orderConfirmation
            )
            result.code() == 423 -> thirdPartyPaymentCallBack.onSuccess(
                orderConfirmation
            )
            else -> proceedFailureResponse(result, thirdPartyPaymentCallBack)
        }
        // The status code is logged after whichever branch ran.
        Log.d(tag, result.code().toString())
    }

    private fun handleVerifyError(thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack, throwable: Throwable) {
        throwable.printStackTrace()
        proceedFailureResponse(throwable, thirdPartyPaymentCallBack)
    }

    override fun pay(force: Boolean, lifecycleOwner: LifecycleOwner) {
        // Tells the callback a request is starting before the confirmation call is even launched.
        thirdPartyPaymentCallBack.startEnqueryRequest()
        ProgressBarJobUtils.manageProgressbarVisibility(
            lifecycleOwner.lifecycleScope.launch {
                disposables.add(
                    aliPayApi.confirmAliPayOrder(
                        CLIENT_INFO,
                        orderConfirmation,
                        force,
                        pspId
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            handlePayResponse(
                                it
                            )
                        }, {
                            handlePayFailure(it)
                        })
                )
            },
            false
        )
    }

    private fun handlePayResponse(result: Response<ResponseBody>) {
        when {
            // The 2xx body string is the signed order for the SDK. A missing body passes null on.
            result.isSuccessful -> runAliPay(
                result.body()?.string(),
                true,
                thirdPartyPaymentCallBack
            )
            // 409 Conflict gets a translated retry-later text built around the server's clear
            // message. It is sent only as a non-transaction ErrorResult, without the separate
            // ParkeonApiError call that other failures get.
            result.code() == HttpURLConnection.HTTP_CONFLICT -> sendErrorResultWithCallBack(
                false,
                DynamicViewUtils.getTranslatedText(
                    R.string.failed_alipay_retry_later_camp,
                    ParkeonApiError(result).clearMessage
                ).toString(),
                thirdPartyPaymentCallBack
            )
            else -> proceedFailureResponse(
                result,
                thirdPartyPaymentCallBack
            )
        }
    }

    private fun handlePayFailure(throwable: Throwable) {
        throwable.printStackTrace()
        // Reports through the constructor's callback, the same one pay used.
        proceedFailureResponse(throwable, thirdPartyPaymentCallBack)
    }

    private fun extractResult(result: Map<String, String>): String? {
        return PayResult(result).result
    }

    companion object {
        /**
         * Tag for the debug log of the verify status code.
         */
        private val tag = AliPayPaymentPlatform::class.java.simpleName
        /**
         * Fixed client descriptor sent with every order confirmation.
         */
        private const val CLIENT_INFO = "system=Android^version=3.0.1.2"
    }
}
