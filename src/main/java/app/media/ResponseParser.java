/*
 * Another mode-switched implementation of a, in which the mode also fixes what payload holds. That
 * is a JSONObject for case 0, an a1.q_2 callback for case 1, the request URL for case 2, a
 * JSONArray for case 3, a PlayerMenu for case 4, an Function0 for case 5 and an AbstractCollection for the
 * default. Case 2 is the main path: it reads a successful response body into memory under a 16 MiB
 * cap and can print a debug line with timing and selected headers. It returns the body as a String
 * or throws with a user-facing message.
 */
package app.media;

import android.app.Dialog;

import app.ui.PlayerMenu;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import util.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseParser implements Function1 {
    public final int mode;
    public final Object payload;

    public ResponseParser(int mode, Object payload) {
        this.mode = mode;
        this.payload = payload;
    }

    /**
     * Fixes mode 1, so the callback is always used by the stream-filter case.
     */
    public ResponseParser(Function3 onShow) {
        this.mode = 1;
        this.payload = (Function3) onShow;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.mode) {
                case 0: {
                    String it = (String) obj;
                    // Returns null when the key is missing or does not hold a JSONObject.
                    return ((JSONObject) this.payload).optJSONObject(it);
                }
                case 1: {
                    Function3 callback = (Function3) this.payload;
                    Pair pair = (Pair) obj;
                    Intrinsics.checkNotNullParameter(pair, "it");
                    JSONObject root = (JSONObject) pair.getSecond();
                    // video_meta takes priority; without it, the dimensions are read from root
                    // itself.
                    JSONObject videoMeta = root.optJSONObject("video_meta");
                    if (videoMeta == null) {
                        videoMeta = root;
                    }
                    // Width prefers vwidth, then width, then 0, and height works the same way. For
                    // example, {"width":720} gives 720. The callback result is cast to Boolean, so
                    // any other type throws ClassCastException.
                    Object accepted = ((Function3) callback).invoke(AppState.streamType(root), Integer.valueOf(videoMeta.optInt("vwidth", videoMeta.optInt("width", 0))), Integer.valueOf(videoMeta.optInt("vheight", videoMeta.optInt("height", 0))));
                    return (Boolean) accepted;
                }
                case 2: {
                    String finalUrl = (String) this.payload;
                    http.HttpResponse response = (http.HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(response, "response");
                    int httpCode = response.g;
                    // The timer only starts in debug mode. Otherwise startTime stays 0 and is
                    // never read.
                    long startTime = NetConfig.netDebug ? System.nanoTime() : 0L;
                    if (response.s()) {
                        http.HttpBody body = response.j;
                        if (body != null) {
                            // This first cap check uses body.r() before any byte is read.
                            if (body.r() > 16777216) {
                                throw new IOException("内容响应过大");
                            }
                            InputStream stream = body.t().q();
                            ByteArrayOutputStream html = new ByteArrayOutputStream();
                            byte[] buffer = new byte[8192];
                            // Size is checked before each read, so the buffer can end up to 8192
                            // bytes over the cap. For example, at 16,777,200 bytes one full read
                            // reaches 16,785,392, the loop exits and the later length check
                            // throws.
                            while (html.size() <= 16777216) {
                                int line = stream.read(buffer);
                                if (line < 0) {
                                    break;
                                }
                                html.write(buffer, 0, line);
                            }
                            byte[] bytes = html.toByteArray();
                            if (NetConfig.netDebug) {
                                long elapsedMs = (System.nanoTime() - startTime) / 1000000;
                                Map map;
                                if (bytes.length == 0) {
                                    // Keep a few diagnostic headers when the body is empty
                                    http.Headers labels = response.i;
                                    Comparator cmp = String.CASE_INSENSITIVE_ORDER;
                                    Intrinsics.checkNotNullExpressionValue(cmp, "CASE_INSENSITIVE_ORDER");
                                    // Names are lowercased with Locale.US and grouped in a
                                    // case-insensitive TreeMap. A header that repeats therefore
                                    // collects all of its values, in arrival order, under one
                                    // sorted key.
                                    TreeMap headers = new TreeMap(cmp);
                                    int len = labels.size();
                                    for (int i = 0; i < len; i++) {
                                        String name = labels.b(i);
                                        Locale locale = Locale.US;
                                        Intrinsics.checkNotNullExpressionValue(locale, "US");
                                        Object lowerName = name.toLowerCase(locale);
                                        Intrinsics.checkNotNullExpressionValue(lowerName, "this as java.lang.String).toLowerCase(locale)");
                                        Object existing = headers.get(lowerName);
                                        List lst = (List) existing;
                                        List list = lst;
                                        if (lst == null) {
                                            List created = new ArrayList(2);
                                            list = created;
                                            headers.put(lowerName, created);
                                        }
                                        list.add(labels.d(i));
                                    }
                                    Iterable headerEntries = headers.entrySet();
                                    int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(headerEntries, 10));
                                    LinkedHashMap linkedHashMap = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                                    Iterator entryIterator = headerEntries.iterator();
                                    while (entryIterator.hasNext()) {
                                        Map.Entry entry = (Map.Entry) entryIterator.next();
                                        linkedHashMap.put(entry.getKey(), CollectionsKt.first((List) entry.getValue()));
                                    }
                                    LinkedHashMap data = new LinkedHashMap();
                                    map = data;
                                    for (Map.Entry headerEntry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                                        String lower = ((String) headerEntry.getKey()).toLowerCase(Locale.ROOT);
                                        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
                                        // Only these four names reach the log. The set is rebuilt
                                        // for every entry, but its contents never change.
                                        Set set = SetsKt.setOf(new String[]{"x-tt-trace-tag", "x-tt-logid", "server", "content-length"});
                                        if (set.contains(lower)) {
                                            data.put(headerEntry.getKey(), headerEntry.getValue());
                                        }
                                    }
                                } else {
                                    // A non-empty body logs no headers.
                                    map = MapsKt.emptyMap();
                                }
                                String url = finalUrl;
                                Intrinsics.checkNotNullParameter(url, "url");
                                if (NetConfig.netDebug) {
                                    String baseUrl = StringsKt.substringBefore(url, "ts=", url);
                                    String shortUrl = StringsKt.contains(url, "ts=", false) ? baseUrl + "&ts=…" : baseUrl;
                                    // Each kept header is rendered by ResponseMapper case 24 as
                                    // name=value, and the entries are joined with ";".
                                    String headerSuffix = map.isEmpty() ? "" : (" hdr=" + CollectionsKt.joinToString(map.entrySet(), ";", "", "", -1, "...", new ResponseMapper(24)));
                                    String info = "[HGNET] " + httpCode + " " + bytes.length + "B " + elapsedMs + "ms " + shortUrl + headerSuffix;
                                    System.out.println((Object) info);
                                }
                            }
                            // This second check catches the overshoot the read loop allows.
                            if (bytes.length > 16777216) {
                                throw new IOException("内容响应过大");
                            }
                            if (bytes.length == 0) {
                                // An empty successful body raises FetchException, a different type
                                // from the IOExceptions used for the other failures.
                                throw new FetchException("搜索接口暂时没有返回内容，请稍后重试");
                            }
                            return new String(bytes, Charsets.UTF_8);
                        }
                        // A success response without j is still an error.
                        throw new IOException("内容响应为空");
                    }
                    // The message carries the status code, for example 503 for a failed request.
                    String failure = "内容请求失败（HTTP " + httpCode + "）";
                    throw new IOException(failure);
                }
                case 3: {
                    JSONArray array = (JSONArray) this.payload;
                    int index = (Integer) obj;
                    // An object element maps to its name. Otherwise, or when optText yields null,
                    // optString of the element is used, which is "" for an index out of range.
                    JSONObject ad = array.optJSONObject(index);
                    String result = null;
                    if (ad != null) {
                        result = JsonUtils.optString(ad, "name");
                    }
                    if (result == null) {
                        result = array.optString(index);
                        Intrinsics.checkNotNullExpressionValue(result, "optString(...)");
                    }
                    return result;
                }
                case 4: {
                    ((PlayerMenu) this.payload).select((Integer) obj);
                    return Unit.INSTANCE;
                }
                case 5: {
                    Function0 clock = (Function0) this.payload;
                    Dialog dialog = (Dialog) obj;
                    Intrinsics.checkNotNullParameter(dialog, "it");
                    // The dialog is dismissed before clock.b() runs.
                    dialog.dismiss();
                    clock.invoke();
                    return Unit.INSTANCE;
                }
                default:
                    // Returns the placeholder when the element is the payload collection itself,
                    // so a collection that contains itself does not recurse without end in
                    // String.valueOf.
                    return obj == ((AbstractCollection) this.payload) ? "(this Collection)" : String.valueOf(obj);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged through the unchecked callback interface
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets the original throwable, checked or not, leave a unchanged.
        throw (T) thrown;
    }
}
