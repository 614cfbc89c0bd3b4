package com.garlato.navitia.sdk.ui.journey.domain.interactor

import com.garlato.navitia.sdk.data.expert.ExpertException
import com.garlato.navitia.sdk.engine.toolbox.interactor.UseCaseExecutor
import com.garlato.navitia.sdk.engine.toolbox.io.Failure
import com.garlato.navitia.sdk.engine.toolbox.io.Response

/** The planner found no journey between the two places. */
class NoJourneyFoundFailure(message: String?) : Failure.FeatureFailure(message)

/** A place given as an end of the journey is unknown to the planner. */
class UnknownPlaceFailure(message: String?) : Failure.FeatureFailure(message)

/**
 * A journey operation run in the background; [onResponse] gets its outcome, tagged with [callId],
 * on the main thread.
 */
abstract class UseCase<Type, Params> {

    protected abstract fun run(params: Params): Type

    operator fun invoke(params: Params, callId: String = "", onResponse: (Response<Type>) -> Unit = {}) =
        UseCaseExecutor.execute(callId, { run(params) }, ::failure, onResponse)

    private fun failure(exception: Exception): Failure = when ((exception as? ExpertException)?.error) {
        ExpertException.Error.NO_SOLUTION -> NoJourneyFoundFailure(exception.message)
        ExpertException.Error.UNKNOWN_PLACE -> UnknownPlaceFailure(exception.message)
        else -> Failure.ServerError(exception.message)
    }
}

abstract class NoParamsUseCase<Type> : UseCase<Type, Unit>() {
    operator fun invoke(onResponse: (Response<Type>) -> Unit = {}) = invoke(Unit, "", onResponse)
}
