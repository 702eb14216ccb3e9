// Stand-in for the bundled I/O library's byte buffer, wrapping okio.Buffer.
package v1;

public final class g_2 {
    public final okio.Buffer ok;
    /** Bytes held, kept up to date by the reads that fill it. */
    public long e;

    public g_2() {
        this(new okio.Buffer());
    }

    g_2(okio.Buffer ok) {
        this.ok = ok;
        this.e = ok.size();
    }
}
