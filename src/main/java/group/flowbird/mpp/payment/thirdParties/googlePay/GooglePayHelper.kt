/*
 * Wraps the Google Pay client for checkout. It builds readiness and payment-data requests from a
 * payment method and an order, sends them through a production PaymentsClient, and reads back the
 * result. The helper keeps no state, and each call creates its own client. checkIsReadyToPayTask
 * answers asynchronously through a callback, while startPaymentFlow hands its task to
 * AutoResolveHelper, so its outcome comes back as an activity result. getGooglePayResponse turns
 * that result's Intent into a GooglePayResponse, and getEncodedToken base64-encodes the token
 * inside through the provider named by the PSP.
 */
package group.flowbird.mpp.payment.thirdParties.googlePay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.util.Log
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import group.flowbird.mpp.model.googlePay.request.AllowedPaymentMethods
import group.flowbird.mpp.model.googlePay.request.IsReadyToPayRequestLocal
import group.flowbird.mpp.model.googlePay.request.ParametersDirect
import group.flowbird.mpp.model.googlePay.request.PaymentDataRequestLocal
import group.flowbird.mpp.model.googlePay.request.PaymentTypeParameters
import group.flowbird.mpp.model.googlePay.request.TokenizationSpecification
import group.flowbird.mpp.model.googlePay.request.TransactionInfo
import group.flowbird.mpp.model.googlePay.response.GooglePayResponse
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.order.json.PaymentMethodInterface
import group.flowbird.mpp.payment.thirdParties.PaymentProviderGateWay
import group.flowbird.mpp.utils.ParkeonUtils
import java.util.Locale

internal object GooglePayHelper {

    /**
     * Turns a finished readiness task into a plain Boolean. getResult with ApiException rethrows
     * the task's ApiException, which is logged and mapped to false. A null result also becomes
     * false, so onChecked is called once per completed task.
     */
    private fun handleReadyToPayResult(onChecked: (Boolean) -> Unit, completedTask: Task<Boolean>) {
        val result: Boolean = try {
            completedTask.getResult(ApiException::class.java) ?: false
        } catch (exception: ApiException) {
            Log.w("isReadyToPay failed", exception)
            false
        }
        onChecked.invoke(result)
    }

    @SuppressLint("DefaultLocale")
    private fun buildIsReadyToPayRequest(paymentMethod: PaymentMethodInterface): IsReadyToPayRequest {
        // Card names are upper-cased with Locale.US, so "visa" becomes "VISA" whatever the device
        // locale is. A null cardTypeAccepted leaves allowedCardNetworks null. Unlike the payment
        // data request, this request sets no tokenization specification.
        val isReadyToPayRequest = IsReadyToPayRequestLocal(
            allowedPaymentMethods = arrayListOf(
                AllowedPaymentMethods(
                    parameters = PaymentTypeParameters(
                        allowedAuthMethods = paymentMethod.getMerchantCapability(),
                        allowedCardNetworks = paymentMethod.cardTypeAccepted
                            ?.map { ccard -> ccard.cardName.uppercase(Locale.US) }
                    ),
                    tokenizationSpecification = null
                )
            )
        )
        return isReadyToPayRequest.convertToIsReadyToPayRequest()
    }

    @SuppressLint("DefaultLocale")
    private fun buildPaymentDataRequest(
        paymentMethod: PaymentMethodInterface,
        orderConfirmation: OrderConfirmationJson
    ): PaymentDataRequest {
        // Requires psp, merchantId, the order's currency code and its currency to be non-null; any
        // null throws NullPointerException before a request exists. Card networks are upper-cased
        // the same way as in the readiness request. The value passed as totalPriceStatus is the
        // order amount, formatted by ParkeonUtils for the order currency.
        return PaymentDataRequestLocal(
            allowedPaymentMethods = arrayListOf(
                AllowedPaymentMethods(
                    tokenizationSpecification = TokenizationSpecification(
                        parameters = ParametersDirect(
                            paymentId = paymentMethod.psp!!,
                            paymentMerchant = paymentMethod.merchantId!!
                        )
                    ),
                    parameters = PaymentTypeParameters(
                        allowedAuthMethods = paymentMethod.getMerchantCapability(),
                        allowedCardNetworks = paymentMethod.cardTypeAccepted
                            ?.map { ccard -> ccard.cardName.uppercase(Locale.US) }
                    ),
                )
            ),
            transactionInfo = TransactionInfo(
                currencyCode = orderConfirmation.getCurrencyCode()!!,
                totalPriceStatus = ParkeonUtils.getFormattedAmount(
                    orderConfirmation.getAmount(null, null),
                    orderConfirmation.currency!!
                )
            )
        ).convertToPaymentRequest()
    }

    /**
     * Determine whether the user can pay with Google Pay using the given payment method.
     */
    fun checkIsReadyToPayTask(
        activity: Activity,
        paymentMethod: PaymentMethodInterface,
        onChecked: (Boolean) -> Unit
    ) {

        val request = buildIsReadyToPayRequest(paymentMethod)
        // The request runs asynchronously, so onChecked is invoked later from the completion
        // listener, after this method has returned.
        createPaymentsClient(activity).isReadyToPay(request)
            .addOnCompleteListener {
                handleReadyToPayResult(onChecked, it)
            }

    }

    /**
     * Create a Google Pay payments client for the production environment.
     */
    fun createPaymentsClient(activity: Activity): PaymentsClient {
        // Each call builds a fresh client bound to the given activity, always against the
        // production environment.
        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
            .build()
        return Wallet.getPaymentsClient(activity, walletOptions)
    }

    /**
     * Looks up the payment provider by its PSP name and lets that provider base64-encode the raw
     * Google Pay token.
     */
    fun getEncodedToken(token: String, psp: String) =
        PaymentProviderGateWay.findPaymentProviderByName(psp).encodeBase64(token)

    /**
     * Begin the Google Pay payment process by loading the payment data for the order.
     */
    fun startPaymentFlow(
        activity: Activity,
        paymentMethod: PaymentMethodInterface,
        orderConfirmation: OrderConfirmationJson
    ) {
        val task =
            createPaymentsClient(activity).loadPaymentData(
                buildPaymentDataRequest(
                    paymentMethod,
                    orderConfirmation
                )
            )
        // AutoResolveHelper shows the Google Pay sheet when needed. It delivers the outcome to the
        // activity's result callback under this request code, as RESULT_OK, RESULT_CANCELED or
        // AutoResolveHelper.RESULT_ERROR.
        AutoResolveHelper.resolveTask(task, activity as Activity, 38)
    }

    /**
     * May return null; parseResult in GooglePayPaymentPlatform treats a missing response as a
     * generic error.
     */
    fun getGooglePayResponse(data: Intent): GooglePayResponse? {
        return GooglePayResponse.getGooglePayResponse(data)
    }

}
