/*
 * Deferred action on one series for MainActivity, chosen by mode. Mode 0 updates the series'
 * favorite state through CloudSyncManager and may rebuild the catalog screen. Any other mode opens
 * the series' detail view.
 */
package app.ui;

import app.media.Series;
import com.hongguotv.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class MainActionTask implements Function0 {
    public final int mode;
    public final MainActivity activity;
    public final Series series;
    public final boolean selected;

    public MainActionTask(MainActivity mainActivity, Series series, boolean z, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.series = series;
        this.selected = z;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        Series series = this.series;
        switch (this.mode) {
            case 0:
                CloudSyncManager cloudSyncManager = mainActivity.accountManager;
                // accountManager must be set before this runs; when it is null, the call ends in
                // an exception.
                if (cloudSyncManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("accountManager");
                    throw null;
                }
                // selected is passed inverted, so the stored flag is the opposite of the state
                // this task was built with.
                CloudSyncManager.setFavorite(cloudSyncManager, series.id, false, series.title, !this.selected, 8);
                if (mainActivity.focusIndex == 5 && Intrinsics.areEqual(mainActivity.currentScreen, "catalog")) {
                    MainActivity.rebuildScreen(mainActivity, false, 7);
                }
                return unit;
            default:
                mainActivity.openDetail(series, this.selected, mainActivity.active);
                return unit;
        }
    }
}
