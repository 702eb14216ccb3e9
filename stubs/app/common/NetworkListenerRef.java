// Stand-in for the bundled player engine's weak network-type listener reference (compile-level).
package app.common;

import java.lang.ref.WeakReference;

public class NetworkListenerRef {
    public WeakReference listener = new WeakReference<>(null);
    public NetworkObserver observer = new NetworkObserver();

    public static class NetworkObserver {
        public int getNetworkType() {
            return 0;
        }
    }
}
