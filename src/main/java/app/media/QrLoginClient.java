/*
 * Runs a QR-code web login against hongguoduanju.com and keeps the resulting session cookies in
 * memory. fetchQrCode must run first to store qrToken. checkQrStatus then polls with that token
 * and, once the login is confirmed, walks the redirect chain by hand so that each hop's cookies
 * are captured. Every request goes through execute, which attaches matching unexpired cookies,
 * runs the call on the derived client and merges returned cookies back into the shared list.
 * getCookieHeader finally checks the session with the server and exports the cookie string.
 */
package app.media;

import M0.n2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import org.json.JSONException;
import org.json.JSONObject;

// 官网扫码登录客户端：获取二维码、轮询扫码状态、跟随登录确认跳转（仅限
// https://hongguoduanju.com），把会话 Cookie 保存在自己的列表里，并拼出 Cookie 串。
public final class QrLoginClient {
    /**
     * Built once in the constructor from the caller's client and used for every call made in
     * execute.
     */
    public final http.HttpClient client;
    /**
     * Shared cookie store: request, isLoggedIn, getCookieHeader and execute read it, and execute
     * rewrites it; no locking is done around it.
     */
    public final ArrayList cookies = new ArrayList();
    // 最近一次 fetchQrCode 拿到的 token，checkQrStatus 轮询时用；空表示尚未拿码。
    public String qrToken = "";
    // 当前在飞的 Call，执行结束后清空。
    public volatile http.HttpCall currentCall;

    public QrLoginClient(http.HttpClient httpClient) {
        // 派生自己的客户端：Cookie 与跳转由本类手动处理
        http.HttpClientBuilder builder = httpClient.a();
        builder.j = i1.b_2.b;
        builder.h = false;
        builder.i = false;
        this.client = new http.HttpClient(builder);
    }

