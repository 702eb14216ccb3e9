/*
 * Signs in to a video and reading service account and syncs that account's cloud data: watch
 * history, bookshelf favorites, reservations, web reading progress and play position. Web calls
 * such as httpGet, fetchProfile and fetchReadingProgress send a browser User-Agent and the cookie
 * jar. App calls go through signedRequest, postForm, postGzipJson or RequestSigner and carry
 * device parameters from getDeviceParams, with the session token in x-tt-token. All calls share
 * the cookies map, sessionToken, the cached deviceParams and pendingVerify: login code writes them
 * and later calls read them. signedRequest, postGzipJson and buildAuthUrl throw unless isLoggedIn
 * holds, so any method built on them needs a session first.
 */
package app.media;

import collections.CollectionUtils;
import collections.EmptyList;
import collections.EmptyMaps;
import core.Pair2;
import http.HttpRequest;
import app.audio.RequestSigner;
import app.ui.AppDialogs;
import app.ui.CloudRow;
import http.HttpCall;
import http.HttpClient;
import http.ContentType;
import http.RequestBodies;
import http.RequestBody;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.random.Random;
import kotlin.random.RandomKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.sequences.SequencesKt;
import request.PreparedRequest;
import kotlin.text.Charsets;
import runtime.Checks;
import text.NumberParsing;
import text.StringUtils;
import util.JsonUtils;
import util.MathUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红果账号服务：网页与短信登录、观看历史、收藏、预约以及播放进度上报。
 */
public final class HongguoAccount {

    /**
     * Runs every request built in this class. Each call wraps the client and the built request in
     * an HttpCall and executes it through MathUtils.execute, together with a mapper that shapes
     * the reply.
     */
    public final HttpClient httpClient;
    /**
     * Supplies the time as a Number. It is read as a long wherever a timestamp is sent:
     * signatures, _rticket, x-ss-req-ticket, x-reading-request and the read and modify times in
     * uploads.
     */
    public final Function0 clock;
    /**
     * Browser User-Agent, used only by httpGet for web endpoints; the app calls send their own app
     * User-Agent strings.
     */
    public final String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/151.0.0.0 Safari/537.36";
    public final String passportUrl = "https://fanqienovel.com/passport/web";
    /**
     * Base for web API URLs in buildAuthUrl, and the Referer sent by httpGet callers and by
     * fetchHistoryPage.
     */
    public final String siteUrl = "https://fanqienovel.com";
    /**
     * Cookie jar keyed by cookie name, in insertion order. It also stores the session token under
     * x-tt-token. joinCookies leaves that entry out of Cookie headers, and applyCookies and
     * handleLoginResponse keep it in step with sessionToken.
     */
    public final LinkedHashMap cookies = new LinkedHashMap();
    /**
     * When non-blank, fetchBookshelfVideos sends it as target_user_id. applyCookies resets it to
     * empty.
     */
    public String targetUserId = "";
    /**
     * App session token, sent as the x-tt-token header. A non-empty value alone makes isLoggedIn
     * true, and fetchAppProfile refuses to run without it.
     */
    public String sessionToken = "";

    // 手机号+验证码登录所需的状态
    public final String baseUrl = "";
    /**
     * User-Agent for the passport form calls made by postForm.
     */
    public final String appUserAgent = "com.phoenix.read/73932 (Linux; U; Android 12; zh_CN_#Hans; PGT-AN10; Build/V417IR;tt-ok/3.12.13.20)";
    /**
     * Fallback device parameters with five keys, built in the constructor. getDeviceParams returns
     * this map when no device is registered, and it always takes both session id values from here.
     */
    public final Object defaultParams;
    /**
     * Device parameters frozen by handleLoginResponse after a successful login. Once set,
     * getDeviceParams returns this map unchanged, so later registry changes no longer reach this
     * account's requests.
     */
    public Map deviceParams;
    /**
     * Verification challenge from the last login reply that demanded one. handleLoginResponse sets
     * it and clears it on success, and loginWithSmsCode cannot proceed while it is null.
     */
    public MfaChallenge pendingVerify;
    /**
     * The first 3000 characters of the latest history or web progress response. It is stored
     * before parsing, so it is kept even when that call fails.
     */
    public String lastRawResponse = "";
    /**
     * Host used only by fetchSeriesDetail.
     */
    public final String apiHostPrimary = "https://api5-normal-sinfonlineb.fqnovel.com";
    /**
     * Host for the RequestSigner calls in fetchHistoryPage and fetchAppProfile.
     */
    public final String apiHostSecondary = "https://api5-normal-sinfonlinea.fqnovel.com";
    /**
     * Host for signedRequest and postGzipJson.
     */
    public final String apiHostFallback = "https://api5-normal-lq.fqnovel.com";
    /**
     * Book names from at most the first six rows of the last history page that parsed as JSON with
     * code 0.
     */
    public Object recentBookNames = EmptyList.INSTANCE;
    /**
     * Map from series id to cover URL. fetchSubscriptions combines it with the covers it collects,
     * after paging completes.
     */
    public Object subscribeCovers;
    /**
     * Map from series id to item id. fetchSubscriptions combines it with the rows it collects,
     * after paging completes.
     */
    public Object bookCovers;

    /**
     * Only the HTTP client is injected. The clock is fixed to CurrentTimeMillisFunction.INSTANCE,
     * and both cover maps start empty.
     */
    public HongguoAccount(HttpClient httpClient) {
        Function0 clock = CurrentTimeMillisFunction.INSTANCE;
        this.httpClient = httpClient;
        this.clock = clock;
        // The keys here are the same five that getDeviceParams builds, so callers get the same key
        // set whichever source supplies the values.
        defaultParams = CollectionUtils.mapOf(new Pair2("device_id", ""), new Pair2("", ""), new Pair2("cdid", ""), new Pair2("normal_session_id", ""), new Pair2("cold_start_session_id", ""));
        subscribeCovers = EmptyMaps.EMPTY_MAP;
        bookCovers = EmptyMaps.EMPTY_MAP;
    }

    // 逐字节异或 5 后编码
    public static String xorEncode(String text) throws IOException {
        // Each UTF-8 byte is XORed with 5 and the bytes are joined through ResponseMapper(7). For
        // example, "1" is byte 0x31, which becomes 0x34. buildLoginParams applies this to the
        // mobile number, code and type, and loginWithSmsCode applies it to the challenge's
        // sms_code_key.
        byte[] bytes = text.getBytes(Charsets.UTF_8);
        ArrayList encoded = new ArrayList(bytes.length);
        for (byte b : bytes) {
            encoded.add(Byte.valueOf((byte) (b ^ 5)));
        }
        return CollectionUtils.joinToString(CollectionUtils.toByteArray(encoded), new ResponseMapper(7));
    }

    /** 校验响应 JSON：解析失败或 code 非 0 时抛出 IOException。 */
    public static void checkResponse(Pair2 response, String error) throws IOException {
        Object httpResult;
        try {
            // A parse failure is kept as a Result.Failure value instead of propagating, so the
            // else branch can report the HTTP status together with the raw text.
            httpResult = new JSONObject((String) response.second);
        } catch (Throwable parseError) {
            httpResult = ResultKt.createFailure(parseError);
        }
        if (!(httpResult instanceof Result.Failure)) {
            JSONObject json = (JSONObject) httpResult;
            // Reads "code" or, failing that, "Code". If both are absent the code is -1, so a JSON
            // reply without a code field counts as an error.
            int code = json.optInt("code", json.optInt("Code", -1));
            if (code != 0) {
                String message = json.optString("message", json.optString("Message"));
                throw new IOException(error + "" + code + "" + message);
            }
        } else {
            // For an unparseable body, the message holds the caller's prefix, the HTTP status from
            // response.first and at most 200 characters of the body.
            Object httpCode = response.first;
            String raw = StringUtils.truncate(200, (String) response.second);
            throw new IOException(error + "" + httpCode + " raw=" + raw);
        }
    }

    // 取已注册设备的参数值，空白时回退到默认参数
    public static final String deviceValue(Map registered, HongguoAccount account, String key) {
        // A value that is present but blank counts as missing. For example, a registered cdid of "
        // " falls back to the cdid in defaultParams. A key absent from both maps yields null.
        String value = (String) registered.get(key);
        if (value != null) {
            if (StringUtils.isBlank(value)) value = null;
            if (value != null) return value;
        }
        return (String) CollectionUtils.getOrNull((Map) account.defaultParams, key);
    }

