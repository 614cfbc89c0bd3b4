/*
 * Wraps the roadmap handling of RoadmapFragment as a (RoadmapModel) -> Unit function, so each
 * model it receives reaches the fragment.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap

import com.garlato.navitia.sdk.ui.journey.presentation.model.RoadmapModel

/**
 * Forwards [RoadmapModel] updates to [RoadmapFragment.handleRoadmap].
 */
internal class RoadmapHandler(private val fragment: RoadmapFragment)
    : (RoadmapModel) -> Unit {

    override fun invoke(roadmap: RoadmapModel) {
        fragment.handleRoadmap(roadmap)
    }
}
