package group.flowbird.transit.di

import android.location.Location
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.transit.media.MediaHandler
import group.flowbird.transit.utils.mapToUserLocation
import lordeno.TicketingOperations
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** The root component's part that tells whether transit is offered (RootComponent.transitAccessibilityComponent). */
interface TransitAccessibilityComponent {

    fun transitAccessibilityManager(): TransitAccessibilityManager

    fun interface Factory {
        fun create(): TransitAccessibilityComponent
    }
}

/**
 * Whether the transit tab is offered: the brand forces it, or turns transit on and the operator
 * serves a city at the device's position (the ticketing server's cities there, for a basket of the
 * phone's media). Without a position, or when the server cannot be asked, it is not offered.
 */
class TransitAccessibilityManager(
    private val uiParams: UiParams,
    private val mediaHandler: MediaHandler,
    private val operations: TicketingOperations,
) {

    suspend fun isTransitEnabled(location: Location?, operatorId: String): Boolean {
        if (uiParams.isForceTransitFeatureEnabled) return true
        if (!uiParams.isTransitEnabled || location == null || operatorId.isEmpty()) return false
        return suspendCoroutine { answer ->
            mediaHandler.getMediaId({ mediaId ->
                operations.createBasket(mediaId, null, operatorId, { basket ->
                    operations.getCitiesByLocation(basket, operatorId, location.mapToUserLocation(), false,
                        { cities -> answer.resume(cities.isNotEmpty()) }, { answer.resume(false) })
                }, { answer.resume(false) })
            }, { answer.resume(false) })
        }
    }
}
