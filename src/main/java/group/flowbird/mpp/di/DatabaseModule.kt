/*
 * Supplies one FlowbirdDB per root component, built on the Application that the component's
 * factory binds.
 */
package group.flowbird.mpp.di

import android.app.Application
import dagger.Module
import dagger.Provides
import group.flowbird.mpp.db.FlowbirdDB
import javax.inject.Singleton

@Module
class DatabaseModule {

    @Provides
    @Singleton
    fun provideFlowbirdDB(application: Application): FlowbirdDB = FlowbirdDB(application)
}
