package group.flowbird.mpp.utils

import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** Rules that depend on the brand's deployment settings. */
object MigrationUtils {

    private fun deploymentCountry(customer: CustomerModel?) =
        TrademarkSingleton.getDeploymentCountry(customer?.favouriteCountryCode)

    fun isEmailVerificationActive(customer: CustomerModel?): Boolean =
        isBrandVerificationActive(deploymentCountry(customer)?.emailVerificationActive, customer?.customerCategory)

    fun isTelephoneVerificationActive(customer: CustomerModel?): Boolean =
        isBrandVerificationActive(deploymentCountry(customer)?.telephoneVerificationActive, customer?.customerCategory)

    fun getPhoneVerificationTrigger(customer: CustomerModel?): String? = deploymentCountry(customer)?.telephoneVerificationTrigger

    /** Whether the customer's country pays parking after the fact. */
    fun isPostPaymentCountry(uiParams: UiParams, flowbirdRepository: FlowbirdRepository): Boolean =
        TrademarkSingleton.getDeploymentCountry(
            ParkeonUtils.getFavouriteCountryCode(flowbirdRepository.accountRepository, uiParams)
        )?.postPayment == true

    /**
     * Whether a brand verification (e-mail or telephone) applies: the deployment country turns it
     * on, and the account is the customer's own (an employee or member account is the company's).
     */
    fun isBrandVerificationActive(verificationActive: Boolean?, category: CustomerCategory?): Boolean =
        verificationActive == true && category != CustomerCategory.EMPLOYEE && category != CustomerCategory.MEMBER
}
