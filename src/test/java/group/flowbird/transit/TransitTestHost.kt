package group.flowbird.transit

import android.os.Looper
import group.flowbird.easytick.sdk.config.EasytickConfiguration
import org.robolectric.Shadows.shadowOf
import stubs.server.ticketing.TicketingServer

/**
 * Program B's application with the ticketing stand-in on a free port, which the lordeno.port system
 * property gives the ticketing SDK, as program B's start runs it.
 */
object TransitTestHost {

    fun startServer(): TicketingServer = TicketingServer().also {
        System.setProperty(EasytickConfiguration.PORT_PROPERTY, it.start().toString())
    }

    fun stopServer(server: TicketingServer) {
        server.stop()
        System.clearProperty(EasytickConfiguration.PORT_PROPERTY)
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
