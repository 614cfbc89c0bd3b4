package host;

/**
 * One program the start host can run: its Application, its launcher activity, and the starter of its
 * stand-in servers (which also points the program's setting at them).
 */
public final class Program {
    /** Starts a program's stand-in servers and points the program at them; closing stops them. */
    public interface Servers {
        AutoCloseable start() throws Exception;
    }

    public final String name;
    public final String applicationClass;
    public final String launcherActivity;
    public final String serversClass;

    Program(String name, String applicationClass, String launcherActivity, String serversClass) {
        this.name = name;
        this.applicationClass = applicationClass;
        this.launcherActivity = launcherActivity;
        this.serversClass = serversClass;
    }

    /** The programs, by the name given with -Dprogram. */
    public static Program named(String name) {
        switch (name) {
            case "A":
                return new Program("A", "us.mitavik.android.ui.screens.base.BaseApplication",
                        "us.mitavik.android.ui.screens.general.IntroActivity", "host.MitavikServers");
            case "B":
                return new Program("B", "group.flowbird.mpp.ApplicationParkeon",
                        "group.flowbird.mpp.activities.SplashActivity", "host.MppServers");
            default:
                throw new IllegalArgumentException("unknown program " + name + " (known: A, B)");
        }
    }

    AutoCloseable startServers() throws Exception {
        return ((Servers) Class.forName(serversClass).getDeclaredConstructor().newInstance()).start();
    }
}
