/*
 * A predicate that is true when any direct-path, first-section or last-section mode is the car
 * mode name or the literal "car_no_park".
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.engine.toolbox.model.SectionMode
import com.garlato.navitia.sdk.ui.journey.core.TransportMode

internal object CarModeFilter : Function1<TransportMode, Boolean> {
    override fun invoke(it: TransportMode): Boolean = (it.directPathModes + it.firstSectionModes + it.lastSectionModes).run {
        contains(SectionMode.CAR.modeName) || contains("car_no_park")
    }
}
