package group.flowbird.mpp.model.order

/**
 * Body of RestApi.postOrderExtend: the running ticket's vehicle and customer type, and when its
 * paid time ends (where the extension starts).
 */
class OrderExtendModel(
    val vehiclePlate: String? = null,
    val userType: String? = null,
    val startTime: String? = null,
    val posUrl: String? = null,
)
