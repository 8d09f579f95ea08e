/*
 * Stand-in for the app's backend server (not available here): a small HTTP server on 127.0.0.1,
 * started in-process by the start and the tests. It registers devices and keeps them (plain and
 * gateway forms), answers the remote config AES-encrypted with AcsAppAES, and keeps every call it
 * gets. It also stands in for WeChat: weChatCode(nickname) is WeChat authorising that account and
 * handing the app a one-time code; the backend exchanges it for a token, binds the openid to the
 * user and answers WeChat's user-info call (/sns/userinfo). Levels and withdrawals are kept per
 * user; a withdrawal needs the user's bound openid, and a gateway token is taken once. A run sets its answers: ban a device, Control, the config values; stop() and start() take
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

    /** WeChat's side: accounts by nickname, one-time codes to nickname, access tokens to openid. */
    private final Map<String, JSONObject> weChatAccounts = new ConcurrentHashMap<>();
    private final Map<String, String> weChatCodes = new ConcurrentHashMap<>();
    private final Map<String, String> weChatTokens = new ConcurrentHashMap<>();
    /** Withdrawals done, oldest first. */
    private final List<JSONObject> transfers = new CopyOnWriteArrayList<>();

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
        route("/api/wechat/login", this::weChatLogin);
        route("/gateway/wechat/login", this::gatewayWeChatLogin);
        route("/sns/userinfo", this::weChatUserInfo);
        route("/api/level/update", this::updateLevel);
        route("/api/transfer", this::transfer);
        route("/gateway/transfer", this::gatewayTransfer);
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

    /** WeChat authorises the account with this nickname (made on first use): its one-time code. */
    public String weChatCode(String nickname) throws Exception {
        weChatAccount(nickname);
        String code = "wxc" + UUID.randomUUID().toString().replace("-", "");
        weChatCodes.put(code, nickname);
        return code;
    }

    /** Bans the WeChat account with this nickname: its logins are refused. */
    public void banWeChat(String nickname) throws Exception {
        weChatAccount(nickname).put("banned", true);
    }

    public List<JSONObject> transfers() {
        return transfers;
    }

    private JSONObject weChatAccount(String nickname) throws Exception {
        JSONObject account = weChatAccounts.get(nickname);
        if (account == null) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            account = new JSONObject().put("openid", "o" + id).put("unionid", "u" + id).put("nickname", nickname)
                    .put("headimgurl", url() + "sns/head/" + id + ".png").put("banned", false);
            weChatAccounts.put(nickname, account);
        }
        return account;
    }

    /**
     * WeChat's code exchange: the account and a new access token for a code not yet used, or null.
     * A banned account's code is used up but gets no token.
     */
    private JSONObject exchange(String code, JSONObject token) throws Exception {
        // Codes here stay good until used, but WeChat's also lapse after five minutes unused.
        String nickname = code == null ? null : weChatCodes.remove(code);
        if (nickname == null) return null;
        JSONObject account = weChatAccounts.get(nickname);
        if (!account.getBoolean("banned")) {
            String accessToken = "at" + UUID.randomUUID().toString().replace("-", "");
            weChatTokens.put(accessToken, account.getString("openid"));
            // This gives expires_in 7200 as WeChat does, but tokens here are never dropped, while
            // WeChat's stop working after two hours.
            token.put("access_token", accessToken).put("expires_in", 7200)
                    .put("refresh_token", "rt" + UUID.randomUUID().toString().replace("-", ""))
                    .put("openid", account.get("openid")).put("scope", "snsapi_userinfo")
                    .put("unionid", account.get("unionid"));
        }
        return account;
    }

    /** Binds the user's WeChat; true if the user or the account is banned. */
    private boolean bind(String userId, JSONObject account) throws Exception {
        JSONObject device = device(userId);
        if (device != null && !account.getBoolean("banned")) device.put("openid", account.get("openid"));
        return account.getBoolean("banned") || device != null && device.optInt("userState") == 1;
    }

    private JSONObject weChatLogin(Call call) throws Exception {
        JSONObject param = new JSONObject(AcsAppAES.decodeData(call.param("param")));
        JSONObject token = new JSONObject();
        JSONObject account = exchange(param.optString("code", null), token);
        if (account == null) return new JSONObject().put("code", 40029).put("msg", "invalid code");
        if (bind(param.optString("userId"), account)) return new JSONObject().put("code", -1).put("msg", "账号已封禁");
        return new JSONObject().put("code", 0).put("data", AcsAppAES.encodeData(token.toString()));
    }

    private JSONObject gatewayWeChatLogin(Call call) throws Exception {
        JSONObject token = new JSONObject();
        JSONObject account = exchange(call.param("code"), token);
        if (account == null) return new JSONObject().put("code", 40029).put("msg", "invalid code");
        boolean banned = bind(call.param("userId"), account);
        JSONObject data = new JSONObject().put("Unwelcome", banned ? 1 : 0).put("Msg", banned ? "账号已封禁" : "")
                .put("Access_token", token.optString("access_token")).put("Openid", token.optString("openid"));
        return new JSONObject().put("code", 0).put("data", AcsAppAES.encodeData(data.toString()));
    }

    private JSONObject weChatUserInfo(Call call) throws Exception {
        String openid = call.query.get("openid");
        if (openid == null || !openid.equals(weChatTokens.get(String.valueOf(call.query.get("access_token"))))) {
            return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential");
        }
        for (JSONObject account : weChatAccounts.values()) {
            if (openid.equals(account.getString("openid"))) {
                return new JSONObject().put("openid", openid).put("nickname", account.get("nickname"))
                        .put("headimgurl", account.get("headimgurl")).put("unionid", account.get("unionid"));
            }
        }
        return new JSONObject().put("errcode", 40003).put("errmsg", "invalid openid");
    }

    private JSONObject updateLevel(Call call) throws Exception {
        JSONObject device = device(call.param("userId"));
        if (device == null) return new JSONObject().put("code", 19004).put("msg", "用户不存在");
        int level = Integer.parseInt(call.param("level"));
        device.put("level", level).put("maxLevel", Math.max(level, device.optInt("maxLevel")));
        JSONObject data = new JSONObject().put("level", level).put("maxLevel", device.get("maxLevel"));
        return new JSONObject().put("code", 0).put("data", AcsAppAES.encodeData(data.toString()));
    }

    /** A withdrawal to the user's bound openid; null when it is not the user's. */
    private JSONObject withdraw(Call call) throws Exception {
        JSONObject device = device(call.param("userId"));
        String openid = call.param("openid");
        if (device == null || openid == null || openid.isEmpty() || !openid.equals(device.optString("openid"))) return null;
        JSONObject transfer = new JSONObject().put("id", transfers.size() + 1).put("userId", call.param("userId"))
                .put("openid", openid).put("wid", call.param("wid")).put("token", call.param("token"));
        transfers.add(transfer);
        return transfer;
    }

    private JSONObject transfer(Call call) throws Exception {
        JSONObject transfer = withdraw(call);
        if (transfer == null) return new JSONObject().put("code", 16001).put("msg", "未绑定微信");
        return new JSONObject().put("code", 0).put("msg", "提现成功").put("data", transfer);
    }

    private synchronized JSONObject gatewayTransfer(Call call) throws Exception {
        String token = call.param("token");
        for (JSONObject t : transfers) {
            if (token != null && token.equals(t.optString("token"))) {
                return new JSONObject().put("Code", 2).put("Msg", "重复提现");
            }
        }
        if (withdraw(call) == null) return new JSONObject().put("Code", 1).put("Msg", "未绑定微信");
        return new JSONObject().put("Code", 0).put("Msg", "提现成功");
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
