/*
 * Adapts a boolean callback to take a string: whatever string arrives, the callback always gets
 * true.
 */
package lordeno

class TrueFlagCallback(
        private val callback: (Boolean) -> Unit
) : (String) -> Unit {
    fun acceptString(@Suppress("UNUSED_PARAMETER") string: String) {
        callback(true)
    }

    override fun invoke(string: String) = acceptString(string)

}
