package host;

import stubs.server.mitavik.MitavikServer;

/**
 * Program A's servers: the phonixxapi stand-in on a free loopback port, with the program's
 * restApiDomain setting pointed at it. -Dmitavik.dataFile=FILE serves another data file. The accounts of
 * -Dmitavik.accounts (EMAIL:PASSWORD[:MOBILE],..., default demo@example.com:Parking2024:2125550142) are registered
 * through the stand-in's registration endpoint, so they can sign in at once. The attribution tracker and web geocoding
 * stand-ins run too.
 */
public class MitavikServers implements Program.Servers {
    static final String DOMAIN_PROPERTY = "mitavik.restApiDomain";

    /** Registers an account (mobile may be null) the way the registration screens do. */
    public static void register(String address, String email, String mobile, String password) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://" + address + "/phonixxapi/registration/client").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(new org.json.JSONObject().put("email", email).putOpt("mobileNumber", mobile).put("password", password).toString().getBytes("UTF-8"));
        if (c.getResponseCode() / 100 != 2) throw new IllegalStateException("stand-in refused account " + email + ": " + c.getResponseCode());
    }

    @Override
    public AutoCloseable start() throws Exception {
        String dataFile = System.getProperty("mitavik.dataFile", "");
        final MitavikServer server = (dataFile.isEmpty() ? new MitavikServer(0) : new MitavikServer(0, java.nio.file.Paths.get(dataFile))).start();
        System.setProperty(DOMAIN_PROPERTY, server.getAddress());
        for (String account : System.getProperty("mitavik.accounts", "demo@example.com:Parking2024:2125550142").split(",")) {
            String[] ep = account.trim().split(":", 3);
            if (ep.length >= 2) register(server.getAddress(), ep[0], ep.length > 2 ? ep[2] : null, ep[1]);
        }
        // the attribution tracker (trkn.us in tools/host/hosts) on its own port 80, where this machine allows it
        stubs.server.attribution.AttributionServer tracker = null;
        try {
            tracker = new stubs.server.attribution.AttributionServer(80).start();
        } catch (java.io.IOException e) {
            System.err.println("attribution stand-in not started: " + e.getMessage());
        }
        final stubs.server.attribution.AttributionServer attribution = tracker;
        // the web geocoding service (maps.google.com in tools/host/hosts) on its port 80, where this machine allows it
        stubs.server.geocoding.GeocodingServer geocoder = null;
        try {
            geocoder = new stubs.server.geocoding.GeocodingServer("127.0.0.2", 80).start();
        } catch (java.io.IOException e) {
            System.err.println("geocoding stand-in not started: " + e.getMessage());
        }
        final stubs.server.geocoding.GeocodingServer geocoding = geocoder;
        return new AutoCloseable() {
            @Override
            public void close() {
                if (attribution != null) attribution.stop();
                if (geocoding != null) geocoding.stop();
                server.stop();
                System.clearProperty(DOMAIN_PROPERTY);
            }
        };
    }
}
