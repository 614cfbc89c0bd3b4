package group.flowbird.mpp.utils

import android.content.Context
import group.flowbird.mpp.data.SharedPreferences

/** The program's own preferences file (the one data.SharedPreferences wraps). */
fun Context.getParkeonSharedPreference(): android.content.SharedPreferences =
    getSharedPreferences(SharedPreferences.NAME, Context.MODE_PRIVATE)
