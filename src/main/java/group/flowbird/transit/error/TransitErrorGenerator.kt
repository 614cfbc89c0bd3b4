package group.flowbird.transit.error

import android.content.Context
import group.flowbird.mpp.R

/**
 * The text shown for a transit error: the server's message, else the screen's generic one.
 */
class TransitErrorGenerator(private val context: Context) {

    fun getError(error: ErrorType): String = error.message?.takeIf { it.isNotBlank() } ?: context.getString(
        when (error) {
            is ThirdPartyParamsError -> R.string.transit_error_third_party_params
            else -> R.string.transit_error_generic
        }
    )
}
