/*
 * A predicate that is true when the ridesharing mode name appears among a transport mode's
 * direct-path, first-section or last-section modes.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.engine.toolbox.model.SectionMode
import com.garlato.navitia.sdk.ui.journey.core.TransportMode

internal object RideshareModeFilter : Function1<TransportMode, Boolean> {
    override fun invoke(it: TransportMode): Boolean = (it.directPathModes + it.firstSectionModes + it.lastSectionModes).run {
        contains(SectionMode.RIDESHARING.modeName)
    }
}
