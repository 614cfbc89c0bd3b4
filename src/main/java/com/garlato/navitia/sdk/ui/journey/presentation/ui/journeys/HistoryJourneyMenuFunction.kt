/*
 * Wraps the journeys fragment as a one-argument function, so a menu action on a history journey is
 * passed unchanged to the fragment's menu handler.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.ui.journey.presentation.model.HistoryJourneyModel

internal class HistoryJourneyMenuFunction(private val fragment: JourneysFragment) : Function1<HistoryJourneyModel, Unit> {
    fun onHistoryJourneyMenuClick(journey: HistoryJourneyModel) = fragment.onHistoryJourneyMenuClick(journey)

    override fun invoke(journey: HistoryJourneyModel) = onHistoryJourneyMenuClick(journey)
}
