package group.flowbird.mpp.model.productOrder

/** The customer's cart of products to order, with its total. */
class Cart(
    val id: String,
    val articles: List<CartArticle> = emptyList(),
    val totalAmount: String? = null,
    val currency: String? = null,
) {
    class CartArticle(val articleId: String, val name: String? = null, val quantity: Int = 0, val amount: String? = null)
}
