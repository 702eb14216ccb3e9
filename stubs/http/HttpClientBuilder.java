// Stand-in for the bundled HTTP client's builder (OkHttpClient.Builder role): timeouts, the
// app's interceptor lists, redirect flags and the cookie jar, kept on an okhttp3 builder.
package http;

import i1.o_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class HttpClientBuilder {
    /** Application interceptors. */
    public final List<o_2> c = new ArrayList<>();
    /** Network interceptors, run once per redirect hop. */
    public final List<o_2> d = new ArrayList<>();
    /** Follow redirects. */
    public boolean h = true;
    /** Follow redirects that change between http and https. */
    public boolean i = true;
    /** Cookie jar; i1.b_2.b keeps no cookies. */
    public Object j = i1.b_2.b;

    final okhttp3.OkHttpClient.Builder ok;

    public HttpClientBuilder() {
        this.ok = new okhttp3.OkHttpClient.Builder();
    }

    HttpClientBuilder(HttpClient client) {
        this.ok = client.ok.newBuilder();
        this.c.addAll(client.interceptors);
        this.d.addAll(client.networkInterceptors);
        this.h = client.followRedirects;
        this.i = client.followSslRedirects;
        this.j = client.cookieJar;
    }

    /** Connect timeout in seconds. */
    public HttpClientBuilder b(long seconds) {
        ok.connectTimeout(seconds, TimeUnit.SECONDS);
        return this;
    }

    /** Read timeout in seconds. */
    public HttpClientBuilder c(long seconds) {
        ok.readTimeout(seconds, TimeUnit.SECONDS);
        return this;
    }

    /** Timeout of a whole call. */
    public HttpClientBuilder a(long timeout, TimeUnit unit) {
        ok.callTimeout(timeout, unit);
        return this;
    }

    public HttpClientBuilder timeout(long timeout, TimeUnit unit) {
        return a(timeout, unit);
    }
}
