// Stand-in for the bundled HTTP client's URL, wrapping okhttp3.HttpUrl.
package http;

public final class HttpUrl {
    /** Scheme, "http" or "https". */
    public final String a;
    /** Host. */
    public final String d;
    final okhttp3.HttpUrl ok;

    HttpUrl(okhttp3.HttpUrl ok) {
        this.ok = ok;
        this.a = ok.scheme();
        this.d = ok.host();
    }

    /** A builder pre-filled with this URL. */
    public UrlBuilder f() {
        return new UrlBuilder(ok);
    }

    @Override
    public String toString() {
        return ok.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HttpUrl && ((HttpUrl) other).ok.equals(ok);
    }

    @Override
    public int hashCode() {
        return ok.hashCode();
    }
}
