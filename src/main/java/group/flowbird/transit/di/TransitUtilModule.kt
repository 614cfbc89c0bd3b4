/*
 * A Dagger module that provides one transit preferences store and one UI wrapper around the
 * injected TicketingOperations. Both are Singleton-scoped, so every injection in that component
 * shares them.
 */
package group.flowbird.transit.di

import android.app.Application
import dagger.Module
import dagger.Provides
import group.flowbird.transit.utils.ISharedPreferencesTransit
import group.flowbird.transit.utils.SharedPreferencesTransit
import lordeno.TicketingOperations
import lordeno.UI
import javax.inject.Singleton

/** The transit screens' preferences and their form of the ticketing calls. */
@Module
class TransitUtilModule {

    @Provides
    @Singleton
    fun provideSharedPreferencesTransit(application: Application): ISharedPreferencesTransit =
        SharedPreferencesTransit(application)

    @Provides
    @Singleton
    fun provideUI(operations: TicketingOperations): UI = UI(operations)
}
