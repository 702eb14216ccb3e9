// Stand-in for the bundled HTTP client's request body, wrapping okhttp3.RequestBody.
package http;

public final class RequestBody {
    final okhttp3.RequestBody ok;

    RequestBody(okhttp3.RequestBody ok) {
        this.ok = ok;
    }
}
