package host;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import group.flowbird.easytick.sdk.config.EasytickConfiguration;
import group.flowbird.mpp.navitia.NavitiaJourneyPlanner;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.utils.NotificationCenter;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;

import stubs.server.mpp.MppServer;
import stubs.server.ticketing.TicketingServer;

/**
 * Program B's servers: the tm/ stand-in on a free loopback port, with the program's Rest host
 * setting pointed at it, and the ticketing stand-in of its transit screens on a free port, which the
 * lordeno.port system property gives the ticketing SDK. The journey planner (its SDK stand-in plans in
 * process) gets the token setting it needs to start, -Djourney.token (default "start-host").
 */
public class MppServers implements Program.Servers {
    private static MppServer running;

    /** The code the running stand-in last sent to the telephone (the SMS's text). */
    public static String lastCodeSentTo(String telephone) {
        return running.lastCodeSentTo(telephone);
    }

    @Override
    public AutoCloseable start() throws Exception {
        // the program starts as a new process would: no screen of an earlier start in this JVM still listens
        Field listeners = NotificationCenter.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Collection<?>) listeners.get(NotificationCenter.INSTANCE)).clear();
        final MppServer server = MppServer.start(0);
        running = server;
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(Rest.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(Rest.KEY_HOST_API_URL, server.baseUrl()).commit();
        Rest.INSTANCE.init(app);
        app.getSharedPreferences(NavitiaJourneyPlanner.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(NavitiaJourneyPlanner.KEY_TOKEN, System.getProperty("journey.token", "start-host")).commit();
        final TicketingServer ticketing = new TicketingServer(new File("stubs/server/stubs/server/ticketing/ticketing-data.json"));
        System.setProperty(EasytickConfiguration.PORT_PROPERTY, String.valueOf(ticketing.start(0)));
        return () -> {
            ticketing.stop();
            System.clearProperty(EasytickConfiguration.PORT_PROPERTY);
            server.close();
        };
    }
}
