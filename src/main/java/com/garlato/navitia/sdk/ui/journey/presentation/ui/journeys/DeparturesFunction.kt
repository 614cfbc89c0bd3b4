/*
 * Wraps the journeys fragment as a one-argument function that takes a triple of journey type,
 * integer and departures model and passes it unchanged to handleDepartures.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.ui.journey.core.util.JourneyType
import com.garlato.navitia.sdk.ui.journey.presentation.model.DeparturesModel

internal class DeparturesFunction(private val fragment: JourneysFragment) : Function1<Triple<JourneyType, Int, DeparturesModel>, Unit> {
    fun handleDepartures(departures: Triple<JourneyType, Int, DeparturesModel>) = fragment.handleDepartures(departures)

    override fun invoke(departures: Triple<JourneyType, Int, DeparturesModel>) = handleDepartures(departures)
}
