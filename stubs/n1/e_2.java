// Stand-in for the bundled HTTP client's interceptor chain: the request and "proceed".
package n1;

import http.HttpRequest;
import http.HttpResponse;

import java.util.function.Function;

public final class e_2 {
    /** The request at this point of the chain. */
    public final HttpRequest e;
    private final Function<HttpRequest, HttpResponse> next;

    public e_2(HttpRequest request, Function<HttpRequest, HttpResponse> next) {
        this.e = request;
        this.next = next;
    }

    /** Passes request on to the rest of the chain and returns its response. */
    public HttpResponse b(HttpRequest request) {
        return next.apply(request);
    }
}
