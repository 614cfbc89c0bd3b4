package group.flowbird.mpp.utils

import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** Rules that depend on the brand's deployment settings. */
object MigrationUtils {

    /**
     * Whether a brand verification (e-mail or telephone) applies: the deployment country turns it
     * on, and the account is the customer's own (an employee or member account is the company's).
     */
    fun isBrandVerificationActive(verificationActive: Boolean?, category: CustomerCategory?): Boolean =
        verificationActive == true && category != CustomerCategory.EMPLOYEE && category != CustomerCategory.MEMBER

    /** Whether the customer's deployment country has the customer verify the e-mail address. */
    fun isEmailVerificationActive(customer: CustomerModel?): Boolean =
        isBrandVerificationActive(
            TrademarkSingleton.getDeploymentCountry(customer?.favouriteCountryCode)?.emailVerificationActive,
            customer?.customerCategory
        )

    /** Whether the customer's country pays parking after the fact (the account must be set up first). */
    fun isPostPaymentCountry(uiParams: UiParams, flowbirdRepository: FlowbirdRepository): Boolean =
        TrademarkSingleton.getDeploymentCountry(
            ParkeonUtils.getFavouriteCountryCode(flowbirdRepository.accountRepository, uiParams)
        )?.postPayment == true

    /** Whether the customer's deployment country has the customer verify the telephone. */
    fun isTelephoneVerificationActive(customer: CustomerModel?): Boolean =
        isBrandVerificationActive(
            TrademarkSingleton.getDeploymentCountry(customer?.favouriteCountryCode)?.telephoneVerificationActive,
            customer?.customerCategory
        )

    /** When the customer's deployment country verifies the telephone, if it names a time. */
    fun getPhoneVerificationTrigger(customer: CustomerModel?): String? =
        TrademarkSingleton.getDeploymentCountry(customer?.favouriteCountryCode ?: customer?.person?.favouriteCountry)
            ?.phoneVerificationTrigger
}
