package group.flowbird.mpp.fragments.base_recycler

/** Where a paged list's load stands: running, done, or failed with a message. */
data class NetworkState(val status: Status, val message: String? = null) {

    enum class Status { RUNNING, SUCCESS, FAILED }

    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.RUNNING)

        fun error(message: String?) = NetworkState(Status.FAILED, message)
    }
}
