/*
 * Loads the customer's card for a third-party purchase and supplies do-nothing handlers for the
 * rest of the purchase screen. It gets a media id, requests the customer profile for this operator
 * and adapter, and turns any card parameters into a default bank-card PaymentMethodModel. Clicks
 * and activity results never pick a payment method, so the purchase goes ahead without one chosen
 * here.
 */
package group.flowbird.transit.delegate

import android.content.Intent
import androidx.fragment.app.Fragment
import lordeno.TicketingOperations
import lordeno.response.model.Product
import lordeno.response.model.TypeProductParameter
import lordeno.response.model.options.CreditCardOption
import group.flowbird.mpp.model.models.PaymentMethodData
import group.flowbird.mpp.model.models.PaymentMethodModel
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.transit.media.MediaHandler
import javax.inject.Inject

/**
 * Null operator or adapter ids are sent to the profile request as empty strings.
 */
class ThirdPartyPurchaseViewBehavior(
    private val operatorId: String?,
    private val thirdPartyAdapterId: String?
) : PurchaseViewBehavior {

    /**
     * Both properties are injected into fields, not the constructor, so they must be set before
     * fetchPaymentAccountToShow runs; reading either earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mediaHandler: MediaHandler

    @Inject
    lateinit var proxy: TicketingOperations


    override fun fetchPaymentAccountToShow(
        selectedPayment: PaymentMethodModel?,
        success: (PaymentMethodModel?) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // The profile request starts only once the media id callback fires. The fail and exception
        // callbacks both report null through success, so callers see the same result as for a
        // profile with no card data.
        mediaHandler.getMediaId {
            proxy.getCustomerProfile(
                it,
                thirdPartyAdapterId.orEmpty(),
                operatorId.orEmpty(),
                successCallback = { profileData ->
                    success.invoke(buildCardPaymentMethod(profileData.profile))
                },
                failCallback = {
                    success.invoke(null)
                }, exceptionCallback = {
                    success.invoke(null)
                }
            )
        }
    }

    private fun buildCardPaymentMethod(product: Product): PaymentMethodModel? {
        val cardLabel = product.let { profile ->
            profile.parametersListPair?.let { params ->
                if (params.isNotEmpty()) {
                    var cardNumber: String? = null
                    var cardExpiryDate: String? = null
                    var cardName: String? = null
                    // Each CARD parameter overwrites all three values, so with two CARD entries
                    // the later one wins; a CARD entry whose options come back null keeps the
                    // earlier values.
                    params.forEach { pair ->
                        when (pair.first.type) {
                            TypeProductParameter.CARD -> {
                                pair.first.getOptions(CardOptionFactory)?.run {
                                    cardNumber = cardLastDigits
                                    cardExpiryDate = this.cardExpiryDate
                                    cardName = this.cardName
                                }
                            }
                            else -> {
                            } // Nothing else to do here
                        }
                    }
                    // Built even when no CARD parameter was found, giving data whose three fields
                    // are null; only a null or empty parameter list makes the result null.
                    PaymentMethodData(
                        cardNumber = cardNumber,
                        cardExpiryDate = cardExpiryDate,
                        cardName = cardName,
                        cardType = ""
                    )
                } else null
            }
        }

        return cardLabel?.let {
            PaymentMethodModel(
                accountType = PaymentMethodType.BANK_CARD.toString(),
                isDefaultPayment = true,
                accountName = "",
                paymentMethodData = it
            )
        }
    }

    override fun onPurchaseButtonClicked(
        fragment: Fragment,
        proceedPaymentAction: (PaymentMethodModel?) -> Unit
    ) {
        // Proceeds at once with a null payment method and does not use the fragment.
        proceedPaymentAction.invoke(null)
    }

    override fun onEmptyCardViewLayoutClicked(fragment: Fragment) {
        // No implementation for third Party
    }

    override fun onPaymentMethodViewClicked(fragment: Fragment) {
        // No implementation for third Party
    }

    /**
     * Always returns null, so a picked or created card is never taken up here.
     */
    override fun onCardCreatedOrPickedActivityResult(
        data: Intent?,
        customerId: String,
        accountPaymentList: List<PaymentMethodModel>?
    ): PaymentMethodModel? {
        return null
    }

    /**
     * Internal factory to create CreditCardOption of SDK
     */
    private object CardOptionFactory: Function1<String, CreditCardOption> {
        /**
         * Wraps the given string in a CreditCardOption; getOptions receives this object as its way
         * to build card options.
         */
        override fun invoke(lastDigit: String): CreditCardOption {
            return CreditCardOption(lastDigit)
        }
    }
}
