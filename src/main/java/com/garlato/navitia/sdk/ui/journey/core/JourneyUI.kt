package com.garlato.navitia.sdk.ui.journey.core

import android.content.Context
import androidx.room.Room
import com.google.android.gms.maps.model.LatLng
import com.garlato.navitia.sdk.engine.toolbox.util.NoTokenException
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkConfiguration
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI
import com.garlato.navitia.sdk.ui.journey.core.di.DaggerJourneyComponent
import com.garlato.navitia.sdk.ui.journey.core.di.JourneyComponent
import com.garlato.navitia.sdk.ui.journey.core.di.JourneyModule
import com.garlato.navitia.sdk.ui.journey.data.JourneyDatabase

/**
 * Entry of the journey screens (JourneysFragment, RoadmapFragment): the host initializes it once,
 * after BookmarkUI, whose configuration and favourites the journeys share.
 */
class JourneyUI private constructor() {

    companion object {
        val instance: JourneyUI by lazy { JourneyUI() }
    }

    internal lateinit var journeyComponent: JourneyComponent
    internal lateinit var database: JourneyDatabase

    val config: BookmarkConfiguration
        get() = BookmarkUI.getInstance().config

    /** The user's position, when the host knows it: offered as "my position" while typing an end. */
    var myPosition: LatLng? = null

    private var initialized = false

    fun init(context: Context, token: String) {
        if (token.isBlank()) throw NoTokenException()
        check(BookmarkUI.getInstance().isInit()) { "BookmarkUI.getInstance().init(...) must be called first" }
        journeyComponent = DaggerJourneyComponent.builder().journeyModule(JourneyModule(context)).build()
        database = Room.databaseBuilder(context, JourneyDatabase::class.java, "navitia:journey:database")
            .fallbackToDestructiveMigration().build()
        initialized = true
    }

    fun isInit() = initialized
}
