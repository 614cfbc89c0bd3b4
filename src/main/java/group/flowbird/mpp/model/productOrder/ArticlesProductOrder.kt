package group.flowbird.mpp.model.productOrder

/** The products the customer can order (tm/billing/catalog). */
class ArticlesProductOrder(val articles: List<Article> = emptyList()) {

    /** A product: a parking right, with its unit price. */
    class Article(val id: String, val name: String, val unitPrice: String? = null, val currency: String? = null)
}
