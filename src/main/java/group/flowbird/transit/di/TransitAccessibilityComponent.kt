package group.flowbird.transit.di

import android.location.Location
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** The root component's part that tells whether transit is offered (RootComponent.transitAccessibilityComponent). */
interface TransitAccessibilityComponent {

    fun transitAccessibilityManager(): TransitAccessibilityManager

    fun interface Factory {
        fun create(): TransitAccessibilityComponent
    }
}

/**
 * Whether the transit tab is offered: the brand forces it, or turns transit on and the device's
 * position is known for the operator.
 */
class TransitAccessibilityManager(private val uiParams: UiParams) {

    fun isTransitEnabled(location: Location?, operatorId: String): Boolean =
        uiParams.isForceTransitFeatureEnabled ||
            uiParams.isTransitEnabled && location != null && operatorId.isNotEmpty()
}
