// Stand-in for the bundled HTTP client's response: status code, headers and body of an
// okhttp3.Response.
package http;

import java.io.Closeable;

public final class HttpResponse implements Closeable {
    public final int g;
    public final int code;
    public final Headers i;
    public final HttpBody j;
    public final HttpBody body;
    final okhttp3.Response ok;

    HttpResponse(okhttp3.Response ok) {
        this.ok = ok;
        this.g = ok.code();
        this.code = this.g;
        this.i = new Headers(ok.headers());
        this.j = ok.body() == null ? null : new HttpBody(ok.body());
        this.body = this.j;
    }

    /** True for a 2xx status. */
    public boolean s() {
        return g >= 200 && g < 300;
    }

    public boolean isSuccessful() {
        return s();
    }

    /** The last value of the named header, or null. */
    public static String r(HttpResponse response, String name) {
        return response.ok.header(name);
    }

    @Override
    public void close() {
        if (j != null) {
            j.close();
        }
    }
}
