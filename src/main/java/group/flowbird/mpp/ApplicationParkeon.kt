package group.flowbird.mpp

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import group.flowbird.mpp.di.DaggerRootComponent
import group.flowbird.mpp.di.RootComponent
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.translation.SharedPreferencesManager
import java.util.Locale

/**
 * Program B's application: builds the root component and sets up the REST access.
 */
class ApplicationParkeon : Application() {

    override fun onCreate() {
        super.onCreate()
        SharedPreferencesManager.init(this)
        rootComponent = DaggerRootComponent.factory().create(this)
        Rest.init(this)
    }

    /** The language the screens and the server's texts use. */
    val language: String
        get() = Locale.getDefault().language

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
