// Stand-in for the company's driver HTTP API (the app's real server can't be had here),
// used by the Robolectric tests and by the README's run. Data comes from data.json.
package driverapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverApiServer {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JSONArray drivers;
    private final JSONArray trips;
    private final Map<String, JSONArray> tracks = new HashMap<>();

    private DriverApiServer(JSONObject data) throws IOException, JSONException {
        drivers = data.getJSONArray("drivers");
        trips = data.getJSONArray("trips");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static DriverApiServer start() {
        try (InputStream in = DriverApiServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IllegalStateException("data.json not on the class path");
            DriverApiServer s = new DriverApiServer(new JSONObject(readAll(in)));
            s.server.start();
            return s;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot start DriverApiServer", e);
        }
    }

    public String url() {
        // This server answers plain HTTP on a free loopback port, while the app's own API host is
        // an HTTPS address, so the app reaches it only after the "server" preference rewrites the
        // host in each URL.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized JSONObject trip(String tripNo) {
        for (JSONObject t : list(trips)) {
            if (t.optString("TripNo").equals(tripNo)) return t;
        }
        return null;
    }

    public synchronized JSONArray track(String driverId) {
        JSONArray a = tracks.get(driverId);
        return a != null ? a : new JSONArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(readAll(ex.getRequestBody()), p);
            Object answer;
            synchronized (this) {
                answer = dispatch(name, p);
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found: " + name);
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", (String) answer);
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString());
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // Returns a JSONObject (JSON answer), a String (HTML page) or null (404).
    private Object dispatch(String name, Map<String, String> p) throws JSONException {
        String driverId = p.getOrDefault("DriverId", "");
        switch (name) {
            case "GetDriverLoginDetail": return login(p.get("mobile"), p.get("password"));
            case "PendingTrips": return tripsInState(driverId, "1");
            case "AcceptedTrips": return tripsInState(driverId, "2");
            case "AcceptedTripsForLoadRestraint": return tripsInState(driverId, "3");
            case "CompletedTrips": return tripsInState(driverId, "4");
            case "SetTripAccepted": return setTripAccepted(p, driverId);
            case "GetTripList": return tripList(trip(p.get("TripNo")));
            case "SetStatusForTrip": return setStatus(p);
            case "SetLocationUpdate": {
                JSONObject[] ts = stop(p.get("jobid"));
                if (ts == null) return result("0");
                ts[1].put("latitude", p.getOrDefault("Latitude", ""));
                ts[1].put("longitude", p.getOrDefault("Longitude", ""));
                return result("1");
            }
            case "SetTripGPS": {
                JSONArray a = tracks.computeIfAbsent(driverId, k -> new JSONArray());
                a.put(new JSONObject().put("Latitude", p.getOrDefault("Latitude", ""))
                        .put("Longitude", p.getOrDefault("Longitude", ""))
                        .put("GPSDateTime", p.getOrDefault("GPSDateTime", ""))
                        .put("TripNo", p.getOrDefault("TripNo", "")));
                return result("1");
            }
            case "LoadRestraint": return loadRestraintPage(trip(p.get("TripNo")));
            default: return null;
        }
    }

    private JSONObject login(String mobile, String password) throws JSONException {
        for (JSONObject d : list(drivers)) {
            if (d.optString("mobile").equals(mobile) && d.optString("password").equals(password)) {
                return result("1").put("DriverId", d.optString("DriverId"))
                        .put("DriverName", d.optString("DriverName"))
                        .put("Email", d.optString("Email"))
                        .put("DriverType", d.optString("DriverType"));
            }
        }
        return result("0").put("message", "Invalid mobile number or password");
    }

    private JSONObject tripsInState(String driverId, String state) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject t : list(trips)) {
            if (!t.optString("DriverId").equals(driverId) || !t.optString("state").equals(state)) continue;
            out.put(new JSONObject().put("TripNo", t.optString("TripNo"))
                    .put("DriverName", driverName(driverId))
                    .put("TruckNo", t.optString("TruckNo"))
                    .put("TripDate", t.optString("TripDate"))
                    .put("Status", t.optString("state"))
                    .put("Movement", t.optString("Movement"))
                    .put("DN", t.optString("DN"))
                    .put("ShipmentInfo", t.optString("ShipmentInfo")));
        }
        if (out.length() == 0) return result("0").put("message", "No trips");
        return result("1").put("Trips", out);
    }

    private JSONObject setTripAccepted(Map<String, String> p, String driverId) throws JSONException {
        String tripNo = p.containsKey("TripNo") ? p.get("TripNo") : p.get("jobid_trip");
        JSONObject t = trip(tripNo);
        String status = p.getOrDefault("status", "");
        if (t == null || status.isEmpty() || !t.optString("DriverId").equals(driverId)) {
            return result("0").put("status", "0");
        }
        t.put("state", status);
        return result("1").put("status", "1");
    }

    private JSONObject tripList(JSONObject t) throws JSONException {
        if (t == null) return result("0");
        String tripNo = t.optString("TripNo");
        String driverName = driverName(t.optString("DriverId"));
        JSONObject header = new JSONObject().put("TripNo", tripNo).put("DriverName", driverName)
                .put("TruckNo", t.optString("TruckNo")).put("TripDate", t.optString("TripDate"));
        String state = t.optString("state");
        int tripStatus = Integer.parseInt(state);
        JSONArray rows = new JSONArray();
        for (JSONObject s : list(t.getJSONArray("stops"))) {
            String step = step(s);
            boolean done = step.equals("6");
            JSONArray items = new JSONArray();
            for (int i = 0; i < s.getJSONArray("items").length(); i++) {
                items.put(new JSONObject().put("DriverName", s.getJSONArray("items").getString(i))
                        .put("TripNo", tripNo));
            }
            rows.put(new JSONObject().put("LocationName", s.optString("LocationName"))
                    .put("jobid", s.optString("jobid"))
                    .put("tripstart", step.equals("0") ? 1 : 0)
                    .put("reached", step.equals("3") ? 1 : 0)
                    .put("load", step.equals("4") ? 1 : 0)
                    .put("unload", step.equals("4") ? 1 : 0)
                    .put("pod", step.equals("1") || step.equals("5") ? 1 : 0)
                    .put("location", done ? 0 : 1)
                    .put("TripStatus", tripStatus)
                    .put("TripDetailStatus", step)
                    .put("latitude", s.optString("latitude"))
                    .put("longitude", s.optString("longitude"))
                    .put("TripNo", tripNo)
                    .put("CustomerAddress", s.optString("CustomerAddress"))
                    .put("PickupLocationName", s.optString("PickupLocationName"))
                    .put("TripsList", items));
        }
        return result("1").put("Tripsdetails", new JSONArray().put(header)).put("Trips", rows);
    }

    private JSONObject setStatus(Map<String, String> p) throws JSONException {
        JSONObject[] ts = stop(p.get("jobid"));
        String status = p.getOrDefault("Status", "");
        if (ts == null || status.isEmpty()) return result("0");
        JSONObject s = ts[1];
        s.put("step", status);
        if (status.equals("6")) {
            s.put("ImageFile", p.getOrDefault("ImageFile", ""));
            JSONObject t = ts[0];
            boolean all = true;
            for (JSONObject o : list(t.getJSONArray("stops"))) all &= step(o).equals("6");
            if (all) t.put("state", "4");
        }
        return result("1");
    }

    private String loadRestraintPage(JSONObject t) throws JSONException {
        if (t == null) return null;
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Load restraint ")
                .append(esc(t.optString("TripNo"))).append("</title></head><body>\n<h1>Load restraint: trip ")
                .append(esc(t.optString("TripNo"))).append("</h1>\n<p>Truck: ").append(esc(t.optString("TruckNo")))
                .append("<br>Driver: ").append(esc(driverName(t.optString("DriverId")))).append("</p>\n<ol>\n");
        for (JSONObject s : list(t.getJSONArray("stops"))) {
            b.append("<li>").append(esc(s.optString("LocationName"))).append(" - ")
                    .append(esc(s.optString("CustomerAddress"))).append("</li>\n");
        }
        return b.append("</ol>\n</body></html>\n").toString();
    }

    // Finds a stop by jobid across all trips: {trip, stop}, or null.
    private JSONObject[] stop(String jobid) throws JSONException {
        for (JSONObject t : list(trips)) {
            for (JSONObject s : list(t.getJSONArray("stops"))) {
                if (s.optString("jobid").equals(jobid)) return new JSONObject[] {t, s};
            }
        }
        return null;
    }

    private String driverName(String driverId) {
        for (JSONObject d : list(drivers)) {
            if (d.optString("DriverId").equals(driverId)) return d.optString("DriverName");
        }
        return "";
    }

    private static String step(JSONObject stop) {
        String s = stop.optString("step", "0");
        return s.isEmpty() ? "0" : s;
    }

    private static JSONObject result(String r) throws JSONException {
        return new JSONObject().put("result", r);
    }

    private static JSONObject[] list(JSONArray a) {
        JSONObject[] out = new JSONObject[a.length()];
        for (int i = 0; i < out.length; i++) out[i] = a.optJSONObject(i);
        return out;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
