// Stand-in for the bundled HTTP client's header list, wrapping okhttp3.Headers.
package http;

import java.util.List;

public final class Headers {
    final okhttp3.Headers ok;

    Headers(okhttp3.Headers ok) {
        this.ok = ok;
    }

    public int size() {
        return ok.size();
    }

    /** The name at index. */
    public String b(int index) {
        return ok.name(index);
    }

    /** The value at index. */
    public String d(int index) {
        return ok.value(index);
    }

    /** The values of every Set-Cookie header, in order. */
    public List<String> e() {
        return ok.values("Set-Cookie");
    }
}
