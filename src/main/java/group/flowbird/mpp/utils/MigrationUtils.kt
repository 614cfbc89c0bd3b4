package group.flowbird.mpp.utils

import group.flowbird.mpp.enumeration.CustomerCategory

/** Rules that depend on the brand's deployment settings. */
object MigrationUtils {

    /**
     * Whether a brand verification (e-mail or telephone) applies: the deployment country turns it
     * on, and the account is the customer's own (an employee or member account is the company's).
     */
    fun isBrandVerificationActive(verificationActive: Boolean?, category: CustomerCategory?): Boolean =
        verificationActive == true && category != CustomerCategory.EMPLOYEE && category != CustomerCategory.MEMBER
}
