/*
 * Stand-in for the app's backend server (not available here): a small HTTP server on 127.0.0.1,
 * started in-process by the start and the tests. It registers devices and keeps them (plain and
 * gateway forms), answers the remote config AES-encrypted with AcsAppAES, and keeps every call it
 * gets. A run sets its answers: ban a device, Control, the config values; stop() and start() take
 * it down and bring it back on the same port.
 *
 * Endpoints are a route table: add one with a line in the constructor, route("/path", this::handler),
 * and a handler that reads the Call and returns a JSONObject (sent as JSON) or a String (sent as is).
 */
package com.my.backend;

import com.my.common.utils.AcsAppAES;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class BackendServer {

    /** One endpoint: returns a JSONObject (sent as JSON) or a String (sent as the body). */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** One request as the server got it. */
    public static class Call {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> query = new ConcurrentHashMap<>();

        Call(String method, String path, String rawQuery, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        query.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                    }
                }
            }
        }

        /** The body as JSON, or an empty object when it is not. */
        public JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        /** A value from the JSON body, else from the query. */
        public String param(String name) {
            String value = json().optString(name, null);
            return value != null ? value : query.get(name);
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    /** Registered devices by udid: deviceId, phoneId, UserId, registerTime, userState. */
    private final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    private final AtomicLong nextPhoneId = new AtomicLong(100001);

    // The answers a run sets.
    private volatile Boolean control;
    private final JSONObject config = new JSONObject();

    private HttpServer server;
    private int port;

    public BackendServer() {
        route("/api/device/register", this::register);
        route("/gateway/device/register", this::gatewayRegister);
        route("/api/config", this::config);
        route("/api/ad/track", call -> new JSONObject().put("code", 0));
        try {
            config.put("InReview", 0).put("SkipAdWarning", 0).put("SkipAdTxt", "").put("RealName", 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port); returns the base URL. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
        this.port = server.getAddress().getPort();
        return url();
    }

    /** Brings the server back on the port it had. */
    public synchronized String start() throws IOException {
        return start(port);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized boolean isUp() {
        return server != null;
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Every call so far to this path, oldest first. */
    public List<Call> calls(String path) {
        List<Call> list = new ArrayList<>();
        for (Call call : calls) {
            if (call.path.equals(path)) list.add(call);
        }
        return list;
    }

    /** The device with this udid, deviceId, phoneId or UserId, or null. */
    public JSONObject device(String id) {
        if (id == null) return null;
        for (Map.Entry<String, JSONObject> e : devices.entrySet()) {
            JSONObject d = e.getValue();
            if (id.equals(e.getKey()) || id.equals(d.optString("deviceId")) || id.equals(d.optString("phoneId"))
                    || id.equals(d.optString("UserId"))) {
                return d;
            }
        }
        return null;
    }

    /** Bans the device with this udid (registered now or later). */
    public void ban(String udid) throws Exception {
        deviceFor(udid).put("userState", 1);
    }

    /** The Control flag registration answers; null leaves it out. */
    public void setControl(Boolean control) {
        this.control = control;
    }

    /** Sets a config value: InReview, SkipAdWarning, SkipAdTxt or RealName. */
    public void setConfig(String key, Object value) throws Exception {
        config.put(key, value);
    }

    private JSONObject deviceFor(String udid) throws Exception {
        JSONObject device = devices.get(udid);
        if (device == null) {
            String phoneId = String.valueOf(nextPhoneId.getAndIncrement());
            device = new JSONObject()
                    .put("deviceId", UUID.randomUUID().toString().replace("-", ""))
                    .put("phoneId", phoneId)
                    .put("UserId", "U" + phoneId)
                    .put("registerTime", System.currentTimeMillis())
                    .put("userState", 0);
            devices.put(udid, device);
        }
        return device;
    }

    private JSONObject register(Call call) throws Exception {
        String udid = call.param("udid");
        if (udid == null) return new JSONObject().put("code", 12007).put("msg", "device_id为空");
        JSONObject device = deviceFor(udid);
        JSONObject answer = new JSONObject()
                .put("code", 0)
                .put("deviceId", device.get("deviceId"))
                .put("phoneId", device.get("phoneId"))
                .put("registerTime", device.get("registerTime"))
                .put("userState", device.get("userState"));
        if (control != null) answer.put("Control", control.booleanValue());
        return answer;
    }

    private JSONObject gatewayRegister(Call call) throws Exception {
        String udid = call.param("udid");
        if (udid == null) return new JSONObject().put("code", 12007).put("msg", "device_id为空");
        JSONObject device = deviceFor(udid);
        JSONObject answer = new JSONObject()
                .put("code", 0)
                .put("UserId", device.get("UserId"))
                .put("UserState", device.get("userState"))
                .put("RegisterTime", device.get("registerTime"));
        if (control != null) answer.put("Control", control.booleanValue());
        return answer;
    }

    private String config(Call call) {
        return AcsAppAES.encodeData(config.toString());
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), bytes.toString(StandardCharsets.UTF_8));
            calls.add(call);
            Route route = routes.get(call.path);
            if (route == null) {
                status = 404;
                answer = new JSONObject().put("code", 404).put("msg", "no route " + call.path).toString();
            } else {
                answer = String.valueOf(route.handle(call));
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"code\":500,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                answer.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
