/*
 * Wraps the journeys fragment as a five-argument function, so a journey result click can go
 * wherever a lambda is expected and reach onJourneyClick.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.ui.journey.core.util.BikeJourneyType
import com.garlato.navitia.sdk.ui.journey.core.util.JourneyType

internal class JourneyClickFunction(private val fragment: JourneysFragment) : Function5<String, JourneyType, String, BikeJourneyType, Boolean, Unit> {
    fun onJourneyClick(
        resultId: String,
        journeyType: JourneyType,
        provider: String,
        bikeJourneyType: BikeJourneyType,
        isHateoasJourney: Boolean,
    ) =
        fragment.onJourneyClick(resultId, journeyType, provider, bikeJourneyType, isHateoasJourney)

    /**
     * Arguments p1 to p5 map, in order, to resultId, journeyType, provider, bikeJourneyType and
     * isHateoasJourney.
     */
    override fun invoke(
        p1: String,
        p2: JourneyType,
        p3: String,
        p4: BikeJourneyType,
        p5: Boolean,
    ) = onJourneyClick(p1, p2, p3, p4, p5)
}
