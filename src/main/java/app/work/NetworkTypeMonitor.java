/*
 * Classifies the device's active network into one of six type codes and publishes the result
 * through a volatile field. It also carries a single daemon thread executor for callers to run
 * that work on. Each update call asks ConnectivityManager for the active network's capabilities
 * and stores exactly one code. Readers on other threads see the most recent write because the
 * field is volatile.
 */
package app.work;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the work of connectivity broadcasts on one background thread and keeps the network type
 * they last reported (0 unknown, 1 offline, 2 Wi-Fi, 3 cellular, 4 Ethernet, 5 other).
 */
public final class NetworkTypeMonitor {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_OFFLINE = 1;
    public static final int TYPE_WIFI = 2;
    public static final int TYPE_CELLULAR = 3;
    public static final int TYPE_ETHERNET = 4;
    public static final int TYPE_OTHER = 5;

    /**
     * With one thread, submitted updates run one after another, so writes to networkType land in
     * submission order. A daemon thread does not keep the JVM alive on its own.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "hongguotv-network");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Stays at 0 until the first update finishes. After that it holds whichever code the last
     * update wrote.
     */
    public volatile int networkType = TYPE_UNKNOWN;

    public void update(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        int type;
        if (manager == null) {
            type = TYPE_UNKNOWN;
        } else {
            // When there is no active network, or it reports no capabilities, caps is null and the
            // type becomes offline (1) instead of unknown.
            NetworkCapabilities caps = manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (caps == null) {
                type = TYPE_OFFLINE;
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                type = TYPE_ETHERNET;
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                type = TYPE_WIFI;
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                type = TYPE_CELLULAR;
            } else {
                type = TYPE_OTHER;
            }
        }
        networkType = type;
    }
}
