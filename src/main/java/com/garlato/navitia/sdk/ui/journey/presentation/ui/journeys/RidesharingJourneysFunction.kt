/*
 * Wraps the journeys fragment as a one-argument function, so a list of ridesharing journey results
 * is passed unchanged to the fragment's handler.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.ui.journey.presentation.model.JourneyResultModel

internal class RidesharingJourneysFunction(private val fragment: JourneysFragment) : Function1<List<JourneyResultModel>, Unit> {
    fun handleRidesharingJourneys(journeys: List<JourneyResultModel>) = fragment.handleRidesharingJourneys(journeys)

    override fun invoke(journeys: List<JourneyResultModel>) = handleRidesharingJourneys(journeys)
}
