package app.media;

import http.HttpCall;
import http.HttpClient;
import http.HttpResponse;
import http.UrlBuilder;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

/**
 * One open play source for an episode: the stream it plays and the HTTP client that fetches its
 * bytes. {@link #open()} connects synchronously and reads the first bytes; {@link #start()} does
 * the same on a background thread, so a prefetched session is warm when the player asks for it.
 * {@link #close()} cancels every request still running, and so does cancelling the
 * {@link CancelScope} a request was made under; the client itself belongs to the caller, which
 * releases it.
 */
public final class DataSourceSession implements Closeable {
    static final int HEAD_BYTES = 256 * 1024;

    public final HttpClient client;
    public final HttpClient artwork;
    public final StreamInfo details;
    public final String url;

    private final CancelScope scope = new CancelScope();
    private final CountDownLatch ready = new CountDownLatch(1);
    private boolean started;
    private volatile Throwable failure;

    public DataSourceSession(HttpClient client, StreamInfo info) {
        this.client = client;
        this.artwork = client;
        this.details = info;
        this.url = info.url;
    }

    /** Connects and reads the start of the stream; throws the failure of the request. */
    public void open() {
        synchronized (this) {
            if (!started) {
                started = true;
                load();
            }
        }
        await();
    }

    /** Begins {@link #open()} on a background thread and returns at once. */
    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        Thread thread = new Thread(this::load, "hongguotv-source");
        thread.setDaemon(true);
        thread.start();
    }

    private void load() {
        try {
            HttpResponse response = request();
            try {
                readUpTo(response.body.t().q(), HEAD_BYTES);
            } finally {
                response.close();
            }
        } catch (Throwable t) {
            failure = t;
        } finally {
            ready.countDown();
        }
    }

    private void await() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw sneaky(new IOException("interrupted", e));
        }
        Throwable t = failure;
        if (t != null) {
            throw sneaky(t);
        }
        if (scope.cancelled) {
            throw sneaky(new IOException("Canceled"));
        }
    }

    private HttpResponse request() {
        if (scope.cancelled) {
            throw sneaky(new IOException("Canceled"));
        }
        M0.n2 builder = new M0.n2();
        builder.e = new UrlBuilder().parse(null, url).build();
        builder.x("Accept", "*/*");
        builder.x("Range", "bytes=0-" + (HEAD_BYTES - 1));
        HttpCall call = new HttpCall(client, builder.d());
        Runnable canceller = call::c;
        CancelScope caller = CancelScope.CURRENT.get();
        if (!scope.add(canceller) || (caller != null && !caller.add(canceller))) {
            scope.remove(canceller);
            throw sneaky(new IOException("Canceled"));
        }
        HttpResponse response;
        try {
            response = call.d();
        } finally {
            scope.remove(canceller);
            if (caller != null) {
                caller.remove(canceller);
            }
        }
        if (!response.isSuccessful() || response.body == null) {
            int code = response.code;
            response.close();
            throw sneaky(new IOException("视频源请求失败 http=" + code));
        }
        return response;
    }

    private static void readUpTo(InputStream in, int max) throws IOException {
        byte[] buffer = new byte[16384];
        for (int read = 0; read < max; ) {
            int n = in.read(buffer, 0, Math.min(buffer.length, max - read));
            if (n < 0) {
                break;
            }
            read += n;
        }
    }

    @Override
    public void close() {
        scope.cancel();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
