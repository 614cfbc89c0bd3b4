package group.flowbird.mpp

import android.content.Context
import group.flowbird.mpp.rest.Rest
import org.robolectric.RuntimeEnvironment
import stubs.server.mpp.MppServer

/** Starts program B's stand-in server on a free port and points the program's REST host setting at it. */
fun startMppServer(): MppServer {
    val server = MppServer.start(0)
    val app = RuntimeEnvironment.getApplication()
    app.getSharedPreferences(Rest.SETTINGS, Context.MODE_PRIVATE).edit()
        .putString(Rest.KEY_HOST_API_URL, server.baseUrl()).commit()
    Rest.init(app)
    return server
}
