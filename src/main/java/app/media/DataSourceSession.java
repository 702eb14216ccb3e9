package app.media;

import http.HttpBody;
import http.HttpCall;
import http.HttpClient;
import http.HttpResponse;
import http.UrlBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.concurrent.CountDownLatch;

/**
 * One open play source for an episode: the stream it plays and the HTTP client that fetches its
 * bytes. {@link #open()} connects synchronously and keeps the first bytes; {@link #start()} does
 * the same on a background thread, so a prefetched session is warm when the player asks for it.
 * The player reads through {@link #openStream(long)}. {@link #close()} cancels every request still
 * running, and so does cancelling the {@link CancelScope} a request was made under; the client
 * itself belongs to the caller, which releases it.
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
    private volatile boolean opened;
    private volatile Throwable failure;
    private volatile byte[] head = new byte[0];
    private volatile long length = -1L;
    private volatile String contentType;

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
            HttpResponse response = request(0L, HEAD_BYTES);
            try {
                HttpBody body = response.body;
                contentType = HttpResponse.r(response, "Content-Type");
                length = totalLength(response, body);
                head = readUpTo(body.t().q(), HEAD_BYTES);
                if (response.code == 200 && length < 0 && head.length < HEAD_BYTES) {
                    length = head.length;
                }
            } finally {
                response.close();
            }
            opened = true;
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

    /** The total length in bytes, or -1 when the server did not tell it; waits for the open. */
    public long length() {
        open();
        return length;
    }

    public String contentType() {
        open();
        return contentType;
    }

    public boolean isOpen() {
        return opened && !scope.cancelled;
    }

    /** The stream's bytes from {@code position} on, served from the kept start where it covers it. */
    public InputStream openStream(long position) {
        open();
        byte[] start = head;
        if (position < start.length) {
            InputStream first = new ByteArrayInputStream(start, (int) position, start.length - (int) position);
            if (length >= 0 && length <= start.length) {
                return first;
            }
            return new SequenceInputStream(first, new LazyRemote(start.length));
        }
        if (length >= 0 && position >= length) {
            return new ByteArrayInputStream(new byte[0]);
        }
        return remote(position);
    }

    private InputStream remote(long position) {
        HttpResponse response = request(position, -1);
        if (position > 0 && response.code == 200) {
            InputStream in = response.body.t().q();
            try {
                long skipped = in.skip(position);
                if (skipped < position) {
                    response.close();
                    throw new IOException("stream shorter than " + position);
                }
            } catch (IOException e) {
                response.close();
                throw sneaky(e);
            }
            return new ResponseStream(in, response);
        }
        return new ResponseStream(response.body.t().q(), response);
    }

    private HttpResponse request(long position, int count) {
        if (scope.cancelled) {
            throw sneaky(new IOException("Canceled"));
        }
        M0.n2 builder = new M0.n2();
        builder.e = new UrlBuilder().parse(null, url).build();
        builder.x("Accept", "*/*");
        if (position > 0 || count > 0) {
            builder.x("Range", "bytes=" + position + "-" + (count > 0 ? String.valueOf(position + count - 1) : ""));
        }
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

    private static long totalLength(HttpResponse response, HttpBody body) {
        String range = HttpResponse.r(response, "Content-Range");
        if (range != null) {
            int slash = range.lastIndexOf('/');
            if (slash >= 0) {
                try {
                    return Long.parseLong(range.substring(slash + 1).trim());
                } catch (NumberFormatException ignored) {
                    return -1L;
                }
            }
        }
        return response.code == 200 ? body.contentLength() : -1L;
    }

    private static byte[] readUpTo(InputStream in, int max) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        while (out.size() < max) {
            int n = in.read(buffer, 0, Math.min(buffer.length, max - out.size()));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        scope.cancel();
    }

    private final class LazyRemote extends InputStream {
        private final long position;
        private InputStream in;

        LazyRemote(long position) {
            this.position = position;
        }

        private InputStream in() {
            if (in == null) {
                in = remote(position);
            }
            return in;
        }

        @Override
        public int read() throws IOException {
            return in().read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return in().read(b, off, len);
        }

        @Override
        public void close() throws IOException {
            if (in != null) {
                in.close();
            }
        }
    }

    private static final class ResponseStream extends FilterInputStream {
        private final HttpResponse response;

        ResponseStream(InputStream in, HttpResponse response) {
            super(in);
            this.response = response;
        }

        @Override
        public void close() {
            response.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
