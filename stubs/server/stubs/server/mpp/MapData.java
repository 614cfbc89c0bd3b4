/*
 * Part of the program B stand-in server (MppServer): the map's data, read from the "map" section of
 * mpp-data.json, and the answers computed from it. Not the real backend.
 *
 *   GET search/parkFacility/               the park facilities
 *   GET search/pos/grouping/?distance&latitude&longitude&parkCode&posNumber
 *                                          points of sale within distance (km) of the position, nearest
 *                                          first; farther ones (up to ten times the distance) grouped by
 *                                          0.05-degree cell; by number when posNumber is given
 *   GET search/reservation/grouping/?...&startTime&endTime
 *                                          the same for the off-street points of sale (reservable)
 *   GET /prediction/lines?maxLat&maxLon&minLat&minLon&time
 *                                          the street segments in the box, each with its pressure p (0-10)
 *                                          at the hour (UTC) of time (epoch ms)
 *   GET customer/v2/{login}/bookmark/      the customer's bookmarks
 *   POST customer/v2/{login}/bookmark/{id}/order/?force
 *                                          orders the bookmark (a parking order of its point of sale, plate
 *                                          and duration, priced by MppServer): refused (409, ANTI_DUPLICATE)
 *                                          while an order of that bookmark still runs, unless force=true
 *   GET parkFacility/v1/{id}/PoS/v1/{number}/all_options/?noParkingRightsCheck
 *                                          the user types the point of sale sells under (its "userTypes",
 *                                          else Visitor alone); a type needing a permit the customer does
 *                                          not hold unexpired takes no order (isNoOrderAllowed, with its
 *                                          wordings' prefix) unless noParkingRightsCheck=true; a held
 *                                          permit's type carries its expirationDate
 */
