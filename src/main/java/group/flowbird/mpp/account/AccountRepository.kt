package group.flowbird.mpp.account

import androidx.lifecycle.MutableLiveData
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

    @JvmName("storeOrderConfirmation")
    fun setOrderConfirmation(confirmation: OrderConfirmationJson?) {
        orderConfirmation = confirmation
    }

    /** The note of the current order, as it is edited. */
    val currentTransactionNote: Subject<String> = BehaviorSubject.create()
}
