// Stand-in for the bundled HTTP client's request body factory.
package http;

public final class RequestBodies {
    private RequestBodies() {
    }

    /** A body of the given bytes; type may be null. */
    public static RequestBody create(ContentType type, byte[] bytes) {
        return new RequestBody(okhttp3.RequestBody.create(bytes, type == null ? null : type.ok));
    }
}
