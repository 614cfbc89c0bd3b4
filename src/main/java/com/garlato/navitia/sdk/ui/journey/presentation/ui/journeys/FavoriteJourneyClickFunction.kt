/*
 * Wraps the journeys fragment as a two-argument function that takes a favorite journey and a
 * completion callback and hands both unchanged to the fragment.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.ui.journey.presentation.model.FavoriteJourneyModel

internal class FavoriteJourneyClickFunction(private val fragment: JourneysFragment) : Function2<FavoriteJourneyModel, Function0<Unit>, Unit> {
    fun onFavoriteJourneyClick(journey: FavoriteJourneyModel, onComplete: () -> Unit) = fragment.onFavoriteJourneyClick(journey, onComplete)

    override fun invoke(p1: FavoriteJourneyModel, p2: Function0<Unit>) = onFavoriteJourneyClick(p1, p2)
}
