package group.flowbird.mpp.rest

import androidx.annotation.StringRes
import group.flowbird.mpp.R
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError

/** The message shown for a refused call: the one the screen's table gives the server's message id. */
object UserErrorProvider {

    @JvmStatic
    @StringRes
    fun getUserErrorMessageResID(error: ParkeonApiError?, messages: Map<String, Int>): Int =
        error?.messageId?.let { messages[it] } ?: R.string.b_error_generic
}
