// Stand-in for the bundled HTTP client's request builder as used by the QR login client: url,
// set-header and build. The readable request builder is app.ui.AppDialogs.
package M0;

import http.Headers;
import http.HeadersBuilder;
import http.HttpRequest;
import http.HttpUrl;
import http.RequestBody;

import java.util.Collections;

public final class n2 {
    /** The URL; must be set before d(). */
    public HttpUrl e;
    private final String method;
    private final HeadersBuilder headers = new HeadersBuilder(0);
    private final RequestBody body;

    public n2() {
        this.method = "GET";
        this.body = null;
    }

    public n2(HttpUrl url, String method, Headers headers, RequestBody body) {
        this.e = url;
        this.method = method;
        this.body = body;
        for (int i = 0; i < headers.size(); i++) {
            this.headers.add(headers.b(i), headers.d(i));
        }
    }

    /** Sets the header, replacing earlier values. */
    public n2 x(String name, String value) {
        headers.removeAll(name);
        headers.add(name, value);
        return this;
    }

    public HttpRequest d() {
        if (e == null) {
            throw new IllegalStateException("url == null");
        }
        return new HttpRequest(e, method, headers.build(), body, Collections.emptyMap());
    }
}