    // gzip 压缩 UTF-8 文本
    public static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Closing the gzip stream in try-with-resources finishes the deflate data and writes the
        // gzip trailer. toByteArray is called only after the close, so the returned bytes are a
        // complete gzip stream.
        try (GZIPOutputStream gzipStream = new GZIPOutputStream(stream)) {
            gzipStream.write(text.getBytes(Charsets.UTF_8));
        }
        return stream.toByteArray();
    }

    // 只保留数字，去掉 86 前缀后格式化为 +86 手机号
    public static String formatMobile(String mobile) throws IOException {
        // Non-digits are dropped first, so spaces, dashes and a leading "+" are all ignored.
        StringBuilder digits = new StringBuilder();
        int length = mobile.length();
        for (int i = 0; i < length; i++) {
            char c = mobile.charAt(i);
            if (Character.isDigit(c)) digits.append(c);
        }
        String number = digits.toString();
        // A 13-digit number starting with 86 loses the country code. For example, "+86
        // 139-1234-5678" gives digits "8613912345678", which becomes "13912345678".
        if (number.length() == 13 && number.startsWith("86")) {
            number = number.substring(2);
        }
        // An 11-digit number starting with 1 is grouped 3-4-4, so "13912345678" returns "+86139
        // 1234 5678". Any other digit string is returned after "+86" without grouping, e.g.
        // "12345" gives "+8612345".
        if (number.length() == 11 && number.startsWith("1")) {
            return "+86" + number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7);
        }
        return "+86".concat(number);
    }

    // 拼接需登录的网页端接口地址
    public static String buildAuthUrl(HongguoAccount account, String path) throws IOException {
        // Throws before anything is built when there is neither a sessionid cookie nor a token.
        // The query suffix expression always evaluates to nothing, so the result is siteUrl
        // followed by path.
        if (!account.isLoggedIn()) throw new IOException("");
        return account.siteUrl + path + ("".length() != 0 ? "?".concat("") : "");
    }

    // HTTP GET 请求
    public final String httpGet(String url, String referer) {
        // Builds a web GET with the browser User-Agent and the caller's Referer.
        AppDialogs requestBuilder = new AppDialogs();
        requestBuilder.setUrl(url);
        requestBuilder.addHeader("User-Agent", userAgent);
        requestBuilder.addHeader("Accept", "application/json, text/javascript, text/html, */*");
        requestBuilder.addHeader("Accept-Language", "");
        requestBuilder.addHeader("Referer", referer);
        // The Cookie header is sent only when the jar has entries, and its value leaves out
        // x-tt-token.
        if (!cookies.isEmpty()) {
            requestBuilder.addHeader("Cookie", joinCookies());
        }
        ThreadLocal callContext = CancelScope.CURRENT;
        HttpRequest request = requestBuilder.buildRequest();
        // CookieCollector(this, 0) receives this account along with the reply; its result is
        // returned as the body text.
        return (String) MathUtils.execute(new HttpCall(httpClient, request), new CookieCollector(this, 0));
    }

    // 通过上行短信验证后完成短信登录
    // @param mobile 手机号
    // @param smsCode 验证码
    // @return 登录成功为空串，否则为提示消息
    public final String loginWithSmsCode(String mobile, String smsCode) throws IOException, NoSuchAlgorithmException {
        // Needs a challenge stored by handleLoginResponse. Without one, the user is told to
        // request a code first and no request is made.
        MfaChallenge pv = pendingVerify;
        if (pv == null) return "没有待完成的验证，请先发送验证码";
        List ways = pv.ways;
        // An empty ways list is let through. A non-empty list must include mobile_up_sms_verify;
        // otherwise the listed ways are shown to the user and nothing is sent.
        if (!ways.isEmpty() && !ways.contains("mobile_up_sms_verify")) {
            StringBuilder sb = new StringBuilder("该账号要求的验证方式（");
            sb.append(CollectionUtils.joinToString(ways, "", null, 62));
            sb.append("）暂不支持，请稍后重试");
            return sb.toString();
        }
        // Base passport params without code or type. The verify form built next carries the
        // formatted plain mobile number and only the non-empty challenge fields, each URL-encoded.
        LinkedHashMap params = buildLoginParams(mobile, null, null);
        StringBuilder formBuilder = new StringBuilder();
        formBuilder.append("mobile=").append(JsonUtils.urlEncode(formatMobile(mobile)));
        String smsKey = pv.smsCodeKey;
        if (smsKey.length() > 0) formBuilder.append("&sms_code_key=").append(JsonUtils.urlEncode(smsKey));
        String encryptUid = pv.encryptUid;
        if (encryptUid.length() > 0) formBuilder.append("&encrypt_uid=").append(JsonUtils.urlEncode(encryptUid));
        String verifyScene = pv.verifyScene;
        if (verifyScene.length() > 0) formBuilder.append("&verify_scene=").append(JsonUtils.urlEncode(verifyScene));
        String verifyReason = pv.verifyReason;
        if (verifyReason.length() > 0) formBuilder.append("&verify_reason=").append(JsonUtils.urlEncode(verifyReason));
        String verifyResponse = postForm("/passport/upsms/verify/", formBuilder.toString(), params);
        Object verifyJson;
        try {
            verifyJson = new JSONObject(verifyResponse);
        } catch (Throwable parseError) {
            verifyJson = ResultKt.createFailure(parseError);
        }
        // A verify reply that is not JSON ends the flow here with a generic failure message.
        if (verifyJson instanceof Result.Failure) return "验证失败";
        JSONObject commitJson = (JSONObject) verifyJson;
        JSONObject verifyData = commitJson.optJSONObject("data");
        String ticket = null;
        if (verifyData != null) ticket = JsonUtils.optString(verifyData, "ticket");
        // Going on needs a non-empty ticket or verify_ticket. Without either, the reply's
        // description is returned, else its message, else a default hint that the uplink SMS has
        // not arrived yet.
        if (ticket == null || ticket.length() == 0) {
            String verifyTicket = null;
            if (verifyData != null) verifyTicket = JsonUtils.optString(verifyData, "verify_ticket");
            if (verifyTicket == null || verifyTicket.length() == 0) {
                String description = "";
                if (verifyData != null) {
                    String desc = JsonUtils.optString(verifyData, "description");
                    description = desc != null ? (desc.length() == 0 ? null : desc) : null;
                    if (description == null) description = JsonUtils.optString(commitJson, "message");
                } else {
                    description = JsonUtils.optString(commitJson, "message");
                }
                return description.length() == 0 ? "还没收到你的上行短信，请发送后稍候再试" : description;
            }
        }
        // The final params hold the XOR-encoded mobile number and code. Every challenge biz param
        // is then put over them under the same key, so biz values win on clashes. Only
        // sms_code_key goes through xorEncode; the other values are sent as received.
        LinkedHashMap finalParams = CollectionUtils.toMutableMap(buildLoginParams(mobile, smsCode, null));
        for (Map.Entry entry : (Set<Map.Entry>) pv.bizParams.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (Checks.areEqual(key, "sms_code_key")) value = xorEncode(value);
            finalParams.put(key, value);
        }
        // The sms_login body is only the params map. handleLoginResponse stores the token on
        // success. A new challenge or an error becomes a returned message rather than an
        // exception, and an empty string means success.
        String finalResponse = postForm("/passport/mobile/sms_login/", "", finalParams);
        try {
            handleLoginResponse(finalResponse);
            return "";
        } catch (MfaRequiredException e) {
            return "还需要验证，请按提示完成后再试";
        } catch (IOException e) {
            String msg = e.getMessage();
            return msg != null ? msg : "验证后登录未通过";
        }
    }

    // 分页拉取云端观看历史，并记录最近几条的书名
    public final List fetchHistoryPage(int page, int pageSize) throws IOException, NoSuchAlgorithmException {
        // CommonParams.prepare runs before build. The built map is copied so the history-specific
        // keys below can be added to it.
        CommonParams.prepare();
        LinkedHashMap commonParams = CollectionUtils.toMutableMap(CommonParams.build());
        commonParams.put("book_type", "2");
        // The page argument is sent unchanged as offset, next to limit set to pageSize.
        commonParams.put("offset", String.valueOf(page));
        commonParams.put("limit", String.valueOf(pageSize));
        commonParams.put("query_soft_deleted", "false");
        commonParams.put("is_first_load", "false");
        commonParams.put("last_min_read_timestamp_ms", "0");
        commonParams.put("full_field", "false");
        // RequestSigner signs the URL with the params and returns a URL plus extra headers, and
        // all of those headers are copied onto the request.
        RequestSigner signer = new RequestSigner(7);
        String url = apiHostSecondary + "/reading/bookapi/read_history/list/v";
        SignedRequest request = RequestSigner.sign(signer, url, commonParams);
        AppDialogs builder = new AppDialogs();
        builder.setUrl(request.url);
        builder.addHeader("User-Agent", "com.phoenix.read/72232 (Linux; U; Android 16; zh_CN; 25053RT47C; Build/BP2A.250605.031.A3)");
        builder.addHeader("Referer", siteUrl + "/");
        for (Map.Entry entry : (Set<Map.Entry>) request.headers.entrySet()) {
            builder.addHeader((String) entry.getKey(), (String) entry.getValue());
        }
        // Cookies are attached only when isLoggedIn holds. fetchAppProfile instead checks only
        // that the jar is non-empty.
        if (isLoggedIn()) builder.addHeader("Cookie", joinCookies());
        if (sessionToken.length() > 0) builder.addHeader("x-tt-token", sessionToken);
        ThreadLocal callContext = CancelScope.CURRENT;
        HttpRequest httpRequest = builder.buildRequest();
        String responseText = (String) MathUtils.execute(new HttpCall(httpClient, httpRequest), new ResponseMapper(3));
        // The raw body is stored before parsing, so it survives a parse or code failure.
        lastRawResponse = StringUtils.truncate(3000, responseText);
        Object json = null;
        try {
            json = new JSONObject(responseText);
        } catch (Throwable error) {
            json = ResultKt.createFailure(error);
        }
        if (!(json instanceof Result.Failure)) {
            JSONObject responseJson = (JSONObject) json;
            // Both "code" and "Code" are accepted. A missing code counts as -1 and throws with the
            // server's message.
            int code = responseJson.optInt("code", responseJson.optInt("Code", -1));
            if (code != 0) {
                String message = responseJson.optString("message", responseJson.optString("Message"));
                throw new IOException("历史接口暂不可用：" + message);
            }
            JSONObject dataJson = responseJson.optJSONObject("data");
            // A reply without data gives an empty list; a missing data_list is treated as an empty
            // array.
            if (dataJson == null) return EmptyList.INSTANCE;
            JSONArray dataList = dataJson.optJSONArray("data_list");
            if (dataList == null) dataList = new JSONArray();
            ArrayList<String> recentBooks = new ArrayList<>();
            // recentBookNames is rebuilt from the first six raw rows before any filtering. It can
            // therefore name books whose rows are dropped below, and a row without book_name
            // contributes an empty name.
            IntRange recentRange = RangesKt.until(0, Math.min(dataList.length(), 6));
            Iterator<Integer> iterator = recentRange.iterator();
            while (iterator.hasNext()) {
                JSONObject entry = dataList.optJSONObject(iterator.next());
                String bookName = entry != null ? entry.optString("book_name") : null;
                if (bookName != null) recentBooks.add(bookName);
            }
            recentBookNames = recentBooks;
            IntRange range2 = RangesKt.until(0, dataList.length());
            ArrayList<JSONObject> jsonEntries = new ArrayList<>();
            Iterator<Integer> iter2 = range2.iterator();
            while (iter2.hasNext()) {
                JSONObject item = dataList.optJSONObject(iter2.next());
                if (item != null) jsonEntries.add(item);
            }
            ArrayList<CloudRow> result = new ArrayList<>();
            Iterator<JSONObject> i = jsonEntries.iterator();
            while (i.hasNext()) {
                JSONObject raw = i.next();
                // The series id tries book_id_str, then book_id, then series_id, and the item id
                // has its own chain of keys. A row is kept only when both ids are 1 to 30 ASCII
                // digits.
                String seriesId = JsonUtils.optString(raw, "book_id_str");
                if (seriesId.length() == 0) {
                    seriesId = JsonUtils.optString(raw, "book_id");
                    if (seriesId.length() == 0) seriesId = JsonUtils.optString(raw, "series_id");
                }
                String itemId = JsonUtils.optString(raw, "");
                if (itemId.length() == 0) {
                    itemId = JsonUtils.optString(raw, "item_id");
                    if (itemId.length() == 0) itemId = JsonUtils.optString(raw, "video_id");
                }
                Pattern numPattern = Pattern.compile("[0-9]{1,30}");
                CloudRow historyEntry = null;
                if (numPattern.matcher(seriesId).matches()) {
                    Pattern numPattern2 = Pattern.compile("[0-9]{1,30}");
                    if (numPattern2.matcher(itemId).matches()) {
                        // Values of at least 1 and below 10000000001 are taken as seconds and
                        // scaled by 1000. For example, 1700000000 becomes 1700000000000, 0 stays
                        // 0, and larger values are kept as milliseconds.
                        long ts = raw.optLong("read_timestamp_ms", raw.optLong("update_time", 0L));
                        // vid_index falls back to latest_watched_index, then chapter_index, then
                        // 1. Position and duration default to 0 when no key is present.
                        int vidIndex = raw.optInt("vid_index", raw.optInt("latest_watched_index", raw.optInt("chapter_index", 1)));
                        long position = raw.optLong("current_play_position", raw.optLong("play_position_ms", 0L));
                        long duration = raw.optLong("playlet_item_duration", raw.optLong("duration", 0L));
                        // 秒级时间戳转为毫秒
                        if (1L <= ts && ts < 10000000001L) ts *= 1000L;
                        String bookName = JsonUtils.optString(raw, "book_name");
                        String thumbUrl = JsonUtils.optString(raw, "thumb_url");
                        // thumb_url goes through JsonUtils.normalizeUrl before it is stored in the
                        // row.
                        String coverUrl = JsonUtils.normalizeUrl(thumbUrl);
                        historyEntry = new CloudRow(seriesId, itemId, vidIndex, position, duration, ts, bookName, coverUrl);
                    }
                }
                if (historyEntry != null) result.add(historyEntry);
            }
            // The list is cut to pageSize, with values below 1 treated as 1, so a pageSize of 0
            // still returns up to one row.
            return CollectionUtils.take(result, pageSize < 1 ? 1 : pageSize);
        }
        // Reached only when the body is not JSON.
        throw new IOException("");
    }

    // 拉取 App 端账号资料（需 token）
    public final Profile fetchAppProfile() throws IOException, NoSuchAlgorithmException {
        // Requires the token itself; a sessionid cookie is not enough here.
        if (sessionToken.length() == 0) throw new IOException("");
        CommonParams.prepare();
        LinkedHashMap commonParams = CollectionUtils.toMutableMap(CommonParams.build());
        commonParams.put("is_guest", "false");
        RequestSigner signer = new RequestSigner(7);
        String url = apiHostSecondary + "/reading/user/info/v";
        SignedRequest request = RequestSigner.sign(signer, url, commonParams);
        AppDialogs builder = new AppDialogs();
        builder.setUrl(request.url);
        builder.addHeader("User-Agent", "com.phoenix.read/72232 (Linux; U; Android 16; zh_CN; 25053RT47C; Build/BP2A.250605.031.A3)");
        for (Map.Entry entry : (Set<Map.Entry>) request.headers.entrySet()) {
            builder.addHeader((String) entry.getKey(), (String) entry.getValue());
        }
        if (!cookies.isEmpty()) builder.addHeader("Cookie", joinCookies());
        if (sessionToken.length() > 0) builder.addHeader("x-tt-token", sessionToken);
        ThreadLocal callContext = CancelScope.CURRENT;
        HttpRequest httpRequest = builder.buildRequest();
        String responseText = (String) MathUtils.execute(new HttpCall(httpClient, httpRequest), new ResponseMapper(2));
        Object json = null;
        try {
            json = new JSONObject(responseText);
        } catch (Throwable error) {
            json = ResultKt.createFailure(error);
        }
        if (!(json instanceof Result.Failure)) {
            JSONObject responseJson = (JSONObject) json;
            // Unlike the history call, only a lowercase "code" is read, defaulting to -1.
            int code = responseJson.optInt("code", -1);
            if (code != 0) {
                String message = responseJson.optString("message");
                throw new IOException("账号信息暂不可用：" + message);
            }
            JSONObject data = responseJson.optJSONObject("data");
            if (data == null) data = new JSONObject();
            // user_id falls back to uid and user_name to nickname. A missing data object still
            // gives a Profile, built from lookups on an empty object.
            String userId = JsonUtils.optString(data, "user_id");
            if (userId.length() == 0) userId = JsonUtils.optString(data, "uid");
            String userName = JsonUtils.optString(data, "user_name");
            if (userName.length() == 0) userName = JsonUtils.optString(data, "nickname");
            String rawAvatar = JsonUtils.optString(data, "avatar_url");
            String avatarUrl = JsonUtils.normalizeUrl(rawAvatar);
            return new Profile(userId, userName, avatarUrl);
        }
        throw new IOException("");
    }

    // 拉取云端收藏的剧集，按 seriesId 去重
    public final List fetchBookshelfVideos() {
        Map params;
        try {
        {
            // With a blank targetUserId no extra URL params are sent; otherwise the single
            // target_user_id param is added.
            if (StringUtils.isBlank(targetUserId)) {
                params = EmptyMaps.EMPTY_MAP;
            } else {
                String userId = targetUserId;
                params = CollectionUtils.singletonMap(new Pair2("target_user_id", userId));
            }
            // signedRequest handles the login check, signing and retries. Its pair holds the HTTP
            // status and the body text.
            Pair2 response = signedRequest("/reading/bookapi/bookshelf/video/list/v", "GET", null, params);
            int httpCode = ((Number) response.first).intValue();
            String rawBody = (String) response.second;
            String userId = targetUserId;
            boolean hasToken = sessionToken.length() > 0;
            // Every call prints the target user, whether a token exists and up to 2500 characters
            // of the body to standard output.
            String logLine = "" + userId + " token=" + hasToken + " raw=" + StringUtils.truncate(2500, rawBody);
            System.out.println(logLine);
            Object json = null;
            try {
                json = new JSONObject(rawBody);
            } catch (Throwable error) {
                json = ResultKt.createFailure(error);
            }
            if (!(json instanceof Result.Failure)) {
                JSONObject responseJson = (JSONObject) json;
                int code = responseJson.optInt("code", responseJson.optInt("Code", -1));
                if (code != 0) {
                    String message = responseJson.optString("message", responseJson.optString("Message"));
                    throw new IOException("收藏接口暂不可用：" + message);
                }
                JSONObject data = responseJson.optJSONObject("data");
                if (data == null) return EmptyList.INSTANCE;
                // The list is read from video_shelf_info, else data_list. A reply with neither, or
                // without data, returns an empty list.
                JSONArray items = data.optJSONArray("video_shelf_info");
                if (items == null) items = data.optJSONArray("data_list");
                if (items == null) return EmptyList.INSTANCE;
                IntRange range = RangesKt.until(0, items.length());
                ArrayList<JSONObject> jsonItems = new ArrayList<>();
                Iterator<Integer> iterator = range.iterator();
                while (iterator.hasNext()) {
                    JSONObject item = items.optJSONObject(iterator.next());
                    if (item != null) jsonItems.add(item);
                }
                ArrayList<ShelfEntry> raw = new ArrayList<>();
                Iterator<JSONObject> i = jsonItems.iterator();
                while (i.hasNext()) {
                    JSONObject entry = i.next();
                    String seriesId = null;
                    // The first key whose value is a string of 1 to 30 digits wins. For example,
                    // {"series_id":"abc","book_id_str":"123"} yields "123".
                    String[] candidateKeys = {"series_id", "book_id_str", "book_id", "item_id"};
                    for (String key : candidateKeys) {
                        Object value = entry.opt(key);
                        String stringValue = value instanceof String ? (String) value : null;
                        if (stringValue != null) {
                            Pattern numPattern = Pattern.compile("[0-9]{1,30}");
                            if (numPattern.matcher(stringValue).matches()) {
                                seriesId = stringValue;
                                break;
                            }
                        }
                        seriesId = null;
                    }
                    // Numeric values are tried only when no digit string was found, and the first
                    // positive long is taken. For example, {"book_id":456} yields "456". Rows with
                    // neither kind of value are skipped.
                    if (seriesId == null) {
                        String[] fallbackKeys = {"book_id", "series_id", "item_id"};
                        for (String key : fallbackKeys) {
                            long numValue = entry.optLong(key, 0L);
                            Long longValue = numValue > 0L ? Long.valueOf(numValue) : null;
                            String stringVal = longValue != null ? longValue.toString() : null;
                            if (stringVal != null) {
                                seriesId = stringVal;
                                break;
                            }
                        }
                    }
                    if (seriesId == null) continue;
                    // The first non-zero time among these keys is used. It is scaled from seconds
                    // to milliseconds under the same rule as in fetchHistoryPage.
                    String[] timeKeys = {"collect_time_ms", "collect_time", "modify_time", "create_time", "read_timestamp_ms"};
                    long timestamp = 0L;
                    for (String key : timeKeys) {
                        long num = entry.optLong(key, 0L);
                        Long val = num != 0L ? Long.valueOf(num) : null;
                        if (val != null) { timestamp = val.longValue(); break; }
                    }
                    // genre is the first non-zero value of content_type and video_type, else 0.
                    String[] genreKeys = {"content_type", "video_type"};
                    int genre = 0;
                    for (String key : genreKeys) {
                        int num = entry.optInt(key, 0);
                        Integer val = num != 0 ? Integer.valueOf(num) : null;
                        if (val != null) { genre = val.intValue(); break; }
                    }
                    if (1L <= timestamp && timestamp < 10000000001L) timestamp *= 1000L;
                    ShelfEntry shelfEntry = new ShelfEntry(genre, timestamp, seriesId);
                    if (shelfEntry != null) raw.add(shelfEntry);
                }
                // 按 seriesId 去重（保留首次出现）
                HashSet<String> seenIds = new HashSet<>();
                ArrayList<ShelfEntry> deduped = new ArrayList<>();
                Iterator<ShelfEntry> dedupIt = raw.iterator();
                while (dedupIt.hasNext()) {
                    ShelfEntry entry = dedupIt.next();
                    // HashSet.add returns false for an id already seen. A later row with the same
                    // series id is dropped even if its timestamp is newer.
                    if (seenIds.add(entry.seriesId)) deduped.add(entry);
                }
                return deduped;
            } else {
                throw new IOException("");
            }
        }
        } catch (Throwable error) {
            // rethrow lets checked exceptions leave this method without a throws clause.
            throw rethrow(error);
        }
    }

    // 带设备签名的 App 接口请求；响应为空或无法解析时最多尝试 3 次
    public final Pair2 signedRequest(String path, String method, JSONObject bodyJson, Map urlParams) {
        try {
        {
            // Fails before any network work when there is no session.
            if (!isLoggedIn()) throw new IOException("");
            String jsonStr;
            byte[] bodyBytes;
            // The body bytes are computed once and reused for the signature and every attempt, so
            // signing and sending always use the same bytes. Without JSON, an empty array is
            // signed.
            if (bodyJson != null && (jsonStr = bodyJson.toString()) != null) {
                bodyBytes = jsonStr.getBytes(Charsets.UTF_8);
            } else {
                bodyBytes = new byte[0];
            }
            IOException lastError = new IOException("");
            int attempt = 0;
            while (attempt < 3) {
                // Waits 2000 ms before the second attempt and 4000 ms before the third. If the
                // sleep is interrupted, the interrupt flag is set again and the exception
                // propagates, which ends the retries.
                if (attempt > 0) {
                    try {
                        Thread.sleep((long) (attempt * 2000));
                    } catch (Throwable e) {
                        Thread.currentThread().interrupt();
                        throw e;
                    }
                }
                Pair2[] headerPairs = new Pair2[21];
                // Device parameters are read again on each attempt, so a registration that
                // finishes between attempts is picked up, unless deviceParams is already cached.
                Map deviceParams = getDeviceParams();
                headerPairs[0] = new Pair2("", "wifi");
                headerPairs[1] = new Pair2("", "8662");
                headerPairs[2] = new Pair2("app_name", "novelread");
                headerPairs[3] = new Pair2("channel", "update_64");
                headerPairs[4] = new Pair2("device_brand", "Redmi");
                headerPairs[5] = new Pair2("device_id", CollectionUtils.getOrNull(deviceParams, "device_id"));
                headerPairs[6] = new Pair2("device_platform", "android");
                headerPairs[7] = new Pair2("device_type", "");
                headerPairs[8] = new Pair2("dpi", "520");
                headerPairs[9] = new Pair2("", CollectionUtils.getOrNull(deviceParams, ""));
                headerPairs[10] = new Pair2("language", "");
                headerPairs[11] = new Pair2("manifest_version_code", "73532");
                headerPairs[12] = new Pair2("", "android");
                headerPairs[13] = new Pair2("os_api", "36");
                headerPairs[14] = new Pair2("os_version", "16");
                headerPairs[15] = new Pair2("resolution", "");
                headerPairs[16] = new Pair2("ssmix", "");
                headerPairs[17] = new Pair2("update_version_code", "73532");
                headerPairs[18] = new Pair2("version_code", "73532");
                headerPairs[19] = new Pair2("version_name", "7.3.5.32");
                headerPairs[20] = new Pair2("cdid", CollectionUtils.getOrNull(deviceParams, "cdid"));
                // The 21 fixed pairs go in first and urlParams are put over them, so a caller's
                // key of the same name replaces the fixed value.
                LinkedHashMap allParams = CollectionUtils.linkedMapOf(headerPairs);
                allParams.putAll(urlParams);
                // Signatures.sign takes the clock time, the device id, all params and the body
                // bytes. It returns the encoded query string and a map of headers, and both are
                // applied below.
                long timestamp = ((Number) clock.invoke()).longValue();
                byte[] signKey = Signatures.KEY;
                Pair2 sigResult = Signatures.sign(timestamp, (String) CollectionUtils.getOrNull(deviceParams, "device_id"), allParams, bodyBytes);
                String queryParams = (String) sigResult.first;
                Map sigHeaders = (Map) sigResult.second;
                AppDialogs builder = new AppDialogs();
                builder.setUrl(apiHostFallback + path + "?" + queryParams);
                builder.addHeader("User-Agent", "com.phoenix.read/73532 (Linux; U; Android 16; zh_CN; 25053RT47C; Build/BP2A.250605.031.A3; Cronet/TTNetVersion:04657795 2026-01-23 QuicVersion:c67e9834 2025-09-08)");
                builder.addHeader("Accept", "application/json");
                builder.addHeader("X-XS-From-Web", "0");
                builder.addHeader("Sdk-Version", "2");
                builder.addHeader("Passport-Sdk-Version", "");
                builder.addHeader("", "8662");
                builder.addHeader("X-Tt-Store-Region", "");
                builder.addHeader("X-Tt-Store-Region-Src", "did");
                // Content-Type and a body are set only when bodyJson is given; GET callers pass
                // null and send no body.
                if (bodyJson != null) builder.addHeader("Content-Type", "application/json; charset=utf-8");
                for (Map.Entry sigEntry : (Set<Map.Entry>) sigHeaders.entrySet())
                    builder.addHeader((String) sigEntry.getKey(), (String) sigEntry.getValue());
                // The jar is joined without x-tt-token; the token is sent in its own header.
                if (joinCookies().length() > 0) builder.addHeader("Cookie", joinCookies());
                if (sessionToken.length() > 0) builder.addHeader("x-tt-token", sessionToken);
                RequestBody body;
                if (bodyJson != null) {
                    Pattern jsonMedia = ContentType.TYPE_PATTERN;
                    body = RequestBodies.create(ContentType.get("application/json; charset=utf-8"), bodyBytes);
                } else {
                    body = null;
                }
                builder.setMethod(method, body);
                ThreadLocal callContext = CancelScope.CURRENT;
                HttpRequest httpRequest = builder.buildRequest();
                // ResponseMapper(5) yields the pair returned to callers: first the status, logged
                // below as http, then the body text.
                Pair2 result = (Pair2) MathUtils.execute(new HttpCall(httpClient, httpRequest), new ResponseMapper(5));
                Object parsed = null;
                try {
                    parsed = new JSONObject((String) result.second);
                } catch (Throwable error) {
                    parsed = ResultKt.createFailure(error);
                }
                // Any non-empty body that parses as a JSON object is returned, whatever its HTTP
                // status or code field, so callers check the code themselves. Empty or non-JSON
                // bodies are retried.
                if (!(parsed instanceof Result.Failure) && ((CharSequence) result.second).length() > 0) {
                    return result;
                }
                String msg = StringUtils.truncate(200, (String) result.second);
                lastError = new IOException("" + result.first + " raw=" + msg);
                attempt++;
                String logMsg = "HongguoAccount cloud empty response attempt=" + attempt + " http=" + result.first + " path=" + path;
                System.out.println(logMsg);
            }
            // After three failed attempts, the thrown error describes only the last reply.
            throw lastError;
        }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // 设备参数：优先用已登录时缓存的，其次用已注册设备的值，否则回退到默认参数
    public final Map getDeviceParams() {
        Map cached = this.deviceParams;
        if (cached != null) return cached;
        // A null registry list means no device has been registered, so the constructor defaults
        // are returned as they are.
        ArrayList registered = DeviceRegistry.registeredParams;
        Map registeredMap;
        if (registered != null) {
            registeredMap = CollectionUtils.toMap(registered);
        } else {
            registeredMap = null;
        }
        if (registeredMap == null) return (Map) defaultParams;
        Pair2[] paramArray = new Pair2[5];
        paramArray[0] = new Pair2("device_id", deviceValue(registeredMap, this, "device_id"));
        paramArray[1] = new Pair2("", deviceValue(registeredMap, this, ""));
        paramArray[2] = new Pair2("cdid", deviceValue(registeredMap, this, "cdid"));
        // The two session ids always come from defaultParams, never from the registry.
        paramArray[3] = new Pair2("normal_session_id", CollectionUtils.getOrNull((Map) defaultParams, "normal_session_id"));
        paramArray[4] = new Pair2("cold_start_session_id", CollectionUtils.getOrNull((Map) defaultParams, "cold_start_session_id"));
        return CollectionUtils.mapOf(paramArray);
    }

    /**
     * Loads a series' episode list with one POST to apiHostPrimary and returns a Triple of title,
     * episode ids in sorted order and a normalized cover URL. It throws IllegalArgumentException
     * for an id that is not 1 to 30 digits. It throws IOException when the reply, its data, the
     * video data or the video list is missing, or when no episode is left after filtering. No
     * login check is made.
     */
    public final Triple fetchSeriesDetail(String seriesId) {
        try {
        {
            Pattern idPattern = Pattern.compile("[0-9]{1,30}");
            if (!idPattern.matcher(seriesId).matches()) throw new IllegalArgumentException("剧集标识不合法");
            JSONObject requestBody = new JSONObject()
                    .put("series_id", seriesId)
                    .put("dr_scene", "preload")
                    .put("biz_param", new JSONObject()
                            .put("detail_page_version", 0)
                            .put("disable_digg_stat", false)
                            .put("image_shrink_datas_str", "")
                            .put("need_all_video_definition", false)
                            .put("need_mp4_align", false)
                            .put("screen_width_px", "900")
                            .put("source", 7)
                            .put("use_os_player", false)
                            .put("use_server_dns", false));
            String jsonBody = requestBody.toString();
            byte[] bodyBytes = jsonBody.getBytes(Charsets.UTF_8);
            Pair2 contentTypeHeader = new Pair2("Content-Type", "application/json; charset=UTF-8");
            String cookieHeader = joinCookies();
            // With an empty jar, a cookie header is built from DeviceCookieParams.defaultParams,
            // so the call can go out without any session cookies.
            if (cookieHeader.length() == 0) cookieHeader = DeviceCookieParams.buildCookieHeader(DeviceCookieParams.defaultParams);
            ArrayList hostHeaders = CollectionUtils.mutableListOf(new Pair2[]{contentTypeHeader, new Pair2("Cookie", cookieHeader)});
            if (sessionToken.length() > 0) {
                // The token is cut to at most 56 characters before it is sent, as in postGzipJson.
                String truncated = StringUtils.truncate(56, sessionToken);
                hostHeaders.add(new Pair2("x-tt-token", truncated));
            }
            RequestSender requestSender = new RequestSender();
            List extraHeaders = DeviceCookieParams.defaultParams;
            // RequestSender.send returns the final URL and the complete header list. Those are
            // what go on the request, not hostHeaders directly.
            PreparedRequest preparedRequest = RequestSender.send(requestSender, apiHostPrimary, "/novel/player/multi_video_detail/preload/v1", bodyBytes, extraHeaders, hostHeaders);
            AppDialogs builder = new AppDialogs();
            builder.setUrl((String) preparedRequest.url);
            Iterator iterator = ((ArrayList) preparedRequest.headers).iterator();
            while (iterator.hasNext()) {
                Pair2 header = (Pair2) iterator.next();
                builder.addHeader((String) header.first, (String) header.second);
            }
            Pattern jsonMedia = ContentType.TYPE_PATTERN;
            RequestBody body = RequestBodies.create(ContentType.get("application/json; charset=UTF-8"), bodyBytes);
            builder.setMethod("POST", body);
            ThreadLocal callContext = CancelScope.CURRENT;
            HttpRequest httpRequest = builder.buildRequest();
            String responseText = (String) MathUtils.execute(new HttpCall(httpClient, httpRequest), new ResponseMapper(4));
            Object parsed = null;
            try {
                parsed = new JSONObject(responseText);
            } catch (Throwable error) {
                parsed = ResultKt.createFailure(error);
            }
            if (parsed instanceof Result.Failure) throw new IOException("");
            JSONObject json = (JSONObject) parsed;
            if (json.optInt("code", -1) != 0) {
                StringBuilder sb = new StringBuilder();
                String msg = "";
                sb.append(json.optString("message", msg));
                throw new IOException(sb.toString());
            }
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj == null) throw new IOException("");
            // The entry keyed by the requested id is preferred; otherwise the first key in
            // dataObj's iteration order is used.
            JSONObject bookObj = dataObj.optJSONObject(seriesId);
            if (bookObj == null) {
                Iterator<String> keysIter = dataObj.keys();
                String firstKey = (String) SequencesKt.firstOrNull(SequencesKt.asSequence(keysIter));
                bookObj = firstKey != null ? dataObj.optJSONObject(firstKey) : null;
                if (bookObj == null) throw new IOException("");
            }
            JSONObject videoDataObj = bookObj.optJSONObject("video_data");
            if (videoDataObj == null) throw new IOException("");
            JSONArray videoList = videoDataObj.optJSONArray("video_list");
            if (videoList == null) throw new IOException("");
            IntRange indexRange = RangesKt.until(0, videoList.length());
            ArrayList<JSONObject> videoEntries = new ArrayList<>();
            Iterator<Integer> idxIt = indexRange.iterator();
            while (idxIt.hasNext()) {
                JSONObject entry = videoList.optJSONObject(idxIt.next());
                if (entry != null) videoEntries.add(entry);
            }
            ArrayList<IndexedItem> episodes = new ArrayList<>();
            Iterator<JSONObject> epIt = videoEntries.iterator();
            while (epIt.hasNext()) {
                JSONObject ep = epIt.next();
                IndexedItem indexedItem = null;
                if (ep != null) {
                    // Episodes whose id is not 1 to 30 digits are dropped, and vid_index defaults
                    // to 0.
                    String itemId = ep.optString("");
                    Pattern itemIdPattern = Pattern.compile("[0-9]{1,30}");
                    if (itemIdPattern.matcher(itemId).matches()) {
                        int vidIndex = ep.optInt("vid_index", 0);
                        indexedItem = new IndexedItem(vidIndex, itemId);
                    }
                }
                if (indexedItem != null) episodes.add(indexedItem);
            }
            // The order comes from OrderComparator(0) applied to the IndexedItem values, and
            // chapter ids below follow that order.
            List sorted = CollectionUtils.sortedWith(episodes, new OrderComparator(0));
            if (sorted.isEmpty()) throw new IOException("分集列表为空");
            String title = videoDataObj.optString("series_title");
            if (title == null) title = "";
            // An empty or missing series_title falls back to the series id.
            if (title.length() == 0) title = seriesId;
            List chapterIds = new ArrayList(CollectionUtils.collectionSize(sorted));
            Iterator iterator2 = sorted.iterator();
            while (iterator2.hasNext()) {
                Object item = iterator2.next();
                chapterIds.add(((IndexedItem) item).value);
            }
            String coverUrl = videoDataObj.optString("series_cover");
            if (coverUrl == null) coverUrl = "";
            coverUrl = JsonUtils.normalizeUrl(coverUrl);
            return new Triple(title, chapterIds, coverUrl);
        }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * Reads a passport login reply. On success it stores the token and freezes the device
     * parameters; otherwise it raises MfaRequiredException with a stored challenge, or an
     * IOException with the server's reason.
     */
    public final void handleLoginResponse(String responseText) throws IOException {
        Object json = null;
        try {
            json = new JSONObject(responseText);
        } catch (Throwable jsonError) {
            json = ResultKt.createFailure(jsonError);
        }
        if (!(json instanceof Result.Failure)) {
            JSONObject obj = (JSONObject) json;
            JSONObject dataObj = obj.optJSONObject("data");
            String sessionId = null;
            // The token is the first non-empty value of data.token, data.session_key and
            // data.x_tt_token.
            if (dataObj != null) sessionId = JsonUtils.optString(dataObj, "token");
            if (sessionId != null) {
                if (sessionId.length() == 0) sessionId = null;
            }
            if (sessionId == null) {
                if (dataObj != null) sessionId = JsonUtils.optString(dataObj, "session_key");
                if (sessionId != null) {
                    if (sessionId.length() == 0) sessionId = null;
                }
                if (sessionId == null) {
                    if (dataObj != null) sessionId = JsonUtils.optString(dataObj, "x_tt_token");
                    if (sessionId != null) {
                        if (sessionId.length() == 0) sessionId = null;
                    }
                }
            }
            // Success is decided only by message being exactly "success", never by a code field.
            if (!Checks.areEqual(obj.optString("message"), "success")) {
                int errorCode = dataObj != null ? dataObj.optInt("error_code", 0) : 0;
                // These four error codes are handled as verification requests. Any other error
                // code, or a reply without data, goes straight to the IOException below.
                boolean isMfa = errorCode == 2046 || errorCode == 2139 || errorCode == 2148 || errorCode == 4023;
                MfaChallenge challenge = null;
                if (isMfa) {
                    JSONObject mfaData = obj.optJSONObject("data");
                    if (mfaData != null) {
                        LinkedHashMap bizParams = new LinkedHashMap();
                        JSONObject bizObj = mfaData.optJSONObject("biz_params");
                        if (bizObj != null) {
                            Iterator<String> bizIter = bizObj.keys();
                            // Every biz_params key is copied as a string, in the order the JSON
                            // object yields its keys.
                            for (String bizKey : new Iterable<String>() { public Iterator<String> iterator() { return bizIter; } }) {
                                bizParams.put(bizKey, bizObj.optString(bizKey));
                            }
                        }
                        String smsCodeKey = JsonUtils.optString(mfaData, "sms_code_key");
                        // sms_code_key is read from data first, then from biz_params.
                        if (smsCodeKey.length() == 0) {
                            Object mapVal = bizParams.get("sms_code_key");
                            smsCodeKey = mapVal != null ? (String) mapVal : "";
                        }
                        ArrayList<String> verifyWays = new ArrayList<>();
                        JSONArray waysArray = mfaData.optJSONArray("verify_ways");
                        if (waysArray != null) {
                            int totalWays = waysArray.length();
                            int i = 0;
                            while (i < totalWays) {
                                JSONObject way = waysArray.optJSONObject(i);
                                if (way != null) verifyWays.add(JsonUtils.optString(way, "verify_way"));
                                i++;
                            }
                        }
                        JSONObject evtParams = mfaData.optJSONObject("event_params");
                        String verifyScene = "";
                        if (evtParams != null) {
                            verifyScene = JsonUtils.optString(evtParams, "verify_scene");
                            if (verifyScene != null) {
                                // verify_scene falls back to passport_scene only when event_params
                                // exists; without event_params it is empty.
                                if (verifyScene.length() == 0) verifyScene = JsonUtils.optString(mfaData, "passport_scene");
                                if (verifyScene == null) verifyScene = "";
                            } else {
                                verifyScene = "";
                            }
                        } else {
                            verifyScene = "";
                        }
                        JSONObject evtParams2 = mfaData.optJSONObject("event_params");
                        String verifyReason = evtParams2 != null ? JsonUtils.optString(evtParams2, "verify_reason") : null;
                        if (verifyReason == null) verifyReason = "";
                        JSONArray ways2 = mfaData.optJSONArray("verify_ways");
                        String channelMobile = "";
                        String smsContent = "";
                        if (ways2 != null) {
                            // channel_mobile and sms_content come only from the first verify way.
                            JSONObject firstWay = ways2.optJSONObject(0);
                            if (firstWay != null) {
                                channelMobile = JsonUtils.optString(firstWay, "channel_mobile");
                                smsContent = JsonUtils.optString(firstWay, "sms_content");
                            }
                        }
                        // A challenge is built only when it has an sms code key, biz params or at
                        // least one verify way. An empty one falls through to a plain error.
                        if (smsCodeKey.length() != 0 || !bizParams.isEmpty() || !verifyWays.isEmpty()) {
                            challenge = new MfaChallenge(smsCodeKey, JsonUtils.optString(mfaData, "encrypt_uid"), verifyScene, verifyReason, bizParams, verifyWays, channelMobile, smsContent);
                        }
                    }
                    if (challenge != null) {
                        // The challenge is stored before the throw, so loginWithSmsCode can read
                        // it after the caller catches MfaRequiredException.
                        pendingVerify = challenge;
                        throw new MfaRequiredException(challenge);
                    }
                }
                String errMsg = "";
                // The message prefers data.description, then the top-level message.
                if (dataObj != null) {
                    String descVal = JsonUtils.optString(dataObj, "description");
                    if (descVal != null) {
                        if (descVal.length() == 0) descVal = null;
                        if (descVal == null) { descVal = JsonUtils.optString(obj, "message"); if (descVal.length() == 0) descVal = ""; }
                        errMsg = descVal;
                    } else {
                        descVal = JsonUtils.optString(obj, "message");
                        if (descVal.length() != 0) errMsg = descVal;
                    }
                } else {
                    String msgVal = JsonUtils.optString(obj, "message");
                    if (msgVal.length() != 0) errMsg = msgVal;
                }
                throw new IOException(errMsg);
            }
            // On success, the reply's token replaces sessionToken and the x-tt-token cookie. If
            // the reply has no token, a non-empty token already in the jar becomes sessionToken.
            boolean invalidToken = sessionId == null || sessionId.length() == 0;
            if (!invalidToken) {
                sessionToken = sessionId;
                cookies.put("x-tt-token", sessionId);
            } else {
                String existingToken = (String) cookies.get("x-tt-token");
                if (existingToken != null) {
                    String validToken = existingToken.length() > 0 ? existingToken : null;
                    if (validToken != null) sessionToken = validToken;
                }
            }
            // getDeviceParams returns the cached map when one exists; otherwise it resolves the
            // current source, and that map is cached here for all later calls.
            deviceParams = getDeviceParams();
            pendingVerify = null;
        } else {
            throw new IOException("");
        }
    }

    // 拉取网页端云端阅读进度（/api/reader/book/progress），按字段归一化后排序
    public final List fetchReadingProgress() throws IOException {
        // buildAuthUrl throws when logged out, so no request is sent.
        String url = buildAuthUrl(this, "/api/reader/book/progress");
        String responseText = httpGet(url, siteUrl);
        lastRawResponse = StringUtils.truncate(3000, responseText);
        Object json = null;
        try {
            json = new JSONObject(responseText);
        } catch (Throwable error) {
            json = ResultKt.createFailure(error);
        }
        if (!(json instanceof Result.Failure)) {
            JSONObject responseJson = (JSONObject) json;
            // Only a lowercase "code" is read, defaulting to -1.
            int code = responseJson.optInt("code", -1);
            if (code != 0) {
                String message = responseJson.optString("message");
                throw new IOException("" + message);
            }
            // data may be an array of objects, or an object whose values ResponseParser turns into
            // entries. Null or any other shape returns an empty list.
            Object data = responseJson.opt("data");
            if (data == null) return EmptyList.INSTANCE;
            List rawEntries;
            if (data instanceof JSONArray) {
                JSONArray dataArray = (JSONArray) data;
                IntRange range = RangesKt.until(0, dataArray.length());
                ArrayList<JSONObject> tempList = new ArrayList<>();
                rawEntries = tempList;
                Iterator<Integer> iterator = range.iterator();
                while (iterator.hasNext()) {
                    JSONObject entry = dataArray.optJSONObject(iterator.next());
                    if (entry != null) tempList.add(entry);
                }
            } else {
                if (!(data instanceof JSONObject)) return EmptyList.INSTANCE;
                JSONObject dataObj = (JSONObject) data;
                Iterator<String> keyIterator = dataObj.keys();
                rawEntries = SequencesKt.toList(SequencesKt.mapNotNull(SequencesKt.asSequence(keyIterator), new ResponseParser(0, data)));
            }
            ArrayList<CloudProgress> progressList = new ArrayList<>();
            Iterator<JSONObject> objIter = rawEntries.iterator();
            while (objIter.hasNext()) {
                JSONObject obj = objIter.next();
                // Each field accepts both snake_case and camelCase keys, and rows without digit
                // ids for both series and item are dropped.
                String seriesId = JsonUtils.optString(obj, "book_id");
                if (seriesId.length() == 0) seriesId = JsonUtils.optString(obj, "bookId");
                String itemId = JsonUtils.optString(obj, "item_id");
                if (itemId.length() == 0) itemId = JsonUtils.optString(obj, "itemId");
                Pattern seriesPattern = Pattern.compile("[0-9]{1,30}");
                CloudProgress progress = null;
                if (seriesPattern.matcher(seriesId).matches()) {
                    Pattern itemPattern = Pattern.compile("[0-9]{1,30}");
                    if (itemPattern.matcher(itemId).matches()) {
                        long timestamp = obj.optLong("read_timestamp", obj.optLong("readTimestamp", 0L));
                        int readProgress = obj.optInt("read_progress", obj.optInt("readProgress", 0));
                        int genreType = obj.optInt("genre", obj.optInt("genre_type", 0));
                        progress = new CloudProgress(seriesId, itemId, timestamp, readProgress, genreType);
                    }
                }
                if (progress != null) progressList.add(progress);
            }
            // The result is ordered by OrderComparator(1).
            return CollectionUtils.sortedWith(progressList, new OrderComparator(1));
        }
        throw new IOException("");
    }

    /**
     * True with a non-empty sessionid cookie or a non-empty token; either one alone is enough.
     */
    public final boolean isLoggedIn() {
        return (cookies.containsKey("sessionid") && ((String) cookies.get("sessionid")).length() > 0) || sessionToken.length() > 0;
    }

    /**
     * Builds passport form params in insertion order: three base keys, then the XOR-encoded mobile
     * number and code, then the type extras, then common params, then fixed device descriptors.
     * Later puts replace earlier keys of the same name. Passing a type also adds unbind_exist and
     * auto_read=0; sendSmsCode passes "24".
     */
    public final LinkedHashMap buildLoginParams(String mobile, String code, String type) throws IOException {
        LinkedHashMap params = MapsKt.linkedMapOf(new Pair("account_sdk_source", "app"), new Pair("passport_support_flow", "captcha,verify"), new Pair("mix_mode", "1"));
        if (mobile != null) params.put("mobile", xorEncode(formatMobile(mobile)));
        if (code != null) params.put("code", xorEncode(code));
        if (type != null) {
            params.put("type", xorEncode(type));
            params.put("unbind_exist", xorEncode(""));
            params.put("auto_read", "0");
        }
        Map commonParams = getCommonParams();
        LinkedHashMap filteredParams = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) commonParams.entrySet()) {
            // _rticket is dropped from the body; postForm sends the common params, including a
            // fresh _rticket, in the query string.
            if (!Checks.areEqual((String) entry.getKey(), "_rticket")) {
                filteredParams.put(entry.getKey(), entry.getValue());
            }
        }
        params.putAll(filteredParams);
        params.put("rom_version", "V417IR release-keys");
        params.put("", "");
        params.put("dragon_device_type", "phone");
        params.put("compliance_status", "0");
        params.put("need_personal_recommend", "1");
        params.put("player_so_load", "1");
        return params;
    }

    /**
     * Sends a form-encoded passport POST after DeviceRegistry.ensureRegistered has run with this
     * client. The query string holds getCommonParams joined by ResultMapper(1). The body holds
     * params joined by ResponseMapper(8), with extraParams appended after "&" when it is
     * non-empty.
     */
    public final String postForm(String path, String extraParams, Map params) throws IOException, NoSuchAlgorithmException {
        DeviceRegistry.INSTANCE.ensureRegistered(httpClient);
        Map commonParams = getCommonParams();
        String queryString = CollectionUtils.joinToString(commonParams.entrySet(), "&", new ResultMapper(1), 30);
        String bodyString = CollectionUtils.joinToString(params.entrySet(), "&", new ResponseMapper(8), 30);
        if (extraParams.length() != 0) bodyString = bodyString + "&" + extraParams;
        byte[] bodyBytes = bodyString.getBytes(Charsets.UTF_8);
        AppDialogs builder = new AppDialogs();
        builder.setUrl(baseUrl + path + "?" + queryString);
        builder.setMethod("POST", RequestBodies.create(null, bodyBytes));
        builder.addHeader("User-Agent", appUserAgent);
        builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // x-ss-req-ticket is the current clock value.
        builder.addHeader("x-ss-req-ticket", String.valueOf(((Number) clock.invoke()).longValue()));
        // x-ss-stub：随机 UUID 的摘要
        String uuidStr = UUID.randomUUID().toString();
        MessageDigest digest = MessageDigest.getInstance("");
        byte[] uuidBytes = uuidStr.getBytes(Charsets.UTF_8);
        byte[] digestBytes = digest.digest(uuidBytes);
        // The digest bytes are joined through ResponseMapper(1), and a fresh random UUID is hashed
        // on each call, so every request gets a different stub.
        String stub = CollectionUtils.joinToString(digestBytes, new ResponseMapper(1));
        builder.addHeader("x-ss-stub", stub);
        builder.addHeader("", "101");
        builder.addHeader("x-vc-bdturing-sdk-version", "");
        // The CSRF header echoes the passport_csrf_token cookie, or is empty when that cookie is
        // absent.
        String csrfToken = (String) cookies.get("passport_csrf_token");
        builder.addHeader("x-tt-passport-csrf-token", csrfToken != null ? csrfToken : "");
        builder.addHeader("sdk-version", "2");
        builder.addHeader("passport-sdk-version", "");
        if (!cookies.isEmpty()) builder.addHeader("Cookie", joinCookies());
        ThreadLocal callContext = CancelScope.CURRENT;
        HttpRequest httpRequest = builder.buildRequest();
        // CookieCollector(this, 1) receives this account along with the reply; its result is
        // returned as body text.
        return (String) MathUtils.execute(new HttpCall(httpClient, httpRequest), new CookieCollector(this, 1));
    }

    /**
     * Combines nineteen fixed app descriptors with getDeviceParams through CollectionUtils.plus.
     * The clock is read again on each call, so two calls can differ in _rticket.
     */
    public final Map getCommonParams() {
        Pair2[] paramArray = new Pair2[19];
        paramArray[0] = new Pair2("", "8662");
        paramArray[1] = new Pair2("app_name", "novelread");
        paramArray[2] = new Pair2("device_platform", "android");
        paramArray[3] = new Pair2("version_code", "73932");
        paramArray[4] = new Pair2("update_version_code", "73932");
        paramArray[5] = new Pair2("manifest_version_code", "73932");
        paramArray[6] = new Pair2("version_name", "7.3.9.32");
        paramArray[7] = new Pair2("device_type", "");
        paramArray[8] = new Pair2("device_brand", "HONOR");
        paramArray[9] = new Pair2("resolution", "");
        paramArray[10] = new Pair2("dpi", "480");
        paramArray[11] = new Pair2("", "android");
        paramArray[12] = new Pair2("os_version", "12");
        paramArray[13] = new Pair2("os_api", "32");
        paramArray[14] = new Pair2("language", "");
        paramArray[15] = new Pair2("channel", "vivo_8662_64");
        paramArray[16] = new Pair2("", "wifi");
        paramArray[17] = new Pair2("ssmix", "");
        paramArray[18] = new Pair2("_rticket", String.valueOf(((Number) clock.invoke()).longValue()));
        Map baseParams = CollectionUtils.mapOf(paramArray);
        Map deviceParams = getDeviceParams();
        return CollectionUtils.plus(baseParams, deviceParams);
    }

    // 拉取网页端账号资料，兼容 name/nickname 与 avatar/avatar_url 字段
    public final Profile fetchProfile() throws IOException, JSONException {
        String url = buildAuthUrl(this, "/api/user/info/v2");
        String responseText = httpGet(url, siteUrl);
        // The JSONObject constructor throws JSONException for a non-JSON body; unlike the other
        // fetchers, that exception is not turned into an IOException.
        JSONObject json = new JSONObject(responseText);
        // When the reply has no code field, a message of "success" counts as code 0 and anything
        // else as -1. So {"message":"success","data":{}} passes, while {"data":{}} throws.
        boolean emptyMessage = json.has("message") ? Checks.areEqual(json.optString("message"), "success") : false;
        int defaultCode = emptyMessage ? 0 : -1;
        if (json.optInt("code", defaultCode) != 0) {
            String message = json.optString("message");
            throw new IOException("" + message);
        }
        JSONObject dataObj = json.optJSONObject("data");
        // name falls back to nickname and avatar to avatar_url, and the avatar is normalized
        // before it is returned.
        if (dataObj == null) dataObj = new JSONObject();
        String userId = JsonUtils.optString(dataObj, "");
        if (userId.length() == 0) userId = JsonUtils.optString(dataObj, "user_id");
        String userName = JsonUtils.optString(dataObj, "name");
        if (userName.length() == 0) userName = JsonUtils.optString(dataObj, "nickname");
        String avatarUrl = JsonUtils.optString(dataObj, "avatar");
        if (avatarUrl.length() == 0) avatarUrl = JsonUtils.optString(dataObj, "avatar_url");
        String normalizedUrl = JsonUtils.normalizeUrl(avatarUrl);
        return new Profile(userId, userName, normalizedUrl);
    }

    /**
     * Adds or removes shelf entries in one signed POST, where each pair is (series id, Boolean
     * added).
     */
    public final void updateBookshelfVideos(List entries) {
        try {
        {
            // An empty list returns without any request.
            if (entries.isEmpty()) return;
            // All ids are checked before the body is built, so one bad id aborts the whole batch.
            for (Pair2 entry : (List<Pair2>) entries) {
                String seriesId = (String) entry.first;
                Pattern seriesPattern = Pattern.compile("[0-9]{1,30}");
                if (!seriesPattern.matcher(seriesId).matches()) throw new IOException("剧集标识不合法");
            }
            JSONObject baseRequestJson = new JSONObject()
                .put("is_cancelled", false)
                .put("shark_extra", new JSONObject()
                    .put("enter_from", "0")
                    .put("previous_page", "0")
                    .put("page_list", "0")
                    .put("is_active_behavior", "1")
                    .put("inactive_type", "0"));
            JSONArray updateList = new JSONArray();
            for (Pair2 entry : (List<Pair2>) entries) {
                String bookId = (String) entry.first;
                // true maps to action 1, sent as operate type 0; false maps to action 0, sent as
                // operate type 1.
                int action = ((Boolean) entry.second).booleanValue() ? 1 : 0;
                // Each entry reads the clock separately for its modify_time.
                JSONObject bookObj = new JSONObject()
                    .put("book_id", bookId)
                    .put("book_type", 2)
                    .put("modify_time", ((Number) clock.invoke()).longValue())
                    .put("video_shelf_operate_type", action ^ 1);
                updateList.put(bookObj);
            }
            JSONObject requestBody = baseRequestJson.put("update_bookshelf_video_list", updateList);
            Pair2 apiResponse = signedRequest("/reading/bookapi/bookshelf/video/update/v", "POST", requestBody, EmptyMaps.EMPTY_MAP);
            // A non-JSON reply or a non-zero code becomes an IOException.
            checkResponse(apiResponse, "");
        }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * Reports the current episode and play position in two gzip JSON uploads: the history update
     * first, then the progress upload. The second is sent only if the first returns code 0 and no
     * update_fail_datas.
     */
    public final void pushProgress(String seriesId, String itemId, int vidIndex, long playPositionMs, String title, String coverUrl) {
        try {
        {
            if (!isLoggedIn()) throw new IOException("");
            Pattern numPattern = Pattern.compile("[0-9]{1,30}");
            if (!numPattern.matcher(seriesId).matches()) throw new IOException("剧集标识不合法");
            Pattern numPattern2 = Pattern.compile("[0-9]{1,30}");
            if (!numPattern2.matcher(itemId).matches()) throw new IOException("剧集标识不合法");
            // One clock reading is shared by both bodies for the read and update timestamps.
            long nowMs = ((Number) clock.invoke()).longValue();
            // 构造 history 更新请求（嵌套 JSON 结构）
            JSONObject request = new JSONObject();
            JSONArray updateDatas = new JSONArray();
            // book_id is sent as a number when the id parses as a long, and as the string
            // otherwise. A digit string too long for a long, which the 30-digit pattern allows,
            // stays a string.
            Object bookIdValue = NumberParsing.toLongOrNull(seriesId);
            // Negative play positions are sent as 0, both as the current position and as the
            // accumulated play time.
            JSONObject bookData = new JSONObject()
                .put("book_id", bookIdValue == null ? seriesId : bookIdValue)
                .put("book_type", 2)
                .put("chapter_index", 0)
                .put("current_play_position", playPositionMs >= 0L ? playPositionMs : 0L)
                .put("digged_count", 0)
                .put("duration", 0)
                .put("episode_cnt", 0)
                .put("is_delete", false)
                .put("is_interactive_game", false)
                .put("is_listen_mode", false)
                .put("is_multi_season", 0)
                .put("meet_guide_comment_tag", false)
                .put("origin_novel_book_id", 0)
                .put("player_accumulate_total_time", playPositionMs >= 0L ? playPositionMs : 0L)
                .put("read_timestamp_ms", nowMs)
                .put("recent_reads", 0)
                .put("retain_video_play_time", 0)
                .put("season_index", 0)
                .put("series_play_cnt", 0)
                .put("tone_id", 0)
                .put("update_timestamp_ms", nowMs)
                .put("use_soft_delete", false)
                .put("user_digg", false)
                .put("user_playlet_comment_flag", false);
            Object itemIdValue = NumberParsing.toLongOrNull(itemId);
            // vid_index is sent one higher than the argument, so an index of 0 becomes 1.
            bookData.put("", itemIdValue == null ? itemId : itemIdValue)
                .put("vid_index", vidIndex + 1);
            JSONObject finalRequest = request.put("update_datas", updateDatas.put(bookData));
            // 构造 progress 上传请求
            JSONObject progressBook = new JSONObject()
                .put("book_id", seriesId)
                .put("book_type", 2)
                .put("item_id", itemId)
                .put("vid_index", vidIndex + 1)
                .put("current_play_time", playPositionMs >= 0L ? playPositionMs : 0L)
                .put("player_cumulative_total_duration", playPositionMs >= 0L ? playPositionMs : 0L)
                .put("read_timestamp_ms", nowMs)
                .put("progress_type", 0)
                .put("channel_id", 0)
                .put("cur_channel_id", 0)
                .put("check_timestamp", false)
                .put("is_listen_mode", false)
                .put("is_local_book", false)
                .put("listen_and_read", false)
                .put("page_index", 0)
                .put("page_progress_rate", 0)
                .put("paragraph_offset", 0)
                .put("tone_id", 0);
            // The progress body sends the ids as strings, unlike the history body, which uses
            // numbers where it can.
            JSONObject progressRequest = new JSONObject()
                .put("books", new JSONArray().put(progressBook));
            // 发送历史更新请求
            String historyJson = finalRequest.toString();
            byte[] gzipHistory = gzip(historyJson);
            Pair2 historyResult = postGzipJson("/reading/bookapi/read_history/update/v", gzipHistory);
            // checkResponse rejects non-JSON replies and non-zero codes first. A parse failure of
            // the acknowledgement below leaves failDatas as a Failure, which is treated as no
            // failures.
            checkResponse(historyResult, "");
            // 检查是否有失败的更新
            Object failDatas = null;
            try {
                JSONObject ackJson = new JSONObject((String) historyResult.second);
                JSONObject ackData = ackJson.optJSONObject("data");
                failDatas = ackData != null ? ackData.optJSONArray("update_fail_datas") : null;
            } catch (Throwable parseError) {
                failDatas = ResultKt.createFailure(parseError);
            }
            JSONArray failArray = failDatas instanceof Result.Failure ? null : (JSONArray) failDatas;
            // A non-empty update_fail_datas array stops the method before the progress upload, and
            // the message reports how many entries were rejected.
            if (failArray != null && failArray.length() > 0) {
                String msg = "历史上报被拒 " + failArray.length() + "";
                throw new IOException(msg);
            }
            // 发送进度上传请求
            String progressJson = progressRequest.toString();
            byte[] gzipProgress = gzip(progressJson);
            Pair2 progressResult = postGzipJson("/reading/bookapi/read_progress/upload/v", gzipProgress);
            checkResponse(progressResult, "");
        }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // 发送 gzip 压缩的 JSON 请求
    public final Pair2 postGzipJson(String path, byte[] body) throws IOException, NoSuchAlgorithmException {
        // Expects the body to be gzip-compressed already: Content-Encoding is declared as gzip and
        // the bytes are sent unchanged.
        if (!isLoggedIn()) throw new IOException("");
        Pair2[] headerArray = new Pair2[5];
        headerArray[0] = new Pair2("Content-Encoding", "gzip");
        headerArray[1] = new Pair2("Content-Type", "application/json; charset=utf-8");
        headerArray[2] = new Pair2("", "8662");
        headerArray[3] = new Pair2("", "101");
        Object timestamp = clock.invoke();
        // The suffix is drawn from 0 to Integer.MAX_VALUE inclusive, so x-reading-request reads as
        // the clock value, a dash and a random integer.
        IntRange suffixRange = new IntRange(0, Integer.MAX_VALUE);
        Random defaultRandom = Random.Default;
        int randomSuffix = RandomKt.nextInt(defaultRandom, suffixRange);
        headerArray[4] = new Pair2("x-reading-request", timestamp + "-" + randomSuffix);
        ArrayList headers = CollectionUtils.mutableListOf(headerArray);
        String cookieString = joinCookies();
        // Without jar cookies, the header is built from DeviceCookieParams.defaultParams.
        if (cookieString.length() == 0) cookieString = DeviceCookieParams.buildCookieHeader(DeviceCookieParams.defaultParams);
        if (cookieString.length() > 0) headers.add(new Pair2("Cookie", cookieString));
        if (sessionToken.length() > 0) {
            String truncatedToken = StringUtils.truncate(56, sessionToken);
            headers.add(new Pair2("x-tt-token", truncatedToken));
        }
        RequestSender requestEncoder = new RequestSender();
        String apiHost = apiHostFallback;
        List extraHeaders = DeviceCookieParams.defaultParams;
        // RequestSender.send takes apiHostFallback, the path, the body and the headers built here,
        // and returns the URL and the final header list that go on the request.
        PreparedRequest preparedRequest = RequestSender.send(requestEncoder, apiHost, path, body, extraHeaders, headers);
        AppDialogs builder = new AppDialogs();
        builder.setUrl((String) preparedRequest.url);
        Iterator iterator = ((ArrayList) preparedRequest.headers).iterator();
        while (iterator.hasNext()) {
            Pair2 header = (Pair2) iterator.next();
            builder.addHeader((String) header.first, (String) header.second);
        }
        Pattern jsonMedia = ContentType.TYPE_PATTERN;
        RequestBody requestBody = RequestBodies.create(ContentType.get("application/json; charset=utf-8"), body);
        builder.setMethod("POST", requestBody);
        ThreadLocal callContext = CancelScope.CURRENT;
        HttpRequest httpRequest = builder.buildRequest();
        // ResponseMapper(6) yields the pair that checkResponse reads: the HTTP status first, then
        // the body text.
        return (Pair2) MathUtils.execute(new HttpCall(httpClient, httpRequest), new ResponseMapper(6));
    }

    public final void applyCookies(String cookieString) {
        // Replaces the whole jar from a Cookie header string; earlier cookies are discarded.
        cookies.clear();
        for (String entry : (List<String>) StringUtils.split(cookieString, new String[] { ";" }, 6)) {
            // Each part is split on its first "=" only, so values may contain "=". Parts without
            // "=" or with a blank name are skipped. For example, "sessionid=ab; x-tt-token=t=1;
            // junk" gives sessionid=ab and x-tt-token=t=1.
            List kv = StringUtils.split(entry, new String[] { "=" }, 2);
            if (kv.size() != 2 || StringUtils.isBlank((CharSequence) kv.get(0))) continue;
            cookies.put(StringUtils.trim((String) kv.get(0)).toString(), StringUtils.trim((String) kv.get(1)).toString());
        }
        targetUserId = "";
        String restoredToken = (String) cookies.get("x-tt-token");
        // sessionToken is replaced only when the string has an x-tt-token entry; otherwise the
        // previous token stays.
        if (restoredToken != null) sessionToken = restoredToken;
    }

    /**
     * Returns the full cookie string including the token: the joinCookies output with x-tt-token
     * appended, taken from sessionToken first and the jar second. For example, jar {sessionid=ab}
     * with token t1 gives "sessionid=ab; x-tt-token=t1".
     */
    public final String buildCookieHeader() {
        String mainToken;
        if (sessionToken.length() > 0) {
            mainToken = sessionToken;
        } else {
            String cookieToken = (String) cookies.get("x-tt-token");
            mainToken = cookieToken != null ? cookieToken : "";
        }
        String joinedCookies = joinCookies();
        if (mainToken.length() == 0) return joinedCookies;
        if (joinedCookies.length() == 0) return "x-tt-token=" + mainToken;
        return joinedCookies + "; x-tt-token=" + mainToken;
    }

    // 过滤掉 x-tt-token 后将剩余 Cookie 拼接为字符串
    public final String joinCookies() {
        Set entrySet = cookies.entrySet();
        ArrayList filtered = new ArrayList();
        for (Object element : entrySet) {
            Map.Entry entry = (Map.Entry) element;
            if (!Checks.areEqual(entry.getKey(), "x-tt-token")) {
                filtered.add(element);
            }
        }
        // Entries are rendered by ResponseMapper(0) and joined with "; ". An empty jar, or one
        // holding only x-tt-token, yields an empty string.
        return CollectionUtils.joinToString(filtered, "; ", new ResponseMapper(0), 30);
    }

    /**
     * Requests an SMS code through postForm with type "24". Returns (true, "") when the message is
     * "success". Otherwise returns false with data.description or the message, or a fixed text
     * when the reply is not JSON. pendingVerify is never touched.
     */
    public final Pair2 sendSmsCode(String mobile) throws IOException, NoSuchAlgorithmException {
        String formBody = postForm("/passport/mobile/send_code/v1/", "", buildLoginParams(mobile, null, "24"));
        Object json = null;
        try {
            json = new JSONObject(formBody);
        } catch (Throwable parseError) {
            json = ResultKt.createFailure(parseError);
        }
        if (!(json instanceof Result.Failure)) {
            JSONObject responseJson = (JSONObject) json;
            if (Checks.areEqual(responseJson.optString("message"), "success")) {
                return new Pair2(Boolean.TRUE, "");
            }
            JSONObject dataObj = responseJson.optJSONObject("data");
            String errorMsg = "";
            if (dataObj != null) {
                String descVal = JsonUtils.optString(dataObj, "description");
                if (descVal != null) {
                    if (descVal.length() == 0) descVal = null;
                    if (descVal == null) descVal = JsonUtils.optString(responseJson, "message");
                    errorMsg = descVal;
                } else {
                    errorMsg = JsonUtils.optString(responseJson, "message");
                }
            } else {
                errorMsg = JsonUtils.optString(responseJson, "message");
            }
            if (errorMsg.length() == 0) errorMsg = "";
            return new Pair2(Boolean.FALSE, errorMsg);
        }
        return new Pair2(Boolean.FALSE, "发码服务响应异常");
    }

    /**
     * Collects followed (true) or reserved (false) series across pages of the subscribe list and
     * records their covers. The signed calls need a session, and a non-zero code or a non-JSON
     * page throws.
     */
    public final ArrayList fetchSubscriptions(boolean subscribed) {
        try {
        {
            ArrayList result = new ArrayList();
            LinkedHashMap coverMap = new LinkedHashMap();
            LinkedHashSet<String> addedIds = new LinkedHashSet<>();
            int page = 0;
            int offset = 0;
            // Reads at most 10 pages of 20 rows each, moving offset to the server's next_offset.
            while (page < 10) {
                Pair2[] paramArray = new Pair2[8];
                paramArray[0] = new Pair2("is_online", String.valueOf(subscribed));
                paramArray[1] = new Pair2("limit", "20");
                paramArray[2] = new Pair2("offset", String.valueOf(offset));
                paramArray[3] = new Pair2("subscribe_offset", "0");
                paramArray[4] = new Pair2("subscribe_order_type", "0");
                paramArray[5] = new Pair2("swipe_type", "0");
                paramArray[6] = new Pair2("tab_type", "13");
                paramArray[7] = new Pair2("need_calendar_schema", "false");
                LinkedHashMap urlParams = CollectionUtils.linkedMapOf(paramArray);
                Pair2 response = signedRequest("/reading/user/subscribe/list/v1/", "GET", null, urlParams);
                int httpCode = ((Number) response.first).intValue();
                String rawBody = (String) response.second;
                Object json = null;
                try {
                    json = new JSONObject(rawBody);
                } catch (Throwable error) {
                    json = ResultKt.createFailure(error);
                }
                if (!(json instanceof Result.Failure)) {
                    JSONObject responseJson = (JSONObject) json;
                    int code = responseJson.optInt("code", responseJson.optInt("Code", -1));
                    if (code != 0) {
                        String msg = responseJson.optString("message", responseJson.optString("Message"));
                        throw new IOException("预约接口暂不可用：" + msg);
                    }
                    JSONObject dataObj = responseJson.optJSONObject("data");
                    // Missing data, or none of the three list keys, ends paging with the rows
                    // gathered so far.
                    if (dataObj == null) break;
                    JSONArray items = dataObj.optJSONArray("subscribe_items");
                    JSONArray followList = null;
                    if (items == null) {
                        followList = dataObj.optJSONArray("follow_list_info");
                        if (followList == null) {
                            followList = dataObj.optJSONArray("calendar_list");
                            if (followList == null) break;
                        }
                        items = followList;
                    }
                    int listLen = items.length();
                    int count = 0;
                    for (int i = 0; i < listLen; i++) {
                        JSONObject raw = items.optJSONObject(i);
                        if (raw == null) continue;
                        JSONObject subscribeData = raw.optJSONObject("subscribe_data");
                        String detailSchema = raw.optString("detail_schema");
                        // The id is taken first from detail_schema: the text after the
                        // 10-character "series_id=" up to the next "&". For example,
                        // "page?series_id=123&tab=1" gives "123".
                        int seriesPos = StringUtils.indexOf(detailSchema, "series_id=", 0, false, 6);
                        String scrapedSeriesId = "";
                        if (seriesPos >= 0) {
                            String afterId = detailSchema.substring(seriesPos + 10);
                            scrapedSeriesId = StringUtils.substringBefore(afterId, "&");
                        }
                        // Fallback order: subscribe_data.series_id, then series_id, book_id_str,
                        // book_id and item_id on the row.
                        if (scrapedSeriesId.length() == 0) {
                            scrapedSeriesId = subscribeData != null ? subscribeData.optString("series_id") : null;
                            if (scrapedSeriesId == null) scrapedSeriesId = "";
                            if (scrapedSeriesId.length() == 0) scrapedSeriesId = raw.optString("series_id");
                            if (scrapedSeriesId.length() == 0) scrapedSeriesId = raw.optString("book_id_str");
                            if (scrapedSeriesId.length() == 0) scrapedSeriesId = raw.optString("book_id");
                            if (scrapedSeriesId.length() == 0) scrapedSeriesId = raw.optString("item_id");
                        }
                        Pattern seriesPattern = Pattern.compile("[0-9]{1,30}");
                        if (!seriesPattern.matcher(scrapedSeriesId).matches()) continue;
                        // Ids already added during this call are skipped, so count covers only new
                        // rows.
                        if (!addedIds.add(scrapedSeriesId)) continue;
                        // The title tries subscribe_data.title, then name, book_name and title on
                        // the row.
                        String title = subscribeData != null ? subscribeData.optString("title") : null;
                        if (title == null) title = "";
                        if (title.length() == 0) title = raw.optString("name");
                        if (title.length() == 0) title = raw.optString("book_name");
                        if (title.length() == 0) title = raw.optString("title");
                        String coverUrl = subscribeData != null ? subscribeData.optString("cover") : null;
                        if (coverUrl == null) coverUrl = "";
                        if (coverUrl.length() == 0) coverUrl = raw.optString("cover");
                        // itemId defaults to the series id when the row has no item_id.
                        String itemId = raw.optString("item_id", scrapedSeriesId);
                        String category = subscribed ? "follow" : "reserve";
                        ReservationEntry entry = new ReservationEntry(itemId, scrapedSeriesId, title, category, subscribed);
                        // Only the first added row of each page is printed, truncated to 500
                        // characters.
                        if (count == 0) {
                            String rawString = raw.toString();
                            String rawLog = "SUBRAW online=" + subscribed + " row=" + StringUtils.truncate(500, rawString);
                            System.out.println(rawLog);
                        }
                        coverMap.put(scrapedSeriesId, coverUrl);
                        result.add(entry);
                        count++;
                    }
                    // Paging also ends when a page adds nothing new, or when next_offset is
                    // missing (-1) or not greater than the current offset.
                    if (count == 0) break;
                    int nextOffset = dataObj.optInt("next_offset", -1);
                    if (nextOffset <= offset) break;
                    offset = nextOffset;
                    page++;
                } else {
                    throw new IOException("");
                }
            }
            // The cover maps are updated only after paging finishes, so an exception part-way
            // through leaves both fields unchanged.
            subscribeCovers = CollectionUtils.plus((Map) subscribeCovers, coverMap);
            Object oldCoverMap = bookCovers;
            List bookCoverPairs = new ArrayList(CollectionUtils.collectionSize(result));
            for (ReservationEntry entry : (List<ReservationEntry>) result) {
                String sid = entry.seriesId;
                String sidAgain = entry.itemId;
                // Each pair maps a series id to its item id.
                Pair2 pair = new Pair2(sid, sidAgain);
                bookCoverPairs.add(pair);
            }
            Map newBookCovers = CollectionUtils.toMap(bookCoverPairs);
            bookCovers = CollectionUtils.plus((Map) oldCoverMap, newBookCovers);
            Collection covers = coverMap.values();
            // Counts the non-blank covers for the summary line printed below.
            int nonBlankCount = 0;
            if (!(covers instanceof Collection) || !covers.isEmpty()) {
                Iterator<?> iterator = covers.iterator();
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    String coverStr = (String) item;
                    if (!StringUtils.isBlank(coverStr)) {
                        ++nonBlankCount;
                        if (nonBlankCount < 0) {
                            CollectionUtils.throwCountOverflow();
                            throw null;
                        }
                    }
                }
            }
            String messageStr = new StringBuilder("HongguoAccount subscribe covers: ").append(nonBlankCount).append("/").append(result.size()).append(" nonBlank (online=").append(subscribed).append(")").toString();
            System.out.println(messageStr);
            return result;
        }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each throw rethrow(...) site, so the erased cast
        // lets a checked exception escape undeclared. The method never returns normally; the
        // callers' throw only satisfies the compiler.
        throw (T) thrown;
    }

    public final Triple fetchSeriesMeta(String seriesId) {
        // Gives the same result as fetchSeriesDetail, with one request per call.
        return fetchSeriesDetail(seriesId);
    }

    public final Triple fetchLightDetail(String seriesId) {
        // Gives the same result as fetchSeriesDetail, with one request per call.
        return fetchSeriesDetail(seriesId);
    }

    // (seriesId, added) pairs
    public final void pushFavorites(List entries) {
        // Converts each kotlin Pair to a Pair2, keeping order. The second value must be a Boolean,
        // because updateBookshelfVideos casts it.
        ArrayList pairs = new ArrayList();
        for (Object entry : entries) {
            pairs.add(new Pair2(((Pair) entry).getFirst(), ((Pair) entry).getSecond()));
        }
        updateBookshelfVideos(pairs);
    }

    /**
     * Checks only the sessionid cookie, so a token-only login makes isLoggedIn true but this
     * method false.
     */
    public final boolean hasSession() {
        Object session = cookies.get("sessionid");
        return session != null && ((String) session).length() > 0;
    }
}
