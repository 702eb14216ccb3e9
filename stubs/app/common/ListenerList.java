// Stand-in for the bundled player engine's listener list bound to one thread (compile-level).
package app.common;

public class ListenerList {
    public Thread thread = Thread.currentThread();

    public void sendEvent(int eventFlag, Object event) {
    }
}
