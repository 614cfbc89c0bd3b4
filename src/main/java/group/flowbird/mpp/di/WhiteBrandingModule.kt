/*
 * Binds the DynamicUiParamsManager interface to LocalDynamicUiParamsManager. Every request for the
 * interface gets the same instance, built from the Application and an injected UiParamsParser.
 */
package group.flowbird.mpp.di

import android.app.Application
import dagger.Module
import dagger.Provides
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.LocalDynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.parser.UiParamsParser
import javax.inject.Singleton

/** The brand's look: read from the bundled configuration (LocalDynamicUiParamsManager). */
@Module
class WhiteBrandingModule {

    /**
     * Changing the returned implementation changes the manager at every injection site.
     */
    @Provides
    @Singleton
    fun provideDynamicUiParamsManager(application: Application, parser: UiParamsParser): DynamicUiParamsManager =
        LocalDynamicUiParamsManager(application, parser)
}
