/*
 * Gives the system clock in whole seconds, dropping milliseconds: 1999 ms gives 1.
 */
package lordeno.data.time

import lordeno.domain.time.CurrentTimeProvider

object KotlinCurrentTimeProvider : CurrentTimeProvider {
    override fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000L
}
