/*
 * Parses a response from the login service, copies cookie pairs into the shared session.cookies
 * map and returns the response text. Both modes cut each entry of resp.i.e() at ';',
 * split it at the first '=' and store it only when two parts result and the name is not blank. A later pair
 * overwrites an earlier one with the same name, so the map reflects the latest response seen. Mode
 * 0 also fails on status 400 or above. The default mode also stores the x-tt-token header value.
 */
package app.media;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CookieCollector implements Function1 {
    public final int mode;
    /**
     * Shared with the account object, so every pair stored here is visible to later requests that
     * read its cookies map.
     */
    public final HongguoAccount session;

    public CookieCollector(HongguoAccount account, int mode) {
        this.mode = mode;
        this.session = account;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.mode) {
                case 0: {
                    http.HttpResponse resp = (http.HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(resp, "response");
                    int code = resp.g;
                    Iterator it = resp.i.e().iterator();
                    while (it.hasNext()) {
                        String cookie = (String) it.next();
                        List trimmed = StringsKt.split(StringsKt.substringBefore(cookie, ";", cookie), new String[]{"="}, false, 2);
                        // Entries that do not split into exactly two parts are skipped, and so are
                        // those whose first part fails the w0 check.
                        if (trimmed.size() == 2 && !StringsKt.isBlank((CharSequence) trimmed.get(0))) {
                            this.session.cookies.put(StringsKt.trim((CharSequence) trimmed.get(0)).toString(), StringsKt.trim((CharSequence) trimmed.get(1)).toString());
                        }
                    }
                    http.HttpResponse.r(resp, "Location");
                    // Cookies are stored before this status check, so a 4xx or 5xx response still
                    // updates the session before throwing. For example, 401 throws, while 302
                    // returns the text.
                    if (code >= 400) {
                        throw new IOException("登录服务返回 HTTP " + code);
                    }
                    http.HttpBody body = resp.j;
                    String text = body != null ? body.u() : null;
                    if (text != null) {
                        return text;
                    }
                    // A missing j or a null text becomes "".
                    return "";
                }
                default: {
                    Map cookies = this.session.cookies;
                    http.HttpResponse resp = (http.HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(resp, "response");
                    Iterator it = resp.i.e().iterator();
                    while (it.hasNext()) {
                        String cookie = (String) it.next();
                        List trimmed = StringsKt.split(StringsKt.substringBefore(cookie, ";", cookie), new String[]{"="}, false, 2);
                        if (trimmed.size() == 2 && !StringsKt.isBlank((CharSequence) trimmed.get(0))) {
                            cookies.put(StringsKt.trim((CharSequence) trimmed.get(0)).toString(), StringsKt.trim((CharSequence) trimmed.get(1)).toString());
                        }
                    }
                    String token = http.HttpResponse.r(resp, "x-tt-token");
                    if (token != null) {
                        String candidate = token;
                        // An empty token is ignored, so an earlier stored x-tt-token is not
                        // overwritten with "".
                        String nonEmpty = candidate.length() > 0 ? candidate : null;
                        if (nonEmpty != null) {
                            cookies.put("x-tt-token", nonEmpty);
                        }
                    }
                    http.HttpBody body = resp.j;
                    String text = body != null ? body.u() : null;
                    if (text != null) {
                        return text;
                    }
                    // A missing j or a null text becomes "".
                    return "";
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged through the unchecked callback interface
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the original throwable unchanged, including the IOException of
        // mode 0.
        throw (T) thrown;
    }
}
