package lordeno.response.filter

import lordeno.response.model.BoughtProductsData
import lordeno.response.model.datablock.BoughtProduct

/**
 * Replaces boughtProducts on this object and returns it; a null customerId keeps every product.
 */
fun BoughtProductsData.filterBoughtProductsDataByCustomerId(customerId: String?):BoughtProductsData
{
    if(customerId!=null)
    {
        this.boughtProducts = this.boughtProducts.filter { it.checkCustomerId(customerId) }
    }
    return this
}


/**
 * Returns a filtered copy, or this same list when customerId is null.
 */
fun List<BoughtProduct>.filterBoughtProductsByCustomerId(customerId:String?):List<BoughtProduct>
{
    if(customerId!=null) {
        return this.filter {
            it.checkCustomerId(customerId)
        }
    }
  return this
}

// A product belongs to the customer when it has no customer id, the same id, or is flagged as ABT
fun BoughtProduct.checkCustomerId(customerId: String):Boolean
{
    val customerIdFromProduct = this.customerId
    return when
    {
        customerIdFromProduct.isNullOrBlank()->true
        customerIdFromProduct==customerId->true
        this.dataBlock?.dataBlockContent?.dataBlockData?.isAbt==true->true
        else->false
    }
}
