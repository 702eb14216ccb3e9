// Stand-in for the bundled HTTP client's call (RealCall role): one blocking execution of a
// request on a client, cancellable from another thread. Like the library, it throws IOException
// without declaring it.
package http;

public final class HttpCall {
    final HttpClient client;
    final HttpRequest request;
    volatile boolean canceled;
    volatile okhttp3.Call current;
    private boolean executed;

    public HttpCall(HttpClient client, HttpRequest request) {
        this.client = client;
        this.request = request;
    }

    public HttpResponse d() {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        return client.run(this, request);
    }

    public HttpResponse execute() {
        return d();
    }

    /** Cancels the call; a blocked d() fails with an IOException. */
    public void c() {
        canceled = true;
        okhttp3.Call k = current;
        if (k != null) {
            k.cancel();
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
