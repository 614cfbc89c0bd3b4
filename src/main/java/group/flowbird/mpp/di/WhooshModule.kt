/*
 * Provides the app's single SharedPreferences wrapper, built on the Application that
 * RootComponent's factory binds.
 */
package group.flowbird.mpp.di

import android.app.Application
import dagger.Module
import dagger.Provides
import group.flowbird.mpp.data.SharedPreferences
import javax.inject.Singleton

@Module
class WhooshModule {

    @Provides
    @Singleton
    fun provideSharedPreferences(application: Application): SharedPreferences = SharedPreferences(application)
}
