// Stand-in for the bundled HTTP client's dispatcher, wrapping okhttp3.Dispatcher.
package http;

import java.util.concurrent.ExecutorService;

public final class Dispatcher {
    final okhttp3.Dispatcher ok;

    Dispatcher(okhttp3.Dispatcher ok) {
        this.ok = ok;
    }

    public void b() {
        ok.cancelAll();
    }

    public void cancelAll() {
        b();
    }

    /** The dispatcher's executor, a ThreadPoolExecutor. */
    public ExecutorService f() {
        return ok.executorService();
    }

    public ExecutorService executorService() {
        return f();
    }
}
