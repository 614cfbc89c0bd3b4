package group.flowbird.mpp.utils

import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** Rules that depend on the brand's deployment settings. */
object MigrationUtils {

    /**
     * Whether a brand verification (e-mail or telephone) applies: the deployment country turns it
     * on, and the account is the customer's own (an employee or member account is the company's).
     */
    fun isBrandVerificationActive(verificationActive: Boolean?, category: CustomerCategory?): Boolean =
        verificationActive == true && category != CustomerCategory.EMPLOYEE && category != CustomerCategory.MEMBER

    /**
     * Whether the customer's country pays after parking (post-payment): its deployment country
     * says so; an unknown country does not.
     */
    fun isPostPaymentCountry(uiParams: UiParams, repository: FlowbirdRepository): Boolean =
        TrademarkSingleton.getDeploymentCountry(ParkeonUtils.getFavouriteCountryCode(repository.accountRepository, uiParams))
            ?.postPayment == true
}
