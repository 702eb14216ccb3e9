/*
 * Connectivity callback that answers every event it overrides (available, lost, blocked status and
 * capability changes) in the same way. It posts a HomeTask with code 9 to the activity's main
 * handler. The callback does no UI work itself, so the thread ConnectivityManager delivers on does
 * not matter.
 */
package app.ui;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.hongguotv.nativeapp.MainActivity;
import runtime.Checks;

// 网络状态有任何变化时，在主线程安排一次刷新。
public final class NetworkChangeListener extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Posting moves the work onto the main looper. Several quick events post several separate
     * tasks, and nothing here merges them.
     */
    public final void scheduleRefresh() {
        MainActivity activity = this.activity;
        activity.mainHandler.post(new HomeTask(activity, 9));
    }

    @Override
    public final void onAvailable(Network network) {
        Checks.notNullParam(network, "network");
        scheduleRefresh();
    }

    @Override
    public final void onBlockedStatusChanged(Network network, boolean blocked) {
        Checks.notNullParam(network, "network");
        scheduleRefresh();
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        Checks.notNullParam(network, "network");
        Checks.notNullParam(capabilities, "capabilities");
        scheduleRefresh();
    }

    @Override
    public final void onLost(Network network) {
        Checks.notNullParam(network, "network");
        scheduleRefresh();
    }
}
