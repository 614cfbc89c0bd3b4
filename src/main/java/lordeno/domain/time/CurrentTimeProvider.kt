/*
 * Clock contract in seconds, so cache age checks can use an injected clock instead of the system
 * one.
 */
package lordeno.domain.time

interface CurrentTimeProvider {
    fun currentTimeSeconds(): Long
}
