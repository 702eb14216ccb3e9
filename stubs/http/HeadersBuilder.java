// Stand-in for the bundled HTTP client's header list builder, wrapping okhttp3.Headers.Builder.
package http;

public final class HeadersBuilder {
    final okhttp3.Headers.Builder ok;

    /** The argument is not used. */
    public HeadersBuilder(int unused) {
        this.ok = new okhttp3.Headers.Builder();
    }

    HeadersBuilder(Headers headers) {
        this.ok = headers.ok.newBuilder();
    }

    public HeadersBuilder add(String name, String value) {
        ok.add(name, value);
        return this;
    }

    public HeadersBuilder removeAll(String name) {
        ok.removeAll(name);
        return this;
    }

    public Headers build() {
        return new Headers(ok.build());
    }
}
