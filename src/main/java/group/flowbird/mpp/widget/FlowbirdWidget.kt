package group.flowbird.mpp.widget

/**
 * The home-screen widget's contract with the app: the extras a widget action hands to the start
 * chain (LoginActivityMainLauncher copies them on to MainActivity). The program has no widget
 * action yet, so the list is empty.
 */
class FlowbirdWidget {
    companion object {
        val APP_ACTION_KEYS_FROM_WIDGET: List<String> = emptyList()
    }
}
