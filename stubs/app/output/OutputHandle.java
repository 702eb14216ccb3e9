// Stand-in for a bundled loader library's closeable output handle (compile-level).
package app.output;

public class OutputHandle {
    public boolean closed;

    public void close() {
        closed = true;
    }
}
