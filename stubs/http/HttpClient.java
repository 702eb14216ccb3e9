// Stand-in for the bundled HTTP client's client object (OkHttpClient role), handing on to okhttp3.
// The app's own interceptors run here: application ones, then redirect follow-ups, then network
// ones per hop; the okhttp3 client underneath follows no redirects and has RemoteOrigin last.
package http;

import i1.o_2;
import n1.e_2;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

public final class HttpClient {
    public final Dispatcher d;
    public final Dispatcher dispatcher;
    public final ConnectionPool e;
    public final ConnectionPool connectionPool;

    final okhttp3.OkHttpClient ok;
    final List<o_2> interceptors;
    final List<o_2> networkInterceptors;
    final boolean followRedirects;
    final boolean followSslRedirects;
    final Object cookieJar;

    public HttpClient(HttpClientBuilder builder) {
        okhttp3.OkHttpClient.Builder kb = builder.ok.build().newBuilder();
        kb.followRedirects(false);
        kb.followSslRedirects(false);
        if (builder.j instanceof okhttp3.CookieJar) {
            kb.cookieJar((okhttp3.CookieJar) builder.j);
        }
        kb.interceptors().remove(RemoteOrigin.INSTANCE);
        kb.addInterceptor(RemoteOrigin.INSTANCE);
        this.ok = kb.build();
        this.interceptors = new ArrayList<>(builder.c);
        this.networkInterceptors = new ArrayList<>(builder.d);
        this.followRedirects = builder.h;
        this.followSslRedirects = builder.i;
        this.cookieJar = builder.j;
        this.d = new Dispatcher(ok.dispatcher());
        this.dispatcher = this.d;
        this.e = new ConnectionPool(ok.connectionPool());
        this.connectionPool = this.e;
    }

    public HttpClientBuilder a() {
        return new HttpClientBuilder(this);
    }

    public HttpClientBuilder newBuilder() {
        return a();
    }

    HttpResponse run(HttpCall call, HttpRequest request) {
        return proceed(interceptors, 0, request, r -> followUps(call, r));
    }

    private static HttpResponse proceed(List<o_2> list, int index, HttpRequest request, Step last) {
        if (index == list.size()) {
            return last.run(request);
        }
        return list.get(index).a(new e_2(request, r -> proceed(list, index + 1, r, last)));
    }

    private HttpResponse followUps(HttpCall call, HttpRequest request) {
        HttpRequest current = request;
        for (int count = 0; ; count++) {
            HttpRequest hop = current;
            HttpResponse response = proceed(networkInterceptors, 0, hop, r -> transmit(call, r));
            HttpRequest next = followUp(hop, response);
            if (next == null) {
                return response;
            }
            response.close();
            if (count + 1 > 20) {
                throw HttpCall.sneaky(new ProtocolException("Too many follow-up requests: " + (count + 1)));
            }
            current = next;
        }
    }

    private HttpRequest followUp(HttpRequest request, HttpResponse response) {
        int code = response.g;
        if (!followRedirects || (code != 300 && code != 301 && code != 302 && code != 303 && code != 307 && code != 308)) {
            return null;
        }
        String location = HttpResponse.r(response, "Location");
        if (location == null) {
            return null;
        }
        okhttp3.HttpUrl target = request.b.ok.resolve(location);
        if (target == null) {
            return null;
        }
        if (!target.scheme().equals(request.b.ok.scheme()) && !followSslRedirects) {
            return null;
        }
        String method = request.method;
        RequestBody body = request.body;
        HeadersBuilder headers = new HeadersBuilder(request.headers);
        boolean keepsMethod = code == 307 || code == 308;
        // Unlike OkHttp, which keeps the method and body when redirecting a PROPFIND, this turns
        // every request other than GET or HEAD into a bodiless GET on 300 to 303.
        if (!keepsMethod && !method.equals("GET") && !method.equals("HEAD")) {
            method = "GET";
            body = null;
            headers.removeAll("Transfer-Encoding");
            headers.removeAll("Content-Length");
            headers.removeAll("Content-Type");
        } else if (code == 303 && !method.equals("HEAD")) {
            method = "GET";
            body = null;
        }
        // Unlike OkHttp, which drops Authorization when the host, port or scheme changes, this
        // stub keeps it unless the host differs.
        if (!target.host().equals(request.b.ok.host())) {
            headers.removeAll("Authorization");
        }
        return new HttpRequest(new HttpUrl(target), method, headers.build(), body, request.tags);
    }

    private HttpResponse transmit(HttpCall call, HttpRequest request) {
        try {
            if (call.canceled) {
                throw new IOException("Canceled");
            }
            okhttp3.Call k = ok.newCall(request.toOkHttp());
            call.current = k;
            if (call.canceled) {
                k.cancel();
            }
            return new HttpResponse(k.execute());
        } catch (IOException e) {
            throw HttpCall.sneaky(e);
        }
    }

    interface Step {
        HttpResponse run(HttpRequest request);
    }
}
