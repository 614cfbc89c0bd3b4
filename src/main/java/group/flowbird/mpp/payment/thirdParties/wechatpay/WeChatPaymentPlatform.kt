/*
 * Runs a WeChat Pay purchase from order confirmation through to backend verification. pay posts
 * the order to the backend, and handleResult parses the successful body into a WeChatPayResult. It
 * then registers the WeChat API with the returned app id, subscribes to the app-state callback
 * stream, and only after that sends the PayReq. The first value on that stream decides the
 * outcome: 0 starts a backend verification, whose response the companion functions turn into
 * success or failure, and any other value reports a cancel or failure message. Every Rx
 * subscription goes into one CompositeDisposable, which is cleared when the lifecycle owner passed
 * to pay is destroyed.
 */
package group.flowbird.mpp.payment.thirdParties.wechatpay

import android.app.Activity
import android.content.Intent
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import group.flowbird.mpp.R
import group.flowbird.mpp.di.AppStateRepository
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.payment.thirdParties.BasePaymentPlatform
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack
import group.flowbird.mpp.payment.thirdParties.wechatpay.rest.WhooshWeChatPayApi
import group.flowbird.mpp.translation.model.DynamicViewUtils
import group.flowbird.mpp.utils.ProgressBarJobUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import retrofit2.Response

