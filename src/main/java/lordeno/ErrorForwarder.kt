/*
 * Wraps a handler as a function that reports each error message through the request's connection,
 * tagged with the request's error tag.
 */
package lordeno

import lordeno.response.ErrorMsg

class ErrorForwarder(
        private val handler: ProductRequestHandler
) : (ErrorMsg) -> Unit {
    fun forwardError(error: ErrorMsg) {
        handler.request.connection.doLambdaError(error, handler.request.errorTag)
    }

    override fun invoke(error: ErrorMsg) = forwardError(error)
}
