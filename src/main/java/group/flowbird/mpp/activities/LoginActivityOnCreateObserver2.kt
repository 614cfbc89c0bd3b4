package group.flowbird.mpp.activities

/**
 * Never suspends and ignores every value.
 */
data object LoginActivityOnCreateObserver2 : suspend (Any?) -> Unit {
	override suspend fun invoke(it: Any?) {
		// The collected value is ignored.
	}
}
