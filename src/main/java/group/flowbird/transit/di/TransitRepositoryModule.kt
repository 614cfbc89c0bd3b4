/*
 * Dagger module that builds the ticketing SDK objects as singletons: one LordenoProxy configured
 * from string resources, one TicketingOperations wrapping it, and a GenerateMediaId and
 * MediaHandler built on them. Dagger works out the order from the parameters, so the proxy is
 * built before the connection and the connection before the media handler.
 */
package group.flowbird.transit.di

import android.app.Application
import dagger.Module
import dagger.Provides
import lordeno.TicketingConnectionInvoke
import lordeno.TicketingOperations
import group.flowbird.easytick.sdk.LordenoProxy
import group.flowbird.easytick.sdk.config.EasytickConfiguration
import group.flowbird.easytick.storagemanager.StorageManagerFactory
import group.flowbird.transit.R
import group.flowbird.transit.media.GenerateMediaId
import group.flowbird.transit.media.MediaHandler
import group.flowbird.transit.ticketingsdk.TicketingConnectionImpl
import group.flowbird.transit.utils.ISharedPreferencesTransit
import java.util.Locale
import javax.inject.Singleton

@Module(includes = [TransitDBModule::class, TransitUtilModule::class])
class TransitRepositoryModule {

    @Provides
    @Singleton
    fun provideLordenoProxyForGenerate(
        application: Application
    ): LordenoProxy {

        // Connection settings come from string resources. The language is read from the default
        // locale only once, when the singleton is first built, so a later locale change does not
        // reach this proxy. Certificate verification is not disabled.
        val builder = EasytickConfiguration.Builder()
            .scheme(application.applicationContext.getString(R.string.lordeno_scheme))
            .host(application.applicationContext.getString(R.string.lordeno_host))
            .port(application.applicationContext.getString(R.string.lordeno_port))
            .operatorId(application.applicationContext.getString(R.string.lordeno_operator_id))
            .setNetworkCode(application.applicationContext.getString(R.string.lordeno_network_code))
            .language(Locale.getDefault().language)
            .storageType(StorageManagerFactory.StorageType.DATABASE)
            .setDisableCertVerification(false)

        return LordenoProxy(application.applicationContext, builder.create())
    }

    @Provides
    @Singleton
    fun provideGenerateMediaId(application: Application): GenerateMediaId {
        // Singleton scope gives MediaHandler and every other consumer the same GenerateMediaId.
        return GenerateMediaId(application.applicationContext)
    }

    /**
     * The proxy is the singleton from provideTicketingSdkConnection, so media handling shares the
     * same LordenoProxy.
     */
    @Provides
    @Singleton
    fun provideMediaHandler(
        application: Application,
        preferences: ISharedPreferencesTransit,
        generateMediaId: GenerateMediaId,
        proxy: TicketingOperations,
    ): MediaHandler {
        return MediaHandler(
            application,
            preferences,
            generateMediaId,
            proxy,
        )
    }

    @Provides
    @Singleton
    fun provideTicketingSdkConnection(
        application: Application,
        lordenoProxy:LordenoProxy,
    ): TicketingOperations {
        // TicketingConnectionImpl adapts the proxy and TicketingConnectionInvoke wraps it. With
        // @Singleton, every injection of TicketingOperations from this component gets this one
        // wrapper around the same proxy.
        return TicketingConnectionInvoke(TicketingConnectionImpl(lordenoProxy))
    }
}
