package group.flowbird.mpp.fragments.parking

/**
 * What one search for parking items found: whether it found nothing, how many tariff types its
 * points of sale have, and whether the closest one has been preselected yet.
 */
data class ParkingItemsInfo(
    val isParkingItemsNullOrEmpty: Boolean,
    val tariffTypeCount: Int,
    var preselectSucceed: Boolean = false,
)
