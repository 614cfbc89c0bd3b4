package group.flowbird.mpp.activities

/**
 * Never suspends and ignores every value.
 */
data object LoginActivityOnCreateObserver1 : suspend (Any?) -> Unit {
	override suspend fun invoke(action: Any?) {
		// The collected value is ignored.
	}
}
