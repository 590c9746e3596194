// A stand-in of the app's API server for tests and local runs: in-memory state seeded from stubserver/seed.json.
package com.nortavo.taodianke.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Answers every request of network/ApiService with the envelope {code, msg, data, hasnext}, the
 * web pages its replies link to with plain HTML built from its data, and static/ image paths with
 * placeholder pictures or QR codes. All state lives in memory; requests are served one at a time.
 */
public class StubServer {

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final String[] STATUS_TEXT = {"", "订单付款", "订单失效", "订单结算", "订单成功"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;

    private final JsonObject seed;
    private final List<JsonObject> users, categories, modules, goods, orders, withdrawals, posters, notices, banners,
            topics, cashiers, coupons;
    private final JsonArray wechatGroups;
    private final Map<String, String> tokens = new HashMap<>();          // token -> user id
    private final Map<String, String[]> smsCodes = new HashMap<>();      // mobile -> {code, action}
    private final Map<String, List<String>> likes = new HashMap<>();     // user id -> num_iids, newest first
    private final Map<String, Robot> robots = new HashMap<>();           // token -> robot session
    private final Map<String, JsonArray> pushes = new HashMap<>();       // token -> robot messages for the push channel
    private final List<JsonObject> suggestions = new ArrayList<>();
    private final List<JsonObject> highApplies = new ArrayList<>();

    /** The WeChat robot session of one token. */
    private static class Robot {
        String qrString;
        int checks;
        boolean loggedIn;
        JsonArray groups;
        final List<JsonObject> sent = new ArrayList<>();
    }

    /** An error reply: code and user text. */
    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its decoded parameters and the host it was sent to. */
    private static class Req {
        final Map<String, String> p;
        final String host;

        Req(Map<String, String> p, String host) {
            this.p = p;
            this.host = host;
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(get("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    private StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            throw new IOException("stubserver/seed.json not on the class path");
        }
        try {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        users = list("users");
        categories = list("categories");
        modules = list("modules");
        goods = list("goods");
        orders = list("orders");
        withdrawals = list("withdrawals");
        posters = list("posters");
        notices = list("notices");
        banners = list("banners");
        topics = list("topics");
        cashiers = list("cashiers");
        coupons = list("coupons");
        wechatGroups = seed.getAsJsonArray("wechat_groups");
        prepareSeed();

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    // ---------- public API ----------

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e.getMessage(), e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Logs the user (username or mobile) in server-side and returns a new token. */
    public synchronized String tokenFor(String username) {
        JsonObject user = findUser(username);
        if (user == null) {
            throw new IllegalArgumentException("no such user: " + username);
        }
        return newToken(user);
    }

    /** The last code issued to the mobile by Public/sendCode, or null. */
    public synchronized String lastSmsCode(String mobile) {
        String[] entry = smsCodes.get(mobile);
        return entry == null ? null : entry[0];
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.baseUrl());
    }

    // ---------- seed ----------

    private List<JsonObject> list(String key) {
        List<JsonObject> result = new ArrayList<>();
        JsonArray array = seed.getAsJsonArray(key);
        if (array != null) {
            for (JsonElement e : array) {
                result.add(e.getAsJsonObject());
            }
        }
        return result;
    }

    /** Turns the seed's relative days into epoch seconds and derives the computed fields. */
    private void prepareSeed() {
        for (JsonObject u : users) {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : u.getAsJsonArray("likes")) {
                ids.add(e.getAsString());
            }
            likes.put(s(u, "id"), ids);
        }
        stamp(goods, 10);
        stamp(orders, 0);
        stamp(withdrawals, 0);
        stamp(posters, 0);
        stamp(notices, 9);
        stamp(topics, 9);
        stamp(cashiers, 9);
        for (JsonObject o : orders) {
            long created = sec(o, "ts");
            JsonObject g = item(s(o, "num_iid"));
            String rate = g != null ? s(g, "rate") : s(o, "rate");
            o.addProperty("fee", money(d(o, "total_money") * num(rate) / 100));
            if ("3".equals(s(o, "status"))) {
                o.addProperty("earning_ts", Math.min(created + 8 * 86400L, nowSec()));
            }
        }
        for (JsonObject w : withdrawals) {
            w.addProperty("settled_ts", w.has("settled_days") ? ts(w.get("settled_days").getAsInt(), 10) : 0);
        }
        for (JsonObject c : coupons) {
            if (c.has("used_days")) {
                c.addProperty("used_time", String.valueOf(ts(c.get("used_days").getAsInt(), c.get("used_hour").getAsInt())));
            }
        }
    }

    /** Sets "ts" from the seed's "days" and "hour" (or the given hour). */
    private static void stamp(List<JsonObject> rows, int hour) {
        for (JsonObject o : rows) {
            o.addProperty("ts", ts(o.get("days").getAsInt(), o.has("hour") ? o.get("hour").getAsInt() : hour));
        }
    }

    // ---------- HTTP ----------

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            decode(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                decode(readBody(exchange.getRequestBody()), params);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            Req req = new Req(params, "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host) + "/");
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("static/poster/") || path.startsWith("static/qrcode/")) {
                sendQrCode(exchange, path, req);
                return;
            }
            if (path.matches("static/.+\\.(jpg|png)")) {
                send(exchange, path.endsWith(".png") ? "image/png" : "image/jpeg", picture(path));
                return;
            }
            String page;
            synchronized (this) {
                page = page(path, req);
            }
            if (page != null) {
                send(exchange, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            synchronized (this) {
                try {
                    reply = dispatch(path, req);
                } catch (Fail f) {
                    reply = envelope(f.code, f.getMessage(), null, false);
                }
            }
            byte[] body = (reply == null ? "" : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * A PNG of a QR code: the poster of a user (static/poster/<user id>.png) holds the user's invite
     * link, static/qrcode/<num_iid>.png?pid=... the item's coupon link for that pid.
     */
    private void sendQrCode(HttpExchange exchange, String path, Req r) throws IOException {
        String id = path.replaceAll(".*/|\\.png$", "");
        JsonObject found;
        synchronized (this) {
            found = path.startsWith("static/poster/") ? userById(id) : item(id);
        }
        if (found == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(path.startsWith("static/poster/") ? r.host + "?recommend=" + id
                    : couponUrl(found, r.get("pid")), BarcodeFormat.QR_CODE, 300, 300);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    /** A 200 reply of this type and body. */
    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    /**
     * The picture of a static/ image path: a placeholder of one solid colour taken from the path,
     * each channel within 0x30-0xaf so that it stands out on the white screens.
     */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, 0x303030 + (path.hashCode() & 0x7f7f7f));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, path.endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    /**
     * The web page of a path the replies link to, built from the data it names: the seed's fixed
     * pages (start page, guide, register agreement), a notice, the news (all notices), an item's
     * detail and more pages, a topic or a shared one (static/topic/index.html?uid&ids&title&desc).
     * Null when the path names no page.
     */
    private String page(String path, Req r) {
        JsonObject fixed = seed.getAsJsonObject("pages").getAsJsonObject(path);
        String id = path.replaceAll(".*/|\\.html$", "");
        JsonObject notice = path.startsWith("static/notice/") ? find(notices, "url", path) : null;
        JsonObject g = path.matches("static/(detail|more)/[^/]+\\.html") ? item(id) : null;
        JsonObject topic = path.matches("static/topic/[^/]+\\.html") ? find(topics, "id", id) : null;
        if (fixed != null) {
            return html(s(fixed, "title"), "<p>" + esc(s(fixed, "text")) + "</p>");
        } else if (notice != null) {
            return html(s(notice, "title"), "<p>" + time(sec(notice, "ts")) + "</p><p>" + esc(s(notice, "info")) + "</p>");
        } else if ("static/news/index.html".equals(path)) {
            List<JsonObject> rows = new ArrayList<>(notices);
            newestFirst(rows, "ts");
            StringBuilder body = new StringBuilder();
            for (JsonObject n : rows) {
                body.append("<h2>").append(s(n, "url").isEmpty() ? esc(s(n, "title"))
                        : "<a href=\"" + esc(abs(r, s(n, "url"))) + "\">" + esc(s(n, "title")) + "</a>")
                        .append("</h2><p>").append(time(sec(n, "ts"))).append("</p><p>").append(esc(s(n, "info"))).append("</p>");
            }
            return html("公告", body.toString());
        } else if (g != null) {
            return html(s(g, "title"), itemHtml(g, r));
        } else if ("static/topic/index.html".equals(path)) {
            return topicHtml(r.get("title"), r.get("desc"), r.get("ids"), r);
        } else if (topic != null) {
            return topicHtml(s(topic, "title"), s(topic, "desc"), s(topic, "ids"), r);
        }
        return null;
    }

    /** An item's picture, prices and coupon, its coupon link for the pid asked for (else the uid's). */
    private String itemHtml(JsonObject g, Req r) {
        String pid = r.get("pid").isEmpty() ? s(userById(r.get("uid")), "pid") : r.get("pid");
        return "<p><img src=\"" + r.host + "static/goods/" + s(g, "num_iid") + ".jpg\" width=\"240\"></p><p>原价" + money(d(g, "price"))
                + "元，券后" + money(couponPrice(g)) + "元</p><p><a href=\"" + esc(couponUrl(g, pid)) + "\">领" + s(g, "quan") + "元优惠券</a></p>";
    }

    private String topicHtml(String title, String desc, String ids, Req r) {
        StringBuilder body = new StringBuilder("<p>" + esc(desc) + "</p>");
        for (String id : ids.split(",")) {
            JsonObject g = item(id.trim());
            if (g != null) {
                body.append("<h2><a href=\"").append(r.host).append("static/detail/").append(s(g, "num_iid")).append(".html\">")
                        .append(esc(s(g, "title"))).append("</a></h2>").append(itemHtml(g, r));
            }
        }
        return html(title, body.toString());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void decode(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The reply of one endpoint, or null when the path is no endpoint (HTTP 404). */
    private JsonObject dispatch(String path, Req r) {
        int slash = path.indexOf('/');
        if (slash < 0) {
            return null;
        }
        String action = path.substring(slash + 1);
        switch (path.substring(0, slash)) {
            case "Public":
                return publicApi(action, r);
            case "User":
                return userApi(action, r);
            case "Suggest":
                return "add".equals(action) ? addSuggestion(r) : null;
            case "Index":
            case "Notice":
                return homeApi(path, r);
            case "Item":
                return itemApi(action, r);
            case "Balance":
                return balanceApi(action, r);
            case "Proxy":
                return proxyApi(action, r);
            case "Topic":
                return topicApi(action, r);
            case "WeChatRobot":
                return robotApi(action, r);
            case "Push":
                return "poll".equals(action) ? pollPushes(r) : null;
            case "Coupon":
            case "Cashier":
                return storeApi(path, r);
            default:
                return null;
        }
    }

    // ---------- replies ----------

    private JsonObject envelope(String code, String msg, JsonElement data, boolean hasNext) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        o.addProperty("hasnext", hasNext ? "1" : "0");
        return o;
    }

    private JsonObject ok(String msg, JsonElement data) {
        return envelope("0", msg, data, false);
    }

    /** Page r.page() (10 per page) of the converted rows. */
    private JsonObject paged(List<JsonObject> rows, Req r) {
        return envelope("0", "ok", array(page(rows, r)), hasNext(rows, r));
    }

    private static List<JsonObject> page(List<JsonObject> rows, Req r) {
        int from = Math.min(rows.size(), (r.page() - 1) * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    private static boolean hasNext(List<JsonObject> rows, Req r) {
        return rows.size() > r.page() * PAGE_SIZE;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    private static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static Fail bad(String msg) {
        return new Fail("-1", msg);
    }

    /** "-1" with the message when the condition holds. */
    private static void failIf(boolean condition, String msg) {
        if (condition) {
            throw bad(msg);
        }
    }

    // ---------- helpers ----------

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double d(JsonObject o, String key) {
        return num(s(o, key));
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static long nowSec() {
        return System.currentTimeMillis() / 1000;
    }

    /** Epoch seconds of `hour` o'clock `days` days ago, never later than a minute ago nor before that day. */
    private static long ts(int days, int hour) {
        LocalDate day = LocalDate.now(ZONE).minusDays(days);
        long t = day.atTime(hour, 0).atZone(ZONE).toEpochSecond();
        return Math.min(t, Math.max(day.atStartOfDay(ZONE).toEpochSecond(), nowSec() - 60));
    }

    private static LocalDate dayOf(long ts) {
        return Instant.ofEpochSecond(ts).atZone(ZONE).toLocalDate();
    }

    private static String time(long ts) {
        return ts <= 0 ? "" : TIME.format(Instant.ofEpochSecond(ts).atZone(ZONE));
    }

    private static long sec(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? 0 : e.getAsLong();
    }

    /** A yyyy-MM-dd date (only its first 10 chars are read), null when empty. */
    private static LocalDate date(String v, String what) {
        if (v.isEmpty()) {
            return null;
        }
        try {
            return LocalDate.parse(v.length() > 10 ? v.substring(0, 10) : v, DAY);
        } catch (RuntimeException e) {
            throw bad(what + "格式不正确");
        }
    }

    private static boolean inRange(long ts, LocalDate start, LocalDate end) {
        LocalDate day = dayOf(ts);
        return (start == null || !day.isBefore(start)) && (end == null || !day.isAfter(end));
    }

    private static void newestFirst(List<JsonObject> rows, final String key) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(sec(b, key), sec(a, key));
            }
        });
    }

    private String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private String newToken(JsonObject user) {
        String token = new java.math.BigInteger(128, random).toString(16);
        tokens.put(token, s(user, "id"));
        return token;
    }

    private static JsonObject find(List<JsonObject> rows, String key, String value) {
        for (JsonObject o : rows) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static List<JsonObject> where(List<JsonObject> rows, String key, String value) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject o : rows) {
            if (s(o, key).equals(value)) {
                result.add(o);
            }
        }
        return result;
    }

    private static String nextId(List<JsonObject> rows, String key) {
        int id = 0;
        for (JsonObject o : rows) {
            id = Math.max(id, (int) d(o, key));
        }
        return String.valueOf(id + 1);
    }

    private JsonObject findUser(String name) {
        for (JsonObject u : users) {
            if (name.equals(s(u, "mobile")) || name.equals(s(u, "username"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userById(String id) {
        return find(users, "id", id);
    }

    /** The user of the request's token, or "-3". */
    private JsonObject me(Req r) {
        String id = tokens.get(r.get("token"));
        if (id == null) {
            throw new Fail("-3", "请先登录");
        }
        return userById(id);
    }

    /** The user of the token if any (public lists accept a missing token). */
    private JsonObject maybeMe(Req r) {
        String id = tokens.get(r.get("token"));
        return id == null ? null : userById(id);
    }

    private static String abs(Req r, String v) {
        return v.startsWith("static/") ? r.host + v : v;
    }

    private static boolean isMobile(String v) {
        return v.matches("1\\d{10}");
    }

    // ---------- Public, User, Suggest ----------

    private JsonObject publicApi(String action, Req r) {
        switch (action) {
            case "login": {
                String name = r.get("username");
                String password = r.get("password");
                failIf(name.isEmpty() || password.isEmpty(), "请输入账号和密码");
                JsonObject user = findUser(name);
                if (user == null || !password.equals(s(user, "password"))) {
                    throw new Fail("-2", "账号或密码错误");
                }
                return ok("登录成功", obj("token", newToken(user)));
            }
            case "sendCode": {
                String mobile = r.get("mobile");
                String act = r.get("action");
                failIf(!isMobile(mobile), "请输入正确的手机号");
                failIf(!"1".equals(act) && !"2".equals(act), "操作类型不正确");
                failIf("1".equals(act) && findUser(mobile) != null, "该手机号已注册");
                failIf("2".equals(act) && findUser(mobile) == null, "该手机号未注册");
                // The code is only stored, never sent by SMS; tests read it back through
                // lastSmsCode.
                smsCodes.put(mobile, new String[]{randomDigits(6), act});
                return ok("验证码已发送", null);
            }
            case "registerForget":
                return registerForget(r);
            case "appLoadInit": {
                JsonObject newest = null;
                for (JsonObject n : notices) {
                    if (newest == null || sec(n, "ts") > sec(newest, "ts")) {
                        newest = n;
                    }
                }
                JsonObject info = obj("img", abs(r, s(seed, "start_img")), "url", abs(r, s(seed, "start_url")), "topic_url", abs(r, s(seed, "topic_url")));
                info.addProperty("look_time", 0L);
                if (newest != null) {
                    info.add("new_notice", notice(newest, r));
                }
                return ok("ok", info);
            }
            case "checkUpdate": {
                JsonObject latest = seed.getAsJsonObject("latest_version");
                String version = s(latest, "version");
                boolean newer = compareVersions(version, r.get("ver")) > 0;
                return ok(newer ? "发现新版本" : "已是最新版本",
                        obj("version", version, "url", abs(r, s(latest, "url")), "info", s(latest, "info")));
            }
            default:
                return null;
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Double.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private JsonObject registerForget(Req r) {
        String action = r.get("action");
        String mobile = r.get("mobile");
        String password = r.get("password");
        String[] issued = smsCodes.get(mobile);
        failIf(!isMobile(mobile), "请输入正确的手机号");
        failIf(issued == null || !issued[0].equals(r.get("code")) || !issued[1].equals(action), "验证码错误");
        failIf(password.length() < 6, "密码至少6位");
        failIf(!password.equals(r.get("repassword")), "两次输入的密码不一致");
        JsonObject user = findUser(mobile);
        if ("1".equals(action)) {
            failIf(user != null, "该手机号已注册");
            String parent = "";
            if (!r.get("recommend").isEmpty()) {
                JsonObject referrer = userById(r.get("recommend"));
                referrer = referrer != null ? referrer : findUser(r.get("recommend"));
                failIf(referrer == null, "推荐人不存在");
                parent = s(referrer, "id");
            }
            user = obj("id", nextId(users, "id"), "mobile", mobile, "username", mobile, "password", password,
                    "real_name", "", "bank_type", "", "bank_account", "", "image", "", "pid", "",
                    "parent_id", parent, "ratio", parent.isEmpty() ? "" : "50", "proxy_type", "0",
                    "is_wechat_marketing", "N", "store_type", "0");
            user.add("zones", new JsonArray());
            users.add(user);
            likes.put(s(user, "id"), new ArrayList<String>());
        } else {
            failIf(user == null, "该手机号未注册");
            user.addProperty("password", password);
        }
        smsCodes.remove(mobile);
        return ok("1".equals(action) ? "注册成功" : "密码已重置", null);
    }

    private JsonObject userApi(String action, Req r) {
        JsonObject me = me(r);
        String uid = s(me, "id");
        switch (action) {
            case "index":
                return ok("ok", shopAccount(me, r));
            case "updateInfo": {
                String name = r.get("username");
                failIf(name.isEmpty(), "请输入用户名");
                JsonObject other = findUser(name);
                failIf(other != null && other != me, "该用户名已被使用");
                me.addProperty("username", name);
                return ok("修改成功", null);
            }
            case "updatePassword": {
                if (!r.get("old_password").equals(s(me, "password"))) {
                    throw new Fail("-2", "原密码错误");
                }
                failIf(r.get("new_password").length() < 6, "新密码至少6位");
                me.addProperty("password", r.get("new_password"));
                return ok("密码修改成功", null);
            }
            case "addBank": {
                failIf(r.get("account").isEmpty() || r.get("real_name").isEmpty(), "请填写账号和真实姓名");
                me.addProperty("bank_type", r.get("type"));
                me.addProperty("bank_account", r.get("account"));
                me.addProperty("real_name", r.get("real_name"));
                return ok("绑定成功", null);
            }
            case "cash":
                return cash(me);
            case "cashList": {
                List<JsonObject> rows = where(withdrawals, "user_id", uid);
                newestFirst(rows, "ts");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject w : rows) {
                    out.add(obj("id", s(w, "id"), "amount", money(withdrawalAmount(w)), "status", s(w, "status"),
                            "add_time", time(sec(w, "ts")), "settlement_time", time(sec(w, "settled_ts")),
                            "bank_account", s(w, "bank_account")));
                }
                return paged(out, r);
            }
            case "cashOrder": {
                JsonObject w = find(where(withdrawals, "user_id", uid), "id", r.get("withdraw_id"));
                failIf(w == null, "结算记录不存在");
                return orderPage(where(ordersOf(uid), "withdraw_id", s(w, "id")), r, null);
            }
            case "like": {
                List<JsonObject> rows = new ArrayList<>();
                for (String id : likes.get(uid)) {
                    JsonObject g = item(id);
                    if (g != null) {
                        rows.add(goodsItem(g, r, me));
                    }
                }
                return paged(rows, r);
            }
            case "addLike": {
                String id = r.get("num_iid");
                failIf(item(id) == null, "商品不存在");
                List<String> mine = likes.get(uid);
                if (!mine.contains(id)) {
                    mine.add(0, id);
                }
                return ok("收藏成功", null);
            }
            case "delLike": {
                failIf(!likes.get(uid).remove(r.get("num_iid")), "未收藏该商品");
                return ok("已取消收藏", null);
            }
            default:
                return null;
        }
    }

    private JsonObject shopAccount(JsonObject u, Req r) {
        JsonObject a = obj("id", s(u, "id"), "username", s(u, "username"), "image", abs(r, s(u, "image")), "pid", s(u, "pid"),
                "amount", money(waiting(s(u, "id"))), "bank_account", s(u, "bank_account"),
                "proxy_type", s(u, "proxy_type"), "is_wechat_marketing", s(u, "is_wechat_marketing"),
                "store_type", s(u, "store_type"), "real_name", s(u, "real_name"));
        a.add("zones", u.get("zones").deepCopy());
        return a;
    }

    private JsonObject addSuggestion(Req r) {
        JsonObject me = me(r);
        failIf(r.get("info").isEmpty(), "请输入反馈内容");
        JsonObject s = obj("user_id", s(me, "id"), "info", r.get("info"));
        s.addProperty("ts", nowSec());
        suggestions.add(s);
        return ok("感谢您的反馈", null);
    }

    // ---------- Index, Notice ----------

    private JsonObject homeApi(String path, Req r) {
        switch (path) {
            case "Index/getAdvert": {
                JsonArray data = new JsonArray();
                for (JsonObject b : banners) {
                    data.add(obj("title", s(b, "title"), "img", abs(r, s(b, "img")), "url", abs(r, s(b, "url"))));
                }
                return ok("ok", data);
            }
            case "Index/cate":
                return ok("ok", array(categories));
            case "Index/getAppModule": {
                JsonArray data = new JsonArray();
                for (JsonObject m : modules) {
                    data.add(obj("module_name", s(m, "module_name"), "module_icon", abs(r, s(m, "module_icon")),
                            "type", s(m, "type")));
                }
                return ok("ok", data);
            }
            case "Index/index": {
                List<JsonObject> rows = new ArrayList<>();
                JsonObject me = maybeMe(r);
                for (JsonObject g : goods) {
                    if (g.has("rec") && g.get("rec").getAsBoolean()) {
                        rows.add(goodsItem(g, r, me));
                    }
                }
                return paged(rows, r);
            }
            case "Notice/index": {
                List<JsonObject> rows = new ArrayList<>(notices);
                newestFirst(rows, "ts");
                JsonArray data = new JsonArray();
                for (JsonObject n : rows) {
                    data.add(notice(n, r));
                }
                return ok("ok", data);
            }
            default:
                return null;
        }
    }

    private JsonObject notice(JsonObject n, Req r) {
        JsonObject o = obj("id", s(n, "id"), "title", s(n, "title"), "info", s(n, "info"), "url", abs(r, s(n, "url")));
        o.addProperty("add_time", sec(n, "ts"));
        return o;
    }

    // ---------- Item ----------

    private JsonObject item(String numIid) {
        return find(goods, "num_iid", numIid);
    }

    private static double couponPrice(JsonObject g) {
        return Math.max(0, d(g, "price") - d(g, "quan"));
    }

    private static double commission(JsonObject g) {
        return couponPrice(g) * d(g, "rate") / 100;
    }

    /** The platform an item is sold on, as the lists show it. */
    private static String platform(JsonObject g) {
        return "B".equals(s(g, "shop_type")) ? "天猫" : "淘宝";
    }

    /**
     * This and couponUrl build links on reserved .example hosts, so no real item or coupon page
     * opens.
     */
    private static String itemUrl(JsonObject g) {
        return "https://item.example/item.htm?id=" + s(g, "num_iid");
    }

    private static String couponUrl(JsonObject g, String pid) {
        return "https://coupon.example/get?item_id=" + s(g, "num_iid") + "&pid=" + pid;
    }

    /** The share password of the item for this user. */
    private static String kouLing(JsonObject g, JsonObject user) {
        long seedValue = (long) num(s(g, "num_iid")) * 31 + (long) num(s(user, "id"));
        return "￥" + Long.toString(seedValue, 36).toUpperCase(Locale.US) + "￥";
    }

    private JsonObject goodsItem(JsonObject g, Req r, JsonObject user) {
        String id = s(g, "num_iid");
        return obj("id", id, "num_iid", id, "title", s(g, "title"), "pic_url", r.host + "static/goods/" + id + ".jpg",
                "price", money(d(g, "price")), "coupon_price", money(couponPrice(g)), "quan", s(g, "quan"),
                "volume", s(g, "volume"), "yong_jin", money(commission(g)), "commission_rate", s(g, "rate"),
                "shop_type", g.has("shop_type") ? s(g, "shop_type") : "C",
                "goods_type", g.has("goods_type") ? s(g, "goods_type") : "tdk", "uname", s(g, "uname"),
                "type", platform(g), "tao_kou", kouLing(g, user), "qr_code_url", r.host + "static/qrcode/" + id + ".png?pid=" + s(user, "pid"));
    }

    private JsonObject itemApi(String action, Req r) {
        switch (action) {
            case "index": {
                String cate = r.get("cate_id");
                boolean isCategory = false;
                for (JsonObject c : categories) {
                    isCategory |= s(c, "cate_id").equals(cate);
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject g : goods) {
                    if (cate.isEmpty() || (isCategory ? cate.equals(s(g, "cate_id"))
                            : s(g, "title").toLowerCase(Locale.ROOT).contains(cate.toLowerCase(Locale.ROOT)))) {
                        rows.add(g);
                    }
                }
                return goodsPage(rows, r);
            }
            case "special": {
                failIf(r.get("type").isEmpty(), "缺少类型");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject g : goods) {
                    if (r.get("type").equals(s(g, "type"))) {
                        rows.add(g);
                    }
                }
                return goodsPage(rows, r);
            }
            case "search": {
                String keyword = r.get("keyword").toLowerCase(Locale.ROOT);
                failIf(keyword.isEmpty(), "请输入搜索关键词");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject g : goods) {
                    if (s(g, "title").toLowerCase(Locale.ROOT).contains(keyword)) {
                        rows.add(g);
                    }
                }
                return goodsPage(rows, r);
            }
            case "detail":
                return ok("ok", goodsDetail(known(r.get("num_iid")), r, maybeMe(r)));
            case "similar": {
                JsonObject g = known(r.get("num_iid"));
                JsonArray data = new JsonArray();
                for (JsonObject other : goods) {
                    if (other != g && s(other, "cate_id").equals(s(g, "cate_id"))) {
                        data.add(goodsItem(other, r, maybeMe(r)));
                    }
                }
                return ok("ok", data);
            }
            case "highApply": {
                JsonObject me = me(r);
                JsonObject g = known(r.get("num_iid"));
                JsonObject apply = obj("user_id", s(me, "id"), "num_iid", s(g, "num_iid"),
                        "commission_rate", r.get("commission_rate"));
                apply.addProperty("ts", nowSec());
                highApplies.add(apply);
                return ok("高佣申请已通过", null);
            }
            case "oneKeyTurnChain": {
                JsonObject me = me(r);
                String link = r.get("link");
                failIf(link.isEmpty(), "请输入商品链接");
                for (JsonObject g : goods) {
                    if (link.contains(s(g, "num_iid")) || link.contains(itemUrl(g))) {
                        return ok("转链成功", couponItem(g, r, me));
                    }
                }
                throw bad("未找到该商品的优惠信息");
            }
            default:
                return null;
        }
    }

    /** The item, or "-404". */
    private JsonObject known(String numIid) {
        JsonObject g = item(numIid);
        if (g == null) {
            throw new Fail("-404", "商品不存在或已下架");
        }
        return g;
    }

    private JsonObject goodsPage(List<JsonObject> rows, Req r) {
        final String sort = r.get("sort");
        if ("1".equals(sort) || "2".equals(sort) || "3".equals(sort) || "5".equals(sort)) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    switch (sort) {
                        case "1":
                            return Long.compare(sec(b, "ts"), sec(a, "ts"));
                        case "2":
                            return Double.compare(commission(b), commission(a));
                        case "3":
                            return Double.compare(d(b, "volume"), d(a, "volume"));
                        default:
                            return Double.compare(couponPrice(a), couponPrice(b));
                    }
                }
            });
        }
        JsonObject me = maybeMe(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : rows) {
            out.add(goodsItem(g, r, me));
        }
        return paged(out, r);
    }

    private JsonObject goodsDetail(JsonObject g, Req r, JsonObject user) {
        JsonObject item = goodsItem(g, r, user);
        String id = s(g, "num_iid");
        // the links of the promotion zone (pid) asked for, else of the user's own pid
        String pid = r.get("pid").isEmpty() ? s(user, "pid") : r.get("pid");
        String coupon = couponUrl(g, pid);
        boolean liked = user != null && likes.get(s(user, "id")).contains(id);
        return obj("title", s(item, "title"), "pic_url", s(item, "pic_url"), "num_iid", id,
                "coupon_price", s(item, "coupon_price"), "price", s(item, "price"), "quan", s(item, "quan"),
                "volume", s(item, "volume"), "detail_url", r.host + "static/detail/" + id + ".html",
                "qrcode_url", r.host + "static/qrcode/" + id + ".png?pid=" + pid, "intro", s(g, "title") + "，领券立减" + s(g, "quan") + "元",
                "more_url", r.host + "static/more/" + id + ".html?pid=" + pid, "yong_jin", s(item, "yong_jin"),
                "commission_rate", s(item, "commission_rate"), "goods_type", s(item, "goods_type"),
                "url", coupon, "desc", shareText(g, coupon, user), "kou_ling", kouLing(g, user),
                "is_like", liked ? "Y" : "N", "uname", s(g, "uname"));
    }

    private static String shareText(JsonObject g, String couponUrl, JsonObject user) {
        return s(g, "title") + "\n原价" + money(d(g, "price")) + "元，券后" + money(couponPrice(g)) + "元\n领券：" + couponUrl
                + "\n复制这条信息" + kouLing(g, user) + "，打开手机购物应用即可领券";
    }

    private JsonObject couponItem(JsonObject g, Req r, JsonObject user) {
        String coupon = couponUrl(g, s(user, "pid"));
        return obj("coupon_money", s(g, "quan"), "commission", money(commission(g)), "commission_rate", s(g, "rate"),
                "turn_chain_item_info", shareText(g, coupon, user), "pic_url", r.host + "static/goods/" + s(g, "num_iid") + ".jpg",
                "coupon_url", coupon, "kou_ling", kouLing(g, user));
    }

    // ---------- Balance, withdrawals ----------

    private List<JsonObject> ordersOf(String uid) {
        return where(orders, "user_id", uid);
    }

    /** Income of platform-settled orders not yet withdrawn. */
    private double waiting(String uid) {
        double sum = 0;
        for (JsonObject o : ordersOf(uid)) {
            if ("3".equals(s(o, "status")) && s(o, "withdraw_id").isEmpty()) {
                sum += d(o, "fee");
            }
        }
        return sum;
    }

    private double withdrawalAmount(JsonObject w) {
        double sum = 0;
        for (JsonObject o : where(ordersOf(s(w, "user_id")), "withdraw_id", s(w, "id"))) {
            sum += d(o, "fee");
        }
        return sum;
    }

    private JsonObject balanceApi(String action, Req r) {
        JsonObject me = me(r);
        String uid = s(me, "id");
        switch (action) {
            case "index":
                return ok("ok", salesStats(uid));
            case "search": {
                LocalDate start = date(r.get("start"), "开始日期");
                LocalDate end = date(r.get("end"), "结束日期");
                failIf(start == null || end == null || end.isBefore(start), "请选择正确的日期范围");
                failIf(start.plusDays(366).isBefore(end), "日期范围不能超过一年");
                String zone = r.get("zone_id");
                JsonArray data = new JsonArray();
                for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
                    double gmv = 0, income = 0, settled = 0;
                    int count = 0;
                    for (JsonObject o : ordersOf(uid)) {
                        if ("2".equals(s(o, "status")) || !dayOf(sec(o, "ts")).equals(day)
                                || (!zone.isEmpty() && !zone.equals(s(o, "zone_id")))) {
                            continue;
                        }
                        count++;
                        gmv += d(o, "total_money");
                        income += d(o, "fee");
                        settled += "3".equals(s(o, "status")) ? d(o, "fee") : 0;
                    }
                    data.add(obj("day", DAY.format(day), "total_gmv", money(gmv), "paid_income", money(income),
                            "paid_num", String.valueOf(count), "settlement_income", money(settled)));
                }
                return ok("ok", data);
            }
            case "getOrder": {
                LocalDate start = date(r.get("start"), "开始日期");
                LocalDate end = date(r.get("end"), "结束日期");
                String status = r.get("status");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : ordersOf(uid)) {
                    if ((status.isEmpty() || status.equals(s(o, "status"))) && inRange(sec(o, "ts"), start, end)) {
                        rows.add(o);
                    }
                }
                return orderPage(rows, r, null);
            }
            default:
                return null;
        }
    }

    private JsonObject salesStats(String uid) {
        LocalDate today = LocalDate.now(ZONE);
        double todayGmv = 0, yesterdayGmv = 0, monthGmv = 0, totalGmv = 0;
        double todayIncome = 0, yesterdayIncome = 0, monthIncome = 0, paid = 0, success = 0, settled = 0;
        for (JsonObject o : ordersOf(uid)) {
            String status = s(o, "status");
            if ("2".equals(status)) {
                continue;
            }
            LocalDate day = dayOf(sec(o, "ts"));
            double total = d(o, "total_money");
            double fee = d(o, "fee");
            if (day.equals(today)) {
                todayGmv += total;
                todayIncome += fee;
            } else if (day.equals(today.minusDays(1))) {
                yesterdayGmv += total;
                yesterdayIncome += fee;
            }
            if (!day.isBefore(today.minusDays(29))) {
                monthGmv += total;
            }
            if (day.getYear() == today.getYear() && day.getMonth() == today.getMonth()) {
                monthIncome += fee;
            }
            totalGmv += total;
            paid += "1".equals(status) ? fee : 0;
            success += "4".equals(status) ? fee : 0;
            settled += "3".equals(status) ? fee : 0;
        }
        String waiting = money(waiting(uid));
        return obj("wait_withdraw_amount", waiting, "amount", waiting,
                "current_day_success_amount", money(todayIncome), "pro_day_success_amount", money(yesterdayIncome),
                "current_month_pay_amount", money(monthIncome), "paid_amount", money(paid),
                "no_settlement_amount", money(success), "settlement_amount", money(settled),
                "today_gmv", money(todayGmv), "yesterday_gmv", money(yesterdayGmv),
                "month_gmv", money(monthGmv), "total_gmv", money(totalGmv));
    }

    /** The orders newest first as OrderItem rows, paged; promoter overrides the order's own when set. */
    private JsonObject orderPage(List<JsonObject> rows, Req r, String promoter) {
        newestFirst(rows, "ts");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            JsonObject g = item(s(o, "num_iid"));
            String status = s(o, "status");
            out.add(obj("id", s(o, "id"), "num_iid", s(o, "num_iid"),
                    "title", g != null ? s(g, "title") : s(o, "title"),
                    "img", r.host + "static/goods/" + s(o, "num_iid") + ".jpg",
                    "total_money", s(o, "total_money"), "fee", s(o, "fee"), "status", status,
                    "pay_status", STATUS_TEXT[Integer.parseInt(status)], "create_time", time(sec(o, "ts")),
                    "earning_time", time(sec(o, "earning_ts")), "promoter", promoter != null ? promoter : s(o, "promoter"),
                    "shop_type_view", platform(g),
                    "item_is_online", g != null ? "Y" : "N",
                    "goods_type", g != null && g.has("goods_type") ? s(g, "goods_type") : "tdk",
                    "zone_id", s(o, "zone_id")));
        }
        return paged(out, r);
    }

    private JsonObject cash(JsonObject me) {
        String uid = s(me, "id");
        failIf(s(me, "bank_account").isEmpty() || s(me, "real_name").isEmpty(), "请先绑定收款账号");
        failIf(waiting(uid) <= 0, "暂无可结算金额");
        String withdrawId = nextId(withdrawals, "id");
        for (JsonObject o : ordersOf(uid)) {
            if ("3".equals(s(o, "status")) && s(o, "withdraw_id").isEmpty()) {
                o.addProperty("withdraw_id", withdrawId);
            }
        }
        JsonObject w = obj("id", withdrawId, "user_id", uid, "status", "N", "bank_account", s(me, "bank_account"));
        w.addProperty("ts", nowSec());
        w.addProperty("settled_ts", 0L);
        withdrawals.add(w);
        return ok("结算申请已提交，金额" + money(withdrawalAmount(w)) + "元", null);
    }

    // ---------- Proxy ----------

    private JsonObject proxyApi(String action, Req r) {
        JsonObject me = me(r);
        String uid = s(me, "id");
        switch (action) {
            case "subProxy": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject u : users) {
                    if (uid.equals(s(u, "parent_id"))) {
                        rows.add(obj("ratio", s(u, "ratio"), "proxy_pid", s(u, "pid"), "proxy_user_id", s(u, "id"),
                                "mobile", s(u, "mobile"), "real_name", s(u, "real_name").isEmpty() ? s(u, "username") : s(u, "real_name")));
                    }
                }
                return paged(rows, r);
            }
            case "subProxyRatio": {
                JsonObject sub = userById(r.get("proxy_id"));
                failIf(sub == null || !uid.equals(s(sub, "parent_id")), "该分销商不存在");
                int ratio;
                try {
                    ratio = Integer.parseInt(r.get("ratio"));
                } catch (NumberFormatException e) {
                    ratio = -1;
                }
                failIf(ratio < 0 || ratio > 100, "分成比例应在0到100之间");
                sub.addProperty("ratio", String.valueOf(ratio));
                return ok("修改成功", null);
            }
            case "subProxyOrderCommission": {
                for (JsonObject u : users) {
                    if (uid.equals(s(u, "parent_id")) && !s(u, "pid").isEmpty() && s(u, "pid").equals(r.get("pid"))) {
                        return orderPage(ordersOf(s(u, "id")), r, "sub_proxy");
                    }
                }
                throw bad("该分销商不存在");
            }
            case "getWxQrcode":
                return ok("ok", obj("qrcode_url", r.host + "static/poster/" + uid + ".png"));
            case "customerList": {
                LocalDate start = date(r.get("start"), "开始日期");
                LocalDate end = date(r.get("end"), "结束日期");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject p : where(posters, "user_id", uid)) {
                    if (inRange(sec(p, "ts"), start, end)) {
                        rows.add(p);
                    }
                }
                newestFirst(rows, "ts");
                JsonArray list = new JsonArray();
                for (JsonObject p : page(rows, r)) {
                    list.add(obj("nickname", s(p, "nickname"), "headimgurl", abs(r, s(p, "headimgurl")),
                            "add_time", String.valueOf(sec(p, "ts"))));
                }
                JsonObject data = obj("total_num", String.valueOf(rows.size()));
                data.add("list", list);
                return envelope("0", "ok", data, hasNext(rows, r));
            }
            default:
                return null;
        }
    }

    // ---------- Topic ----------

    private JsonObject topicApi(String action, Req r) {
        JsonObject me = me(r);
        String uid = s(me, "id");
        switch (action) {
            case "index": {
                List<JsonObject> rows = where(topics, "user_id", uid);
                newestFirst(rows, "ts");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject t : rows) {
                    out.add(obj("id", s(t, "id"), "title", s(t, "title"), "desc", s(t, "desc"), "ids", s(t, "ids"),
                            "url", r.host + "static/topic/" + s(t, "id") + ".html", "add_time", time(sec(t, "ts"))));
                }
                return paged(out, r);
            }
            case "add": {
                failIf(r.get("title").isEmpty(), "请输入话题标题");
                failIf(r.get("ids").isEmpty(), "请选择商品");
                for (String id : r.get("ids").split(",")) {
                    failIf(item(id.trim()) == null, "商品不存在：" + id.trim());
                }
                JsonObject t = obj("id", nextId(topics, "id"), "user_id", uid, "title", r.get("title"),
                        "desc", r.get("desc"), "ids", r.get("ids"));
                t.addProperty("ts", nowSec());
                topics.add(t);
                return ok("话题已创建", obj("id", s(t, "id")));
            }
            default:
                return null;
        }
    }

    // ---------- WeChatRobot ----------

    private JsonObject robotApi(String action, Req r) {
        me(r);
        Robot robot = robots.get(r.get("token"));
        switch (action) {
            case "getQRString":
                if (robot != null && robot.loggedIn) {
                    throw new Fail("-5", "微信已登录");
                }
                robot = new Robot();
                // Random text on a reserved .example host, not a WeChat login link, so no phone
                // can scan it in.
                robot.qrString = "https://login.wechat.example/l/" + new java.math.BigInteger(80, random).toString(36);
                robots.put(r.get("token"), robot);
                return ok("ok", obj("qr_string", robot.qrString));
            case "checkLogin":
                failIf(robot == null, "请先获取二维码");
                // The second checkLogin logs the session in with no scan, whereas a real WeChat
                // login waits for a phone to scan and confirm.
                if (!robot.loggedIn && ++robot.checks >= 2) {
                    robot.loggedIn = true;
                    robot.groups = wechatGroups.deepCopy();
                    push(r, "window_text", "正在获取群列表...");
                    push(r, "wechat_group", gson.toJson(robot.groups));
                }
                failIf(!robot.loggedIn, "等待扫码");
                return ok("微信已登录", null);
            case "mass": {
                failIf(robot == null || !robot.loggedIn, "微信未登录");
                failIf(r.get("text").isEmpty() && r.get("image_url").isEmpty(), "发送内容不能为空");
                JsonArray chosen;
                try {
                    chosen = new JsonParser().parse(r.get("groups")).getAsJsonArray();
                } catch (RuntimeException e) {
                    throw bad("群列表格式不正确");
                }
                failIf(chosen.size() == 0, "请选择要发送的群");
                for (JsonElement e : chosen) {
                    String name = e.isJsonObject() ? s(e.getAsJsonObject(), "UserName") : "";
                    boolean known = false;
                    for (JsonElement g : robot.groups) {
                        known |= name.equals(s(g.getAsJsonObject(), "UserName"));
                    }
                    failIf(!known, "群不存在：" + name);
                }
                JsonObject send = obj("type", r.get("type"), "text", r.get("text"), "image_url", r.get("image_url"));
                send.add("groups", chosen);
                // Nothing reaches WeChat: the send is only recorded here, and the progress
                // messages are queued for the push channel's next poll.
                robot.sent.add(send);
                for (int i = 0; i < chosen.size(); i++) {
                    push(r, "text", "已发送到「" + s(chosen.get(i).getAsJsonObject(), "NickName") + "」(" + (i + 1) + "/" + chosen.size() + ")");
                }
                push(r, "wechat_send_end", "全部发送完毕");
                return ok("已发送到" + chosen.size() + "个群", null);
            }
            default:
                return null;
        }
    }

    /** Queues a robot message (type, data) for the push channel of the request's token. */
    private void push(Req r, String type, String data) {
        if (!pushes.containsKey(r.get("token"))) {
            pushes.put(r.get("token"), new JsonArray());
        }
        pushes.get(r.get("token")).add(obj("type", type, "data", data));
    }

    /** The push channel's poll: the messages queued for the token since its last poll. */
    private JsonObject pollPushes(Req r) {
        JsonArray queued = pushes.remove(r.get("token"));
        return ok("ok", queued == null ? new JsonArray() : queued);
    }

    // ---------- Coupon, Cashier ----------

    private JsonObject storeApi(String path, Req r) {
        JsonObject me = me(r);
        String uid = s(me, "id");
        switch (path) {
            case "Coupon/detail":
                return ok("ok", couponInfo(coupon(r.get("coupon_sn"))));
            case "Coupon/useCoupon": {
                JsonObject c = coupon(r.get("coupon_sn"));
                failIf(c.has("used_time"), "该优惠券已使用");
                String store = uid;
                String cashierId = "";
                for (JsonObject cashier : cashiers) {
                    if (s(cashier, "cashier_mobile").equals(s(me, "mobile")) && "1".equals(s(cashier, "status"))) {
                        store = s(cashier, "owner_id");
                        cashierId = s(cashier, "cashier_id");
                    }
                }
                failIf(!store.equals(s(c, "store_id")), "该优惠券不属于本店");
                c.addProperty("used_time", String.valueOf(nowSec()));
                c.addProperty("used_user_id", uid);
                c.addProperty("cashier_id", cashierId);
                return ok("核销成功", null);
            }
            case "Coupon/index": {
                LocalDate start = date(r.get("start"), "开始日期");
                LocalDate end = date(r.get("end"), "结束日期");
                String cashierId = r.get("cashier_id");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : coupons) {
                    if (c.has("used_time") && uid.equals(s(c, "store_id"))
                            && (cashierId.isEmpty() || cashierId.equals(s(c, "cashier_id")))
                            && inRange((long) d(c, "used_time"), start, end)) {
                        rows.add(c);
                    }
                }
                newestFirst(rows, "used_time");
                double income = 0, discount = 0;
                JsonArray list = new JsonArray();
                for (JsonObject c : rows) {
                    income += d(c, "limit_money");
                    discount += d(c, "money");
                    JsonObject row = couponInfo(c);
                    row.addProperty("used_time", s(c, "used_time"));
                    row.addProperty("cashier_id", s(c, "cashier_id"));
                    list.add(row);
                }
                JsonObject data = obj("total_num", String.valueOf(rows.size()), "total_income", money(income),
                        "total_coupon_money", money(discount));
                data.add("list", list);
                return ok("ok", data);
            }
            case "Cashier/index": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : where(cashiers, "owner_id", uid)) {
                    rows.add(obj("cashier_id", s(c, "cashier_id"), "real_name", s(c, "real_name"),
                            "cashier_mobile", s(c, "cashier_mobile"), "status", s(c, "status"),
                            "open_time", time(sec(c, "ts"))));
                }
                return paged(rows, r);
            }
            case "Cashier/add": {
                String mobile = r.get("cashier_mobile");
                failIf(r.get("real_name").isEmpty(), "请输入收银员姓名");
                failIf(!isMobile(mobile), "请输入正确的手机号");
                failIf(find(where(cashiers, "owner_id", uid), "cashier_mobile", mobile) != null, "该手机号已是收银员");
                JsonObject c = obj("cashier_id", nextId(cashiers, "cashier_id"), "owner_id", uid, "real_name", r.get("real_name"),
                        "cashier_mobile", mobile, "status", "1");
                c.addProperty("ts", nowSec());
                cashiers.add(c);
                return ok("添加成功", null);
            }
            case "Cashier/edit": {
                String status = r.get("status");
                failIf(!"0".equals(status) && !"1".equals(status), "状态不正确");
                JsonObject c = find(where(cashiers, "owner_id", uid), "cashier_id", r.get("cashier_id"));
                failIf(c == null, "收银员不存在");
                c.addProperty("status", status);
                return ok("1".equals(status) ? "已启用" : "已禁用", null);
            }
            default:
                return null;
        }
    }

    private JsonObject coupon(String sn) {
        JsonObject c = find(coupons, "coupon_sn", sn);
        failIf(c == null, sn.isEmpty() ? "请输入券码" : "优惠券不存在");
        return c;
    }

    private static JsonObject couponInfo(JsonObject c) {
        return obj("coupon_sn", s(c, "coupon_sn"), "money", s(c, "money"), "limit_money", s(c, "limit_money"),
                "status", c.has("used_time") ? "1" : "0");
    }
}
