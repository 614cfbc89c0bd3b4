package host;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import group.flowbird.mpp.rest.Rest;
import stubs.server.mpp.MppServer;

/**
 * Program B's servers: the tm/ stand-in on a free loopback port, with the program's Rest host
 * setting pointed at it.
 */
public class MppServers implements Program.Servers {
    @Override
    public AutoCloseable start() throws Exception {
        final MppServer server = MppServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(Rest.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(Rest.KEY_HOST_API_URL, server.baseUrl()).commit();
        Rest.INSTANCE.init(app);
        return server;
    }
}
