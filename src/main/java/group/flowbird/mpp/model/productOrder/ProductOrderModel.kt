package group.flowbird.mpp.model.productOrder

/** How many of a product the cart holds. */
class ProductOrderModel(val articleId: String, val quantity: Int)
