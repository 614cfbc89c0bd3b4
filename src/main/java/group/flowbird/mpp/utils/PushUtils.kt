package group.flowbird.mpp.utils

import android.content.Context

/** The device's push token, kept in the program's preferences. */
object PushUtils {

    private const val KEY_PUSH_TOKEN = "group.flowbird.mpp.push_token"

    fun getPushToken(context: Context): String? = context.getParkeonSharedPreference().getString(KEY_PUSH_TOKEN, null)

    fun savePushToken(context: Context, token: String) =
        context.getParkeonSharedPreference().edit().putString(KEY_PUSH_TOKEN, token).apply()
}
