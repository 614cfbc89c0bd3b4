package host;

import stubs.server.mitavik.MitavikServer;

/**
 * Program A's servers: the phonixxapi stand-in on a free loopback port, with the program's
 * restApiDomain setting pointed at it.
 */
public class MitavikServers implements Program.Servers {
    static final String DOMAIN_PROPERTY = "mitavik.restApiDomain";

    @Override
    public AutoCloseable start() throws Exception {
        final MitavikServer server = new MitavikServer(0).start();
        System.setProperty(DOMAIN_PROPERTY, server.getAddress());
        return new AutoCloseable() {
            @Override
            public void close() {
                server.stop();
                System.clearProperty(DOMAIN_PROPERTY);
            }
        };
    }
}
