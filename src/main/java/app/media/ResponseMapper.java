/*
 * Maps one input object to one result through the single method a, with the behaviour fixed by the
 * mode given at construction. The cases fall into groups: Map.Entry or Pair pairs become
 * key=value strings (raw, JsonUtils-encoded, URL-encoded or DeviceRegistry-encoded), bytes become
 * two-digit lowercase hex, http.HttpResponse objects become their j text or pairs of g and that text,
 * and several cases filter JSON stream entries, network interfaces, addresses or strings. Case 11
 * checks a fallback stream response and turns it into a StreamInfo or null. ResponseParser uses
 * case 24 to format header entries for its debug line.
 */
package app.media;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;
import util.JsonUtils;

import java.io.EOFException;
import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class ResponseMapper implements Function1 {
    /**
     * Selects the case run by a. Any value outside 0 to 28 falls to the default branch, which
     * behaves exactly like case 20.
     */
    public final int mode;

    public ResponseMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj) {
        // The whole switch sits in one try, so checked exceptions can escape a, whose signature
        // declares none. Examples are the UnsupportedEncodingException of URLEncoder, the
        // EOFException of case 11 and the SocketException of case 15.
        try {
            // Shared by cases 9, 25 and 26, which all mask the byte before formatting it.
            int byteValue;
            switch (this.mode) {
                case 0: {
                    Map.Entry row = (Map.Entry) obj;
                    Intrinsics.checkNotNullParameter(row, "it");
                    // Concatenation runs String.valueOf on both parts, so a null key or value
                    // prints as "null". For example, key a with value null gives "a=null".
                    return row.getKey() + "=" + row.getValue();
                }
                case 1: {
                    Byte boxed = (Byte) obj;
                    Object[] args = {boxed};
                    // The Byte is formatted without masking. For a negative Byte, %02x prints the
                    // two's-complement value plus 256, so -1 gives ff, the same text that the
                    // masked cases 9, 25 and 26 produce.
                    return String.format("%02x", Arrays.copyOf(args, args.length));
                }
                case 2: {
                    http.HttpResponse resp = (http.HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(resp, "it");
                    http.HttpBody body = resp.j;
                    String text = body != null ? body.u() : null;
                    // A missing j, or a null from u(), becomes the empty string, so cases 2 to 4
                    // never return null.
                    if (text == null) {
                        text = "";
                    }
                    return text;
                }
                case 3: {
                    http.HttpResponse it = (http.HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(it, "it");
                    http.HttpBody body = it.j;
                    String text = body != null ? body.u() : null;
                    if (text == null) {
                        text = "";
                    }
                    return text;
                }
                case 4: {
                    http.HttpResponse it = (http.HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(it, "it");
                    http.HttpBody body = it.j;
                    String text = body != null ? body.u() : null;
                    if (text == null) {
                        text = "";
                    }
                    return text;
                }
                case 5: {
                    http.HttpResponse resp = (http.HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(resp, "response");
                    Integer code = Integer.valueOf(resp.g);
                    http.HttpBody body = resp.j;
                    // Only a missing j becomes "" here. If j exists but u() returns null, the
                    // pair's text stays null, unlike cases 21 to 23, which replace that null too.
                    String text = body != null ? body.u() : "";
                    return new core.Pair2(code, text);
                }
                case 6: {
                    http.HttpResponse it = (http.HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(it, "it");
                    Integer code = Integer.valueOf(it.g);
                    http.HttpBody body = it.j;
                    String text = body != null ? body.u() : "";
                    return new core.Pair2(code, text);
                }
                case 7: {
                    Byte boxed = (Byte) obj;
                    Object[] args = {boxed};
                    return String.format("%02x", Arrays.copyOf(args, args.length));
                }
                case 8: {
                    Map.Entry it = (Map.Entry) obj;
                    Intrinsics.checkNotNullParameter(it, "it");
                    // Key and value are cast to String before encoding, so an entry with
                    // non-String parts throws ClassCastException, and that reaches the caller
                    // unchanged.
                    return JsonUtils.encode((String) it.getKey()) + "=" + JsonUtils.encode((String) it.getValue());
                }
                case 9: {
                    byteValue = ((Byte) obj).byteValue();
                    // Masking with 255 maps the signed byte into 0 to 255. For example, byte -16
                    // becomes 240 and prints as f0.
                    Object[] args = {Integer.valueOf(byteValue & 255)};
                    return String.format("%02x", Arrays.copyOf(args, args.length));
                }
                case 10: {
                    Pair pair = (Pair) obj;
                    Intrinsics.checkNotNullParameter(pair, "it");
                    Object second = pair.getSecond();
                    // Case 10 filters Pair pairs whose e part is a stream JSON object. It keeps
                    // entries with a non-empty main_url whose AppState.streamRank is below 2.
                    JSONObject niddle = (JSONObject) second;
                    String mainHost = JsonUtils.optString(niddle, "main_url");
                    // The && short-circuits, so streamType and streamRank are computed only for
                    // entries that have a non-empty main_url.
                    if (mainHost.length() > 0 && AppState.streamRank(AppState.streamType(niddle)) < 2) {
                        return true;
                    }
                    return false;
                }
                case 11: {
                    // Case 11 returns a StreamInfo or null. Every failed check leaves result null
                    // instead of throwing; the only exception is the EOFException from the logging
                    // copy.
                    http.HttpResponse response = (http.HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(response, "response");
                    http.HttpBody body = response.j;
                    StreamInfo result = null;
                    if (!response.s()) {
                        int httpCode = response.g;
                        Intrinsics.checkNotNull(body);
                        // Copy up to 512 bytes of the error body without consuming it
                        v1.s_2 source = body.t().peek();
                        v1.g_2 buffer = new v1.g_2();
                        source.e(512L);
                        long read;
                        // min starts as the smaller of 512 and source.e.e and shrinks by each
                        // read's count until it reaches zero. For example, with 300 available it
                        // requests 300 once. A read of -1 before zero raises EOFException.
                        for (long min = Math.min(512L, source.e.e); min > 0L; min -= read) {
                            read = source.j(buffer, min);
                            if (read == -1L) {
                                throw new EOFException();
                            }
                        }
                        String msg = "[WEBFB] http=" + httpCode + " body=" + StringsKt.take(new http.HttpBody(body.s(), buffer.e, buffer, 0).u(), 200);
                        System.out.println((Object) msg);
                    } else {
                        String msg2 = "[WEBFB] http=200";
                        System.out.println((Object) msg2);
                    }
                    // s() is tested again. The branch above only decides what is logged, while
                    // parsing happens only when s() is true.
                    if (response.s()) {
                        Object parsed;
                        try {
                            String bodyText = body != null ? body.u() : null;
                            // A null body text becomes "", on which the JSONObject constructor
                            // throws. Like any parse failure, this is stored as Result.Failure, which maps
                            // json to null and leaves result null.
                            parsed = new JSONObject(bodyText != null ? bodyText : "");
                        } catch (Throwable th) {
                            parsed = ResultKt.createFailure(th);
                        }
                        JSONObject json = (JSONObject) (parsed instanceof Result.Failure ? null : parsed);
                        if (json != null) {
                            JSONObject base = json.optJSONObject("base_resp");
                            // The status comes from base_resp.StatusCode when base_resp exists,
                            // then from the top-level code, then 0. For example, {"code":3} gives
                            // 3 and stops, and {"base_resp":{}} falls back to code or 0.
                            int statusCode = base != null ? base.optInt("StatusCode", json.optInt("code", 0)) : json.optInt("code", 0);
                            if (statusCode == 0) {
                                String mainUrl = JsonUtils.optString(json, "main_url");
                                Object host;
                                try {
                                    // URI failures are caught the same way. A malformed or
                                    // relative main_url gives no host and therefore no result.
                                    host = new URI(mainUrl).getHost();
                                } catch (Throwable th) {
                                    host = ResultKt.createFailure(th);
                                }
                                String hostName = (String) (host instanceof Result.Failure ? null : host);
                                if (hostName != null && StringsKt.startsWith(mainUrl, "https://", false)) {
                                    // The pattern is anchored at the end and accepts either the
                                    // bare domain or any subdomain of the three listed .com names.
                                    // So x.<name>.com matches, but <name>.com.other.net does not.
                                    Pattern compile = Pattern.compile("(^|\\.)(qznovelvod|fqnovelvod|douyinvod)\\.com$");
                                    Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                                    if (compile.matcher(hostName).find()) {
                                        long urlExpire = json.optLong("url_expire", 0L);
                                        // url_expire is treated as seconds and must lie more than
                                        // 5 s past now, while 0 or a missing value means no
                                        // expiry. For example, with now at 1,000,000 ms,
                                        // url_expire 1,004 gives 1,004,000, which is not above
                                        // 1,005,000, so the URL is rejected.
                                        if (urlExpire <= 0 || urlExpire * 1000 > System.currentTimeMillis() + 5000) {
                                            String msg2 = "[WEBFB] ok url=".concat(StringsKt.take(mainUrl, 50));
                                            System.out.println((Object) msg2);
                                            // The quality label is fixed text, and the third
                                            // StreamInfo argument is always null on this path.
                                            result = new StreamInfo(mainUrl, "360P（网页兜底）", null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return result;
                }
                case 12: {
                    Integer num = (Integer) obj;
                    // A null Integer maps to "0".
                    return String.valueOf(num != null ? num.intValue() : 0);
                }
                case 13: {
                    Map.Entry it = (Map.Entry) obj;
                    Intrinsics.checkNotNullParameter(it, "<destruct>");
                    // Both parts are cast to String, so unlike case 0 an entry with a non-String
                    // key or value throws ClassCastException.
                    return (String) it.getKey() + "=" + (String) it.getValue();
                }
                case 14: {
                    File it = (File) obj;
                    Intrinsics.checkNotNullParameter(it, "it");
                    String name = it.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                    return name;
                }
                case 15: {
                    NetworkInterface nif = (NetworkInterface) obj;
                    // Keeps interfaces that are up and are not loopback. isUp and isLoopback can
                    // throw SocketException, which a rethrows.
                    if (nif.isUp() && !nif.isLoopback()) {
                        return true;
                    }
                    return false;
                }
                case 16: {
                    Enumeration<InetAddress> addrs = ((NetworkInterface) obj).getInetAddresses();
                    Intrinsics.checkNotNullExpressionValue(addrs, "getInetAddresses(...)");
                    return SequencesKt.toList(SequencesKt.asSequence(CollectionsKt.iterator(addrs)));
                }
                case 17: {
                    InetAddress addr = (InetAddress) obj;
                    return Boolean.valueOf((addr instanceof Inet4Address) && (addr.isLoopbackAddress() || ((Inet4Address) addr).isSiteLocalAddress()));
                }
                case 18: {
                    String hostAddress = ((InetAddress) obj).getHostAddress();
                    // Falls back to "" so this case never yields null.
                    if (hostAddress != null) {
                        return hostAddress;
                    }
                    return "";
                }
                case 19: {
                    String it = (String) obj;
                    Intrinsics.checkNotNullParameter(it, "it");
                    // Case 19 keeps only non-empty strings.
                    if (it.length() > 0) {
                        return true;
                    }
                    return false;
                }
                case 20: {
                    core.Pair2 pair = (core.Pair2) obj;
                    Intrinsics.checkNotNullParameter(pair, "it");
                    Object name = pair.first;
                    Object value = pair.second;
                    StringBuilder builder = new StringBuilder().append(name).append("=");
                    // Only the value is URL-encoded as UTF-8, and the name is appended as it is.
                    // For example, name q with value "a b&c" gives q=a+b%26c.
                    return builder.append(URLEncoder.encode((String) value, "UTF-8")).toString();
                }
                case 21: {
                    http.HttpResponse it = (http.HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(it, "it");
                    Integer code = Integer.valueOf(it.g);
                    http.HttpBody body = it.j;
                    // Cases 21 to 23 pair g with the text of j, replacing both a missing j and a
                    // null from u() with "".
                    String text = body != null ? body.u() : null;
                    if (text == null) {
                        text = "";
                    }
                    return new core.Pair2(code, text);
                }
                case 22: {
                    http.HttpResponse it = (http.HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(it, "it");
                    Integer code = Integer.valueOf(it.g);
                    http.HttpBody body = it.j;
                    String text = body != null ? body.u() : null;
                    if (text == null) {
                        text = "";
                    }
                    return new core.Pair2(code, text);
                }
                case 23: {
                    http.HttpResponse it = (http.HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(it, "it");
                    Integer code = Integer.valueOf(it.g);
                    http.HttpBody body = it.j;
                    String text = body != null ? body.u() : null;
                    if (text == null) {
                        text = "";
                    }
                    return new core.Pair2(code, text);
                }
                case 24: {
                    Map.Entry it = (Map.Entry) obj;
                    Intrinsics.checkNotNullParameter(it, "it");
                    StringBuilder builder = new StringBuilder().append(it.getKey()).append("=");
                    // The value is printed through StringBuilder.append, so a List value from
                    // ResponseParser's header map appears in its toString form.
                    return builder.append(it.getValue()).toString();
                }
                case 25: {
                    byteValue = ((Byte) obj).byteValue();
                    Object[] args = {Integer.valueOf(byteValue & 255)};
                    return String.format("%02x", Arrays.copyOf(args, args.length));
                }
                case 26: {
                    byteValue = ((Byte) obj).byteValue();
                    Object[] args = {Integer.valueOf(byteValue & 255)};
                    return String.format("%02x", Arrays.copyOf(args, args.length));
                }
                case 27: {
                    Pair pair = (Pair) obj;
                    Intrinsics.checkNotNullParameter(pair, "<destruct>");
                    String key = (String) pair.getFirst();
                    String value = (String) pair.getSecond();
                    byte[] table = HexDigits.bytes;
                    // Both key and value go through DeviceRegistry.urlEncode, whereas case 20 and
                    // the default encode only the value, and with URLEncoder.
                    return DeviceRegistry.urlEncode(key) + "=" + DeviceRegistry.urlEncode(value);
                }
                case 28: {
                    http.HttpResponse it = (http.HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(it, "it");
                    Integer code = Integer.valueOf(it.g);
                    http.HttpBody body = it.j;
                    // Same as case 5: a non-null j whose u() returns null leaves the text null.
                    String text = body != null ? body.u() : "";
                    return new kotlin.Pair(code, text);
                }
                default: {
                    kotlin.Pair pair = (kotlin.Pair) obj;
                    Intrinsics.checkNotNullParameter(pair, "it");
                    Object name = pair.getFirst();
                    Object value = pair.getSecond();
                    StringBuilder builder = new StringBuilder().append(name).append("=");
                    // Identical to case 20, so an unknown mode still builds name=URL-encoded
                    // value.
                    return builder.append(URLEncoder.encode((String) value, "UTF-8")).toString();
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw keyword only makes the catch block end in a
            // throw statement.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged through the unchecked callback interface
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no ClassCastException occurs and the original exception
        // object propagates with its own type and stack trace.
        throw (T) thrown;
    }
}
