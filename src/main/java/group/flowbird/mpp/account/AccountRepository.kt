package group.flowbird.mpp.account

import androidx.lifecycle.MutableLiveData
import group.flowbird.mpp.model.directDebit.LegalEntity
import group.flowbird.mpp.model.order.ConfirmationModel
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.customer.VehicleOnRegistrationModel
import group.flowbird.mpp.model.models.PaymentMethodModel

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
    var orderConfirmation: ConfirmationModel? = null

    /** The parking order being prepared (an Order), when a screen keeps one. */
    var defaultParkingOrder: Any? = null

    private var storedPaymentMethods: ArrayList<PaymentMethodModel>? = null

    /** The account's payment methods as last loaded. */
    val paymentMethods: ArrayList<PaymentMethodModel>?
        get() = storedPaymentMethods

    fun setPaymentMethods(paymentMethods: ArrayList<PaymentMethodModel>?) {
        storedPaymentMethods = paymentMethods
    }

    @JvmName("storeOrderConfirmation")
    fun setOrderConfirmation(confirmation: ConfirmationModel?) {
        orderConfirmation = confirmation
    }

    /** The operator's legal entity (direct debit settings), once read. */
    var legalEntity: LegalEntity? = null

    /** The note of the current order, as it is edited. */
    val currentTransactionNote: Subject<String> = BehaviorSubject.create()
}
