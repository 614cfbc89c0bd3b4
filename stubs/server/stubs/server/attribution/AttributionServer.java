/*
 * Stand-in for the install/event attribution tracker that program A pings (Barometric, a fixed host name): a loopback
 * HTTP server that records each ping's parameters and acknowledges it. The JVM's jdk.net.hosts.file setting
 * (tools/host/hosts) points the tracker's host name at this machine. It is not the real tracker.
 */
package stubs.server.attribution;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttributionServer {
    private final HttpServer server;
    private final List<Map<String, String>> pings = new ArrayList<>();

    /** Port 80 is the tracker's; binding it needs the rights to do so. */
    public AttributionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/", exchange -> {
            Map<String, String> ping = new LinkedHashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                ping.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8.name()),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()) : "");
            }
            // a ping without a property id is no ping
            int code = ping.getOrDefault("ppt", "").isEmpty() ? 400 : 200;
            if (code == 200) {
                synchronized (pings) {
                    pings.add(ping);
                }
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
    }

    public AttributionServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The pings received so far, each as its query parameters. */
    public List<Map<String, String>> pings() {
        synchronized (pings) {
            return new ArrayList<>(pings);
        }
    }
}
