/*
 * Wraps the journeys fragment as a one-argument function, so a menu action on a favorite journey
 * is passed unchanged to the fragment's menu handler.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.ui.journey.presentation.model.FavoriteJourneyModel

internal class FavoriteJourneyMenuFunction(private val fragment: JourneysFragment) : Function1<FavoriteJourneyModel, Unit> {
    fun onFavoriteJourneyMenuClick(journey: FavoriteJourneyModel) = fragment.onFavoriteJourneyMenuClick(journey)

    override fun invoke(journey: FavoriteJourneyModel) = onFavoriteJourneyMenuClick(journey)
}
