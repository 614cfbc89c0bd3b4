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

    /** The vehicle last picked for an order, which the map shows first. */
    var favoriteVehicleId: Int? = null

    /** The parking order being set up from the map (a model.order.Order), until it is paid. */
    var defaultParkingOrder: Any? = null

    val blockedAfterThreeUnsuccessfulPaymentAttempts = MutableLiveData(false)

    /** The order the screens show last confirmed. */
    var orderConfirmation: ConfirmationModel? = null

    private var storedPaymentMethods: ArrayList<PaymentMethodModel>? = null

    /** The account's payment methods as last loaded. */
    var paymentMethods: ArrayList<PaymentMethodModel>?
        get() = storedPaymentMethods
        @JvmName("replacePaymentMethods") set(value) = setPaymentMethods(value)

    fun setPaymentMethods(paymentMethods: ArrayList<PaymentMethodModel>?) {
        storedPaymentMethods = paymentMethods
    }

    @JvmName("storeOrderConfirmation")
    fun setOrderConfirmation(confirmation: ConfirmationModel?) {
        orderConfirmation = confirmation
    }

    /** The operator's legal entity (direct debit settings), once read. */
    var legalEntity: LegalEntity? = null

    /** The bank page of the direct debit account being validated. */
    var iBanRedirect: group.flowbird.mpp.model.directDebit.IBanRedirect? = null
        private set

    @JvmName("storeIBanRedirect")
    fun setIBanRedirect(redirect: group.flowbird.mpp.model.directDebit.IBanRedirect?) {
        iBanRedirect = redirect
    }

    /** The note of the current order, as it is edited. */
    val currentTransactionNote: Subject<String> = BehaviorSubject.create()
}
