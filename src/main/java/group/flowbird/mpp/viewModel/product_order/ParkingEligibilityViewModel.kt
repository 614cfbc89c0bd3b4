package group.flowbird.mpp.viewModel.product_order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.model.productOrder.Cart
import group.flowbird.mpp.model.productOrder.ProductOrderModel
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The account's parking rights (how many parking sessions it may run at once): a number edited
 * between one and the account's most; fewer rights are given back at once
 * (removeOngoingParkingSessionLimit), more are put in the customer's cart to be bought.
 */
class ParkingEligibilityViewModel(private val flowbirdRepository: FlowbirdRepository) : ViewModel() {

    enum class EditingAvailability { BOTH, DECREASE_ONLY, INCREASE_ONLY }

    private val customer get() = flowbirdRepository.accountRepository.currentCustomer

    /** The rights the account holds. */
    private var quantity = customer?.ongoingParkingSessionLimit ?: 0

    private val _cartData = MutableLiveData<Cart?>()
    val cartData: LiveData<Cart?> = _cartData

    private val _isEditMode = MutableLiveData(false)
    val isEditMode: LiveData<Boolean> = _isEditMode

    private val errors = Channel<ParkeonApiError>(Channel.BUFFERED)
    val callError: Flow<ParkeonApiError> = errors.receiveAsFlow()

    private val _tmpQuantity = MutableLiveData(quantity)
    val tmpQuantity: LiveData<Int> = _tmpQuantity

    private val _editingAvailability = MutableLiveData(availability(quantity))
    val editingAvailability: LiveData<EditingAvailability?> = _editingAvailability

    /** Whether the number shown differs from the rights held; told on each change only. */
    private val _quantityChanged = MutableLiveData<Boolean>()
    val quantityChanged: LiveData<Boolean> = _quantityChanged

    fun setEditMode(isEditing: Boolean) {
        _isEditMode.value = isEditing
    }

    fun switchEditMode() = setEditMode(_isEditMode.value != true)

    fun increaseQuantity() = showQuantity((_tmpQuantity.value ?: quantity) + 1)

    fun decreaseQuantity() = showQuantity((_tmpQuantity.value ?: quantity) - 1)

    private fun showQuantity(value: Int) {
        _tmpQuantity.value = value
        _editingAvailability.value = availability(value)
        _quantityChanged.value = value != quantity
    }

    private fun availability(value: Int): EditingAvailability? {
        val canIncrease = value < (customer?.maxOngoingParkingSessionLimit ?: 0)
        val canDecrease = value > 1
        return when {
            canIncrease && canDecrease -> EditingAvailability.BOTH
            canIncrease -> EditingAvailability.INCREASE_ONLY
            canDecrease -> EditingAvailability.DECREASE_ONLY
            else -> null
        }
    }

    /**
     * Confirms the number shown: fewer rights are given back now; more stay shown, to be bought
     * through the cart. Editing ends either way.
     */
    fun updateQuantity() {
        val shown = _tmpQuantity.value ?: quantity
        val customerId = customer?.customerId ?: return
        if (shown < quantity) {
            viewModelScope.launch {
                when (val result = BaseRepository.safeApiCall { Rest.api.decreaseParkingEligibility(customerId, quantity - shown) }) {
                    is HttpResult.Success -> {
                        quantity = result.data?.ongoingParkingSessionLimit ?: shown
                        customer?.ongoingParkingSessionLimit = quantity
                        showQuantity(quantity)
                    }
                    is HttpResult.Error -> errors.send(result.parkeonApiError)
                }
                setEditMode(false)
            }
        } else {
            setEditMode(false)
        }
    }

    /**
     * Reads the products (in the language) and the customer's cart (made when there is none), puts
     * the rights still to buy in it, and tells the cart.
     */
    fun getProductOrderList(lang: String) {
        val customerId = customer?.customerId ?: return
        val toBuy = (_tmpQuantity.value ?: quantity) - quantity
        viewModelScope.launch {
            val catalog = BaseRepository.safeApiCall { Rest.api.getProductOrderList(lang) }
            val article = (catalog as? HttpResult.Success)?.data?.articles?.firstOrNull()
            if (article == null) {
                errors.send((catalog as? HttpResult.Error)?.parkeonApiError ?: ParkeonApiError())
                return@launch
            }
            val existing = (BaseRepository.safeApiCall { Rest.api.getCartList(customerId) } as? HttpResult.Success)?.data?.firstOrNull()
            val cart = existing ?: when (val created = BaseRepository.safeApiCall { Rest.api.createEmptyCart(customerId) }) {
                is HttpResult.Success -> created.data
                is HttpResult.Error -> {
                    errors.send(created.parkeonApiError)
                    return@launch
                }
            } ?: return@launch
            val item = ProductOrderModel(article.id, toBuy.coerceAtLeast(0))
            when (val updated = BaseRepository.safeApiCall { Rest.api.updateCartArticles(customerId, cart.id, item, "update") }) {
                is HttpResult.Success -> _cartData.value = updated.data
                is HttpResult.Error -> errors.send(updated.parkeonApiError)
            }
        }
    }
}
