package group.flowbird.mpp.model.rateplan

/** One rate plan; isEnplaned marks the one the screen shows as chosen. */
class RatePlanItem(
    val id: String,
    val name: String,
    val description: String? = null,
    val amount: String? = null,
    val currency: String? = null,
) {
    @Transient
    var isEnplaned: Boolean = false
}
