package group.flowbird.transit.viewmodel

import androidx.lifecycle.MutableLiveData
import group.flowbird.transit.error.ErrorType
import lordeno.response.model.Basket
import lordeno.response.model.Product

/**
 * A basket line being edited: the edited product is added to the basket first, then the old line
 * removed, so a refused edit leaves the basket as it was.
 */
class TransitModifyViewModel : CreateBasketViewModel() {

    val product = MutableLiveData<Product>()
    val modifiedBasket = MutableLiveData<Basket>()

    fun updateProduct(edited: Product) {
        product.value = edited
    }

    fun saveModification(lineId: String?) {
        val edited = product.value ?: return
        getBasketFromDB { basket ->
            operations.addProductToBasket(basket, edited, edited.operatorId, { added ->
                operations.removeProductFromBasket(lineId.orEmpty(), added, edited.operatorId, { updated ->
                    saveBasket(updated)
                    modifiedBasket.value = updated
                }, { getError.value = ErrorType(it.message) })
            }, { getError.value = ErrorType(it.getMessage()) }, { getError.value = ErrorType(it.message) })
        }
    }
}
