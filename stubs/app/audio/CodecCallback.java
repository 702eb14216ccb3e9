// Stand-in for the bundled player engine's asynchronous codec callback (compile-level).
package app.audio;

public class CodecCallback {
    public final Object lock = new Object();
    public boolean shutDown;
    public long pendingFlushCount;
    public Exception internalException;

    public void flushInternal() {
    }
}
