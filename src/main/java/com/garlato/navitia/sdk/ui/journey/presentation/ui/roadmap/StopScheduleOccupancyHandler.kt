/*
 * Wraps the stop schedule occupancy handling of RoadmapFragment as a function on a pair of an Int
 * and a StopScheduleModel, which reaches the fragment unchanged as one argument.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap

import com.garlato.navitia.sdk.ui.journey.presentation.model.StopScheduleModel
import kotlin.Pair

/**
 * Forwards stop schedule occupancy updates to [RoadmapFragment.handleStopScheduleOccupancy].
 */
internal class StopScheduleOccupancyHandler(private val fragment: RoadmapFragment)
    : (Pair<Int, StopScheduleModel>) -> Unit {

    override fun invoke(stopScheduleOccupancy: Pair<Int, StopScheduleModel>) {
        fragment.handleStopScheduleOccupancy(stopScheduleOccupancy)
    }
}
