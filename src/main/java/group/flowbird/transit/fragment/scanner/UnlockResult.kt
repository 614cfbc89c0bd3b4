package group.flowbird.transit.fragment.scanner

/** How the scanner's unlock ended (result extra "unlock_result"). */
enum class UnlockResult {
    SUCCESS
}
