/*
 * Wraps the journeys fragment as a one-argument function, so a click on a history journey is
 * passed unchanged to the fragment's handler.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.ui.journey.presentation.model.HistoryJourneyModel

internal class HistoryJourneyClickFunction(private val fragment: JourneysFragment) : Function1<HistoryJourneyModel, Unit> {
    fun onHistoryJourneyClick(journey: HistoryJourneyModel) = fragment.onHistoryJourneyClick(journey)

    override fun invoke(journey: HistoryJourneyModel) = onHistoryJourneyClick(journey)
}
