/*
 * Wraps the real-time availability handling of RoadmapFragment as a function that takes a pair of
 * an Int and an AvailabilityModel and passes that pair unchanged, for use as a callback.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap

import com.garlato.navitia.sdk.ui.journey.presentation.model.AvailabilityModel
import kotlin.Pair

/**
 * Forwards real-time availability updates to [RoadmapFragment.handleRealTimeAvailability].
 */
internal class RealTimeAvailabilityHandler(private val fragment: RoadmapFragment)
    : (Pair<Int, AvailabilityModel>) -> Unit {

    override fun invoke(realTimeAvailability: Pair<Int, AvailabilityModel>) {
        fragment.handleRealTimeAvailability(realTimeAvailability)
    }
}
