/*
 * Wraps the failure handling of RoadmapFragment as a (Failure) -> Unit function, so it can be
 * passed as a callback.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap

import com.garlato.navitia.sdk.engine.toolbox.io.Failure

/**
 * Forwards a [Failure] to [RoadmapFragment.handleFailure].
 */
internal class FailureHandler(
    private val fragment: RoadmapFragment,
) : (Failure) -> Unit {

    override fun invoke(failure: Failure) {
        fragment.handleFailure(failure)
    }
}
