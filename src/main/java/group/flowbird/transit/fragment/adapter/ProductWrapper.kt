package group.flowbird.transit.fragment.adapter

import lordeno.response.model.Product

/** One row of the basket list. */
data class ProductWrapper(val product: Product)
