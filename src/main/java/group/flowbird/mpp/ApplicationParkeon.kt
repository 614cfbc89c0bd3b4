package group.flowbird.mpp

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import group.flowbird.mpp.di.DaggerRootComponent
import group.flowbird.mpp.di.RootComponent
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.translation.model.DynamicViewUtils

/**
 * Program B's application: builds the root component and sets up the REST access.
 */
class ApplicationParkeon : Application() {

    override fun onCreate() {
        super.onCreate()
        rootComponent = DaggerRootComponent.factory().create(this)
        Rest.init(this)
        DynamicViewUtils.appContext = this
    }

    /** Logs an analytics event by category, action and label. */
    fun sendGAEvent(category: String, action: String, label: String?) {
        FirebaseAnalytics.getInstance(this).logEvent(category, Bundle().apply {
            putString(PARAM_ACTION, action)
            putString(PARAM_LABEL, label)
        })
    }

    companion object {
        private const val PARAM_ACTION = "action"
        private const val PARAM_LABEL = "label"

        var rootComponent: RootComponent? = null
            private set
    }
}
