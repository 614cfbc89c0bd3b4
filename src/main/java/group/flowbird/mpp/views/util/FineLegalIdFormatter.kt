package group.flowbird.mpp.views.util

/**
 * Writes a fine's legal number for display: in groups of four characters where the country shows
 * its legal information, as it is elsewhere.
 */
class FineLegalIdFormatter {

    fun format(fineLegalId: String, isLegalInfoShown: Boolean): String =
        if (isLegalInfoShown) fineLegalId.filterNot { it.isWhitespace() }.chunked(GROUP).joinToString(" ") else fineLegalId

    private companion object {
        const val GROUP = 4
    }
}
