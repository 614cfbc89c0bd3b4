package group.flowbird.mpp.activities

/**
 * Never suspends and ignores every value.
 */
data object LoginActivityOnCreateObserver3 : suspend (Any?) -> Unit {
	override suspend fun invoke(value: Any?) {
		// The collected value is ignored.
	}
}