    public static JSONObject request(QrLoginClient qrLoginClient, String path, Map params, int flags) throws JSONException {
        http.Cookie cookie;
        // Only bit 4 of flags is tested here; when it is set, the caller's params are replaced
        // with MapsKt.emptyMap(), which is why getCookieHeader can pass null.
        if ((flags & 4) != 0) {
            params = MapsKt.emptyMap();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("https://");
        sb.append("hongguoduanju.com");
        sb.append(path);
        String address = sb.toString();
        http.UrlBuilder parser = new http.UrlBuilder();
        parser.c(null, address);
        http.UrlBuilder urlBuilder = parser.a().f();
        // The fixed parameters are combined with params via MapsKt.plus before iteration; both name
        // and value are percent-encoded with the same character set, and a null value stays null.
        Iterator entries = MapsKt.plus(MapsKt.mapOf(new Pair("aid", "YOUR_APP_ID"), new Pair("passport_jssdk_version", "3.4.10"), new Pair("passport_jssdk_type", "normal"), new Pair("account_sdk_source", "web"), new Pair("is_from_ttaccountsdk", "1"), new Pair("language", "zh")), params).entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            String name = (String) entry.getKey();
            String value = (String) entry.getValue();
            // 逐个追加查询参数（按查询串规则编码）
            if (urlBuilder.g == null) {
                urlBuilder.g = new ArrayList<>();
            }
            List queryParts = urlBuilder.g;
            queryParts.add(i1.b_2.b(name, 0, 0, " !\"#$&'(),/:;<=>?@[]\\^`{|}~", 219));
            queryParts.add(value != null ? i1.b_2.b(value, 0, 0, " !\"#$&'(),/:;<=>?@[]\\^`{|}~", 219) : null);
        }
        n2 begin = new n2();
        begin.e = urlBuilder.a();
        begin.x("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/141.0.0.0 Safari/537.36");
        begin.x("Referer", "https://hongguoduanju.com/");
        begin.x("Origin", "https://hongguoduanju.com");
        begin.x("Accept", "application/json, text/javascript");
        // Finds the first stored passport_csrf_token cookie whose a(...) check passes for the
        // request URL; if none exists the loop leaves cookie null, so the CSRF header is sent only
        // once such a cookie is stored.
        Iterator it = qrLoginClient.cookies.iterator();
        while (true) {
            if (!it.hasNext()) {
                cookie = null;
                break;
            }
            cookie = (http.Cookie) it.next();
            if (cookie.a.equals("passport_csrf_token") && cookie.a(urlBuilder.a())) {
                break;
            }
        }
        http.Cookie csrfCookie = cookie;
        if (csrfCookie != null) {
            begin.x("x-tt-passport-csrf-token", csrfCookie.b);
        }
        // Goes through execute so stored cookies are attached and new ones are saved before the
        // body is read.
        http.HttpResponse response = qrLoginClient.execute(begin.d());
        JSONObject result;
        try {
            http.HttpBody responseBody = response.j;
            String text = responseBody != null ? responseBody.u() : null;
            result = new JSONObject(text == null ? "" : text);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(response, e);
            }
        }
        response.close();
        return result;
    }

    /**
     * Unwraps the data object of a passport reply; a missing data object always fails. A message
     * other than "success" fails with the slider text when data carries
     * verify_center_decision_conf, otherwise with data's description, falling back to a generic
     * text.
     */
    public static JSONObject checkResponse(JSONObject response) throws IOException {
        String message;
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            throw new IOException("官网登录返回格式异常");
        }
        if (!Intrinsics.areEqual(response.optString("message"), "success")) {
            int errorCode = data.optInt("error_code", -1);
            if (data.has("verify_center_decision_conf")) {
                message = "红果要求完成滑块验证，请改用扫码登录";
            } else {
                String description = data.optString("description");
                if (StringsKt.isBlank(description)) {
                    description = "官网登录失败";
                }
                message = description;
            }
            // error_code defaults to -1, so a reply lacking it ends with "（错误码 -1）".
            throw new IOException(message + "（错误码 " + errorCode + "）");
        }
        return data;
    }

    /**
     * True only when some stored sessionid or sessionid_ss cookie passes the a(...) check for the
     * site root and its c value is still later than the current millisecond clock; an empty list
     * gives false.
     */
    public final boolean isLoggedIn() {
        ArrayList list = this.cookies;
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                http.Cookie cookie = (http.Cookie) list.get(i);
                if (CollectionsKt.listOf(new String[]{"sessionid", "sessionid_ss"}).contains(cookie.a)) {
                    http.UrlBuilder siteUrl = new http.UrlBuilder();
                    siteUrl.c(null, "https://hongguoduanju.com");
                    if (cookie.a(siteUrl.a())) {
                        if (cookie.c > System.currentTimeMillis()) {
                            return true;
                        }
                    } else {
                        continue;
                    }
                }
            }
        }
        return false;
    }

    // 先请求账号信息接口校验登录态，再拼出对官网有效、未过期的 Cookie 串。
    public final String fetchLoginResult() throws IOException, JSONException {
        if (!isLoggedIn()) {
            throw new IllegalStateException("官网尚未下发登录态，请先在手机确认登录");
        }
        // Flags 6 include bit 4, so params are replaced; checkResponse throws if the server
        // rejects the session, and execute also refreshes the stored cookies from this reply.
        checkResponse(request(this, "/passport/account/info/v2/", null, 6));
        ArrayList result = new ArrayList();
        ArrayList all = this.cookies;
        int size = all.size();
        for (int i = 0; i < size; i++) {
            Object obj = all.get(i);
            http.Cookie cookie = (http.Cookie) obj;
            http.UrlBuilder siteUrl = new http.UrlBuilder();
            siteUrl.c(null, "https://hongguoduanju.com");
            // Expired cookies are skipped here but stay in the list; execute removes an entry only
            // when a matching cookie arrives.
            if (cookie.a(siteUrl.a()) && cookie.c > System.currentTimeMillis()) {
                result.add(obj);
            }
        }
        // The filtered cookies are joined with "; " in list order, each rendered through
        // ResultMapper(3).
        return CollectionsKt.joinToString(result, "; ", "", "", -1, "...", new ResultMapper(3));
    }

    /**
     * Sends req with one Cookie header built from stored cookies that pass a(...) for req.b and
     * are unexpired; when none qualify, no Cookie header is added at all.
     */
    public final http.HttpResponse execute(http.HttpRequest req) {
        ArrayList all = this.cookies;
        ArrayList matching = new ArrayList();
        int size = all.size();
        for (int i = 0; i < size; i++) {
            Object obj = all.get(i);
            http.Cookie cookie = (http.Cookie) obj;
            if (cookie.a((http.HttpUrl) req.b) && cookie.c > System.currentTimeMillis()) {
                matching.add(obj);
            }
        }
        n2 builder = req.d();
        if (!matching.isEmpty()) {
            builder.x("Cookie", CollectionsKt.joinToString(matching, "; ", "", "", -1, "...", new ResultMapper(4)));
        }
        http.HttpCall httpCall = new http.HttpCall(this.client, builder.d());
        // currentCall is published before the blocking d() call, and the finally clears it only if
        // no newer call has replaced it meanwhile.
        this.currentCall = httpCall;
        http.HttpResponse response;
        try {
            response = httpCall.d();
        } finally {
            if (this.currentCall == httpCall) {
                this.currentCall = null;
            }
        }
        Pattern pattern = http.Cookie.j;
        for (http.Cookie incoming : (List<http.Cookie>) http.Cookie.parseAll((http.HttpUrl) req.b, response.i)) {
            // 删掉同名、同域、同路径的旧 Cookie，再保存未过期的新 Cookie
            ArrayList cookies = this.cookies;
            // last acts as the final index: the loop stops at index == last, and a negative value
            // skips it with kept 0.
            int last = CollectionsKt.getLastIndex(cookies);
            int kept;
            if (last >= 0) {
                int index = 0;
                kept = 0;
                while (true) {
                    Object next = cookies.get(index);
                    http.Cookie oldCookie = (http.Cookie) next;
                    boolean same = Intrinsics.areEqual(oldCookie.a, incoming.a) && Intrinsics.areEqual(oldCookie.d, incoming.d) && Intrinsics.areEqual(oldCookie.e, incoming.e);
                    if (!same) {
                        if (kept != index) {
                            cookies.set(kept, next);
                        }
                        kept++;
                    }
                    if (index == last) {
                        break;
                    }
                    index++;
                }
            } else {
                kept = 0;
            }
            // Trims from the tail down to kept, so removals never shift entries still needed.
            // Example: stored [p, X, q] with X matching incoming, so q is copied to slot 1 giving
            // [p, q, q], kept is 2 and index 2 is removed, leaving [p, q].
            if (kept < cookies.size()) {
                int end = CollectionsKt.getLastIndex(cookies);
                if (kept <= end) {
                    while (true) {
                        cookies.remove(end);
                        if (end == kept) {
                            break;
                        }
                        end--;
                    }
                }
            }
            // An incoming cookie whose c value has already passed still removes its old copy above
            // but is not stored, so it acts as a deletion.
            if (incoming.c > System.currentTimeMillis()) {
                this.cookies.add(incoming);
            }
        }
        return response;
    }

    // ── 对外操作：生成二维码 / 检查状态 ─────────────────────────────────────────

    // 轮询扫码状态；确认后最多跟随 5 次站内跳转，返回是否已拿到登录态。
    public final boolean pollScanned() throws IOException, JSONException {
        if (StringsKt.isBlank(this.qrToken)) {
            throw new IllegalStateException("请先获取二维码");
        }
        Pair[] pairs = new Pair[2];
        pairs[0] = new Pair("next", "https://hongguoduanju.com/");
        String token = this.qrToken;
        pairs[1] = new Pair("token", token);
        JSONObject data = checkResponse(request(this, "/passport/web/check_qrconnect/", MapsKt.mapOf(pairs), 2));
        String status = data.optString("status");
        // Status may be numeric or textual; "5"/"expired" throws ExpiredQrException, a distinct
        // type callers can catch, while any status other than these and "3"/"confirmed" falls
        // through to the final isLoggedIn.
        if (CollectionsKt.listOf(new String[]{"5", "expired"}).contains(status)) {
            throw new ExpiredQrException("二维码已过期，请重新获取");
        }
        if (CollectionsKt.listOf(new String[]{"3", "confirmed"}).contains(status)) {
            String redirectUrl = data.optString("redirect_url");
            if (!StringsKt.isBlank(redirectUrl)) {
                http.UrlBuilder baseBuilder = new http.UrlBuilder();
                baseBuilder.c(null, "https://hongguoduanju.com");
                http.HttpUrl base = baseBuilder.a();
                http.UrlBuilder redirectBuilder;
                try {
                    redirectBuilder = new http.UrlBuilder();
                    redirectBuilder.c(base, redirectUrl);
                } catch (IllegalArgumentException e) {
                    redirectBuilder = null;
                }
                http.HttpUrl url = redirectBuilder != null ? redirectBuilder.a() : null;
                if (url == null) {
                    throw new IOException("登录确认地址无效");
                }
                // At most five requests are sent; each hop is checked for https and the exact host
                // before its request, so a Location pointing to another scheme or host fails
                // before any cookie goes there.
                for (int hop = 0; hop < 5; hop++) {
                    if (!Intrinsics.areEqual(url.a, "https") || !Intrinsics.areEqual(url.d, "hongguoduanju.com")) {
                        throw new IOException("登录确认跳转到不支持的站点");
                    }
                    n2 builder = new n2();
                    builder.e = url;
                    builder.x("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/141.0.0.0 Safari/537.36");
                    builder.x("Referer", "https://hongguoduanju.com/");
                    http.HttpResponse response = execute(builder.d());
                    int code = response.g;
                    http.HttpUrl nextUrl = null;
                    try {
                        boolean isRedirect;
                        switch (code) {
                            case 300:
                            case 301:
                            case 302:
                            case 303:
                            case 307:
                            case 308:
                                isRedirect = true;
                                break;
                            default:
                                isRedirect = false;
                                break;
                        }
                        // A redirect's Location is resolved against the current hop; a missing or
                        // unparseable Location leaves nextUrl null and ends the walk normally, as
                        // does a non-redirect response passing s(); any other status throws.
                        if (isRedirect) {
                            String location = http.HttpResponse.r(response, "Location");
                            if (location != null) {
                                http.UrlBuilder locationBuilder;
                                try {
                                    locationBuilder = new http.UrlBuilder();
                                    locationBuilder.c(url, location);
                                } catch (IllegalArgumentException e) {
                                    locationBuilder = null;
                                }
                                if (locationBuilder != null) {
                                    nextUrl = locationBuilder.a();
                                }
                            }
                        } else if (!response.s()) {
                            throw new IOException("登录确认失败（HTTP " + code + "）");
                        }
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(response, e);
                        }
                    }
                    response.close();
                    if (nextUrl == null) {
                        return isLoggedIn();
                    }
                    url = nextUrl;
                }
                // Reached only when all five hops returned a usable redirect.
                throw new IOException("登录确认跳转次数过多");
            }
        }
        // Covers waiting statuses and a confirmed status that has no redirect_url.
        return isLoggedIn();
    }

    // 请求二维码并记下 token；有效期按秒限制在 0~600，expire_time 可为时间戳或剩余秒数。
    public final QrCode requestQrCode() throws IOException, JSONException {
        // The new token replaces any earlier one, so later polls follow only the newest code;
        // getString throws JSONException if token or qrcode is absent.
        JSONObject data = checkResponse(request(this, "/passport/web/get_qrcode/", MapsKt.mapOf(new Pair("next", "https://hongguoduanju.com/")), 2));
        String token = data.getString("token");
        this.qrToken = token;
        String qrcode = data.getString("qrcode");
        String encoded = StringsKt.substringAfter(qrcode, "base64,", qrcode);
        long expireTime = data.optLong("expire_time", 180L);
        // A value above 1000000000 is read as epoch seconds: now+300 gives 300, and a past time
        // gives 0. A smaller value counts as remaining seconds: the default 180 stays 180 and 900
        // is capped at 600.
        return new QrCode(expireTime > 1000000000 ? (int) RangesKt.coerceIn(expireTime - (System.currentTimeMillis() / 1000), 0L, 600L) : (int) RangesKt.coerceIn(expireTime, 0L, 600L), r.g_2.P(encoded));
    }
}
