/*
 * Stand-in for the web geocoding service that program A's zone map falls back to when the device has no geocoder
 * (a fixed host name, http://maps.google.com/maps/api/geocode/json?address=...): a loopback HTTP server that looks the
 * address up in the small gazetteer geocoding-data.json beside this file and answers in that service's JSON form
 * (results[].formatted_address, results[].geometry.location.lat/lng, status). The JVM's jdk.net.hosts.file setting
 * (tools/host/hosts) points the host name at this machine. It is not the real service.
 */
package stubs.server.geocoding;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GeocodingServer {
    public static final String DATA_FILE = "stubs/server/stubs/server/geocoding/geocoding-data.json";
    private final HttpServer server;
    private final JSONArray places;

    /** Binds host:port (the host name's address in tools/host/hosts, port 80); that needs the rights to do so. */
    public GeocodingServer(String host, int port) throws IOException {
        places = places();
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/maps/api/geocode/json", exchange -> {
            String address = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("address") && kv.length > 1) address = URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name());
            }
            byte[] body;
            try {
                JSONArray results = lookUp(address);
                String status = address.trim().isEmpty() ? "INVALID_REQUEST" : results.length() == 0 ? "ZERO_RESULTS" : "OK";
                body = new JSONObject().put("results", results).put("status", status).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    JSONArray lookUp(String address) throws JSONException {
        return lookUp(places, address);
    }

    /** The gazetteer's places (address, lat, lng). */
    public static JSONArray places() throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getJSONArray("places");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The places whose address holds every word of the query, in any order and case. */
    public static JSONArray lookUp(JSONArray places, String address) throws JSONException {
        JSONArray results = new JSONArray();
        Set<String> wanted = words(address);
        if (wanted.isEmpty()) return results;
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (words(place.getString("address")).containsAll(wanted)) {
                results.put(new JSONObject().put("formatted_address", place.getString("address"))
                        .put("geometry", new JSONObject().put("location",
                                new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng")))));
            }
        }
        return results;
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase().split("[^a-z0-9]+")));
        words.remove("");
        return words;
    }

    public GeocodingServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
