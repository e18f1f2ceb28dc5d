// Stand-in for the app's backend server (the real one can't be had here): a small working
// replacement that computes its answers from stubs/server/data.json and serves stubs/server/files.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    // Business codes, the values of the app's BusinessCode (TokenInterceptor only tells the form
    // "CD" + digits, so the values are this stub's choice).
    public static final String SUCCESS = "CD0000";
    public static final String NOT_LOGIN = "CD1001";
    public static final String TOKEN_EXPIRED = "CD1002";
    public static final String OTHER_DEVICES = "CD1003"; // declared for completeness; the stub never sends it
    // Stub-only failure codes (no counterpart known in the app).
    public static final String FAILED = "CD2000";        // bad request, unknown id, wrong password
    public static final String NOT_SCANNED = "CD2001";   // login QR code not scanned yet

    static final long TOKEN_SECONDS = 7200, QR_SECONDS = 120, PAY_SECONDS = 300;
    static final String PREFIX = "/xr/api";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Path filesDir;
    private final JsonObject data;
    private final JsonArray apps, videos, accounts;
    private final Map<String, Session> sessions = new HashMap<>();      // token -> session
    private final Map<String, QrLogin> qrLogins = new HashMap<>();      // polling code -> login QR
    private final Map<String, Order> orders = new LinkedHashMap<>();    // orderId -> order
    private final List<Map<String, Object>> behaviors = new ArrayList<>();
    private final List<Map<String, Object>> deviceSoftwareReports = new ArrayList<>();
    private final Map<String, Integer> failing = new HashMap<>();   // endpoint -> answers left to fail
    private int tempAccounts;

    record Session(String token, String refreshToken, String uid, String cid, long expiresAt) {}

    static final class QrLogin { String code, qrcode, cid; Session session; }

    static final class Order {
        String orderId, qrcode, resourceType, resourceId, cid, uid;
        long startTime;
        boolean paid, temp;
        Session session;
    }

    public StubServer(int port) throws IOException {
        Path dataFile = Path.of(System.getProperty("stub.data", "stubs/server/data.json"));
        filesDir = Path.of(System.getProperty("stub.files", "stubs/server/files")).toAbsolutePath().normalize();
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        apps = data.getAsJsonArray("apps");
        videos = data.getAsJsonArray("videos");
        accounts = data.getAsJsonArray("accounts");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public void start() { http.start(); }

    public void stop() { http.stop(0); }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("stub server at " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- stub-only control calls ----

    /** Marks a login QR code (its polling code or its qrcode content) scanned by the account with this email. */
    public synchronized void markLoginScanned(String qrCode, String email) {
        QrLogin l = qrLogins.values().stream().filter(x -> x.code.equals(qrCode) || x.qrcode.equals(qrCode))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("unknown login QR code " + qrCode));
        JsonObject acc = find(accounts, "email", email);
        if (acc == null) throw new IllegalArgumentException("unknown account " + email);
        if (l.session == null) l.session = newSession(str(acc, "uid"), l.cid);
    }

    /** Marks an order paid; an order made without a user gets a new temporary account. */
    public synchronized void markOrderPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("unknown order " + orderId);
        if (o.paid) return;
        if (o.uid == null) {
            JsonObject acc = new JsonObject();
            o.uid = "temp" + (++tempAccounts);
            acc.addProperty("uid", o.uid);
            acc.addProperty("nickName", "Guest " + tempAccounts);
            acc.addProperty("avatar", "{base}/files/avatar.png");
            acc.addProperty("registerTime", System.currentTimeMillis());
            accounts.add(acc);
            o.temp = true;
        }
        o.session = newSession(o.uid, o.cid);
        o.paid = true;
    }

    public synchronized List<Map<String, Object>> behaviors() { return new ArrayList<>(behaviors); }

    public synchronized List<Map<String, Object>> deviceSoftwareReports() { return new ArrayList<>(deviceSoftwareReports); }

    /** Tests: the next {@code times} answers of {@code endpoint} (such as "/xr/video/list") are server errors. */
    public synchronized void failNext(String endpoint, int times) { failing.put(endpoint, times); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                Path file = filesDir.resolve(path.substring(7)).normalize();
                if (!file.startsWith(filesDir) || !Files.isRegularFile(file)) { send(ex, 404, "text/plain", "not found"); return; }
                String n = file.getFileName().toString();
                String type = n.endsWith(".png") ? "image/png" : n.endsWith(".mp4") ? "video/mp4"
                        : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
                byte[] bytes = Files.readAllBytes(file);
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                return;
            }
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Object resp;
            synchronized (this) { resp = route(path, q, body, ex.getRequestHeaders()); }
            if (resp == null) send(ex, 404, "application/json", gson.toJson(fail(FAILED, "no such endpoint " + path)));
            // The app's TokenInterceptor expects NotLogin with HTTP 401 (and every other code with 200).
            else send(ex, resp instanceof Map<?, ?> m && NOT_LOGIN.equals(m.get("code")) ? 401 : 200, "application/json",
                    gson.toJson(resp).replace("{base}", baseUrl()));
        } catch (Exception e) {
            send(ex, 500, "application/json", gson.toJson(fail(FAILED, String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private Object route(String path, Map<String, String> q, JsonObject b, Headers headers) {
        String token = headers.getFirst("U-T2");
        Session s = session(token);
        String uid = s == null ? null : s.uid;
        String ul = headers.getFirst("U-L");
        String lang = ul == null || ul.isBlank() ? "en" : ul.split("[-_]")[0];
        if (!path.startsWith(PREFIX)) return null;
        int left = failing.getOrDefault(path.substring(PREFIX.length()), 0);
        if (left > 0) {
            failing.put(path.substring(PREFIX.length()), left - 1);
            throw new IllegalStateException("a failure the test asked for");
        }
        switch (path.substring(PREFIX.length())) {
            case "/xr/menu/video": return ok(data.get("videoMenus"));
            case "/xr/menu/app": return ok(data.get("appMenus"));
            case "/xr/video/list": return ok(list(videos, b, data.getAsJsonArray("videoMenus"), false, lang));
            case "/xr/app/list": return ok(list(apps, b, data.getAsJsonArray("appMenus"), true, lang));
            case "/xr/app/detail": {
                JsonObject a = q.containsKey("id") ? find(apps, "id", q.get("id")) : find(apps, "packageName", q.get("packageName"));
                if (a == null) return fail(FAILED, "no such app");
                Map<String, Object> m = appRecord(a, lang);
                put(m, a, "appType", "apk", "putOnShelfTime", "preview=previews");
                m.put("fileSize", a.get("fileSize").getAsLong());
                m.put("isUpdate", false);
                m.put("hasBought", hasBought(a, uid));
                return ok(m);
            }
            case "/xr/video/detail": {
                JsonObject v = find(videos, "id", q.get("id"));
                if (v == null) return fail(FAILED, "no such video");
                Map<String, Object> m = videoRecord(v, lang);
                put(m, v, "putOnShelfTime", "preview=previews");
                m.put("hasBought", hasBought(v, uid));
                return ok(m);
            }
            case "/xr/app/inspect/listByPkg": {
                List<Object> out = new ArrayList<>();
                JsonArray wanted = b.has("pkgVersionList") ? b.getAsJsonArray("pkgVersionList") : new JsonArray();
                for (JsonElement e : wanted) {
                    JsonObject w = e.getAsJsonObject();
                    JsonObject a = find(apps, "packageName", str(w, "packageName"));
                    long have = w.has("versionCode") && !w.get("versionCode").isJsonNull() ? w.get("versionCode").getAsLong() : 0;
                    if (a == null || a.get("versionCode").getAsLong() <= have) continue;
                    Map<String, Object> m = put(new LinkedHashMap<>(), a, "id", "packageName", "versionName", "address=apk",
                            "appId=id", "logo", "apk", "rating");
                    m.put("name", name(a, lang));
                    m.put("versionCode", str(a, "versionCode"));
                    m.put("label", gson.toJson(a.get("typeTags")));
                    m.put("size", str(a, "fileSize"));
                    out.add(m);
                }
                return ok(out);
            }
            case "/xr/app/bought": {
                if (s == null) return authFail(token);
                List<Object> out = new ArrayList<>();
                for (Order o : orders.values()) {
                    JsonObject a = find(apps, "id", o.resourceId);
                    if (!o.paid || !uid.equals(o.uid) || a == null) continue;
                    Map<String, Object> m = put(new LinkedHashMap<>(), a, "id", "logo", "pkgName=packageName", "apk", "cover",
                            "versionName", "appRating=rating");
                    m.put("versionCode", str(a, "versionCode"));
                    m.put("boughtAppLanguageInfoDTO", appLanguageInfo(a, lang));
                    if (!out.contains(m)) out.add(m);
                }
                return ok(out);
            }
            case "/xr/base/config": {
                Map<String, Object> m = new LinkedHashMap<>();
                if ("upgrade".equals(q.get("type"))) m.put("upgrade", data.get("upgrade"));
                return ok(m);
            }
            case "/xr/behavior/add": behaviors.add(toMap(b)); return ok(new JsonObject());
            case "/xr/deviceSoftware/add": deviceSoftwareReports.add(toMap(b)); return ok(new JsonObject());
            case "/xr/user/getLoginQrcode": {
                QrLogin l = new QrLogin();
                l.code = newId("lq");
                l.qrcode = "vrplay://login?code=" + l.code;
                l.cid = q.get("cid");
                qrLogins.put(l.code, l);
                return ok(qrCode(l.qrcode, l.code));
            }
            case "/xr/user/loginPolling": {
                QrLogin l = qrLogins.get(q.get("code"));
                if (l == null) return fail(FAILED, "unknown login QR code");
                return l.session == null ? fail(NOT_SCANNED, "QR code not scanned yet") : ok(loginBean(l.session));
            }
            case "/xr/user/loginDevice": {
                JsonObject acc = find(accounts, "email", str(b, "email"));
                if (acc == null || !str(acc, "password").equals(str(b, "password"))) return fail(FAILED, "wrong email or password");
                return ok(loginBean(newSession(str(acc, "uid"), str(b, "cid"))));
            }
            case "/xr/user/getUserInfo": {
                if (s == null) return authFail(token);
                JsonObject acc = find(accounts, "uid", uid);
                return ok(put(new LinkedHashMap<>(), acc, "uid", "nickName", "email", "avatar", "registerTime"));
            }
            case "/xr/user/logout":
                if (s == null) return authFail(token);
                sessions.remove(token);
                return ok(new JsonObject());
            case "/xr/user/refreshToken": {
                Session old = sessions.values().stream().filter(x -> x.refreshToken.equals(q.get("refreshToken"))).findFirst().orElse(null);
                if (old == null) return fail(TOKEN_EXPIRED, "unknown refresh token");
                sessions.remove(old.token);
                return ok(loginBean(newSession(old.uid, old.cid)));
            }
            case "/xr/user/getImproveQrcode": {
                if (s == null) return authFail(token);
                String code = newId("iq");
                return ok(qrCode("vrplay://account?flag=" + q.get("flag") + "&uid=" + uid + "&code=" + code, code));
            }
            case "/xr/order/getQrcode": {
                String id = str(b, "resourceId");
                if (find(apps, "id", id) == null && find(videos, "id", id) == null) return fail(FAILED, "no such resource");
                Order o = new Order();
                o.orderId = newId("o");
                o.qrcode = "vrplay://pay?orderId=" + o.orderId;
                o.resourceType = str(b, "resourceType");
                o.resourceId = id;
                o.cid = str(b, "cid");
                o.uid = str(b, "uid") != null && !str(b, "uid").isBlank() ? str(b, "uid") : uid;
                o.startTime = System.currentTimeMillis();
                orders.put(o.orderId, o);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("qrcode", o.qrcode);
                m.put("expiresIn", PAY_SECONDS);
                m.put("orderId", o.orderId);
                m.put("startTime", o.startTime);
                return ok(m);
            }
            case "/xr/order/orderResultPolling": {
                Order o = orders.get(q.get("orderId"));
                if (o == null) return fail(FAILED, "unknown order");
                Map<String, Object> m = new LinkedHashMap<>();
                if (o.paid) {
                    JsonObject acc = find(accounts, "uid", o.uid);
                    Map<String, Object> dto = new LinkedHashMap<>();
                    dto.put("expiresIn", TOKEN_SECONDS);
                    dto.put("refreshToken", o.session.refreshToken);
                    dto.put("token", o.session.token);
                    dto.put("uid", o.uid);
                    Map<String, Object> account = new LinkedHashMap<>();
                    account.put("appTokenDTO", dto);
                    account.put("avatar", str(acc, "avatar"));
                    account.put("cid", o.cid);
                    account.put("nickName", str(acc, "nickName"));
                    account.put("uid", o.uid);
                    m.put("account", account);
                }
                m.put("isTempAccount", o.temp);
                m.put("orderStatus", o.paid ? "01" : "00");
                m.put("ul", "");
                return ok(m);
            }
            default: return null;
        }
    }

    // ---- answers computed from data.json ----

    private Map<String, Object> list(JsonArray items, JsonObject b, JsonArray menus, boolean app, String lang) {
        String typeTags = opt(b, "typeTags"), categoryTags = opt(b, "categoryTags"), first = opt(b, "firstLevelPage");
        int current = Math.max(1, (int) num(b, "current", 1)), size = Math.max(1, (int) num(b, "size", 10));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            if (matches(it.getAsJsonArray("typeTags"), typeTags) && matches(it.getAsJsonArray("categoryTags"), categoryTags)
                    && (first == null || Boolean.parseBoolean(first) == it.get("firstLevelPage").getAsBoolean())) hits.add(it);
        }
        String menuId = "0", parentMenuId = "0";
        String tag = typeTags == null ? "" : typeTags.split(",")[0].trim();
        for (JsonElement e : menus) {
            JsonObject m = e.getAsJsonObject();
            if (tag.equals(str(m, "menuEnName"))) { menuId = str(m, "id"); parentMenuId = "0"; }
            if (m.has("child")) for (JsonElement c : m.getAsJsonArray("child"))
                if (tag.equals(str(c.getAsJsonObject(), "menuEnName"))) { menuId = str(c.getAsJsonObject(), "id"); parentMenuId = str(m, "id"); }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("current", String.valueOf(current));
        out.put("parentMenuId", parentMenuId);
        out.put("menuId", menuId);
        out.put("size", size);
        out.put("total", hits.size());
        out.put("typeTags", typeTags);
        out.put("records", hits.stream().skip((long) (current - 1) * size).limit(size)
                .map(it -> app ? appRecord(it, lang) : videoRecord(it, lang)).toList());
        return out;
    }

    private Map<String, Object> appRecord(JsonObject a, String lang) {
        Map<String, Object> m = put(new LinkedHashMap<>(), a, "id", "logo", "fileSize", "pkgName=packageName", "cover", "paid",
                "downloadCount", "versionName", "appRating=rating", "regionCurrency", "regionPrice");
        m.put("putOnShelfTime", epochMs(a));
        m.put("versionCode", str(a, "versionCode"));
        m.put("multiLanguageAppBasicInfo", appLanguageInfo(a, lang));
        return m;
    }

    private Map<String, Object> appLanguageInfo(JsonObject a, String lang) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appName", name(a, lang));
        m.put("typeTags", gson.toJson(a.get("typeTags")));
        m.put("appIntroductions", str(a, "intro"));
        m.put("updateInfo", str(a, "updateInfo"));
        return m;
    }

    private Map<String, Object> videoRecord(JsonObject v, String lang) {
        Map<String, Object> m = put(new LinkedHashMap<>(), v, "id", "fileSize", "fileDuration", "downloadCount", "playCount",
                "videoFile", "cover", "paid", "regionCurrency", "regionPrice", "videoType");
        if (v.has("jumpData")) {
            JsonObject jump = v.getAsJsonObject("jumpData").deepCopy();
            if (jump.has("extraInfo") && jump.get("extraInfo").isJsonObject()) jump.addProperty("extraInfo", gson.toJson(jump.get("extraInfo")));
            m.put("jumpData", jump);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("videoNames", name(v, lang));
        info.put("typeTags", gson.toJson(v.get("typeTags")));
        info.put("videoIntroductions", str(v, "intro"));
        m.put("multiLanguageVideoBasicInfo", info);
        return m;
    }

    private boolean hasBought(JsonObject item, String uid) {
        if (!item.get("paid").getAsBoolean()) return true;
        return uid != null && orders.values().stream().anyMatch(o -> o.paid && uid.equals(o.uid) && o.resourceId.equals(str(item, "id")));
    }

    // ---- sessions ----

    private Session newSession(String uid, String cid) {
        Session s = new Session(newId("t"), newId("r"), uid, cid, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
        sessions.put(s.token, s);
        return s;
    }

    /** The live session of a token, or null when missing, unknown or expired. */
    private Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        return s == null || s.expiresAt < System.currentTimeMillis() ? null : s;
    }

    private Map<String, Object> authFail(String token) {
        return token != null && sessions.containsKey(token) ? fail(TOKEN_EXPIRED, "token expired") : fail(NOT_LOGIN, "not logged in");
    }

    private static Map<String, Object> loginBean(Session s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("expiresIn", TOKEN_SECONDS);
        m.put("refreshToken", s.refreshToken);
        m.put("token", s.token);
        m.put("uid", s.uid);
        return m;
    }

    private static Map<String, Object> qrCode(String qrcode, String code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("qrcode", qrcode);
        m.put("code", code);
        m.put("expiresIn", QR_SECONDS);
        return m;
    }

    // ---- helpers ----

    /** The envelope; "code" comes first because TokenInterceptor takes the first "code":"CD…" in the body. */
    private static Map<String, Object> envelope(String code, boolean success, Object data, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("success", success);
        m.put("data", data);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> ok(Object data) { return envelope(SUCCESS, true, data, "success"); }

    private static Map<String, Object> fail(String code, String msg) { return envelope(code, false, null, msg); }

    /** Copies fields of src into m; "out=in" renames. */
    private static Map<String, Object> put(Map<String, Object> m, JsonObject src, String... keys) {
        for (String k : keys) {
            String[] p = k.split("=");
            if (src != null && src.has(p[p.length - 1])) m.put(p[0], src.get(p[p.length - 1]));
        }
        return m;
    }

    private static JsonObject find(JsonArray arr, String key, String value) {
        for (JsonElement e : arr) if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    /** A request value, or null for missing, JSON null, "" and "null". */
    private static String opt(JsonObject b, String key) {
        String v = str(b, key);
        return v == null || v.isBlank() || v.equals("null") ? null : v;
    }

    private static long num(JsonObject b, String key, long dflt) {
        String v = opt(b, key);
        return v == null ? dflt : Long.parseLong(v.trim());
    }

    private static boolean matches(JsonArray itemTags, String wanted) {
        if (wanted == null) return true;
        for (String t : wanted.split(",")) for (JsonElement e : itemTags) if (e.getAsString().equals(t.trim())) return true;
        return false;
    }

    private static String name(JsonObject item, String lang) {
        JsonObject names = item.getAsJsonObject("name");
        return (names.has(lang) ? names.get(lang) : names.get("en")).getAsString();
    }

    private static long epochMs(JsonObject item) {
        return LocalDate.parse(str(item, "putOnShelfTime")).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> toMap(JsonObject b) { return gson.fromJson(b, Map.class); }

    private static String newId(String prefix) { return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 16); }
}
