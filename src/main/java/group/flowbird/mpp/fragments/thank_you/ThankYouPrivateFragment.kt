package group.flowbird.mpp.fragments.thank_you

/**
 * The welcome screen after a private sign-up: the confirmation goes to the customer's e-mail
 * address, and the customer can pay with each of its payment service providers.
 */
class ThankYouPrivateFragment : BaseThankYouFragment() {

    override fun getConfirmationEmailLabel(): String? = flowbirdRepository.accountRepository.currentCustomer?.email

    override fun getPspCount(): Int = flowbirdRepository.accountRepository.currentCustomer?.defaultPspReference?.size ?: 0
}