package stubs.server.mpp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MapData {

    private final JsonArray parkFacilities;
    private final List<JsonObject> poses = new ArrayList<>();
    private final List<JsonObject> segments = new ArrayList<>();
    private final Map<String, List<JsonObject>> bookmarks = new HashMap<>();
    private final Map<String, Long> bookmarkOrderEnds = new HashMap<>();
    private int nextOrderId = 50001;
    private int bookmarkOrders = 0;

    MapData(JsonObject map) {
        parkFacilities = map == null ? new JsonArray() : map.getAsJsonArray("parkFacilities");
        if (map == null) {
            return;
        }
        for (JsonElement pos : map.getAsJsonArray("pointsOfSale")) {
            poses.add(pos.getAsJsonObject());
        }
        for (JsonElement segment : map.getAsJsonArray("pressureSegments")) {
            segments.add(segment.getAsJsonObject());
        }
        for (JsonElement bookmark : map.getAsJsonArray("bookmarks")) {
            JsonObject b = bookmark.getAsJsonObject();
            bookmarks.computeIfAbsent(b.get("login").getAsString(), k -> new ArrayList<>()).add(b);
        }
    }

    JsonArray parkFacilities() {
        return parkFacilities;
    }

    /** Points of sale near the position (or by number) and groups of the farther ones. */
    /** The point of sale of the number, or null. */
    JsonObject pos(String posNumber) {
        for (JsonObject pos : poses) {
            if (pos.get("posNumber").getAsString().equals(posNumber)) {
                return pos;
            }
        }
        return null;
    }

    JsonObject posesAndGroups(Map<String, String> query, boolean offStreetOnly) {
        String posNumber = query.get("posNumber");
        String parkCode = query.get("parkCode");
        JsonArray found = new JsonArray();
        JsonArray groups = new JsonArray();
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonObject pos : poses) {
            if (parkCode != null && !parkCode.equals(pos.get("parkFacilityId").getAsString())) continue;
            if (offStreetOnly && !"offStreet".equals(pos.get("class").getAsString())) continue;
            if (posNumber != null && !posNumber.equals(pos.get("posNumber").getAsString())) continue;
            candidates.add(pos);
        }
        if (posNumber != null || query.get("latitude") == null || query.get("longitude") == null) {
            candidates.forEach(found::add);
        } else {
            double lat = Double.parseDouble(query.get("latitude"));
            double lon = Double.parseDouble(query.get("longitude"));
            double distance = query.get("distance") == null ? 1.0 : Double.parseDouble(query.get("distance"));
            candidates.sort(Comparator.comparingDouble(p -> km(lat, lon, p)));
            Map<String, List<JsonObject>> cells = new LinkedHashMap<>();
            for (JsonObject pos : candidates) {
                double d = km(lat, lon, pos);
                if (d <= distance) {
                    found.add(pos);
                } else if (d <= distance * 10) {
                    String cell = Math.floor(pos.get("latitude").getAsDouble() / 0.05) + ":" + Math.floor(pos.get("longitude").getAsDouble() / 0.05)
                            + ":" + pos.get("class").getAsString();
                    cells.computeIfAbsent(cell, k -> new ArrayList<>()).add(pos);
                }
            }
            for (List<JsonObject> cell : cells.values()) {
                groups.add(group(cell));
            }
        }
        JsonObject result = new JsonObject();
        result.add("poses", found);
        result.add("groups", groups);
        return result;
    }

    private static JsonObject group(List<JsonObject> cell) {
        double lat = 0, lon = 0;
        for (JsonObject pos : cell) {
            lat += pos.get("latitude").getAsDouble();
            lon += pos.get("longitude").getAsDouble();
        }
        lat /= cell.size();
        lon /= cell.size();
        double spread = 0.2;
        for (JsonObject pos : cell) {
            spread = Math.max(spread, 2 * km(lat, lon, pos));
        }
        JsonObject group = new JsonObject();
        group.addProperty("color", "offStreet".equals(cell.get(0).get("class").getAsString()) ? "#0B3D75" : "#1A5FB4");
        group.addProperty("latitude", lat);
        group.addProperty("longitude", lon);
        group.addProperty("number", String.valueOf(cell.size()));
        group.addProperty("distance", spread);
        group.addProperty("posType", cell.get(0).get("category").getAsString());
        group.addProperty("class", cell.get(0).get("class").getAsString());
        return group;
    }

    /** The segments inside the box with their pressure at the hour of time. */
    JsonObject lines(Map<String, String> query) {
        double maxLat = Double.parseDouble(query.get("maxLat"));
        double maxLon = Double.parseDouble(query.get("maxLon"));
        double minLat = Double.parseDouble(query.get("minLat"));
        double minLon = Double.parseDouble(query.get("minLon"));
        int hour = Instant.ofEpochMilli(Long.parseLong(query.get("time"))).atZone(ZoneOffset.UTC).getHour();
        JsonArray out = new JsonArray();
        for (JsonObject segment : segments) {
            JsonArray lats = segment.getAsJsonArray("lats");
            JsonArray lons = segment.getAsJsonArray("lons");
            boolean inside = false;
            for (int i = 0; i < lats.size(); i++) {
                double la = lats.get(i).getAsDouble();
                double lo = lons.get(i).getAsDouble();
                inside |= la >= minLat && la <= maxLat && lo >= minLon && lo <= maxLon;
            }
            if (!inside) continue;
            JsonObject line = new JsonObject();
            line.addProperty("p", segment.getAsJsonArray("hourlyPressure").get(hour).getAsInt());
            line.add("lats", lats);
            line.add("lons", lons);
            out.add(line);
        }
        JsonObject result = new JsonObject();
        result.add("segments", out);
        return result;
    }

    JsonArray bookmarks(String login) {
        JsonArray out = new JsonArray();
        bookmarks.getOrDefault(login, new ArrayList<>()).forEach(out::add);
        return out;
    }

    /** The order made from the bookmark, or null when the bookmark is unknown; throws Duplicate while one runs. */
    JsonObject orderBookmark(String login, String bookmarkId, boolean force, long nowMillis) throws Duplicate {
        for (JsonObject bookmark : bookmarks.getOrDefault(login, new ArrayList<>())) {
            if (!bookmarkId.equals(bookmark.get("id").getAsString())) continue;
            Long runningUntil = bookmarkOrderEnds.get(bookmarkId);
            if (!force && runningUntil != null && runningUntil > nowMillis) {
                throw new Duplicate();
            }
            long end = nowMillis + bookmark.get("durationMinutes").getAsLong() * 60_000L;
            bookmarkOrderEnds.put(bookmarkId, end);
            bookmarkOrders++;
            JsonObject order = new JsonObject();
            order.addProperty("orderId", String.valueOf(nextOrderId++));
            order.addProperty("posNumber", bookmark.get("posNumber").getAsString());
            order.addProperty("plate", bookmark.get("plate").getAsString());
            order.addProperty("endTime", Instant.ofEpochMilli(end).toString());
            return order;
        }
        return null;
    }

    /** The point of sale's user types for a customer holding these permits (name to expiry), or null. */
    JsonObject parkingOptions(String parkFacilityId, String posNumber, JsonObject permits, boolean noRightsCheck) {
        for (JsonObject pos : poses) {
            if (!posNumber.equals(pos.get("posNumber").getAsString()) || !parkFacilityId.equals(pos.get("parkFacilityId").getAsString())) {
                continue;
            }
            JsonArray types = new JsonArray();
            if (!pos.has("userTypes")) {
                JsonObject visitor = new JsonObject();
                visitor.addProperty("label", "Visitor");
                types.add(visitor);
            }
            for (JsonElement element : pos.has("userTypes") ? pos.getAsJsonArray("userTypes") : new JsonArray()) {
                JsonObject type = element.getAsJsonObject();
                JsonObject answer = new JsonObject();
                answer.addProperty("label", type.get("label").getAsString());
                if (type.has("permit")) {
                    JsonElement expiry = permits == null ? null : permits.get(type.get("permit").getAsString());
                    boolean held = expiry != null && Instant.parse(expiry.getAsString()).isAfter(Instant.now());
                    if (held) {
                        answer.addProperty("expirationDate", expiry.getAsString());
                    } else if (!noRightsCheck) {
                        answer.addProperty("isNoOrderAllowed", true);
                        answer.add("wordingKeyPrefix", type.get("wordingKeyPrefix"));
                    }
                }
                types.add(answer);
            }
            JsonObject options = new JsonObject();
            options.add("userTypes", types);
            return options;
        }
        return null;
    }

    int bookmarkOrders() {
        return bookmarkOrders;
    }

    static final class Duplicate extends Exception {
    }

    private static double km(double lat, double lon, JsonObject pos) {
        double lat2 = pos.get("latitude").getAsDouble();
        double lon2 = pos.get("longitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLon = Math.toRadians(lon2 - lon);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }
}
