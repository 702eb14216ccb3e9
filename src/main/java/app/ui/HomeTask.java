/*
 * Home jobs of the activity by kind. Kind 1 (on the executor) fetches the related items for the
 * library again, as ReloadTask kind 1 does, after the home type changed. Kind 9 (main thread, on
 * any network change) records the connectivity, runs the network checks of ReloadTask and reloads
 * the home catalog when the network came back.
 */
package app.ui;

import com.hongguotv.nativeapp.MainActivity;

public final class HomeTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public HomeTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        if (this.kind == 1) {
            new ReloadTask(activity, 1).run();
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        boolean connected = activity.isNetworkConnected();
        boolean wasConnected = activity.hasNetwork;
        activity.hasNetwork = connected;
        new ReloadTask(activity, 9).run();
        if (connected && !wasConnected && "catalog".equals(activity.currentScreen) && activity.focusIndex == 0) {
            MainActivity.reloadHome(activity, true, 6);
        }
    }
}
