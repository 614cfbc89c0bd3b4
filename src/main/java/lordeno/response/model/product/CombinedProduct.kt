package lordeno.response.model.product

import lordeno.response.model.Product

/** A proposal of type COMBINED: several products sold as one. */
class CombinedProduct(jsonData: String?) : Product(jsonData)
