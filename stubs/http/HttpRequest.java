// Stand-in for the bundled HTTP client's request: url, method, headers, optional body, tags.
package http;

import java.util.Map;

public final class HttpRequest {
    /** The request URL. */
    public final HttpUrl b;
    final String method;
    final Headers headers;
    final RequestBody body;
    final Map tags;

    public HttpRequest(HttpUrl url, String method, Headers headers, RequestBody body, Map tags) {
        this.b = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.tags = tags;
    }

    /** A builder pre-filled with this request's url, method, headers and body. */
    public M0.n2 d() {
        return new M0.n2(b, method, headers, body);
    }

    okhttp3.Request toOkHttp() {
        return new okhttp3.Request.Builder()
                .url(b.ok)
                .headers(headers.ok)
                .method(method, body == null ? null : body.ok)
                .build();
    }
}
