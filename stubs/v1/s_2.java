// Stand-in for the bundled I/O library's buffered source, wrapping okio.BufferedSource.
// Like the library, it throws IOException without declaring it.
package v1;

import java.io.IOException;
import java.io.InputStream;

public final class s_2 {
    /** Its buffer; e.e is the count buffered, updated by e(long) and j(..). */
    public final g_2 e;
    final okio.BufferedSource ok;

    public s_2(okio.BufferedSource ok) {
        this.ok = ok;
        this.e = new g_2(ok.getBuffer());
    }

    /** A source that reads ahead without consuming this one. */
    public s_2 peek() {
        return new s_2(ok.peek());
    }

    public InputStream q() {
        return ok.inputStream();
    }

    public InputStream inputStream() {
        return q();
    }

    /** Buffers up to n bytes; false if the source ends first. */
    public boolean e(long n) {
        try {
            return ok.request(n);
        } catch (IOException x) {
            throw sneaky(x);
        } finally {
            e.e = ok.getBuffer().size();
        }
    }

    /** Reads up to n bytes into sink; -1 at the end. */
    public long j(g_2 sink, long n) {
        try {
            return ok.read(sink.ok, n);
        } catch (IOException x) {
            throw sneaky(x);
        } finally {
            sink.e = sink.ok.size();
            e.e = ok.getBuffer().size();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
