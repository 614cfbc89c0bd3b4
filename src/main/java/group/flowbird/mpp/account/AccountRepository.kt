package group.flowbird.mpp.account

import androidx.lifecycle.MutableLiveData
import group.flowbird.mpp.model.directDebit.LegalEntity
import group.flowbird.mpp.model.models.PaymentMethodModel
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.customer.VehicleOnRegistrationModel

/**
 * The signed-in customer and what the screens keep about the account while the program runs.
 */
class AccountRepository {
    var currentCustomer: CustomerModel? = null

    /** The country chosen on the sign-up screens before there is a customer. */
    var selectedCountryCode: String? = null

    /** The social network token of a social sign-in. */
    var ssoToken: String? = null

    /** The vehicle entered during the registration, until the account stores it. */
    var vehicleOnRegistration: VehicleOnRegistrationModel? = null

    val blockedAfterThreeUnsuccessfulPaymentAttempts = MutableLiveData(false)

    /** The order the screens show last confirmed. */
    var orderConfirmation: OrderConfirmationJson? = null

    /** The customer's payment accounts as last read from the server. */
    var paymentMethods: List<PaymentMethodModel>? = null

    /** The operator's legal entity (direct debit settings), once read. */
    var legalEntity: LegalEntity? = null

    /** The note of the current order, as it is edited. */
    val currentTransactionNote: Subject<String> = BehaviorSubject.create()
}
