/*
 * Stand-in for the app's server (taximeter.example), which can't be had here. It listens on
 * loopback only and works on small data of its own:
 * - /geolocation/ answers GoogleGeocoder (GET or POST) in the Geocoding web service's JSON form,
 *   from a table of places, a few of them outside Hong Kong;
 * - /directions/ answers MapDirection in the Directions web service's JSON form with the fastest
 *   route over a small road network whose nodes include the toll plazas of TollWayObject and
 *   whose edges are marked toll (T) or highway (H); avoid=tolls and avoid=highways leave those
 *   edges out, and where no route is left it answers ZERO_RESULTS.
 * The tests and the start command run it in their own process: StandInServer.start(url).
 */
package taximeter.server;

import com.evnovan.taxi.tools.TollWayObject;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInServer {

    // English name | Chinese name | English address after the name | Chinese one | lat | lng
    private static final String[] PLACES = {
        "Central|中環|Hong Kong Island, Hong Kong|香港島, 香港|22.2819|114.1582",
        "Causeway Bay|銅鑼灣|Hong Kong Island, Hong Kong|香港島, 香港|22.2802|114.1839",
        "Victoria Park|維多利亞公園|Hong Kong Island, Hong Kong|香港島, 香港|22.2823|114.1886",
        "Aberdeen|香港仔|Hong Kong Island, Hong Kong|香港島, 香港|22.2480|114.1540",
        "Tsim Sha Tsui|尖沙咀|Kowloon, Hong Kong|九龍, 香港|22.2988|114.1722",
        "Mong Kok|旺角|Kowloon, Hong Kong|九龍, 香港|22.3193|114.1694",
        "Kwun Tong|觀塘|Kowloon, Hong Kong|九龍, 香港|22.3124|114.2256",
        "Tseung Kwan O|將軍澳|New Territories, Hong Kong|新界, 香港|22.3076|114.2600",
        "Sha Tin|沙田|New Territories, Hong Kong|新界, 香港|22.3817|114.1887",
        "Kwai Chung|葵涌|New Territories, Hong Kong|新界, 香港|22.3630|114.1310",
        "Tsuen Wan|荃灣|New Territories, Hong Kong|新界, 香港|22.3707|114.1108",
        "Tuen Mun|屯門|New Territories, Hong Kong|新界, 香港|22.3910|113.9730",
        "Hong Kong International Airport|香港國際機場|Lantau Island, Hong Kong|大嶼山, 香港|22.3080|113.9185",
        "Victoria|維多利亞|British Columbia, Canada|卑詩省, 加拿大|48.4284|-123.3656",
        "Shenzhen|深圳|Guangdong, China|廣東, 中國|22.5431|114.0579",
        "Macau|澳門|Macau, China|澳門, 中國|22.1987|113.5439",
    };
    private static final String[] JUNCTIONS = {
        "Clear Water Bay Road|22.3360|114.2400", "Tai Po Road|22.3650|114.1600",
        "Cheung Sha Wan|22.3370|114.1480", "Castle Peak Road|22.3680|114.0300",
    };
    // from > to : flags; every road runs both ways
    private static final String ROADS = "Central>Causeway Bay:;Central>Aberdeen:;Causeway Bay>Victoria Park:;"
        + "Causeway Bay>aberdeen:;aberdeen>Aberdeen:T;Causeway Bay>cross_harbour:;cross_harbour>Tsim Sha Tsui:T;"
        + "Central>cross_harbour_west:;cross_harbour_west>Mong Kok:TH;Victoria Park>cross_harbour_east:TH;"
        + "cross_harbour_east>Kwun Tong:;Tsim Sha Tsui>Mong Kok:;Mong Kok>Kwun Tong:;Kwun Tong>tseung_kwan:;"
        + "tseung_kwan>Tseung Kwan O:T;Kwun Tong>Clear Water Bay Road:;Clear Water Bay Road>Tseung Kwan O:;"
        + "Mong Kok>lion_rock:;lion_rock>Sha Tin:T;Mong Kok>Tai Po Road:;Tai Po Road>Sha Tin:;"
        + "Mong Kok>Cheung Sha Wan:;Cheung Sha Wan>eagle_nest:H;eagle_nest>Sha Tin:TH;Kwun Tong>tate_cairn:;"
        + "tate_cairn>Sha Tin:TH;Cheung Sha Wan>Kwai Chung:H;Kwai Chung>Tsuen Wan:H;Tsuen Wan>shing_mun:;"
        + "shing_mun>Sha Tin:T;Tsuen Wan>tai_lam:H;tai_lam>Tuen Mun:TH;Tsuen Wan>Castle Peak Road:;"
        + "Castle Peak Road>Tuen Mun:;Kwai Chung>lantau_link:H;lantau_link>Hong Kong International Airport:TH";

    private static final List<String[]> PLACE_ROWS = new ArrayList<String[]>();
    private static final Map<String, LatLng> NODES = new HashMap<String, LatLng>();
    private static final List<String[]> EDGES = new ArrayList<String[]>();
    private static HttpServer server;

    static {
        for (String place : PLACES) {
            String[] p = place.split("\\|");
            PLACE_ROWS.add(p);
            NODES.put(p[0], new LatLng(Double.parseDouble(p[4]), Double.parseDouble(p[5])));
        }
        for (String junction : JUNCTIONS) {
            String[] j = junction.split("\\|");
            NODES.put(j[0], new LatLng(Double.parseDouble(j[1]), Double.parseDouble(j[2])));
        }
        for (TollWayObject.TollWay toll : new TollWayObject().getList()) {
            NODES.put(toll.getCodeName(), new LatLng(toll.getLat(), toll.getLng()));
        }
        for (String road : ROADS.split(";")) {
            String[] r = road.split("[>:]", -1);
            EDGES.add(new String[] {r[0], r[1], r[2]});
            EDGES.add(new String[] {r[1], r[0], r[2]});
        }
    }

    /** Starts the server on the port of url (http://127.0.0.1:PORT), once for the process. */
    public static synchronized void start(String url) throws IOException {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(url).getPort()), 0);
        } catch (BindException e) {
            return; // already served by this process
        }
        server.createContext("/geolocation/", new Handler() {
            String answer(Map<String, List<String>> q) throws JSONException {
                return geocode(first(q, "address"), "zh".equals(first(q, "language")));
            }
        });
        server.createContext("/directions/", new Handler() {
            String answer(Map<String, List<String>> q) throws JSONException {
                List<String> avoid = new ArrayList<String>();
                if (q.containsKey("avoid")) for (String a : q.get("avoid")) avoid.addAll(Arrays.asList(a.split("\\|")));
                // Only origin, destination, avoid and language are read, so mode, waypoints or
                // departure_time are ignored here, unlike the Directions service.
                return directions(point(first(q, "origin")), point(first(q, "destination")),
                        avoid.contains("tolls"), avoid.contains("highways"), first(q, "language").startsWith("zh"));
            }
        });
        server.start();
    }

    private abstract static class Handler implements HttpHandler {
        abstract String answer(Map<String, List<String>> query) throws JSONException;

        public void handle(HttpExchange exchange) throws IOException {
            exchange.getRequestBody().readAllBytes();
            Map<String, List<String>> query = new HashMap<String, List<String>>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length < 2) continue;
                if (!query.containsKey(kv[0])) query.put(kv[0], new ArrayList<String>());
                query.get(kv[0]).add(URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] body;
            int status = 200;
            try {
                body = answer(query).getBytes("UTF-8");
            } catch (RuntimeException | JSONException e) {
                status = 400;
                body = ("{\"status\":\"INVALID_REQUEST\"}").getBytes("UTF-8");
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String first(Map<String, List<String>> query, String key) {
        return query.containsKey(key) ? query.get(key).get(0) : "";
    }

    private static LatLng point(String latLng) {
        String[] p = latLng.split(",");
        return new LatLng(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
    }

    /** Every place whose name holds the address, or is held in it, in table order. */
    static String geocode(String address, boolean chinese) throws JSONException {
        String wanted = address.toLowerCase(Locale.ROOT).trim();
        JSONArray results = new JSONArray();
        for (String[] p : PLACE_ROWS) {
            String name = p[0].toLowerCase(Locale.ROOT);
            // Only names from the table match, by substring either way or by the Chinese name. The
            // Geocoding service resolves any address, so anything else gives ZERO_RESULTS here.
            boolean match = wanted.length() > 0 && (wanted.contains(name) || name.contains(wanted) || wanted.contains(p[1]));
            if (!match) continue;
            String formatted = formatted(p, chinese);
            JSONArray components = new JSONArray();
            // Each component here carries only the two names, whereas a Geocoding service
            // component also lists its types.
            for (String part : formatted.split(", ")) {
                components.put(new JSONObject().put("long_name", part).put("short_name", part));
            }
            // A result here has only components, formatted_address and location. The Geocoding
            // service also gives place_id, types, and a location_type and viewport in geometry.
            results.put(new JSONObject().put("address_components", components).put("formatted_address", formatted)
                    .put("geometry", new JSONObject().put("location",
                            new JSONObject().put("lat", NODES.get(p[0]).latitude).put("lng", NODES.get(p[0]).longitude))));
        }
        return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS")
                .put("results", results).toString();
    }

    /** The fastest route, by Dijkstra over the allowed roads, between the nodes nearest the ends. */
    static String directions(LatLng from, LatLng to, boolean avoidTolls, boolean avoidHighways, boolean chinese)
            throws JSONException {
        String start = nearestNode(from), end = nearestNode(to);
        Map<String, Double> time = new HashMap<String, Double>();
        Map<String, String[]> via = new HashMap<String, String[]>();
        List<String> open = new ArrayList<String>(NODES.keySet());
        time.put(start, 0.0);
        while (!open.isEmpty()) {
            String node = null;
            for (String n : open) if (time.containsKey(n) && (node == null || time.get(n) < time.get(node))) node = n;
            if (node == null || node.equals(end)) break;
            open.remove(node);
            for (String[] edge : EDGES) {
                if (!edge[0].equals(node) || (avoidTolls && edge[2].contains("T"))
                        || (avoidHighways && edge[2].contains("H"))) continue;
                double t = time.get(node) + metres(edge) / speed(edge[2]);
                if (!time.containsKey(edge[1]) || t < time.get(edge[1])) {
                    time.put(edge[1], t);
                    via.put(edge[1], edge);
                }
            }
        }
        if (!time.containsKey(end)) {
            return new JSONObject().put("status", "ZERO_RESULTS").put("routes", new JSONArray()).toString();
        }
        List<String[]> path = new ArrayList<String[]>();
        for (String n = end; !n.equals(start); n = via.get(n)[0]) path.add(0, via.get(n));
        path.add(0, new String[] {"", start, ""});     // from the given point onto the network
        path.add(new String[] {end, "", ""});          // and off it at the end
        JSONArray steps = new JSONArray();
        double seconds = 0, metres = 0;
        for (String[] edge : path) {
            LatLng a = edge[0].isEmpty() ? from : NODES.get(edge[0]);
            LatLng b = edge[1].isEmpty() ? to : NODES.get(edge[1]);
            double length = metres(a, b);
            if (length < 1) continue;
            metres += length;
            seconds += length / speed(edge[2]);
            // Steps carry only distance and polyline. The Directions service's steps also give
            // duration, start_location, end_location and html_instructions.
            steps.put(new JSONObject().put("distance", new JSONObject().put("value", Math.round(length)))
                    .put("polyline", new JSONObject().put("points", PolyUtil.encode(Arrays.asList(a, b)))));
        }
        // A leg here lacks start_location and end_location, and the route lacks summary, bounds
        // and overview_polyline, all of which the Directions service returns.
        JSONObject leg = new JSONObject().put("start_address", placeName(from, chinese))
                .put("end_address", placeName(to, chinese)).put("steps", steps)
                .put("distance", new JSONObject().put("value", Math.round(metres)))
                .put("duration", new JSONObject().put("value", Math.round(seconds)));
        return new JSONObject().put("status", "OK")
                .put("routes", new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(leg)))).toString();
    }

    private static String nearestNode(LatLng point) {
        String best = null;
        for (String[] edge : EDGES) {
            if (best == null || metres(point, NODES.get(edge[0])) < metres(point, NODES.get(best))) best = edge[0];
        }
        return best;
    }

    private static String placeName(LatLng point, boolean chinese) {
        String[] best = null;
        for (String[] p : PLACE_ROWS) {
            if (best == null || metres(point, NODES.get(p[0])) < metres(point, NODES.get(best[0]))) best = p;
        }
        return formatted(best, chinese);
    }

    private static String formatted(String[] place, boolean chinese) {
        return chinese ? place[1] + ", " + place[3] : place[0] + ", " + place[2];
    }

    /** Metres per second: highways 80 km/h, tunnels 60, other roads 40. */
    private static double speed(String flags) {
        return flags.contains("H") ? 22.2 : flags.contains("T") ? 16.7 : 11.1;
    }

    private static double metres(String[] edge) {
        return metres(NODES.get(edge[0]), NODES.get(edge[1]));
    }

    /** Road length: the great-circle distance with a third more for the bends. */
    private static double metres(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 1.3 * 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
