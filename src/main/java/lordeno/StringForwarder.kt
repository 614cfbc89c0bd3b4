/*
 * Wraps a string callback as a function value that passes each string straight through.
 */
package lordeno

class StringForwarder(
        private val callback: (String) -> Unit
) : (String) -> Unit {
    fun forwardString(value: String) {
        callback(value)
    }

    override fun invoke(value: String) = forwardString(value)
}
