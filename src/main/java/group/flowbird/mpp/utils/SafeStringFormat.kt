package group.flowbird.mpp.utils

import java.util.IllegalFormatException

/** String.format that gives the format back unchanged when the arguments do not fit it. */
object SafeStringFormat {
    fun format(format: String, vararg args: Any?): String =
        try {
            String.format(format, *args)
        } catch (e: IllegalFormatException) {
            format
        }
}
