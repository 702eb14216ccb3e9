// Replacement server for tests and the start command. One HTTP server on 127.0.0.1 stands in for
// every remote host the app calls: the content API, the web site and passport, the QR web login,
// the SMS passport, update downloads through mirrors, cover images and video streams. The HTTP
// client replacement sends the app's requests here when the system property
// hongguotv.remote.origin names this server (adding X-Original-Host / X-Original-Scheme).
// Answers are computed from the request and the small data file stubs/server/data.json; writes
// (bookshelf, history, progress, reservations) are kept in memory and read back. Request
// signatures are not checked; sign-in is a plain stand-in.
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ReplacementServer {
    private static final String VOD = "https://v9.fqnovelvod.com/video/";
    private static final String COVERS = "https://covers.example.net/cover/";

    private static final List<String> ACCOUNT = List.of("/reading/bookapi/read_history/list/v", "/reading/bookapi/read_history/update/v",
            "/reading/bookapi/read_progress/upload/v", "/api/reader/book/progress", "/reading/user/info/v", "/api/user/info/v2",
            "/reading/bookapi/bookshelf/video/list/v", "/reading/bookapi/bookshelf/video/update/v", "/reading/user/subscribe/list/v1/");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Object> data;
    private final List<Map> series = new ArrayList<>();
    private final Map<String, Map> byId = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Long> bookshelf = new LinkedHashMap<>();
    private final Map<String, Map> history = new LinkedHashMap<>();
    private final Map<String, Map> progress = new LinkedHashMap<>();
    private final LinkedHashSet<String> reserved = new LinkedHashSet<>();
    private final LinkedHashSet<String> followed = new LinkedHashSet<>();
    private final Map<String, long[]> qr = new HashMap<>();
    private final AtomicInteger counter = new AtomicInteger();
    private final byte[] asset;
    private final String assetSha;
    private final byte[] video;

    private ReplacementServer(int port, Map<String, Object> data) throws IOException {
        this.data = data;
        for (Object o : (List) data.get("series")) {
            Map s = (Map) o;
            series.add(s);
            byId.put((String) s.get("id"), s);
        }
        for (Object id : (List) data.get("bookshelf")) {
            bookshelf.put((String) id, System.currentTimeMillis());
        }
        reserved.addAll((List) data.get("reserved"));
        followed.addAll((List) data.get("followed"));
        Map up = (Map) data.get("update");
        asset = new byte[num(up.get("assetSize"))];
        new Random(136).nextBytes(asset);
        System.arraycopy(new byte[]{'P', 'K', 3, 4}, 0, asset, 0, 4);
        assetSha = hex(sha256(asset));
        video = new byte[64 * 1024];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1', 0, 0, (byte) 0xff, (byte) 0xe8, 'm', 'd', 'a', 't'};
        System.arraycopy(head, 0, video, 0, head.length);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free port) with stubs/server/data.json. */
    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port, Json.obj(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The origin to put in the system property hongguotv.remote.origin. */
    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Every request received so far, as "METHOD original-host path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * Changes a top-level value of the data (e.g. qrExpireSeconds, pageSize, smsCode) while running;
     * "delay " + a path holds the answers to that path back for the given milliseconds.
     */
    public void set(String key, Object value) {
        data.put(key, value);
    }

    // ---- request plumbing ----

    static final class Req {
        String method;
        String host;
        String path;
        String rawQuery;
        Map<String, String> q = new LinkedHashMap<>();
        Map<String, List<String>> headers;
        byte[] body;
        Map<String, Object> json;

        String p(String... names) {
            for (String n : names) {
                String v = q.get(n);
                if (v == null && json != null && json.get(n) != null && !(json.get(n) instanceof Map)) {
                    v = String.valueOf(json.get(n));
                }
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
            return "";
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        String cookie(String name) {
            for (String part : header("Cookie").split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
            return "";
        }
    }

    static final class Resp {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        List<String[]> headers = new ArrayList<>();

        Resp header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }
    }

    private void handle(HttpExchange ex) {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.headers = ex.getRequestHeaders();
            r.host = r.header("X-Original-Host");
            if (r.host.isEmpty()) {
                r.host = r.header("Host");
            }
            r.path = ex.getRequestURI().getRawPath();
            r.rawQuery = ex.getRequestURI().getRawQuery();
            parseForm(r.q, r.rawQuery);
            requests.add(r.method + " " + r.host + " " + r.path + (r.rawQuery == null ? "" : "?" + r.rawQuery));
            try (InputStream in = ex.getRequestBody()) {
                r.body = in.readAllBytes();
            }
            if (r.header("Content-Encoding").equalsIgnoreCase("gzip") && r.body.length > 0) {
                r.body = new GZIPInputStream(new java.io.ByteArrayInputStream(r.body)).readAllBytes();
            }
            String text = new String(r.body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                r.json = Json.obj(text);
            } else if (text.contains("=")) {
                parseForm(r.q, text);
            }
            Object delay = data.get("delay " + r.path);
            if (delay != null) {
                Thread.sleep(num(delay));
            }
            send(ex, r, route(r));
        } catch (Throwable t) {
            try {
                byte[] b = Json.write(Json.of("code", 500, "message", String.valueOf(t))).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void parseForm(Map<String, String> into, String s) {
        if (s == null) {
            return;
        }
        for (String part : s.split("&")) {
            String[] kv = part.split("=", 2);
            if (kv[0].isEmpty()) {
                continue;
            }
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void send(HttpExchange ex, Req r, Resp resp) throws IOException {
        for (String[] h : resp.headers) {
            ex.getResponseHeaders().add(h[0], h[1]);
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        byte[] body = resp.body == null ? new byte[0] : resp.body;
        if (r.method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(resp.status, -1);
            return;
        }
        ex.sendResponseHeaders(resp.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Resp json(Map<String, Object> m) {
        Resp r = new Resp();
        r.body = Json.write(m).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Resp ok(Object data) {
        return json(Json.of("code", 0, "message", "success", "data", data));
    }

    private static Resp fail(int code, String message) {
        return json(Json.of("code", code, "message", message));
    }

    private static Resp passport(boolean success, Map<String, Object> data) {
        return json(Json.of("message", success ? "success" : "error", "data", data));
    }

    private Resp route(Req r) {
        String p = r.path;
        if (ACCOUNT.contains(p) && !signedIn(r)) {
            return fail(4001, "未登录");
        }
        switch (p) {
            case "/reading/distribution/category/landpage/v1/": return landing(r);
            case "/reading/bookapi/bookmall/cell/change/v": return "26".equals(r.p("tab_type")) ? ranking(r) : feedCells(r);
            case "/reading/bookapi/bookmall/tab/v": return feedTab(r);
            case "/reading/bookapi/search/tab/v": return search(r);
            case "/novel/player/multi_video_detail/preload/v1": return detail(r);
            case "/reading/bookapi/read_history/list/v": return historyList(r);
            case "/reading/bookapi/read_history/update/v": return historyUpdate(r);
            case "/reading/bookapi/read_progress/upload/v": return progressUpload(r);
            case "/api/reader/book/progress": return webProgress();
            case "/reading/user/info/v": return appUser(r);
            case "/api/user/info/v2": return webUser(r);
            case "/reading/bookapi/bookshelf/video/list/v": return shelfList();
            case "/reading/bookapi/bookshelf/video/update/v": return shelfUpdate(r);
            case "/reading/user/subscribe/list/v1/": return subscribeList(r);
            case "/passport/web/get_qrcode/": return qrCode(r);
            case "/passport/web/check_qrconnect/": return qrCheck(r);
            case "/passport/sso/login/callback/": return qrCallback(r);
            case "/passport/account/info/v2/": return passportInfo(r);
            case "/passport/mobile/send_code/v1/": return sendCode(r);
            case "/passport/upsms/verify/": return passport(true, Json.of("ticket", "vt" + counter.incrementAndGet()));
            case "/passport/mobile/sms_login/": return smsLogin(r);
            default: break;
        }
        if (p.startsWith("/novel/commentapi/comment/list/")) {
            return comments(r, p.substring("/novel/commentapi/comment/list/".length()).split("/")[0]);
        }
        if (p.contains("subscribe") || p.contains("reserve")) {
            return signedIn(r) ? subscribe(r) : fail(4001, "未登录");
        }
        if (p.startsWith("/passport/") && p.contains("logout")) {
            return logout();
        }
        if (p.contains("device_register")) {
            // Every registration gets these same fixed device and install ids, where a
            // registration service issues each device its own.
            String id = "7400000000000000001";
            return json(Json.of("server_time", System.currentTimeMillis() / 1000, "device_id", Long.parseLong(id), "device_id_str", id,
                    "install_id", 7400000000000000002L, "install_id_str", "7400000000000000002", "cdid", "stub-cdid", "new_user", 0));
        }
        if (p.contains("video_model") || p.contains("play_info") || p.contains("playinfo") || p.contains("fallback")) {
            return streamInfo(r);
        }
        if (p.endsWith("/update.json") || p.endsWith("/releases/latest")) {
            return manifest(r);
        }
        if (p.contains("/releases/download/")) {
            return asset(r);
        }
        if (p.startsWith("/video/") || p.endsWith(".mp4")) {
            return video(r);
        }
        String lower = p.toLowerCase(Locale.ROOT);
        if (p.startsWith("/cover/") || p.startsWith("/avatar/") || lower.matches(".*\\.(png|jpe?g|webp|gif|image|heic)$")) {
            return image(p);
        }
        if (p.equals("/") || p.isEmpty()) {
            Resp resp = new Resp();
            resp.type = "text/html; charset=utf-8";
            resp.body = "<html><body>ok</body></html>".getBytes(StandardCharsets.UTF_8);
            return resp;
        }
        Resp resp = fail(404, "no replacement for " + p);
        resp.status = 404;
        return resp;
    }

    // ---- content ----

    private List<Map> online(String type) {
        List<Map> out = new ArrayList<>();
        for (Map s : series) {
            if (Boolean.TRUE.equals(s.get("online")) && (type == null || type.isEmpty() || type.equals(s.get("type")))) {
                out.add(s);
            }
        }
        return out;
    }

    private static String id(Map s) {
        return (String) s.get("id");
    }

    private static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : o == null ? 0 : Integer.parseInt(o.toString());
    }

    private static String cover(Map s) {
        return COVERS + id(s) + ".png";
    }

    private static String heat(Map s) {
        return String.format(Locale.ROOT, "热度 %.1f万", num(s.get("heat")) / 10000.0);
    }

    private static String schema(Map s) {
        List<Object> names = new ArrayList<>();
        for (Object c : (List) s.get("categories")) {
            names.add(Json.of("name", c));
        }
        return Json.write(names);
    }

    private String item(Map s, int index) {
        return String.format(Locale.ROOT, "75%02d%015d", series.indexOf(s), index + 1);
    }

    private static Map<String, Object> seriesJson(Map s) {
        int eps = num(s.get("episodes"));
        return Json.of("series_id", id(s), "series_id_str", id(s), "title", s.get("title"), "series_title", s.get("title"),
                "cover", cover(s), "series_cover", cover(s), "episode_cnt", eps, "category_schema", schema(s),
                "video_desc", s.get("desc"), "rec_text", eps > 0 ? heat(s) : "即将上线", "content_type", contentType(s),
                "is_online", s.get("online"));
    }

    private static int contentType(Map s) {
        return "comic_series".equals(s.get("type")) ? 2 : 1;
    }

    private Map<String, Object> card(Map s) {
        int eps = num(s.get("episodes"));
        String vid = eps > 0 ? item(s, 0) : "";
        List<Object> infos = new ArrayList<>();
        infos.add(Json.of("data_type", 0, "content", "全 " + eps + " 集"));
        infos.add(Json.of("data_type", 4, "content", s.get("rating")));
        List<Object> cats = (List) s.get("categories");
        Map<String, Object> detail = Json.of("series_id_str", id(s), "series_title", s.get("title"), "series_cover", cover(s),
                "category_schema", schema(s), "secondary_infos", infos, "tag_info", Json.of("text", s.get("tag")),
                "video_list", List.of(Json.of("vid", vid)));
        return Json.of("series_id", id(s), "vid", vid, "video_detail", detail,
                "rec_tags", List.of(Json.of("data_type", 1, "content", cats.isEmpty() ? "" : cats.get(0))));
    }

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : csv.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private int pageSize() {
        return num(data.get("pageSize"));
    }

    private Resp landing(Req r) {
        Map sel = r.json == null ? null : (Map) r.json.get("select_items");
        List genre = sel == null ? null : (List) sel.get("genre");
        List<Map> all = online(genre == null || genre.isEmpty() ? null : (String) genre.get(0));
        int offset = Math.max(0, r.i("offset", 0));
        int limit = r.i("limit", pageSize());
        List<Object> items = new ArrayList<>();
        for (int k = offset; k < Math.min(all.size(), offset + limit); k++) {
            items.add(seriesJson(all.get(k)));
        }
        return ok(Json.of("video_data", items, "has_more", offset + limit < all.size(), "next_offset", offset + items.size()));
    }

    private Resp ranking(Req r) {
        String tab = r.p("selected_items");
        String sub = r.p("sub_selected_items");
        List<Map> all = new ArrayList<>();
        for (Map s : online(null)) {
            if (tab.isEmpty() || tab.equals("all") || ((List) s.get("rank")).contains(tab)) {
                all.add(s);
            }
        }
        Comparator<Map> order = sub.contains("new") ? Comparator.comparingInt(s -> -num(s.get("newness")))
                : sub.contains("play") ? Comparator.comparingInt(s -> -num(s.get("heat")) - 50000 * num(s.get("episodes")))
                : Comparator.comparingInt(s -> -num(s.get("heat")));
        all.sort(order);
        int offset = Math.max(0, r.i("offset", 0));
        List<String> skip = ids(r.p("filter_ids"));
        List<Object> videos = new ArrayList<>();
        for (int k = offset; k < Math.min(all.size(), offset + pageSize()); k++) {
            Map s = all.get(k);
            if (skip.contains(id(s))) {
                continue;
            }
            Map<String, Object> v = seriesJson(s);
            v.put("recommend_info", Json.write(Json.of("rank", k + 1)));
            v.put("rec_text_item", Json.of("RecommendText", heat(s)));
            v.put("secondary_info_list", List.of(Json.of("content", heat(s))));
            videos.add(v);
        }
        List<Object> groups = new ArrayList<>();
        for (Object o : (List) data.get("rankTabs")) {
            Map t = (Map) o;
            List<Object> subs = new ArrayList<>();
            for (Object so : (List) t.get("subs")) {
                List pair = (List) so;
                subs.add(Json.of("selector_item_id", pair.get(0), "show_name", pair.get(1)));
            }
            groups.add(Json.of("selector_item_id", t.get("id"), "show_name", t.get("name"),
                    "sub_cell_selector", Json.of("outer_row", Json.of("items", subs))));
        }
        int next = Math.min(all.size(), offset + pageSize());
        Map<String, Object> view = Json.of("cell_selector", Json.of("outer_row", Json.of("items", groups)),
                "cell_data", List.of(Json.of("cell_id_str", r.p("cell_id"), "video_data", videos)));
        return ok(Json.of("cell_view", view, "has_more", next < all.size(), "next_offset", next,
                "session_id", "rank-" + tab + "-" + sub, "rank_version", "1"));
    }

    private String feedType(String tab) {
        Map tabs = (Map) data.get("feedTabs");
        return tabs.containsKey(tab) ? (String) tabs.get(tab) : null;
    }

    private Resp feedTab(Req r) {
        String tab = r.p("tab_type");
        String type = feedType(tab);
        if (type == null) {
            return fail(1001, "unknown tab " + tab);
        }
        List<Map> all = online(type);
        List<Object> cards = new ArrayList<>();
        int n = Math.min(all.size(), pageSize());
        for (int k = 0; k < n; k++) {
            cards.add(card(all.get(k)));
        }
        Map<String, Object> cell = Json.of("cell_id_str", "73000000000000000" + tab, "cell_data", List.of(Json.of("video_data", cards)));
        Map<String, Object> item = Json.of("tab_type", Long.parseLong(tab), "bookstore_id", "73100000000000000" + tab,
                "cell_data", List.of(cell));
        if (n > 0) {
            item.put("session_id", "feed-" + tab + "-" + n);
        }
        Map titles = data.get("feedTabTitles") instanceof Map ? (Map) data.get("feedTabTitles") : Map.of();
        List<Object> items = new ArrayList<>();
        for (Object k : ((Map) data.get("feedTabs")).keySet()) {
            Map<String, Object> t = k.equals(tab) ? item : Json.of("tab_type", Long.parseLong((String) k));
            t.put("title", titles.containsKey(k) ? titles.get(k) : "");
            items.add(t);
        }
        return ok(Json.of("tab_item", items));
    }

    private Resp feedCells(Req r) {
        String tab = r.p("tab_type");
        String type = feedType(tab);
        if (type == null) {
            return fail(1001, "unknown tab " + tab);
        }
        List<Map> all = online(type);
        int start = Math.max(0, r.i("offset", 0));
        String session = r.p("session_id");
        if (session.startsWith("feed-" + tab + "-")) {
            start = Math.max(start, Integer.parseInt(session.substring(session.lastIndexOf('-') + 1)));
        }
        List<String> skip = ids(r.p("filter_ids"));
        List<Object> cards = new ArrayList<>();
        int end = Math.min(all.size(), start + pageSize());
        for (int k = start; k < end; k++) {
            if (!skip.contains(id(all.get(k)))) {
                cards.add(card(all.get(k)));
            }
        }
        Map<String, Object> view = Json.of("cell_data", List.of(Json.of("cell_id_str", r.p("cell_id"), "video_data", cards)));
        return ok(Json.of("cell_view", view, "has_more", end < all.size(), "next_offset", end, "session_id", "feed-" + tab + "-" + end));
    }

    private Resp search(Req r) {
        String query = r.p("query").trim().toLowerCase(Locale.ROOT);
        List<Map> hits = new ArrayList<>();
        for (Map s : series) {
            String text = (s.get("title") + " " + s.get("desc") + " " + s.get("categories") + " "
                    + ("comic_series".equals(s.get("type")) ? "漫剧" : "短剧 真人剧")).toLowerCase(Locale.ROOT);
            if (!query.isEmpty() && text.contains(query)) {
                hits.add(s);
            }
        }
        int offset = Math.max(0, r.i("offset", 0));
        int count = r.i("count", 20);
        List<Object> items = new ArrayList<>();
        for (int k = offset; k < Math.min(hits.size(), offset + count); k++) {
            Map s = hits.get(k);
            items.add(Json.of("video_data", seriesJson(s), "rec_text", s.get("desc")));
        }
        String searchId = r.p("search_id");
        if (searchId.isEmpty()) {
            searchId = "search-" + counter.incrementAndGet();
        }
        Map<String, Object> tab = Json.of("tab_type", 11, "title", "短剧", "data", items, "has_more", offset + count < hits.size(),
                "search_id", searchId, "next_offset", String.valueOf(offset + items.size()));
        return ok(Json.of("search_tabs", List.of(tab)));
    }

    private Resp detail(Req r) {
        String sid = r.p("series_id");
        Map s = byId.get(sid);
        if (s == null) {
            return fail(1002, "剧集不存在");
        }
        int eps = Boolean.TRUE.equals(s.get("online")) ? num(s.get("episodes")) : 0;
        List<Object> list = new ArrayList<>();
        for (int k = 0; k < eps; k++) {
            String item = item(s, k);
            Map<String, Object> e = Json.of("", item, "item_id", item, "vid", item, "vid_index", k + 1,
                    "title", "第" + (k + 1) + "集", "duration", num(data.get("episodeSeconds")), "cover", cover(s));
            list.add(e);
        }
        List<Object> seasons = new ArrayList<>();
        Object group = s.get("seasonGroup");
        for (Map o : series) {
            if (group != null && group.equals(o.get("seasonGroup"))) {
                Map<String, Object> j = seriesJson(o);
                j.put("season_index", o.get("season"));
                seasons.add(j);
            }
        }
        Map<String, Object> vd = seriesJson(s);
        vd.put("video_list", list);
        vd.put("seasons", seasons);
        return ok(Json.of(sid, Json.of("video_data", vd)));
    }

    private Map episode(String item) {
        if (item.matches("75[0-9]{17}")) {
            int k = Integer.parseInt(item.substring(2, 4));
            long ep = Long.parseLong(item.substring(4));
            if (k < series.size() && Boolean.TRUE.equals(series.get(k).get("online")) && ep >= 1 && ep <= num(series.get(k).get("episodes"))) {
                return series.get(k);
            }
        }
        return null;
    }

    private Resp comments(Req r, String vid) {
        Map biz = r.json == null ? null : (Map) r.json.get("business_param");
        long start = biz == null ? 0 : ((Number) biz.getOrDefault("start_offset_time", 0L)).longValue();
        List texts = (List) data.get("comments");
        long end = start + 30000;
        long duration = num(data.get("episodeSeconds")) * 1000L;
        List<Object> list = new ArrayList<>();
        String cursor = "";
        if (episode(vid) != null) {
            int seed = vid.hashCode() & 0xff;
            for (int k = 0; 1500 + k * 3500L < duration; k++) {
                long at = 1500 + k * 3500L;
                if (at >= start && at < end) {
                    Map<String, Object> c = Json.of("comment_id", vid + "c" + k,
                            "common", Json.of("content", Json.of("text", texts.get((k + seed) % texts.size()))),
                            "expand", Json.of("offset_time", at), "stat", Json.of("digg_count", (k * 7 + seed) % 50));
                    list.add(Json.of("comment", c));
                    cursor = String.valueOf(k + 1);
                }
            }
        }
        boolean more = !list.isEmpty() && end < duration;
        return ok(Json.of("data_list", list, "common_list_info", Json.of("next_query_danmaku_list_time", end, "cursor", cursor, "has_more", more)));
    }

    private Resp streamInfo(Req r) {
        String item = r.p("video_id", "vid", "item_id", "group_id", "episode_id", "id");
        Map s = episode(item);
        if (s == null) {
            return json(Json.of("code", 1003, "message", "视频不存在", "base_resp", Json.of("StatusCode", 1003)));
        }
        long expire = System.currentTimeMillis() / 1000 + 3600;
        List<Object> streams = new ArrayList<>();
        // A series with "appStreams": false has no app streams: only the top-level (web fallback) main_url plays.
        String[][] qualities = Boolean.FALSE.equals(s.get("appStreams")) ? new String[0][] : new String[][]{{"1080p", "1080", "1920", "h265"},
                {"1080p", "1080", "1920", "h264"}, {"720p", "720", "1280", "h264"}, {"480p", "480", "854", "h264"}, {"360p", "360", "640", "h264"}};
        for (String[] q : qualities) {
            String url = VOD + item + "/" + q[0] + "-" + q[3] + ".mp4";
            Map<String, Object> meta = Json.of("definition", q[0], "vwidth", Integer.parseInt(q[1]), "vheight", Integer.parseInt(q[2]),
                    "codec_type", q[3], "bitrate", Integer.parseInt(q[1]) * 1500, "size", video.length);
            Map<String, Object> st = new LinkedHashMap<>(meta);
            st.put("quality", q[0]);
            st.put("quality_desc", q[0].toUpperCase(Locale.ROOT));
            st.put("codec", q[3]);
            st.put("main_url", url);
            st.put("backup_url", url + "?backup=1");
            st.put("format", "mp4");
            st.put("video_meta", meta);
            streams.add(st);
        }
        Map<String, Object> d = Json.of("video_id", item, "series_id", id(s), "duration", num(data.get("episodeSeconds")),
                "url_expire", expire, "video_list", streams);
        return json(Json.of("code", 0, "message", "success", "base_resp", Json.of("StatusCode", 0),
                "main_url", VOD + item + "/360p-h264.mp4", "url_expire", expire, "data", d));
    }

    // Every video path, whatever episode or quality it names, gets the same 64 KiB body or a slice
    // of it, where a stream host serves each file's own bytes.
    private Resp video(Req r) {
        Resp resp = new Resp();
        resp.type = "video/mp4";
        resp.header("Accept-Ranges", "bytes");
        String range = r.header("Range");
        if (range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", 2);
            int from = se[0].isEmpty() ? 0 : Integer.parseInt(se[0].trim());
            int to = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(video.length - 1, Integer.parseInt(se[1].trim())) : video.length - 1;
            if (from >= video.length) {
                resp.status = 416;
                resp.header("Content-Range", "bytes */" + video.length);
                return resp;
            }
            resp.status = 206;
            resp.header("Content-Range", "bytes " + from + "-" + to + "/" + video.length);
            resp.body = java.util.Arrays.copyOfRange(video, from, to + 1);
            return resp;
        }
        resp.body = video;
        return resp;
    }

    private Resp image(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        Map s = byId.get(dot > 0 ? name.substring(0, dot) : name);
        // Covers and avatars come back as one flat 90 × 120 colour, the series' own or grey for a
        // name with no series, not as the pictures an image host serves.
        int rgb = s == null ? 0x808890 : Integer.parseInt((String) s.get("color"), 16);
        Resp resp = new Resp();
        resp.type = "image/png";
        resp.body = png(90, 120, (x, y) -> rgb);
        return resp;
    }

    // ---- account data: history, progress, shelf, subscriptions, user ----

    private static boolean signedIn(Req r) {
        return !r.cookie("sessionid").isEmpty() || !r.header("x-tt-token").isEmpty() || !r.cookie("x-tt-token").isEmpty();
    }

    private Map<String, Object> user() {
        return (Map<String, Object>) data.get("user");
    }

    private Resp historyList(Req r) {
        List<Map> rows;
        synchronized (history) {
            rows = new ArrayList<>(history.values());
        }
        rows.sort(Comparator.comparingLong(m -> m.get("read_timestamp_ms") instanceof Number ? -((Number) m.get("read_timestamp_ms")).longValue() : 0L));
        int offset = Math.max(0, r.i("offset", 0));
        int limit = r.i("limit", 30);
        List<Object> page = new ArrayList<>(rows.subList(Math.min(offset, rows.size()), Math.min(rows.size(), offset + limit)));
        return ok(Json.of("data_list", page, "has_more", offset + limit < rows.size()));
    }

    private Resp historyUpdate(Req r) {
        List<Object> failed = new ArrayList<>();
        for (Object o : list(r, "update_datas")) {
            Map u = (Map) o;
            String sid = String.valueOf(u.get("book_id"));
            Map s = byId.get(sid);
            String item = String.valueOf(u.containsKey("") ? u.get("") : u.get("item_id"));
            if (s == null) {
                failed.add(Json.of("book_id", sid, "reason", "unknown series"));
                continue;
            }
            Map<String, Object> row = Json.of("book_id", sid, "book_id_str", sid, "book_name", s.get("title"), "item_id", item,
                    "vid_index", u.get("vid_index"), "current_play_position", u.get("current_play_position"),
                    "playlet_item_duration", num(data.get("episodeSeconds")) * 1000L, "read_timestamp_ms", u.get("read_timestamp_ms"),
                    "thumb_url", cover(s));
            synchronized (history) {
                history.remove(sid);
                history.put(sid, row);
            }
        }
        return ok(Json.of("update_fail_datas", failed));
    }

    private static List list(Req r, String key) {
        Object v = r.json == null ? null : r.json.get(key);
        return v instanceof List ? (List) v : List.of();
    }

    private Resp progressUpload(Req r) {
        for (Object o : list(r, "books")) {
            Map b = (Map) o;
            String sid = String.valueOf(b.get("book_id"));
            Map s = byId.get(sid);
            Map<String, Object> row = Json.of("book_id", sid, "item_id", String.valueOf(b.get("item_id")),
                    "read_timestamp", b.get("read_timestamp_ms"), "read_progress", b.get("vid_index"),
                    "current_play_time", b.get("current_play_time"), "genre", s == null ? 0 : contentType(s));
            synchronized (progress) {
                progress.remove(sid);
                progress.put(sid, row);
            }
        }
        return ok(Json.of());
    }

    private Resp webProgress() {
        synchronized (progress) {
            return ok(new ArrayList<>(progress.values()));
        }
    }

    private Resp appUser(Req r) {
        Map u = user();
        return ok(Json.of("user_id", u.get("user_id"), "user_name", u.get("name"), "avatar_url", u.get("avatar")));
    }

    private Resp webUser(Req r) {
        Map u = user();
        return ok(Json.of("user_id", u.get("user_id"), "name", u.get("name"), "avatar", u.get("avatar")));
    }

    private Resp shelfList() {
        List<Object> rows = new ArrayList<>();
        synchronized (bookshelf) {
            for (Map.Entry<String, Long> e : bookshelf.entrySet()) {
                Map s = byId.get(e.getKey());
                rows.add(Json.of("series_id", e.getKey(), "book_id", e.getKey(), "collect_time_ms", e.getValue(),
                        "content_type", s == null ? 1 : contentType(s), "title", s == null ? "" : s.get("title")));
            }
        }
        Collections.reverse(rows);
        return ok(Json.of("video_shelf_info", rows, "has_more", false));
    }

    private Resp shelfUpdate(Req r) {
        for (Object o : list(r, "update_bookshelf_video_list")) {
            Map u = (Map) o;
            String sid = String.valueOf(u.get("book_id"));
            if (!sid.matches("[0-9]{1,30}")) {
                return fail(1002, "剧集标识不合法");
            }
            synchronized (bookshelf) {
                bookshelf.remove(sid);
                if (num(u.get("video_shelf_operate_type")) == 0) {
                    Object t = u.get("modify_time");
                    bookshelf.put(sid, t instanceof Number ? ((Number) t).longValue() : System.currentTimeMillis());
                }
            }
        }
        return ok(Json.of());
    }

    private Resp subscribeList(Req r) {
        boolean online = "true".equals(r.p("is_online"));
        List<String> ids;
        synchronized (reserved) {
            ids = new ArrayList<>(online ? followed : reserved);
        }
        Collections.reverse(ids);
        int offset = Math.max(0, r.i("offset", 0));
        int limit = r.i("limit", 20);
        List<Object> items = new ArrayList<>();
        for (int k = offset; k < Math.min(ids.size(), offset + limit); k++) {
            Map s = byId.get(ids.get(k));
            if (s == null) {
                continue;
            }
            items.add(Json.of("subscribe_data", Json.of("series_id", id(s), "title", s.get("title"), "cover", cover(s)),
                    "detail_schema", "sslocal://video_detail?series_id=" + id(s) + "&from=subscribe", "series_id", id(s)));
        }
        boolean more = offset + limit < ids.size();
        return ok(Json.of("subscribe_items", items, "has_more", more, "next_offset", more ? offset + items.size() : 0));
    }

    private Resp subscribe(Req r) {
        String sid = r.p("series_id", "book_id", "item_id");
        Map s = byId.get(sid);
        if (s == null) {
            return fail(1002, "剧集不存在");
        }
        boolean add;
        String cancel = r.p("is_cancel", "cancel");
        String flag = r.p("subscribe", "is_subscribe", "reserve");
        String op = r.p("operate_type", "op_type", "action").toLowerCase(Locale.ROOT);
        if (!cancel.isEmpty()) {
            add = !(cancel.equals("true") || cancel.equals("1"));
        } else if (!flag.isEmpty()) {
            add = flag.equals("true") || flag.equals("1");
        } else if (!op.isEmpty()) {
            add = !List.of("1", "cancel", "unsubscribe", "remove", "delete").contains(op);
        } else {
            add = !r.method.equals("DELETE");
        }
        synchronized (reserved) {
            LinkedHashSet<String> set = Boolean.TRUE.equals(s.get("online")) ? followed : reserved;
            set.remove(sid);
            if (add) {
                set.add(sid);
            }
        }
        return ok(Json.of("series_id", sid, "subscribed", add));
    }

    // ---- sign-in stand-ins ----

    private static String token() {
        byte[] b = new byte[16];
        new Random().nextBytes(b);
        return hex(b);
    }

    private Resp qrCode(Req r) {
        String token = "qr" + counter.incrementAndGet() + token().substring(0, 12);
        long expire = System.currentTimeMillis() / 1000 + num(data.get("qrExpireSeconds"));
        synchronized (qr) {
            qr.put(token, new long[]{0, expire});
        }
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode("https://" + r.host + "/passport/web/scan_qrcode/?token=" + token, BarcodeFormat.QR_CODE, 0, 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        int scale = 6;
        byte[] image = png(m.getWidth() * scale, m.getHeight() * scale, (x, y) -> m.get(x / scale, y / scale) ? 0 : 0xffffff);
        Resp resp = passport(true, Json.of("token", token, "qrcode", "data:image/png;base64," + Base64.getEncoder().encodeToString(image),
                "expire_time", expire, "error_code", 0));
        return resp.header("Set-Cookie", "passport_csrf_token=" + token().substring(0, 16) + "; Path=/; Max-Age=5184000; Secure");
    }

    private Resp qrCheck(Req r) {
        String token = r.p("token");
        long[] st;
        synchronized (qr) {
            st = qr.get(token);
            if (st != null) {
                st[0]++;
            }
        }
        if (st == null) {
            return passport(false, Json.of("error_code", 4001, "description", "二维码无效"));
        }
        if (System.currentTimeMillis() / 1000 > st[1]) {
            return passport(true, Json.of("status", "5", "error_code", 0));
        }
        // The status moves on with the count of polls alone, where a QR login waits for a phone to
        // scan and confirm: with qrPollsToConfirm 3, polls 1, 2 and 3 give "1", "2" and then "3"
        // with its redirect, and a token past its expiry gives "5" before any of these.
        int need = num(data.get("qrPollsToConfirm"));
        if (st[0] < need) {
            return passport(true, Json.of("status", st[0] < need - 1 ? "1" : "2", "error_code", 0));
        }
        return passport(true, Json.of("status", "3", "error_code", 0, "redirect_url", "/passport/sso/login/callback/?ticket=" + token + "&next=%2F"));
    }

    private Resp qrCallback(Req r) {
        Resp resp = new Resp();
        resp.type = "text/html; charset=utf-8";
        boolean known;
        synchronized (qr) {
            long[] st = qr.get(r.p("ticket"));
            known = st != null && st[0] >= num(data.get("qrPollsToConfirm"));
        }
        if (!known) {
            resp.status = 403;
            return resp;
        }
        resp.status = 302;
        String session = token();
        String attrs = "; Path=/; Max-Age=5184000; HttpOnly; Secure";
        return resp.header("Location", "/").header("Set-Cookie", "sessionid=" + session + attrs)
                .header("Set-Cookie", "sessionid_ss=" + session + attrs).header("Set-Cookie", "uid_tt=" + user().get("user_id") + attrs);
    }

    private Resp passportInfo(Req r) {
        if (r.cookie("sessionid").isEmpty()) {
            return passport(false, Json.of("error_code", 1, "description", "会话已失效，请重新登录"));
        }
        Map u = user();
        return passport(true, Json.of("user_id", u.get("user_id"), "user_id_str", u.get("user_id"), "screen_name", u.get("name"),
                "name", u.get("name"), "avatar_url", u.get("avatar"), "error_code", 0));
    }

    private Resp logout() {
        return passport(true, Json.of()).header("Set-Cookie", "sessionid=; Path=/; Max-Age=0")
                .header("Set-Cookie", "sessionid_ss=; Path=/; Max-Age=0");
    }

    /** Form fields of the SMS passport are hex of the UTF-8 bytes each xor 5. */
    static String unxor(String hex) {
        if (!hex.matches("([0-9a-fA-F]{2})*")) {
            return hex;
        }
        byte[] b = new byte[hex.length() / 2];
        for (int k = 0; k < b.length; k++) {
            b[k] = (byte) (Integer.parseInt(hex.substring(2 * k, 2 * k + 2), 16) ^ 5);
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    private static String mobile(Req r) {
        String digits = unxor(r.p("mobile")).replaceAll("[^0-9]", "");
        return digits.length() == 13 && digits.startsWith("86") ? digits.substring(2) : digits;
    }

    private Resp sendCode(Req r) {
        String m = mobile(r);
        if (!m.matches("1[0-9]{10}")) {
            return passport(false, Json.of("error_code", 1001, "description", "手机号格式不正确"));
        }
        // Sends no text message, where an SMS passport sends a code to the number; the answer only
        // echoes the number with all but its first three and last four digits masked.
        return passport(true, Json.of("mobile", m.substring(0, 3) + "****" + m.substring(7), "retry_time", 60));
    }

    private Resp smsLogin(Req r) {
        if (!mobile(r).matches("1[0-9]{10}")) {
            return passport(false, Json.of("error_code", 1001, "description", "手机号格式不正确"));
        }
        // The code to enter is the fixed smsCode of the data for every number, not one sent to
        // that phone.
        if (!unxor(r.p("code")).equals(data.get("smsCode"))) {
            return passport(false, Json.of("error_code", 1202, "description", "验证码错误"));
        }
        String t = "tk" + token();
        Map u = user();
        return passport(true, Json.of("token", t, "session_key", t, "user_id", u.get("user_id"), "screen_name", u.get("name"), "error_code", 0))
                .header("x-tt-token", t).header("Set-Cookie", "sessionid=" + t.substring(2) + "; Path=/; Max-Age=5184000");
    }

    // ---- update ----

    private Map<String, Object> update() {
        return (Map<String, Object>) data.get("update");
    }

    private Resp manifest(Req r) {
        Map up = update();
        String[] seg = r.path.split("/");
        String owner = "example-owner";
        String repo = "example-updates";
        for (int k = 0; k + 2 < seg.length; k++) {
            if (seg[k + 2].equals("releases")) {
                owner = seg[k];
                repo = seg[k + 1];
            }
        }
        String download = "https://github.com/" + owner + "/" + repo + "/releases/download/" + up.get("tag") + "/" + up.get("assetName");
        if (r.path.endsWith("/releases/latest")) {
            // GitHub's latest-release answer carries many more fields, such as id, html_url and
            // published_at; only these are given here.
            Map<String, Object> a = Json.of("name", up.get("assetName"), "size", asset.length, "browser_download_url", download,
                    "digest", "sha256:" + assetSha, "content_type", "application/vnd.android.package-archive");
            return json(Json.of("tag_name", up.get("tag"), "name", up.get("versionName"), "body", up.get("notes"), "assets", List.of(a)));
        }
        return json(Json.of("versionCode", up.get("versionCode"), "versionName", up.get("versionName"), "minSdk", up.get("minSdk"),
                "tag", up.get("tag"), "asset", up.get("assetName"), "assetName", up.get("assetName"), "size", asset.length,
                "sha256", assetSha, "notes", up.get("notes"), "url", download));
    }

    private Resp asset(Req r) {
        Map up = update();
        String tail = "/releases/download/" + up.get("tag") + "/";
        if (r.path.endsWith(tail + up.get("assetName"))) {
            // Serves the asset bytes at once, whereas github.com answers a release download with a
            // redirect to its file host.
            Resp resp = new Resp();
            resp.type = "application/vnd.android.package-archive";
            resp.body = asset;
            return resp;
        }
        if (r.path.endsWith(tail + "update.json")) {
            return manifest(r);
        }
        Resp resp = fail(404, "Not Found");
        resp.status = 404;
        return resp;
    }

    // ---- bytes ----

    interface Pixels {
        int rgb(int x, int y);
    }

    static byte[] png(int w, int h, Pixels px) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int c = px.rgb(x, y);
                        z.write(c >> 16);
                        z.write(c >> 8);
                        z.write(c);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 26, '\n'});
            chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                    (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        int n = body.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    static byte[] sha256(byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }
}
