/*
 * Base for the bookmark use cases: subclasses supply run and may override failure, and invoking an
 * instance hands both to UseCaseExecutor together with the result callback.
 */
package com.garlato.navitia.sdk.ui.bookmark.domain.interactor

import com.garlato.navitia.sdk.engine.toolbox.interactor.UseCaseExecutor
import com.garlato.navitia.sdk.engine.toolbox.io.Failure
import com.garlato.navitia.sdk.engine.toolbox.io.Response

/** A bookmark operation run in the background; [onResult] gets its outcome on the main thread. */
abstract class UseCase<Type, Params> {

    protected abstract fun run(params: Params): Type

    protected open fun failure(exception: Exception): Failure = Failure.ServerError(exception.message)

    operator fun invoke(params: Params, onResult: (Response<Type>) -> Unit = {}) =
        UseCaseExecutor.execute("", { run(params) }, ::failure, onResult)
}

abstract class NoParamsUseCase<Type> : UseCase<Type, Unit>() {
    /**
     * Lets parameterless use cases be called as useCase { ... } by supplying Unit for them.
     */
    operator fun invoke(onResult: (Response<Type>) -> Unit = {}) = invoke(Unit, onResult)
}
