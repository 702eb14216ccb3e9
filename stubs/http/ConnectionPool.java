// Stand-in for the bundled HTTP client's connection pool, wrapping okhttp3.ConnectionPool.
package http;

public final class ConnectionPool {
    final okhttp3.ConnectionPool ok;

    ConnectionPool(okhttp3.ConnectionPool ok) {
        this.ok = ok;
    }

    public void y() {
        ok.evictAll();
    }

    public void evictAll() {
        y();
    }
}
