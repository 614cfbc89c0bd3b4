package group.flowbird.mpp

import android.content.Context
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import org.junit.Assert.assertTrue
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

/** Signs the account in with the stand-in as the login screen does: the login, then its JWT. */
fun signInToStandIn(login: String, password: String) {
    val repository = ApplicationParkeon.rootComponent!!.flowbirdRepository()
    assertTrue(runOnMainLooper { repository.loginWithEmail(login, password) } is HttpResult.Success)
    assertTrue(runOnMainLooper { repository.getJwt(login, password) } is HttpResult.Success)
}
