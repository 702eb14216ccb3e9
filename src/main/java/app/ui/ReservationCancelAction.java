/*
 * Confirmed "cancel reservation" on the reservations tab: drops the reservation of the series and
 * rebuilds the tab.
 */
package app.ui;

import android.widget.Toast;

import app.media.Series;
import com.hongguotv.nativeapp.MainActivity;

public final class ReservationCancelAction implements functions.Clock {
    public final MainActivity activity;
    public final Series series;
    public final int kind;

    public ReservationCancelAction(MainActivity activity, Series series, int kind) {
        this.activity = activity;
        this.series = series;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        CloudSyncManager manager = activity.accountManager;
        if (manager == null) {
            b1.e_2.h("accountManager");
            throw null;
        }
        CloudSyncManager.setFavorite$default(manager, this.series.id, false, this.series.title, false, 24);
        Toast.makeText(activity, "已取消预约《" + this.series.title + "》", 0).show();
        activity.focusTag = "";
        MainActivity.rebuildScreen(activity, false, 7);
        return N0.h_2.a;
    }
}
