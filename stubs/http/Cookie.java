// Stand-in for the bundled HTTP client's cookie, wrapping okhttp3.Cookie.
package http;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class Cookie {
    /** The year part of a cookie date. */
    public static final Pattern j = Pattern.compile("(\\d{2,4})[^\\d]*");

    public final String a;
    public final String name;
    public final String b;
    public final String value;
    /** Expiry in epoch milliseconds. */
    public final long c;
    /** Domain. */
    public final String d;
    /** Path. */
    public final String e;
    final okhttp3.Cookie ok;

    Cookie(okhttp3.Cookie ok) {
        this.ok = ok;
        this.a = ok.name();
        this.name = this.a;
        this.b = ok.value();
        this.value = this.b;
        this.c = ok.expiresAt();
        this.d = ok.domain();
        this.e = ok.path();
    }

    /** True when this cookie would be sent to url. */
    public boolean a(HttpUrl url) {
        return ok.matches(url.ok);
    }

    /** The cookies set by the Set-Cookie headers of a reply from url. */
    public static List<Cookie> parseAll(HttpUrl url, Headers headers) {
        List<Cookie> result = new ArrayList<>();
        for (okhttp3.Cookie cookie : okhttp3.Cookie.parseAll(url.ok, headers.ok)) {
            result.add(new Cookie(cookie));
        }
        return result;
    }

    @Override
    public String toString() {
        return ok.toString();
    }
}
