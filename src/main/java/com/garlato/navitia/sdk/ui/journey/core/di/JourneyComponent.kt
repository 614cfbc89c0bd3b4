/*
 * Dagger component scoped @Singleton, so the singleton repositories from JourneyModule live as
 * long as this component does; each inject overload fills the @Inject fields of one fragment type.
 */
package com.garlato.navitia.sdk.ui.journey.core.di

import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.OccupancyBottomSheetFragment
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.RoadmapFragment
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [JourneyModule::class])
interface JourneyComponent {
    fun inject(fragment: JourneysFragment)
    fun inject(fragment: RoadmapFragment)
    fun inject(fragment: OccupancyBottomSheetFragment)
}
