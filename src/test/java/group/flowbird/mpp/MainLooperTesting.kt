package group.flowbird.mpp

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf

/**
 * Runs the block on the main thread's dispatcher and runs the main looper until it is done: Rest
 * answers on the main thread, as on the device, so a test must not block that thread while it waits.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> runOnMainLooper(block: suspend CoroutineScope.() -> T): T {
    val result = CoroutineScope(Dispatchers.Main).async(block = block)
    waitFor(20_000) { result.isCompleted }
    return result.getCompleted()
}

/** Runs the main looper until the condition holds; fails when it does not within timeoutMs. */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
