package group.flowbird.transit

import android.os.Looper
import group.flowbird.mpp.ApplicationParkeon
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ticketing.TicketingServer

/**
 * Program B's application with the ticketing stand-in on the port its lordeno_port setting names,
 * as program B's start runs it.
 */
object TransitTestHost {

    val app: ApplicationParkeon get() = RuntimeEnvironment.getApplication() as ApplicationParkeon

    fun startServer(): TicketingServer = TicketingServer().also {
        it.start(app.getString(R.string.lordeno_port).toInt())
    }

    /** Runs the main looper until the condition holds (the SDK answers on the main thread). */
    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
