package group.flowbird.mpp.whitebranding.ui.dynamic.params

/**
 * The brand's colours for the screens, by scheme key (UiParamsInitializer fills them from the
 * brand's configuration).
 */
class UiParams(private val colorSchemeParams: Map<String, Int>) {

    val primary100: Int
        get() = colorSchemeParams.getValue(PRIMARY_100)

    /** The other brand colours; a brand that names none of them gets its primary colour or black. */
    val accent100: Int
        get() = colorSchemeParams[ACCENT_100] ?: primary100

    val black100: Int
        get() = colorSchemeParams[BLACK_100] ?: 0xFF000000.toInt()

    val tertiaryButton100: Int
        get() = colorSchemeParams[TERTIARY_BUTTON_100] ?: 0xFFFFFFFF.toInt()

    companion object {
        const val PRIMARY_100 = "primary100"
        const val ACCENT_100 = "accent100"
        const val BLACK_100 = "black100"
        const val TERTIARY_BUTTON_100 = "tertiaryButton100"
    }
}
