/*
 * The flow runs in a chain of callbacks: pay checks the Samsung Pay status, startPayment opens the
 * payment sheet, and confirm sends the credential's data block to the server. A missing merchant
 * id, currency, payment method or data block ends the flow through failed(). A cancelled or failed
 * sheet reports the cancel wording instead.
 */
package group.flowbird.mpp.payment.thirdParties.samsungPay

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.StatusListener
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.payment.thirdParties.BasePaymentPlatform
import group.flowbird.mpp.payment.thirdParties.PaymentProviderGateWay
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.ProgressBarJobUtils
import kotlinx.coroutines.launch

/**
 * Pays an order with Samsung Pay: when Samsung Pay is ready, its payment sheet gives a payment
 * credential whose 3-D Secure data block confirms the order with the provider.
 */
internal class SamsungPaymentPlatform(
    private val activity: AbstractActivity,
    private val orderConfirmationJSON: OrderConfirmationJson,
    private val pspId: String,
    thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack,
) : BasePaymentPlatform(thirdPartyPaymentCallBack) {

    /**
     * The getter is evaluated again on each read. It returns the first payment method whose type
     * matches Samsung Pay, ignoring case, or null.
     */
    private val paymentMethod
        get() = orderConfirmationJSON.paymentMethods?.firstOrNull {
            it.type.equals(PaymentMethodType.SAMSUNG_PAY.type, true)
        }

    override fun pay(force: Boolean, lifecycleOwner: LifecycleOwner) {
        // Without a merchant id, the flow fails before any request is started.
        val merchantId = paymentMethod?.merchantId ?: return failed()
        thirdPartyPaymentCallBack.startEnqueryRequest()
        SamsungPayHelper.getSamsungPayClient(activity, merchantId).getSamsungPayStatus(object : StatusListener {
            override fun onSuccess(status: Int, bundle: Bundle?) {
                // Any status other than SPAY_READY ends in the generic failure.
                if (status == SpaySdk.SPAY_READY) startPayment(merchantId, lifecycleOwner) else failed()
            }

            override fun onFail(errorCode: Int, bundle: Bundle?) = failed()
        })
    }

    private fun startPayment(merchantId: String, lifecycleOwner: LifecycleOwner) {
        // Without a currency code, the flow fails before beforeSendingOrderToThirdPartySdk is
        // called.
        val currency = orderConfirmationJSON.currency?.currencyCode ?: return failed()
        // The order amount is formatted for the currency code before being handed to the payment
        // sheet.
        val amount = ParkeonUtils.getFormattedAmount(orderConfirmationJSON.getAmount(null, null), currency)
        thirdPartyPaymentCallBack.beforeSendingOrderToThirdPartySdk()
        SamsungPayHelper.getPaymentManager(activity, merchantId).startInAppPay(currency, amount, object : PaymentManager.TransactionInfoListener {
            override fun onSuccess(paymentCredential: String, extraPaymentData: Bundle?) {
                // afterSending is reported before confirm, so the screen sees the SDK step close
                // and then the confirm request.
                thirdPartyPaymentCallBack.afterSendingOrderToThirdPartySdk()
                confirm(paymentCredential, lifecycleOwner)
            }

            override fun onFailure(errorCode: Int, errorData: Bundle?) {
                thirdPartyPaymentCallBack.afterSendingOrderToThirdPartySdk()
                // Every sheet failure, whatever its error code, shows the cancel wording rather
                // than payment_failed.
                sendErrorResultWithCallBack(false, activity.getTranslatedString(R.string.payment_flow_cancel), thirdPartyPaymentCallBack)
            }
        })
    }

    private fun confirm(paymentCredential: String, lifecycleOwner: LifecycleOwner) {
        val method = paymentMethod ?: return failed()
        // The gateway is looked up by the method's psp name, using "" when the name is null.
        val gateway = PaymentProviderGateWay.findPaymentProviderByName(method.psp ?: "")
        // The data block is extracted from the credential and Base64-encoded. If no block is
        // found, the flow fails.
        val token = gateway.extractSamsungDataBlock(paymentCredential)?.let { gateway.encodeBase64(it) } ?: return failed()
        // Runs in the owner's lifecycleScope, so the request is cancelled when that lifecycle is
        // destroyed.
        val job = lifecycleOwner.lifecycleScope.launch {
            when (val result = BaseRepository.safeApiCall {
                Rest.api.samsungPayOrderConfirm(orderConfirmationJSON.orderId, token, method.cardType, method.maskedPAN, pspId)
            }) {
                is HttpResult.Success -> thirdPartyPaymentCallBack.onSuccess(result.data ?: orderConfirmationJSON)
                is HttpResult.Error -> sendErrorWithCallBack(result.parkeonApiError, thirdPartyPaymentCallBack, true)
            }
        }
        // Ties the progress bar's visibility to this job.
        with(ProgressBarJobUtils) { job.manageProgressbarVisibility() }
    }

    /**
     * The shared failure path, shown with the payment_failed wording.
     */
    private fun failed() =
        sendErrorResultWithCallBack(false, activity.getTranslatedString(R.string.payment_failed), thirdPartyPaymentCallBack)

    /** Samsung Pay answers through its listeners, not through an activity result. */
    override fun parseResult(resultCode: Int, data: Intent?, lifecycleOwner: LifecycleOwner) {
    }
}
