/*
 * Wraps the journeys fragment as a one-argument function, so a list of saved journey items is
 * passed unchanged to the fragment's handler.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.ui.journey.presentation.model.JourneyListItemModel

internal class SavedJourneysFunction(private val fragment: JourneysFragment) : Function1<List<JourneyListItemModel>, Unit> {
    fun handleSavedJourneys(journeys: List<JourneyListItemModel>) = fragment.handleSavedJourneys(journeys)

    override fun invoke(journeys: List<JourneyListItemModel>) = handleSavedJourneys(journeys)
}
