package com.garlato.navitia.sdk.engine.router

import androidx.fragment.app.FragmentManager
import com.garlato.navitia.sdk.engine.design.navigation.navigateTo
import com.garlato.navitia.sdk.ui.journey.core.util.JourneyType
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.RoadmapFragment

/**
 * Opens the journey screens from the bookmark screens (and the reverse), in the caller's container.
 */
class Router private constructor() {

    /** Set by a host that shows roadmaps itself (BookmarkUI.openJourneyViaHost). */
    var onOpenRoadmapViaHost: (String) -> Unit = {}

    fun openRoadmapViaHost(journeyId: String) = onOpenRoadmapViaHost(journeyId)

    /**
     * A [journeyType] opens a planned journey by its id ([hasRealTime]: with live bike-share and car-park
     * availability); without one [journeyId] is a saved travel id.
     */
    fun openRoadmap(
        fragmentManager: FragmentManager,
        containerId: Int,
        journeyId: String,
        journeyType: JourneyType? = null,
        hasRealTime: Boolean = false,
        callback: () -> Unit
    ) {
        navigateTo(
            fragmentManager,
            containerId,
            if (journeyType == null) RoadmapFragment.newInstance(journeyId)
            else RoadmapFragment.newInstance(journeyId, journeyType, hasRealTime = hasRealTime)
        )
        callback()
    }

    /** Opens the journeys screen with the (id, name) ends already chosen; a blank id leaves that end open. */
    fun openJourneys(
        fragmentManager: FragmentManager,
        containerId: Int,
        from: Pair<String, String>,
        to: Pair<String, String>
    ) = navigateTo(fragmentManager, containerId, JourneysFragment.newInstance(from, to))

    companion object {
        @JvmStatic
        val instance: Router by lazy { Router() }
    }
}
