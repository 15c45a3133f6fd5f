/*
 * Stand-in for the servers the app talks to (the game's own order, pay-channel, update download,
 * stat and card-payment endpoints, and the SDK backend in SdkBackend): one small HTTP server on
 * loopback that keeps what it is sent in memory and answers from it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {

    /** The port the shipped garronex_config names. */
    public static final int PORT = 18080;

    public interface Route {
        /** Answers one request: [status, body]. */
        Object[] answer(String method, Map<String, String> params) throws Exception;
    }

    private static StandInServer running;

    /** Orders the game created: order id to the extraInfo it was sent. */
    public final Map<String, String> orders = new ConcurrentHashMap<>();
    /** Pay channels offered per game server id: channelKey to name. */
    public final Map<String, Map<String, String>> payChannels = new ConcurrentHashMap<>();
    /** Stat posts received (install and step). */
    public final List<Map<String, String>> stats = new CopyOnWriteArrayList<>();
    private final AtomicLong nextOrder = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Starts the server once per process (a second call returns the running one). */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            StandInServer s = new StandInServer();
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            s.server.createContext("/", s::handle);
            s.server.start();
            running = s;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private StandInServer() {
        Map<String, String> channels = new LinkedHashMap<>();
        channels.put("google", "Google Play");
        payChannels.put("1", channels);
        route("/game/createOrder", this::createOrder);
        route("/game/payChannels", this::payChannelList);
        route("/game/update.apk", (method, p) -> new Object[] {200, updateApk(p.getOrDefault("version", ""))});
        route("/game/stat", this::stat);
        route("/game/yeePay", this::yeePay);
        SdkBackend.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** extraInfo in; a new order id out, or responseCode 1 when no order string came. */
    private Object[] createOrder(String method, Map<String, String> p) throws Exception {
        String extraInfo = p.get("extraInfo");
        JSONObject out = new JSONObject();
        if (extraInfo == null || extraInfo.isEmpty()) {
            out.put("responseCode", 1);
            out.put("orderId", "");
            return new Object[] {200, out.toString()};
        }
        String orderId = String.valueOf(nextOrder.incrementAndGet());
        orders.put(orderId, extraInfo);
        out.put("responseCode", 0);
        out.put("orderId", orderId);
        out.put("params", orderId);
        return new Object[] {200, out.toString()};
    }

    /** The channels of the game server named by serverId; an unknown server has none (an empty answer). */
    private Object[] payChannelList(String method, Map<String, String> p) throws Exception {
        JSONArray list = new JSONArray();
        Map<String, String> channels = payChannels.get(String.valueOf(p.get("serverId")));
        if (channels != null) {
            for (Map.Entry<String, String> e : channels.entrySet()) {
                list.put(new JSONObject().put("channelKey", e.getKey()).put("name", e.getValue()));
            }
        }
        return new Object[] {200, list.length() == 0 ? "" : list.toString()};
    }

    /** An update APK: a small zip holding the version asked for, padded so it downloads in steps. */
    public static byte[] updateApk(String version) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[16 * 1024]);
        }
        return bos.toByteArray();
    }

    /** Install and step stats, kept in order; a post without action or uuid is refused. */
    private Object[] stat(String method, Map<String, String> p) {
        if (p.getOrDefault("action", "").isEmpty() || p.getOrDefault("uuid", "").isEmpty()) {
            return new Object[] {400, "action and uuid wanted"};
        }
        stats.add(p);
        return new Object[] {200, "ok"};
    }

    /** A card payment: a new order for a card number and password, code 1; without them code 0. */
    private Object[] yeePay(String method, Map<String, String> p) throws Exception {
        JSONObject out = new JSONObject();
        boolean card = !p.getOrDefault("cardNo", "").isEmpty() && !p.getOrDefault("cardPwd", "").isEmpty();
        String orderId = card ? String.valueOf(nextOrder.incrementAndGet()) : "";
        out.put("orderId", orderId).put("code", card ? 1 : 0).put("description", card ? "ok" : "card number and password wanted");
        return new Object[] {200, out.toString()};
    }

    private void handle(HttpExchange ex) throws IOException {
        Object[] answer;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            Route route = routes.get(ex.getRequestURI().getPath());
            answer = route == null ? new Object[] {404, "not found"} : route.answer(ex.getRequestMethod(), params);
        } catch (Exception e) {
            answer = new Object[] {500, String.valueOf(e)};
        }
        System.out.println("server: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + answer[0]);
        byte[] body = answer[1] instanceof byte[] ? (byte[]) answer[1] : String.valueOf(answer[1]).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders((Integer) answer[0], body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        return bos.toByteArray();
    }
}
