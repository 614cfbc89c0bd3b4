package host;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import group.flowbird.mpp.rest.Rest;
import java.io.File;

import stubs.server.mpp.MppServer;
import stubs.server.ticketing.TicketingServer;

/**
 * Program B's servers: the tm/ stand-in on a free loopback port, with the program's Rest host
 * setting pointed at it, and the ticketing stand-in of its transit screens on the port its
 * lordeno_port setting names.
 */
public class MppServers implements Program.Servers {
    @Override
    public AutoCloseable start() throws Exception {
        final MppServer server = MppServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(Rest.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(Rest.KEY_HOST_API_URL, server.baseUrl()).commit();
        Rest.INSTANCE.init(app);
        final TicketingServer ticketing = new TicketingServer(new File("stubs/server/stubs/server/ticketing/ticketing-data.json"));
        ticketing.start(Integer.parseInt(app.getString(group.flowbird.transit.R.string.lordeno_port)));
        return () -> {
            ticketing.stop();
            server.close();
        };
    }
}
