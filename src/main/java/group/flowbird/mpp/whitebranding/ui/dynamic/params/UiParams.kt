package group.flowbird.mpp.whitebranding.ui.dynamic.params

/**
 * The brand's colours for the screens, by scheme key (UiParamsInitializer fills them from the
 * brand's configuration).
 */
class UiParams(private val colorSchemeParams: Map<String, Int>) {

    val primary100: Int
        get() = colorSchemeParams.getValue(PRIMARY_100)

    companion object {
        const val PRIMARY_100 = "primary100"
    }
}
