/*
 * A predicate that is true when bike-share or bike appears among a transport mode's direct-path,
 * first-section or last-section mode names.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.engine.toolbox.model.SectionMode
import com.garlato.navitia.sdk.ui.journey.core.TransportMode

internal object BssOrBikeModeFilter : Function1<TransportMode, Boolean> {
    override fun invoke(it: TransportMode): Boolean = (it.directPathModes + it.firstSectionModes + it.lastSectionModes).run {
        contains(SectionMode.BSS.modeName) || contains(SectionMode.BIKE.modeName)
    }
}
