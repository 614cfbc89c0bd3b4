package group.flowbird.mpp

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import group.flowbird.mpp.model.Version
import group.flowbird.mpp.translation.SharedPreferencesManager
import group.flowbird.mpp.utils.getParkeonSharedPreference
import java.util.Locale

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
        SharedPreferencesManager.init(this)
    }

    /** The program's version settings (its push system); none configured in this build. */
    var version: Version? = null

    /** Logs an exception as an analytics event. */
    fun sendGAException(message: String, fatal: Boolean) {
        FirebaseAnalytics.getInstance(this).logEvent(EVENT_EXCEPTION, Bundle().apply {
            putString(PARAM_LABEL, message)
            putBoolean(PARAM_FATAL, fatal)
        })
    }

    /** The language the screens and the server's texts use: the one kept as the app's, else the device's. */
    val language: String
        get() = getParkeonSharedPreference().getString(KEY_APP_LANGUAGE, null) ?: Locale.getDefault().language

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
        private const val PARAM_FATAL = "fatal"
        private const val EVENT_EXCEPTION = "exception"

        /**
         * The activity's context in the language (ISO code), the language kept as the app's;
         * null without an activity or a language.
         */
        fun setLanguage(activity: Activity?, language: String?): Context? {
            activity ?: return null
            language ?: return null
            activity.getParkeonSharedPreference().edit().putString(KEY_APP_LANGUAGE, language).apply()
            val configuration = Configuration(activity.resources.configuration)
            configuration.setLocale(Locale(language))
            return activity.createConfigurationContext(configuration)
        }

        const val KEY_APP_LANGUAGE = "group.flowbird.mpp.hong_kong.app_language"

        var rootComponent: RootComponent? = null
            private set
    }
}