internal class WeChatPaymentPlatform(
    val activity: Activity,
    val orderConfirmation: OrderConfirmationJson,
    val customerId: String,
    private val appStateRepository: AppStateRepository,
    val pspId: String,
    thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack
) : BasePaymentPlatform(thirdPartyPaymentCallBack) {
    /**
     * Stays null until handleResult creates it, and sendPayRequest does nothing while it is null.
     */
    private var wxApi: IWXAPI? = null
    override val checkIfAppInstalled = true
    override val packageName = "com.tencent.mm"
    private val weChatPayApi: WeChatPayApi = WhooshWeChatPayApi()
    /**
     * Collects every subscription made here; the ON_DESTROY observer registered in pay clears it.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Keeps the latest callback subscription so that a second subscribeWeChatCallback call can
     * drop the earlier one.
     */
    private var weChatCallbackDisposable: Disposable? = null
    /**
     * A null or empty body returns here without calling any callback method. Otherwise the steps
     * run in a fixed order: set APP_ID, create and register the API, subscribe, send the request,
     * and finally notify afterSendingOrderToThirdPartySdk.
     */
    private fun handleResult(result: String?, thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack) {
        Log.e("result=", result ?: "null")
        if (result.isNullOrEmpty()) {
            return
        }

        // Gson throws JsonSyntaxException on malformed JSON, and that exception escapes from the
        // success lambda in pay.
        val weChatPayResult: WeChatPayResult =
            Gson().fromJson(result, WeChatPayResult::class.java)

        // APP_ID lives in the companion object, so every instance shares it, and each payment
        // overwrites it.
        APP_ID = weChatPayResult.appID
        wxApi = WXAPIFactory.createWXAPI(activity, weChatPayResult.appID, true)?.apply {
            registerApp(weChatPayResult.appID)
        }
        subscribeWeChatCallback(thirdPartyPaymentCallBack)
        sendPayRequest(weChatPayResult)
        thirdPartyPaymentCallBack.afterSendingOrderToThirdPartySdk()
    }

    private fun buildPayReq(weChat: WeChatPayResult): PayReq = PayReq().apply {
        appId = weChat.appID
        partnerId = weChat.partnerId
        prepayId = weChat.prepayId
        packageValue = weChat.packageValue
        nonceStr = weChat.nonceString
        timeStamp = weChat.timestamp
        sign = weChat.sign
    }

    private fun subscribeWeChatCallback(thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack) {
        // CompositeDisposable.remove also disposes the subscription it removes, so at most one
        // callback subscription stays active.
        weChatCallbackDisposable?.let { disposables.remove(it) }
        disposables.add(
            appStateRepository.weChatCallbackObservable
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe { integer ->
                    if (integer != null && integer == 0) {
                        verifyTransaction(thirdPartyPaymentCallBack)
                    } else {
                        val cancelMessage = if (integer != null && integer == -2) {
                            R.string.payment_was_cancelled
                        } else {
                            R.string.payment_failed
                        }
                        // The translated text falls back to the plain string resource.
                        sendErrorResultWithCallBack(
                            false,
                            DynamicViewUtils.getTranslatedText(
                                activity,
                                cancelMessage,
                                activity.getString(cancelMessage)
                            ).toString(),
                            thirdPartyPaymentCallBack
                        )
                    }
                }.also { weChatCallbackDisposable = it }
        )
    }

    /**
     * Asks the backend to confirm the payment for this customer, order and PSP. The response and
     * any error are routed to the companion handlers.
     */
    private fun verifyTransaction(thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack) {
        disposables.add(
            weChatPayApi.verifyTransaction(customerId, orderConfirmation, pspId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        handleVerifyResponse(thirdPartyPaymentCallBack, this, response)
                    },
                    { e ->
                        handleVerifyError(this, thirdPartyPaymentCallBack, e)
                    }
                )
        )
    }

    override fun pay(force: Boolean, lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // clear disposes every held subscription, but the composite can still accept new
                // ones.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    disposables.clear()
                }
            }
        })
        // The launched Job is handed to ProgressBarJobUtils' manageProgressbarVisibility extension
        // below.
        val job = lifecycleOwner.lifecycleScope.launch {
            // The enquiry-start callback fires before the confirmation request is subscribed.
            thirdPartyPaymentCallBack.startEnqueryRequest()
            disposables.add(
                weChatPayApi.confirmWeChatPayOrder(
                    "system=Android^version=3.0.1.2",
                    orderConfirmation,
                    force,
                    pspId
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { response ->
                            if (response.isSuccessful) {
                                // Reading the body consumes it; a null body reaches handleResult
                                // as null, and handleResult then returns early.
                                handleResult(response.body()?.string(), thirdPartyPaymentCallBack)
                            } else if (response.code() == 409) {
                                sendErrorResultWithCallBack(
                                    false,
                                    DynamicViewUtils.getTranslatedText(
                                        R.string.order_confirmation_failed,
                                        ParkeonApiError(response).clearMessage
                                    ).toString(),
                                    thirdPartyPaymentCallBack
                                )
                            } else {
                                proceedFailureResponse(response, thirdPartyPaymentCallBack)
                            }
                        },
                        { e ->
                            e.printStackTrace()
                            // Network and other stream errors take the same failure path as
                            // unsuccessful responses, but they pass the Throwable instead.
                            proceedFailureResponse(e, thirdPartyPaymentCallBack)
                        }
                    )
            )
        }
        with(ProgressBarJobUtils) {
            job.manageProgressbarVisibility()
        }
    }


    private fun sendPayRequest(weChat: WeChatPayResult) {
        // The safe call skips sending when createWXAPI returned null.
        wxApi?.sendReq(buildPayReq(weChat))
    }

    /**
     * Left empty because the payment outcome arrives through weChatCallbackObservable, not through
     * an activity result.
     */
    override fun parseResult(resultCode: Int, data: Intent?, lifecycleOwner: LifecycleOwner) {}
    companion object {
        private const val TAG = "WeChatPaymentPlatform"

        /**
         * The initial value is replaced with the backend's appid in handleResult before any
         * request is sent.
         */
        var APP_ID = "YOUR_WECHAT_APP_ID"

        /**
         * A successful code and code 423 both lead to onSuccess with the platform's
         * orderConfirmation. For example, 423 reports success, while 500 goes to
         * proceedFailureResponse.
         */
        private fun handleVerifyResponse(
            callback: ThirdPartyPaymentCallBack,
            platform: WeChatPaymentPlatform,
            response: Response<ResponseBody>
        ) {
            Log.e("response.code()", response.code().toString() + "")
            if (response.isSuccessful) {
                callback.onSuccess(platform.orderConfirmation)
            } else if (response.code() == 423) {
                callback.onSuccess(platform.orderConfirmation)
            } else {
                platform.proceedFailureResponse(response, callback)
            }
            Log.d(TAG, response.code().toString() + "")
        }

        /**
         * Prints the stack trace, then reports the throwable through the platform's failure path.
         */
        private fun handleVerifyError(
            platform: WeChatPaymentPlatform,
            callback: ThirdPartyPaymentCallBack,
            e: Throwable
        ) {
            e.printStackTrace()
            platform.proceedFailureResponse(e, callback)
        }
    }
}
