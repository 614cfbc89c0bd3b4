package group.flowbird.mpp

import android.app.Application
import group.flowbird.mpp.di.DaggerRootComponent
import group.flowbird.mpp.di.RootComponent
import group.flowbird.mpp.rest.Rest

/**
 * Program B's application: builds the root component and sets up the REST access.
 */
class ApplicationParkeon : Application() {

    override fun onCreate() {
        super.onCreate()
        rootComponent = DaggerRootComponent.factory().create(this)
        Rest.init(this)
    }

    companion object {
        var rootComponent: RootComponent? = null
            private set
    }
}
